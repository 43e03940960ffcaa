/*
 * Handles both buttons of the force-update screen. Action code 0 starts the downloads activity.
 * Action code 1 reads a package name from the remote config key force_update_package and opens its
 * store listing. In both handled cases the target is cast to ForceUpdateActivity, so it must be
 * that activity.
 */
package video.downloader.hub.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.jvm.internal.Intrinsics;

import video.downloader.hub.ui.downloads.DownloadsActivity;

public final class ForceUpdateButtonListener implements View.OnClickListener {
   // 0 opens the downloads screen, 1 opens the store page of the new package
   public final int which;
   /**
    * Held as Object but cast to ForceUpdateActivity in both handled actions; any other type fails
    * with ClassCastException there.
    */
   public final Object target;

   @Override
   public final void onClick(View view) {
      int action = this.which;
      if(action != 0) {
         if(action == 1) {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            Intrinsics.checkNotNullExpressionValue(remoteConfig, "FirebaseRemoteConfig.getInstance()");
            // The value is appended without encoding to both the market URI and the web fallback
            // URL.
            String packageName = remoteConfig.getString("force_update_package");
            Intrinsics.checkNotNullExpressionValue(packageName, "remoteConfig.getString(\"force_update_package\")");
            Activity activity = (ForceUpdateActivity)this.target;
            Intrinsics.checkNotNullParameter(activity, "activity");
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent("android.intent.action.VIEW", marketUri);
            // These flags make returning from the store land back in a
            // fresh task state.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            // If no activity handles the market: URI, the same package id is retried as a Play
            // Store web URL through a plain VIEW intent.
            try {
               activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
               activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }

         } else {
            throw null;
         }
      } else {
         // Opens the downloads screen on top of the force-update screen without finishing it.
         ForceUpdateActivity activity = (ForceUpdateActivity)this.target;
         activity.startActivity(new Intent(activity, DownloadsActivity.class));
      }
   }

   public ForceUpdateButtonListener(int which, Object target) {
      this.which = which;
      this.target = target;
   }
}

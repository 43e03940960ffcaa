/*
 * Shows the force-update screen and wires its two buttons to the same ForceUpdateButtonListener
 * class, told apart by action code 0 for the downloads button and 1 for the install button. View
 * lookups go through findCachedView, which remembers each view by id.
 */
package video.downloader.hub.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import video.downloader.hub.R;
import video.downloader.hub.browser.core.activity.ThemableBrowserActivity;

public final class ForceUpdateActivity extends ThemableBrowserActivity {
   private HashMap viewCache;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_force_update);
      ((Button)this.findCachedView(R.id.btnDownloaded)).setOnClickListener(new ForceUpdateButtonListener(0, this));
      ((Button)this.findCachedView(R.id.btnInstall)).setOnClickListener(new ForceUpdateButtonListener(1, this));
   }

   /**
    * Looks up a view by id once and reuses it afterwards. A null lookup result is stored, but
    * since a null entry counts as a miss, the next call searches again.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View result;
      View cached = (View)this.viewCache.get(id);
      if (cached == null) {
         cached = this.findViewById(id);
         this.viewCache.put(id, cached);
         result = cached;
      } else {
         result = cached;
      }

      return result;
   }
}

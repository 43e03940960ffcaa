/*
 * Opens a rename dialog when the video title in VariantsBottomSheet is tapped. The dialog holds a
 * single EditText. Its OK button goes to SaveNameClickListener, which checks the text and then
 * calls NameUpdater, while cancel only dismisses. NameUpdater writes the new name into the sheet
 * and refreshes the title view, so the name later sent to the variant listener is the edited one.
 */
package video.downloader.hub.ui.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Objects;

import video.downloader.hub.R;

final class RenameClickListener implements View.OnClickListener {
   final VariantsBottomSheet sheet;

   @Override
   public final void onClick(View view) {
      VariantsBottomSheet currentSheet = this.sheet;
      Context context = currentSheet.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
      // Shows the new name in the title once it was saved
      final class NameUpdater extends Lambda implements Function1 {
         @Override
         public Object invoke(Object value) {
            String newName = (String)value;
            Intrinsics.checkNotNullParameter(newName, "it");
            VariantsBottomSheet.setName(RenameClickListener.this.sheet, newName);
            // The title view is looked up through the sheet's cache. If the sheet has no view,
            // findCachedView returns null and this check throws NullPointerException.
            TextView titleView = (TextView)RenameClickListener.this.sheet.findCachedView(R.id.videoTitle);
            Intrinsics.checkNotNullExpressionValue(titleView, "videoTitle");
            titleView.setText(VariantsBottomSheet.getName(RenameClickListener.this.sheet));
            return kotlin.Unit.INSTANCE;
         }

         NameUpdater() {
            super(1);
         }
      }

      NameUpdater updater = new NameUpdater();
      Objects.requireNonNull(currentSheet);
      // The input starts empty rather than holding the current name; only the hint is set.
      EditText input = new EditText(context);
      input.setHint(R.string.please_input_name);
      Dialog dialog = (new AlertDialog.Builder(context)).setView((View)input).setPositiveButton(R.string.ok, new SaveNameClickListener(currentSheet, input, context, updater)).setNegativeButton(R.string.cancel, CancelClickListener.INSTANCE).create();
      Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(cont…               }.create()");
      dialog.show();
   }

   RenameClickListener(VariantsBottomSheet sheet) {
      this.sheet = sheet;
   }
}

/*
 * Stateless dialog button handler that only dismisses the dialog; the rename dialog uses the
 * single INSTANCE as its cancel button.
 */
package video.downloader.hub.ui.browser;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
   public static final CancelClickListener INSTANCE = new CancelClickListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}

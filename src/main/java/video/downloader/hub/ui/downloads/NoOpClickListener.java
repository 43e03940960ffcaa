/*
 * Shared click handler that does nothing, used to make a view's taps inert.
 */
package video.downloader.hub.ui.downloads;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   public static final NoOpClickListener INSTANCE = new NoOpClickListener();

   @Override
   public final void onClick(View view) {
   }
}

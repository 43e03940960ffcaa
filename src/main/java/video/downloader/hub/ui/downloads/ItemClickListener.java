/*
 * Click handler shared by a download row's controls, where the index picks which
 * VideoActionListener call receives the row's VideoEntity: 0 pause, 1 resume, 2 and 3 options, 4
 * open.
 */
package video.downloader.hub.ui.downloads;

import android.view.View;

import video.downloader.hub.downloader.db.VideoEntity;

public final class ItemClickListener implements View.OnClickListener {
   public final int index;
   /**
    * Held as Object and cast on each click, so a listener of the wrong type fails only when
    * tapped.
    */
   public final Object listener;
   public final Object data;

   public ItemClickListener(int index, Object listener, Object data) {
      this.index = index;
      this.listener = listener;
      this.data = data;
   }

   @Override
   public final void onClick(View it) {
      switch (this.index) {
         case 0:
            ((VideoActionListener)this.listener).onPause((VideoEntity)this.data);
            break;
         case 1:
            ((VideoActionListener)this.listener).onResumeDownload((VideoEntity)this.data);
            break;
         case 2:
            ((VideoActionListener)this.listener).onOptions((VideoEntity)this.data);
            break;
         case 3:
            ((VideoActionListener)this.listener).onOptions((VideoEntity)this.data);
            break;
         case 4:
            ((VideoActionListener)this.listener).onOpen((VideoEntity)this.data);
            break;
         default:
            // Any index outside 0 to 4 throws a NullPointerException.
            throw null;
      }

   }
}

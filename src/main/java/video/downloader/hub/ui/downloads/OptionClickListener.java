/*
 * Click handler for the options sheet, where the index picks the OptionsListener call: 0
 * (thumbnail) and 1 (play) both call onPlay, 2 shares, 3 deletes and 4 shows the location. Each
 * branch reads the listener through DownloadOptionsSheet's static getter and skips the call when
 * the sheet is already detached. It then dismisses the sheet either way.
 */
package video.downloader.hub.ui.downloads;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {
   public final int index;
   /**
    * Held as Object and cast to DownloadOptionsSheet in every branch.
    */
   public final Object target;

   public OptionClickListener(int index, Object target) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final void onClick(View it) {
      switch (this.index) {
         case 0:
            OptionsListener thumbnailListener = DownloadOptionsSheet.getListener((DownloadOptionsSheet)this.target);
            if (thumbnailListener != null) {
               // getVideo throws if the sheet never received its "video" argument.
               thumbnailListener.onPlay(DownloadOptionsSheet.getVideo((DownloadOptionsSheet)this.target));
            }

            ((DownloadOptionsSheet)this.target).dismissAllowingStateLoss();
            break;
         case 1:
            OptionsListener playListener = DownloadOptionsSheet.getListener((DownloadOptionsSheet)this.target);
            if (playListener != null) {
               playListener.onPlay(DownloadOptionsSheet.getVideo((DownloadOptionsSheet)this.target));
            }

            ((DownloadOptionsSheet)this.target).dismissAllowingStateLoss();
            break;
         case 2:
            OptionsListener shareListener = DownloadOptionsSheet.getListener((DownloadOptionsSheet)this.target);
            if (shareListener != null) {
               shareListener.onShare(DownloadOptionsSheet.getVideo((DownloadOptionsSheet)this.target));
            }

            ((DownloadOptionsSheet)this.target).dismissAllowingStateLoss();
            break;
         case 3:
            OptionsListener deleteListener = DownloadOptionsSheet.getListener((DownloadOptionsSheet)this.target);
            if (deleteListener != null) {
               deleteListener.onDelete(DownloadOptionsSheet.getVideo((DownloadOptionsSheet)this.target));
            }

            ((DownloadOptionsSheet)this.target).dismissAllowingStateLoss();
            break;
         case 4:
            OptionsListener locationListener = DownloadOptionsSheet.getListener((DownloadOptionsSheet)this.target);
            if (locationListener != null) {
               locationListener.onShowLocation(DownloadOptionsSheet.getVideo((DownloadOptionsSheet)this.target));
            }

            ((DownloadOptionsSheet)this.target).dismissAllowingStateLoss();
            break;
         default:
            // Any index outside 0 to 4 throws a NullPointerException.
            throw null;
      }

   }
}

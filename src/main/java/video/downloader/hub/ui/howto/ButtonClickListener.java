/*
 * Click handler for the how-to dialog. Index 0 (skip) closes the dialog. Index 1 (next) advances
 * the pager one page, or closes the dialog when it is already on the last slide.
 */
package video.downloader.hub.ui.howto;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
   public final int index;
   public final Object target;

   public ButtonClickListener(int index, Object target) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final void onClick(View it) {
      switch (this.index) {
         case 0:
            ((HowToDialog)this.target).dismiss();
            return;
         case 1:
            int nextPage = HowToDialog.getViewPager((HowToDialog)this.target).getCurrentItem() + 1;
            // With three slides, next on page 1 moves to page 2; on page 2, nextPage is 3, which
            // is not below 3, so the dialog closes.
            if (nextPage < HowToDialog.getSlideImages((HowToDialog)this.target).length) {
               HowToDialog.getViewPager((HowToDialog)this.target).setCurrentItem(nextPage);
            } else {
               ((HowToDialog)this.target).dismiss();
            }

            return;
         default:
            // Any index other than 0 or 1 throws a NullPointerException.
            throw null;
      }
   }
}

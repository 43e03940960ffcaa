/*
 * When a grid item is tapped, sends that variant's URL and bitrate, plus the sheet's current name,
 * to the sheet's listener, then dismisses the sheet.
 */
package video.downloader.hub.ui.browser;

import android.view.View;
import android.widget.AdapterView;

final class VariantItemClickListener implements AdapterView.OnItemClickListener {
   final VariantsBottomSheet sheet;

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      VariantsBottomSheet.VariantSelectListener listener = VariantsBottomSheet.getListener(this.sheet);
      if(listener != null) {
         // position indexes displayedVariants, so the grid's adapter must show that list in the
         // same order.
         listener.onVariantSelected(((BrowserVariant)VariantsBottomSheet.getDisplayedVariants(this.sheet).get(position)).getUrl(), VariantsBottomSheet.getName(this.sheet), ((BrowserVariant)VariantsBottomSheet.getDisplayedVariants(this.sheet).get(position)).getBitrate());
      }

      // The sheet is dismissed whether or not a listener was set.
      this.sheet.dismissAllowingStateLoss();
   }

   VariantItemClickListener(VariantsBottomSheet sheet) {
      this.sheet = sheet;
   }
}

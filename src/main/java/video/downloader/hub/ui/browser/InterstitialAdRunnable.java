/*
 * Runnable that asks MainBrowserActivity for its Advertiser and shows an interstitial ad. It does
 * nothing if the activity has no advertiser when it runs.
 */
package video.downloader.hub.ui.browser;

import me.ads.akads.Advertiser;

final class InterstitialAdRunnable implements Runnable {
   final MainBrowserActivity activity;

   @Override
   public final void run() {
      Advertiser advertiser = MainBrowserActivity.getAdvertiser(this.activity);
      if(advertiser != null) {
         advertiser.showInterstitial();
      }

   }

   InterstitialAdRunnable(MainBrowserActivity activity) {
      this.activity = activity;
   }
}

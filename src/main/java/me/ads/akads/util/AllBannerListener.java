/*
 * One shared banner listener serves three ad SDKs. It extends the Google Mobile Ads AdListener and
 * implements the IronSource BannerListener and the AppLovin MAX MaxAdViewAdListener. Each SDK's
 * click callback forwards to a single BannerClickCallBack kept in a static field, and the
 * remaining events do nothing. Because the instance and the callback are both shared, setting a
 * new callback sends clicks from every banner to it.
 */
package me.ads.akads.util;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.google.android.gms.ads.AdListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public final class AllBannerListener extends AdListener implements BannerListener, MaxAdViewAdListener {
    public static final AllBannerListener INSTANCE = new AllBannerListener();
    /**
     * Null until setBannerClickCallBack is called; while it is null, clicks are ignored.
     */
    private static BannerClickCallBack bannerClickCallBack;

    private AllBannerListener() {}

    public final BannerClickCallBack getBannerClickCallBack() {
        return bannerClickCallBack;
    }

    public final void setBannerClickCallBack(BannerClickCallBack bannerClickCallBack) {
        AllBannerListener.bannerClickCallBack = bannerClickCallBack;
    }

    /**
     * Click from a Google Mobile Ads banner. The MAX and IronSource click handlers below repeat
     * the same null check.
     */
    @Override
    public void onAdClicked() {
        if (bannerClickCallBack != null) {
            AllBannerListener.bannerClickCallBack.onClick();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (bannerClickCallBack != null) {
            AllBannerListener.bannerClickCallBack.onClick();
        }
    }

    @Override
    public void onBannerAdLoaded() {

    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onBannerAdClicked() {
        if (bannerClickCallBack != null) {
            AllBannerListener.bannerClickCallBack.onClick();
        }
    }

    @Override
    public void onBannerAdScreenPresented() {

    }

    @Override
    public void onBannerAdScreenDismissed() {

    }

    @Override
    public void onBannerAdLeftApplication() {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdLoaded( final MaxAd maxAd) {}

    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error) {}

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }
}

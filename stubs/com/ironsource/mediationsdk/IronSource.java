// Stand-in for the IronSource SDK (ad services are not rebuilt): loads succeed locally when init had a non-blank app key;
// a show opens at once and closes on the main looper's next turn, then a new load is needed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Listener callbacks run synchronously inside loadBanner, loadInterstitial and showInterstitial,
 * unlike the SDK, which fetches ads over the network and reports later; setUserId and setMetaData
 * ignore their arguments.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER }

    private static String appKey;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {}

    /**
     * Returns a fixed value, where the SDK gives the device's advertising id.
     */
    public static String getAdvertiserId(Context context) { return "00000000-0000-0000-0000-000000000000"; }

    public static void setUserId(String userId) {}

    public static void setMetaData(String key, String value) {}

    public static void init(Activity activity, String key, AD_UNIT... adUnits) { appKey = key; }

    private static boolean initialized() { return appKey != null && !appKey.trim().isEmpty(); }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (initialized()) banner.loaded(); else banner.failed("init with an app key first");
    }

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void loadInterstitial() {
        InterstitialListener l = interstitialListener;
        interstitialReady = initialized();
        if (l == null) return;
        if (interstitialReady) l.onInterstitialAdReady();
        else l.onInterstitialAdLoadFailed(new IronSourceError(508, "init with an app key first"));
    }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static void showInterstitial() {
        InterstitialListener l = interstitialListener;
        if (!interstitialReady) {
            if (l != null) l.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial loaded"));
            return;
        }
        interstitialReady = false;
        if (l == null) return;
        l.onInterstitialAdOpened();
        l.onInterstitialAdShowSucceeded();
        new Handler(Looper.getMainLooper()).post(l::onInterstitialAdClosed);
    }
}

/*
 * Logs each IronSource interstitial callback through the shared Logger, tagged with the SDK name
 * and the event. The error is appended for the two failure callbacks. The class is not final, so
 * holders can subclass it, call super to keep the log line, and add their own handling.
 */
package me.ads.akads.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import me.ads.akads.Logger;

public class IronSourceInterstitialListener implements InterstitialListener {
    @Override
    public void onInterstitialAdReady() {
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdReady.");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // String concatenation logs the error in its toString form.
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdLoadFailed : " + ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened() {
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdOpened.");
    }

    @Override
    public void onInterstitialAdClosed() {
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdClosed.");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdShowSucceeded.");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdShowFailed : " + ironSourceError);
    }

    @Override
    public void onInterstitialAdClicked() {
        Logger.INSTANCE.log("IronSource : Interstitial ad onInterstitialAdClicked.");
    }
}

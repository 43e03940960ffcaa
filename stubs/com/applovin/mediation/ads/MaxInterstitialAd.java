// Stand-in for the AppLovin MAX SDK's interstitial (ad services are not rebuilt): loadAd succeeds for a non-blank ad unit
// id; showAd displays at once and hides on the main looper's next turn, then a new load is needed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() {};
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) { this.adUnitId = adUnitId; }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    /**
     * Answers before returning, with no network; the SDK loads asynchronously.
     */
    public void loadAd() {
        ready = adUnitId != null && !adUnitId.trim().isEmpty();
        if (listener == null) return;
        if (ready) listener.onAdLoaded(ad); else listener.onAdLoadFailed(adUnitId, new MaxError() {});
    }

    public boolean isReady() { return ready; }

    public void showAd() {
        MaxAdListener l = listener;
        if (!ready) {
            if (l != null) l.onAdDisplayFailed(ad, new MaxError() {});
            return;
        }
        ready = false;
        if (l == null) return;
        l.onAdDisplayed(ad);
        new Handler(Looper.getMainLooper()).post(() -> l.onAdHidden(ad));
    }
}

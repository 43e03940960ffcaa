// Stand-in for the AppLovin MAX SDK's banner view (ad services are not rebuilt): a plain FrameLayout; loadAd succeeds
// for a non-blank ad unit id; a click reaches onAdClicked.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() {};
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> { if (listener != null) listener.onAdClicked(ad); });
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError() {});
            return;
        }
        if (getChildCount() == 0) {
            TextView label = new TextView(getContext());
            label.setText("MAX banner ad");
            addView(label);
        }
        // Reported before loadAd returns; the SDK reports only after a network load.
        if (listener != null) listener.onAdLoaded(ad);
    }
}

// Stand-in for the Google Mobile Ads SDK's banner view (ad services are not rebuilt): a plain FrameLayout; loadAd succeeds
// for a non-blank ad unit id; a click reaches the listener's onAdClicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> { if (listener != null) listener.onAdClicked(); });
    }

    /**
     * Can be reset here; the SDK's AdView throws IllegalStateException on a second call.
     */
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        if (adUnitId.trim().isEmpty()) {
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
            return;
        }
        if (getChildCount() == 0) {
            TextView label = new TextView(getContext());
            label.setText("AdMob banner ad");
            addView(label);
        }
        if (listener != null) listener.onAdLoaded();
    }
}

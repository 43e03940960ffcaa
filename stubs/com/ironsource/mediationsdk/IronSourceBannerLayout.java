// Stand-in for the IronSource SDK's banner view (ad services are not rebuilt): a plain FrameLayout; a click reaches onBannerAdClicked.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * A load adds one text label and calls onBannerAdLoaded at once; this stub calls no
 * screen-presented, dismissed or left-application callbacks.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener listener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        setOnClickListener(v -> { if (listener != null) listener.onBannerAdClicked(); });
    }

    public void setBannerListener(BannerListener listener) { this.listener = listener; }

    void loaded() {
        if (getChildCount() == 0) {
            TextView label = new TextView(getContext());
            label.setText("IronSource banner ad");
            addView(label);
        }
        if (listener != null) listener.onBannerAdLoaded();
    }

    void failed(String why) {
        if (listener != null) listener.onBannerAdLoadFailed(new IronSourceError(508, why));
    }
}

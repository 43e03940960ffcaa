/*
 * Keeps an IronSource interstitial loaded for an activity and shows it when asked. The constructor
 * initializes the interstitial unit, installs a listener, then starts the first load. The listener
 * loads again after each close and retries ten seconds after each failed load. As a result,
 * showInterstitial usually finds an ad ready. The activity and app key are stored at construction
 * and never change.
 */
package me.ads.akads.ironsource;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import kotlin.jvm.internal.Intrinsics;

import me.ads.akads.util.InterstitialHolder;

public final class IronSourceInterstitialHolder implements LifecycleObserver, InterstitialHolder {
    private final AppCompatActivity activity;
    private final String appKey;

    public IronSourceInterstitialHolder(@NonNull AppCompatActivity activity, @NonNull String appKey) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        this.activity = activity;
        this.appKey = appKey;
        activity.getLifecycle().addObserver(this);
        IronSource.init(activity, this.appKey, IronSource.AD_UNIT.INTERSTITIAL);
        // The anonymous subclass calls super in each override, which keeps the base class's log
        // line and adds reloading on top.
        IronSource.setInterstitialListener(new IronSourceInterstitialListener() {
            @Override
            public void onInterstitialAdClosed() {
                super.onInterstitialAdClosed();
                // Starts the next load as soon as an ad is dismissed, so a later showInterstitial
                // call has something to show.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                super.onInterstitialAdLoadFailed(ironSourceError);
                // Tries again later, so one failed load does not leave the holder without an ad.
                new Handler(Looper.getMainLooper()).postDelayed(IronSource::loadInterstitial, 10000);
            }
        });
        // The first load starts only after the listener is set, so its ready or failure callback
        // is not missed.
        IronSource.loadInterstitial();
    }

    @Override
    public boolean showInterstitial() {
        // Returns false without showing anything while no ad is ready, which lets the caller carry
        // on without an ad.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            return true;
        } else {
            return false;
        }
    }
}

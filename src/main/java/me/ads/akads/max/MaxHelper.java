package me.ads.akads.max;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import me.ads.akads.util.AllBannerListener;
import me.ads.akads.util.InterstitialHolder;

/**
 * Singleton holding the AppLovin SDK instance shared by the banner and interstitial code.
 */
public final class MaxHelper {
    /**
     * Set only by initialize; the holder and setupBanner read it, so initialize must run first.
     */
    private static AppLovinSdk maxSdk;

    public static final MaxHelper INSTANCE = new MaxHelper();

    private MaxHelper() {}

    public final void initialize(@NonNull Context appContext, @NonNull String sdkKey, @NonNull List<String> testDevices) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Intrinsics.checkNotNullParameter(sdkKey, "sdkKey");
        Intrinsics.checkNotNullParameter(testDevices, "testDevices");
        AppLovinSdkSettings setting = new AppLovinSdkSettings(appContext);
        // Ads served to the listed advertising ids are test ads; an empty list marks no device.
        setting.setTestDeviceAdvertisingIds(testDevices);
        MaxHelper.maxSdk = AppLovinSdk.getInstance(sdkKey, setting, appContext);
        // Sets the mediation provider to "max" before the SDK initializes.
        MaxHelper.maxSdk.setMediationProvider("max");
        // Initialization completion is ignored; ads requested before it finishes depend on the
        // SDK's own handling.
        MaxHelper.maxSdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public final void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    /**
     * Owns one MaxInterstitialAd per ad unit id and reloads it after each show, whether the show
     * succeeded or failed.
     */
    public static final class MaxInterstitialHolder implements InterstitialHolder, MaxAdListener {
        private final AppCompatActivity activity;
        private MaxInterstitialAd interstitialAd;
        private final String interstitialId;

        public MaxInterstitialHolder(@NonNull AppCompatActivity activity, @NonNull String interstitialId) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(interstitialId, "interstitialId");
            this.activity = activity;
            this.interstitialId = interstitialId;
            createInterstitialAd();
        }

        private void createInterstitialAd() {
            // Needs maxSdk from initialize; the ad is created and loading starts during
            // construction.
            interstitialAd = new MaxInterstitialAd(interstitialId, maxSdk, activity);
            interstitialAd.setListener(this);
            interstitialAd.loadAd();
        }

        @Override
        public boolean showInterstitial() {
            // Returns false without showing when no ad has loaded yet.
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
                return true;
            } else {
                return false;
            }
        }

        /**
         * This method is invoked when the ad is displayed in the view.
         */
        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {
        }

        /**
         * This method is invoked when the ad is hidden and no longer on-screen; a new ad is loaded.
         */
        @Override
        public void onAdHidden(@NonNull MaxAd ad) {
            // Reloads the same ad object so a fresh ad is ready for the next showInterstitial
            // call.
            interstitialAd.loadAd();
        }

        /**
         * This method is invoked when the ad is clicked.
         */
        @Override
        public void onAdClicked(@NonNull MaxAd ad) {
        }

        /**
         * This method is invoked when an error is encountered by the SDK while trying to load an ad.
         */
        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
            // Tries again later, so one failed load (no fill, no network) does not leave the
            // holder without an ad for good.
            new Handler(Looper.getMainLooper()).postDelayed(() -> interstitialAd.loadAd(), 10000);
        }

        /**
         * This method is invoked when an error is encountered by the SDK while trying to display an ad.
         */
        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, MaxError error) {
            // A failed display also triggers a reload so the holder does not stay without an ad.
            interstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {
        }
    }

    @SuppressWarnings("SameParameterValue")
    public final void setupBanner(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull String bannerId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(bannerId, "bannerId");
        MaxAdView adView = new MaxAdView(bannerId,  maxSdk, activity);
        adView.setListener(AllBannerListener.INSTANCE);
        int width = ViewGroup.LayoutParams.MATCH_PARENT; // Stretch to the width of the screen
        // Banner height is 90dp on tablets and 50dp otherwise, matching the standard banner sizes.
        int heightDps = AppLovinSdkUtils.isTablet(activity) ? 90 : 50;
        // Converts to pixels for the layout params, e.g. 50dp at density 2.0 gives 100px.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDps);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        // Added at the end of the container, unlike the IronSource banner, which goes at index 0.
        container.addView(adView);
        adView.loadAd();
    }
}

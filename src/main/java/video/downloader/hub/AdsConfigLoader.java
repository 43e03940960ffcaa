/*
 * Reads ad settings from Firebase Remote Config by fixed parameter names and packs them into one
 * AdsConfig. The settings are two booleans, two longs and nine strings.
 */
package video.downloader.hub;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import me.ads.akads.AdsConfig;

public final class AdsConfigLoader {
    public static final AdsConfig loadAdsConfig() {
        // The getters return values from whatever config is currently active on this shared
        // instance. Keys with no value yield the library's static defaults.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean active = remoteConfig.getBoolean("ad_active");
        boolean childDirected = remoteConfig.getBoolean("ad_child_directed_treatment");
        String adBanner = remoteConfig.getString("ad_banner");
        String interstitialPrimary = remoteConfig.getString("ad_interstitial_primary");
        String interstitialSecondary = remoteConfig.getString("ad_interstitial_secondary");
        long interstitialDelay = remoteConfig.getLong("ad_interstitial_delay");
        long bannerMaxClicks = remoteConfig.getLong("ad_banner_max_clicks");
        String ironSourceKey = remoteConfig.getString("ironsource_key");
        String admobBannerId = remoteConfig.getString("admob_banner_id");
        String admobInterstitialId = remoteConfig.getString("admob_interstitial_id");
        String maxSdkKey = remoteConfig.getString("max_sdk_key");
        String maxBannerId = remoteConfig.getString("max_banner_id");
        String maxInterstitialId = remoteConfig.getString("max_interstitial_id");
        // The argument order differs from the read order: both longs come before the strings, so
        // any change must follow AdsConfig's parameter list.
        return new AdsConfig(active, childDirected, interstitialDelay, bannerMaxClicks, adBanner, interstitialPrimary, interstitialSecondary, ironSourceKey, admobBannerId, admobInterstitialId, maxSdkKey, maxBannerId, maxInterstitialId);
    }
}

/*
 * Carries read-only ad settings: on/off flags, delay and click limits, network names, SDK keys and
 * ad unit IDs.
 */
package me.ads.akads

/**
 * Being a data class, it compares by all thirteen field values and supports copy with changed
 * fields.
 */
data class AdsConfig(
    val isAdActive: Boolean,
    val isChildDt: Boolean,
    val interDelay: Long,
    val bannerMaxClicks: Long,
    val bannerNet: String,
    val interstitialNet: String,
    val secondaryInterstitialNet: String,
    val ironsourceKey: String,
    val admobBannerId: String,
    val admobInterstitialId: String,
    val maxSdkKey: String,
    val maxBannerId: String,
    val maxInterstitialId: String
)

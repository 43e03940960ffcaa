package me.ads.akads

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import me.ads.akads.ironsource.IronSourceHelper
import me.ads.akads.max.MaxHelper

/**
 * Holds the ad config and the state shared by every screen: banner clicks and the time of the last interstitial.
 */
object AdManager {
    private var adsConfig: AdsConfig? = null
    private var initialized = false
    internal var bannerClicks = 0L
    internal var lastInterstitialAt: Long? = null

    /** A new config starts afresh: networks are initialised again, clicks and the interstitial delay reset. */
    fun setAdsConfig(adsConfig: AdsConfig) {
        this.adsConfig = adsConfig
        initialized = false
        bannerClicks = 0
        lastInterstitialAt = null
    }

    fun createAdvertiser(activity: Activity): Advertiser? {
        val config = adsConfig ?: return null
        if (!config.isAdActive) return null
        if (!initialized) {
            initialized = true
            val nets = setOf(config.bannerNet, config.interstitialNet, config.secondaryInterstitialNet)
            val appContext = activity.applicationContext
            if ("ironsource" in nets) IronSourceHelper.INSTANCE.initialize(appContext, config.isChildDt)
            if ("max" in nets) MaxHelper.INSTANCE.initialize(appContext, config.maxSdkKey, emptyList())
            if ("admob" in nets) MobileAds.initialize(appContext)
        }
        return Advertiser(activity, config)
    }
}

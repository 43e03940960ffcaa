/*
 * Builds the ads for one Activity from an AdsConfig. Interstitial holders for the primary and
 * secondary networks are created when the Advertiser is constructed, and setupBanner adds a banner
 * of the configured network to a container. Banner clicks and the time of the last shown
 * interstitial are kept in AdManager, not here. That way the click cap and the delay between
 * interstitials carry across every Advertiser until a new config resets them.
 */
package me.ads.akads

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import me.ads.akads.admob.AdMobInterstitialHolder
import me.ads.akads.ironsource.IronSourceHelper
import me.ads.akads.ironsource.IronSourceInterstitialHolder
import me.ads.akads.max.MaxHelper
import me.ads.akads.util.AllBannerListener
import me.ads.akads.util.BannerClickCallBack
import me.ads.akads.util.InterstitialHolder

/**
 * Ads of one screen; the interstitials of the configured networks start loading at once.
 */
class Advertiser(private val activity: Activity, private val config: AdsConfig) {
    /**
     * Built during construction, so loading starts as soon as the Advertiser exists. It is null
     * when the network name is not recognised.
     */
    private val primary = createHolder(config.interstitialNet)
    private val secondary = createHolder(config.secondaryInterstitialNet)

    /**
     * The IronSource and MAX branches cast the activity to AppCompatActivity. Any other network
     * name gives null, and showInterstitial then skips that slot.
     */
    private fun createHolder(net: String): InterstitialHolder? = when (net) {
        "admob" -> AdMobInterstitialHolder(activity, config.admobInterstitialId)
        "ironsource" -> IronSourceInterstitialHolder(activity as AppCompatActivity, config.ironsourceKey)
        "max" -> MaxHelper.MaxInterstitialHolder(activity as AppCompatActivity, config.maxInterstitialId)
        else -> null
    }

    /** Adds the banner of bannerNet; after bannerMaxClicks clicks it is removed and no banner is added again. */
    fun setupBanner(container: ViewGroup) {
        if (AdManager.bannerClicks >= config.bannerMaxClicks) return
        val banner: View = when (config.bannerNet) {
            "admob" -> AdView(activity).also {
                it.setAdUnitId(config.admobBannerId)
                it.setAdSize(AdSize.BANNER)
                it.setAdListener(AllBannerListener.INSTANCE)
                container.addView(it)
                it.loadAd(AdRequest.Builder().build())
            }
            "ironsource" -> {
                IronSourceHelper.INSTANCE.setupBanner(activity, container, config.ironsourceKey)
                // The banner is taken as the container's first child once the helper has run,
                // while the MAX branch takes the last child.
                container.getChildAt(0)
            }
            "max" -> {
                MaxHelper.INSTANCE.setupBanner(activity, container, config.maxBannerId)
                container.getChildAt(container.childCount - 1)
            }
            else -> return
        }
        // The listener is a single shared instance, so this assignment replaces any callback set
        // earlier. Each click raises the global count. With bannerMaxClicks 3, the third click
        // removes this banner, and later setupBanner calls return at the first check.
        AllBannerListener.INSTANCE.bannerClickCallBack = BannerClickCallBack {
            if (++AdManager.bannerClicks >= config.bannerMaxClicks) container.removeView(banner)
        }
    }

    /** Shows the primary interstitial, else the secondary; nothing within interDelay seconds of the last one shown. */
    fun showInterstitial() {
        val now = SystemClock.elapsedRealtime()
        val last = AdManager.lastInterstitialAt
        // interDelay is in seconds and elapsedRealtime in milliseconds. With interDelay 30 and the
        // last ad shown at 100000, calls before 130000 return without showing anything.
        if (last != null && now - last < config.interDelay * 1000) return
        // The secondary is tried only when the primary is missing or has nothing ready. The delay
        // restarts only when one of them actually showed.
        if (primary?.showInterstitial() == true || secondary?.showInterstitial() == true) {
            AdManager.lastInterstitialAt = now
        }
    }
}

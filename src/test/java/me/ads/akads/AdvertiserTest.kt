/*
 * Robolectric checks of the ad layer: each banner network puts its own view into a container, a
 * banner goes away for good after the click limit, an interstitial falls back from the primary
 * network to the secondary and is held back inside its delay, and the home screen follows the
 * remote "ad_active" flag. Each call to advertiser() replaces the global AdManager config before
 * creating an Advertiser. Because of this, and because IronSource keeps its own readiness state,
 * the order of steps within a test matters. idle() moves the main looper's virtual clock forward,
 * so timed reloads and delays fire without real waiting.
 */
package me.ads.akads

import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import video.downloader.hub.R
import video.downloader.hub.ui.AdsConfigurator
import video.downloader.hub.ui.home.HomeActivity
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdvertiserTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The AdsConfig arguments are positional. The 30 here lines up with the 30 seconds the
     * interstitial test waits before a second show is allowed. The defaults give an active config
     * with a "max" banner, a click limit of 3 and no interstitial networks.
     */
    private fun advertiser(banner: String = "max", maxClicks: Long = 3, inter: String = "", secondary: String = "",
                           ironsourceKey: String = "key", admobInter: String = "admob-inter"): Advertiser {
        AdManager.setAdsConfig(AdsConfig(true, false, 30, maxClicks, banner, inter, secondary, ironsourceKey,
            "admob-banner", admobInter, "max-key", "max-banner", "max-inter"))
        // The !! relies on ads being active: the last test shows that createAdvertiser returns
        // null once the remote config turns ads off.
        return AdManager.createAdvertiser(activity)!!
    }

    /**
     * With 0 seconds this runs only the tasks already due. Larger values also run delayed tasks
     * that fall within that span.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun eachBannerNetworkPutsItsBannerIntoTheContainer() {
        for ((net, type) in listOf("admob" to AdView::class.java, "ironsource" to IronSourceBannerLayout::class.java,
                "max" to MaxAdView::class.java)) {
            val container = FrameLayout(activity)
            advertiser(banner = net).setupBanner(container)
            // The network name is the assertion message, so a failure shows which network put the
            // wrong thing into the container.
            assertEquals(net, 1, container.childCount)
            assertEquals(net, type, container.getChildAt(0).javaClass)
        }
    }

    @Test
    fun bannerIsRemovedAfterMaxClicksAndNotShownAgain() {
        val advertiser = advertiser(banner = "ironsource", maxClicks = 2)
        val container = FrameLayout(activity)
        advertiser.setupBanner(container)
        // With maxClicks = 2, the first click leaves the banner in place and the second click
        // removes it.
        container.getChildAt(0).performClick()
        assertEquals(1, container.childCount)
        container.getChildAt(0).performClick()
        assertEquals(0, container.childCount)
        // The click count stays with the advertiser, so setting up the banner again after the
        // limit adds nothing.
        advertiser.setupBanner(container)
        assertEquals(0, container.childCount)
    }

    @Test
    fun interstitialPrimaryThenSecondaryAndNothingWithinTheDelay() {
        // AdMob primary is ready: the IronSource secondary stays loaded.
        advertiser(inter = "admob", secondary = "ironsource").showInterstitial()
        // The AdMob primary has a unit id here, so it is the one shown and the IronSource
        // interstitial is not used.
        assertTrue(IronSource.isInterstitialReady())
        // AdMob primary has no ad: the IronSource secondary shows.
        val advertiser = advertiser(inter = "admob", secondary = "ironsource", admobInter = "")
        advertiser.showInterstitial()
        assertFalse(IronSource.isInterstitialReady())
        idle() // closed, so it is loaded again
        assertTrue(IronSource.isInterstitialReady())
        // At 29 seconds after the last show, the call inside the delay window shows nothing, so
        // IronSource stays ready. One more second reaches 30 and the show goes through.
        idle(29)
        advertiser.showInterstitial()
        assertTrue(IronSource.isInterstitialReady())
        idle(1)
        advertiser.showInterstitial()
        assertFalse(IronSource.isInterstitialReady())
        // A failed load is tried again later.
        idle()
        // An empty IronSource key makes the load fail. Initialising with a key and waiting 10
        // virtual seconds shows that the load is tried again.
        advertiser(inter = "ironsource", ironsourceKey = "")
        assertFalse(IronSource.isInterstitialReady())
        IronSource.init(activity, "key")
        idle(10)
        assertTrue(IronSource.isInterstitialReady())
    }

    @Test
    fun homeScreenFollowsRemoteAdActive() {
        for (active in listOf(true, false)) {
            // Writing remote_config.json in the files dir puts these values in place as the remote
            // config. ad_active switches between the two loop passes.
            File(activity.filesDir, "remote_config.json").writeText("""{"ad_active": $active, "ad_banner": "max",
                "ad_interstitial_primary": "ironsource", "ironsource_key": "key", "max_sdk_key": "k",
                "max_banner_id": "b", "show_ad_on_open": true}""")
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            remoteConfig.fetchAndActivate()
            // AdsConfigurator turns the activated remote values into the AdManager config that
            // HomeActivity then uses.
            AdsConfigurator.invoke()
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            assertEquals(if (active) 1 else 0, home.findViewById<LinearLayout>(R.id.bannerContainer).childCount)
            // One second is enough for the show_ad_on_open interstitial to open. Its opening is
            // counted from the "AkAds" log lines.
            idle(1)
            val opened = ShadowLog.getLogsForTag("AkAds").count { it.msg.endsWith("onInterstitialAdOpened.") }
            assertEquals(if (active) 1 else 0, opened)
            // The log is cleared so the next pass counts only its own opened messages.
            ShadowLog.reset()
            if (!active) assertNull(AdManager.createAdvertiser(activity))
        }
    }
}

/*
 * Wraps a single AdMob interstitial. Loading starts on construction, and the loaded ad is kept
 * until showInterstitial hands it to the activity. Dismissing a shown ad starts the next load. A
 * failed load is only logged and leaves the holder empty, so showInterstitial returns false until
 * some later load succeeds.
 */
package me.ads.akads.admob

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import me.ads.akads.Logger
import me.ads.akads.util.InterstitialHolder

/**
 * Keeps one AdMob interstitial loaded; an ad shows once, so the next one is loaded when it closes.
 */
class AdMobInterstitialHolder(private val activity: Activity, private val interstitialId: String) : InterstitialHolder {
    private var interstitialAd: InterstitialAd? = null

    init {
        load()
    }

    private fun load() {
        InterstitialAd.load(activity, interstitialId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // The dismissal callback is attached before the ad is stored, so any ad that
                // showInterstitial can show already reloads when it closes.
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() = load()
                })
                interstitialAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Logger.log("AdMob : Interstitial ad onAdFailedToLoad : $error")
            }
        })
    }

    override fun showInterstitial(): Boolean {
        val ad = interstitialAd ?: return false
        // Cleared before showing, so a second call returns false instead of showing the same ad
        // twice.
        interstitialAd = null
        ad.show(activity)
        return true
    }
}

/*
 * A callable object that, when invoked, loads the ads configuration and passes it to AdManager.
 */
package video.downloader.hub.ui

import me.ads.akads.AdManager
import video.downloader.hub.AdsConfigLoader

object AdsConfigurator : () -> Unit{
    override fun invoke() {
        val adsConfig = AdsConfigLoader.loadAdsConfig()
        AdManager.setAdsConfig(adsConfig)
    }
}

package video.downloader.hub.browser

import android.webkit.CookieManager
import io.reactivex.Completable
import video.downloader.hub.ui.browser.MainBrowserActivity

/**
 * The browser without cookies or history; closing it cleans up and finishes it.
 */
class IncognitoActivity : MainBrowserActivity() {
    override fun createCookieCompletable(): Completable = Completable.fromAction {
        CookieManager.getInstance().setAcceptCookie(false)
    }

    override fun saveHistory(title: String?, url: String) {}

    override fun closeActivity() {
        closeDrawers {
            performExitCleanUp()
            finish()
        }
    }
}

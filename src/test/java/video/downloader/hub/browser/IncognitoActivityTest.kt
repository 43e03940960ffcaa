/*
 * Checks that the incognito browser records no history after a page finishes, has cookies turned
 * off, and on back both finishes and clears the WebView cache.
 */
package video.downloader.hub.browser

import android.webkit.CookieManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import video.downloader.hub.R
import video.downloader.hub.ui.browser.MainBrowserActivityTest

@RunWith(RobolectricTestRunner::class)
class IncognitoActivityTest {
    @Test
    fun keepsNoHistoryNorCookiesAndFinishesOnBack() {
        val activity = Robolectric.buildActivity(IncognitoActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        // The shadow's WebViewClient is called directly, because no real page load happens under
        // Robolectric.
        shadowOf(webView).webViewClient.onPageFinished(webView, "http://127.0.0.1/page")
        // The history helper first waits for the activity's database scheduler, so an empty list
        // means nothing was written, not that a write is still pending.
        assertEquals(listOf<String>(), MainBrowserActivityTest.history(activity))
        assertFalse(CookieManager.getInstance().acceptCookie())
        activity.onBackPressed()
        assertTrue(activity.isFinishing && shadowOf(webView).wasClearCacheCalled())
    }
}

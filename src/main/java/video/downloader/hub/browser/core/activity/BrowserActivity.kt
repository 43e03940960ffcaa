/*
 * Sets up the shared browser screen. After the parent applies the theme, it inflates the layout,
 * enables JavaScript, registers the XDownloader bridge and routes WebView callbacks to open hooks.
 * A finished page runs the subclass hook, then button injection, then saveHistory. A banner is
 * added when shouldShowAdBanner allows it and an active config exists. The launching intent's URL
 * is loaded once the subclass's cookie Completable completes. Back moves through WebView history,
 * and when there is none left, closeActivity decides how to leave.
 */
package video.downloader.hub.browser.core.activity

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import me.ads.akads.AdManager
import video.downloader.hub.R
import video.downloader.hub.browser.history.HistoryDatabase
import video.downloader.hub.browser.settings.activity.SettingsActivity
import video.downloader.hub.downloader.XJsInterface
import video.downloader.hub.ui.downloads.DownloadsActivity
import java.util.concurrent.Executors

/**
 * A screen with one WebView; subclasses decide what a page's loads mean, what is kept in history
 * and how the screen is left.
 */
abstract class BrowserActivity : ThemableBrowserActivity() {
    val historyModel by lazy { HistoryDatabase(applicationContext) }
    /**
     * Every BrowserActivity shares one single-thread scheduler, so database work queued on it runs
     * one task at a time, in order.
     */
    val databaseScheduler: Scheduler get() = DATABASE_SCHEDULER
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        setSupportActionBar(findViewById(R.id.toolbar))
        webView = findViewById(R.id.webview)
        // Page scripts that call the XDownloader bridge can run only with JavaScript enabled.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(XJsInterface(), "XDownloader")
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                shouldBlockUrl(view, url)

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) =
                onPageLoading(view, url)

            override fun onLoadResource(view: WebView, url: String?) = onPageLoading(view, url)

            override fun onPageFinished(view: WebView, url: String) {
                // The call is qualified with the activity. Without it, the call would resolve to
                // this WebViewClient's own onPageFinished and call itself.
                this@BrowserActivity.onPageFinished(view, url)
                injectInlineVideoButtons(view)
                saveHistory(view.title, url)
            }
        }
        if (shouldShowAdBanner())
            AdManager.createAdvertiser(this)?.setupBanner(findViewById(R.id.bannerContainer))
        // The first URL is loaded only after the cookie Completable finishes. This puts the cookie
        // setting, such as the refusal in incognito, in place before the first request.
        createCookieCompletable().subscribe { handleNewIntent(intent) }
    }

    /** Called for the page and for every resource it loads. */
    open fun onPageLoading(view: WebView, url: String?) {}

    /** True stops the load. */
    open fun shouldBlockUrl(webView: WebView, url: String): Boolean = false

    open fun onPageFinished(webView: WebView, url: String) {}

    open fun injectInlineVideoButtons(webView: WebView) {}

    open fun shouldShowAdBanner(): Boolean = true

    abstract fun createCookieCompletable(): Completable

    abstract fun saveHistory(title: String?, url: String)

    /** Leaves the screen once there is no page to go back to. */
    abstract fun closeActivity()

    fun handleNewIntent(intent: Intent?) {
        // An intent without a data URI loads nothing.
        intent?.data?.let { load(it.toString()) }
    }

    private fun load(url: String) {
        // The block check is repeated here because loadUrl calls do not pass through
        // shouldOverrideUrlLoading.
        if (!shouldBlockUrl(webView, url))
            webView.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_downloads -> startActivity(Intent(this, DownloadsActivity::class.java))
            // Loads the text of the clipboard's first item as a URL. An empty clipboard or an item
            // without text does nothing.
            R.id.action_past -> (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                .primaryClip?.getItemAt(0)?.text?.let { load(it.toString()) }
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true, so the superclass does not process the selection again.
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else closeActivity()
    }

    /** Runs [after] once no drawer is open; this screen has none. */
    fun closeDrawers(after: () -> Unit) = after()

    fun performExitCleanUp() {
        // Passing true also removes the disk cache files, not only the in-memory cache.
        webView.clearCache(true)
    }

    /** Wipes history, cookies and cache, then finishes. */
    fun panicClean() {
        // History rows are deleted synchronously on the calling thread, not on databaseScheduler.
        historyModel.deleteHistory()
        webView.clearHistory()
        // The null callback means removal finishes asynchronously with no notification.
        CookieManager.getInstance().removeAllCookies(null)
        webView.clearCache(true)
        finish()
    }

    private companion object {
        val DATABASE_SCHEDULER: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
    }
}

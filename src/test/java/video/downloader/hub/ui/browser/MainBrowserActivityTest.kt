/*
 * Drives MainBrowserActivity against a local server serving HLS master playlists, a media playlist
 * and MP4s of several sizes. Each test loads a page, feeds resource URLs or JavaScript calls to
 * the WebView hooks, and waits until the download button turns enabled. It then opens the
 * VariantsBottomSheet and checks its variants, renaming and the VideoEntity that a pick posts to
 * DM.downloadCallback. The history helper in the companion is also used by the incognito test.
 */
package video.downloader.hub.ui.browser

import androidx.lifecycle.MutableLiveData
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.karumi.dexter.DexterActivity
import com.sun.net.httpserver.HttpServer
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import video.downloader.hub.R
import video.downloader.hub.browser.core.activity.BrowserActivity
import video.downloader.hub.browser.history.HistoryDatabase
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.XJsInterface
import video.downloader.hub.downloader.db.VideoEntity
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MainBrowserActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records each path the server is asked for, so a test can wait until the browser has probed a
     * resource.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private val files = mapOf(
        "/a.m3u8" to master(1280000, 720), "/b.m3u8" to master(640000, 360),
        "/media.m3u8" to ("application/vnd.apple.mpegurl" to
            "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns.ts\n#EXT-X-ENDLIST\n".toByteArray()),
        "/small.mp4" to ("video/mp4" to ByteArray(1000)),
        "/big1.mp4" to ("video/mp4" to ByteArray(1_200_000)),
        "/big2.mp4" to ("video/mp4" to ByteArray(1_500_000)))
    /**
     * Daemon threads keep pending exchanges from holding the JVM open. runCatching ignores a
     * client closing the connection before reading the whole body. Unknown paths get a one-byte
     * HTML reply.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        createContext("/") { ex ->
            requests += ex.requestURI.path
            val (type, body) = files[ex.requestURI.path] ?: ("text/html" to ByteArray(1))
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(200, body.size.toLong())
            runCatching { ex.responseBody.use { it.write(body) } }
        }
        start()
    }

    /**
     * The width is height × 16 / 9, so 720 gives 1280 and 360 gives 640.
     */
    private fun master(bandwidth: Int, height: Int) = "application/vnd.apple.mpegurl" to
        ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=$bandwidth,RESOLUTION=${height * 16 / 9}x$height," +
            "CODECS=\"avc1.4d401f,mp4a.40.2\"\nmedia.m3u8\n").toByteArray()

    @After
    fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}/$path"
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * 200 tries at 50 ms apiece give about 10 seconds, with the main looper idled before each
     * check.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) { idle(); if (condition()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    private fun <T : BrowserActivity> open(type: Class<T>): Pair<T, WebView> {
        // The view intent's URL must be the one the WebView loads. Finishing that page by hand
        // sets up the state the later hooks work on.
        val activity = Robolectric.buildActivity(type, Intent(Intent.ACTION_VIEW, Uri.parse(url("page")))).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertEquals(url("page"), shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageFinished(webView, url("page"))
        return activity to webView
    }

    /** Loads the resources one by one after the page has finished, then opens the sheet with the download button. */
    private fun sheetAfterLoading(activity: MainBrowserActivity, webView: WebView, vararg paths: String): VariantsBottomSheet {
        for (path in paths) {
            shadowOf(webView).webViewClient.onLoadResource(webView, url(path))
            // This waits until the server has seen the request. The ten 50 ms idles after it give
            // the result time to reach the main thread.
            waitFor { "/$path" in requests }
            repeat(10) { Thread.sleep(50); idle() }
        }
        val button = activity.findViewById<ImageView>(R.id.download_action_button)
        // The enabled background drawable is the visible sign that a downloadable video was
        // detected.
        waitFor { shadowOf(button.background).createdFromResId == R.drawable.bg_download_button_enabled }
        button.performClick()
        return shownSheet(activity)
    }

    private fun shownSheet(activity: MainBrowserActivity): VariantsBottomSheet {
        idle()
        // single() fails if no sheet or more than one sheet is showing.
        return activity.supportFragmentManager.fragments.filterIsInstance<VariantsBottomSheet>().single()
    }

    private fun grid(sheet: VariantsBottomSheet) = sheet.requireView().findViewById<GridView>(R.id.downloadVariantsView)
    private fun variants(sheet: VariantsBottomSheet) =
        (0 until grid(sheet).adapter.count).map { grid(sheet).adapter.getItem(it) as BrowserVariant }

    private fun title(sheet: VariantsBottomSheet) = sheet.requireView().findViewById<TextView>(R.id.videoTitle).text.toString()

    private fun rename(sheet: VariantsBottomSheet, name: String) {
        sheet.requireView().findViewById<TextView>(R.id.videoTitle).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * A fresh LiveData makes sure the returned value comes from this pick. If the click started
     * the permission activity, setting it up delivers the grant, so the download can go ahead.
     */
    private fun pick(sheet: VariantsBottomSheet, position: Int): VideoEntity {
        DM.downloadCallback = MutableLiveData()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        grid(sheet).performItemClick(null, position, 0)
        idle()
        shadowOf(app).nextStartedActivity?.let { Robolectric.buildActivity(DexterActivity::class.java, it).setup() }
        idle()
        return DM.downloadCallback.value!!
    }

    @Test
    fun playlistVariantsAreSortedAndTheChosenOneIsDownloaded() {
        val (activity, webView) = open(MainBrowserActivity::class.java)
        val sheet = sheetAfterLoading(activity, webView, "a.m3u8", "b.m3u8")
        assertEquals(listOf("360p", "720p"), variants(sheet).map { it.variantTitle })
        // This waits until no thread named ExoPlayer:DownloadHelper remains before renaming.
        waitFor { Thread.getAllStackTraces().keys.none { it.name == "ExoPlayer:DownloadHelper" } }
        rename(sheet, "clip")
        assertEquals("clip", title(sheet))
        // Position 1 is the 720p variant, which came from a.m3u8 with bandwidth 1280000.
        val entity = pick(sheet, 1)
        assertEquals(url("a.m3u8") to "clip", entity.originalUrl to entity.name)
        assertEquals(1280000, entity.bandwidth)
        assertEquals(activity.getString(R.string.downloading), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bigVideoFilesAreSecondaryVariantsInReverseOrder() {
        val (activity, webView) = open(MainBrowserActivity::class.java)
        val sheet = sheetAfterLoading(activity, webView, "small.mp4", "big1.mp4", "big2.mp4")
        // The 1000-byte file is left out, and the two large files are listed with the last loaded
        // first.
        assertEquals(listOf(url("big2.mp4"), url("big1.mp4")), variants(sheet).map { it.url })
    }

    @Test
    fun pageButtonOffersTheDefaultAndRenameRejectsBadNames() {
        val (activity, webView) = open(MainBrowserActivity::class.java)
        (shadowOf(webView).getJavascriptInterface("XDownloader") as XJsInterface).processVideo(url("v.mp4"), "1")
        val sheet = shownSheet(activity)
        (shadowOf(webView).getJavascriptInterface("XDownloader") as XJsInterface).processVideo(url("v.mp4"), "1")
        assertEquals(sheet, shownSheet(activity))
        assertEquals(listOf(BrowserVariant(url("v.mp4"), "SD", -1, true)), variants(sheet))
        val name = title(sheet)
        // Both an empty name and one containing "/" are rejected with a toast, and the title stays
        // unchanged.
        for (bad in listOf("", "a/b")) {
            rename(sheet, bad)
            assertEquals(activity.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast())
            assertEquals(name, title(sheet))
        }
        assertEquals(name, pick(sheet, 0).name)
    }

    @Test
    fun youtubeIsBlockedWithToast() {
        val (activity, webView) = open(MainBrowserActivity::class.java)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://m.youtube.com/watch?v=1"))
        assertEquals(activity.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyKeepsNormalPagesAndPanicClearsIt() {
        val controller = Robolectric.buildActivity(MainBrowserActivity::class.java).setup()
        val webView = controller.get().findViewById<WebView>(R.id.webview)
        shadowOf(webView).webViewClient.onPageFinished(webView, url("page"))
        // about:blank is not recorded, so only the normal page is kept.
        shadowOf(webView).webViewClient.onPageFinished(webView, "about:blank")
        assertEquals(listOf(url("page")), history(controller.get()))
        // The panic trigger intent clears history and finishes the activity.
        controller.newIntent(Intent("info.guardianproject.panic.action.TRIGGER"))
        assertEquals(listOf<String>(), history(controller.get()))
        assertTrue(controller.get().isFinishing)
    }

    companion object {
        fun history(activity: BrowserActivity): List<String> {
            // An empty task is run on the activity's database scheduler and awaited. When that
            // scheduler runs tasks in order, history writes queued before it have finished by the
            // time the query runs.
            Completable.complete().subscribeOn(activity.databaseScheduler).blockingAwait()
            HistoryDatabase(activity).readableDatabase.rawQuery("SELECT url FROM history", null).use { c ->
                return List(c.count) { c.moveToNext(); c.getString(0) }
            }
        }
    }
}

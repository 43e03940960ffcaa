/*
 * Extends the shared browser activity to spot video URLs while pages load, collect them as
 * variants in a bottom sheet, and start a download once storage permissions are granted. Each
 * onPageFinished creates a fresh VariantsBottomSheet and resets the download button to its
 * disabled look. Later .m3u8, .mp4 or .vid URLs seen in onPageLoading add variants to that sheet
 * and re-enable the button through setupDownloadButton. XJsInterface can also open the sheet with
 * a default URL. The sheet reports the chosen variant back through onVariantSelected, which checks
 * permissions before passing a VideoEntity to DM.getInstance().downloadVideo.
 */
package video.downloader.hub.ui.browser

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.Completable
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import me.ads.akads.AdManager
import me.ads.akads.Advertiser
import video.downloader.hub.R
import video.downloader.hub.browser.IncognitoActivity
import video.downloader.hub.browser.utils.UrlUtils
import video.downloader.hub.browser.core.activity.BrowserActivity
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.XJsInterface
import video.downloader.hub.downloader.db.VideoEntity
import video.downloader.hub.downloader.helpers.SiteFilter
import video.downloader.hub.downloader.helpers.VideoHelper
import video.downloader.hub.ui.downloads.DownloadsActivity
import video.downloader.hub.utils.CommonUtils

/**
 * Implements VariantSelectListener so the bottom sheet can hand the picked url, name and bandwidth
 * back here.
 */
open class MainBrowserActivity : BrowserActivity(), VariantsBottomSheet.VariantSelectListener {
    /**
     * Replaced on every onPageFinished, so variants never carry over between pages. It is null
     * until the first page finishes, and variants found before then are dropped even though the
     * button is shown.
     */
    private var infoSheet : VariantsBottomSheet? = null
    private var advertiser: Advertiser? = null
    /**
     * Set from SiteFilter.isAdultUrl in onPageFinished. While it is true, onPageLoading only
     * reacts to .m3u8 URLs.
     */
    private var videoDetected = false;

    override fun onNewIntent(intent: Intent) {
        // The panic action wipes data first, and the intent still goes through normal handling
        // afterwards.
        if(intent.action == "info.guardianproject.panic.action.TRIGGER") {
            panicClean()
        }
        handleNewIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ConstraintLayout>(R.id.downloads_btn).setOnClickListener {
            val intent = Intent(this, DownloadsActivity::class.java)
            startActivity(intent)
        }
        // Created once per activity and read from outside through the companion's getAdvertiser.
        advertiser = AdManager.createAdvertiser(this)

    }

    override fun onPageLoading(view: WebView, url: String?) {
        if (url == null)
            return
        // The match is case-insensitive and ignores videoDetected, so "index.M3U8" is handled on
        // any page.
        if(url.endsWith(".m3u8", true)){
            // Runs in lifecycleScope, so it is cancelled with the activity. The button is made
            // visible before the fetch and stays visible even when no variant comes back.
            lifecycleScope.launch {
                findViewById<ImageView>(R.id.download_action_button).visibility = View.VISIBLE
                val videoEntity = fetchFormat(applicationContext, url)
                if (videoEntity != null) {
                    infoSheet?.addPrimaryVariant(videoEntity)
                    setupDownloadButton()
                }
            }
        } else if(!videoDetected) {
            // ".vid" may appear anywhere in the URL, while ".mp4" must end it. For example,
            // "a.mp4?x=1" fails the check, but "clip.video/1" passes.
            if (url.endsWith(".mp4", true) || url.contains(".vid", true)) {
                lifecycleScope.launch {
                    findViewById<ImageView>(R.id.download_action_button).visibility = View.VISIBLE
                    val videoEntity = buildSingleVariant(url)
                    if (videoEntity != null) {
                        infoSheet?.addSecondaryVariant(videoEntity)
                        setupDownloadButton()
                    }
                }
            }
        }
    }

    // VideoHelper's Java methods take the continuation themselves.
    private suspend fun fetchFormat(context: Context, url: String): BrowserVariant? =
        suspendCoroutineUninterceptedOrReturn { VideoHelper.fetchFormat(context, url, it) }

    /**
     * Same bridge as fetchFormat. VideoHelper gets the raw continuation and either returns a value
     * directly or returns COROUTINE_SUSPENDED and resumes the continuation later.
     */
    private suspend fun buildSingleVariant(url: String): BrowserVariant? =
        suspendCoroutineUninterceptedOrReturn { VideoHelper.buildSingleVariant(url, it) }

    /**
     * Replaces the toast listener installed in onPageFinished. The isAdded check keeps a sheet
     * that is already showing from being shown a second time.
     */
    private fun setupDownloadButton() {
        findViewById<ImageView>(R.id.download_action_button).setOnClickListener{
            if(infoSheet != null && infoSheet?.isAdded == false) {
                infoSheet?.show(supportFragmentManager, infoSheet?.tag)
            }
        }

        findViewById<ImageView>(R.id.download_action_button).setBackgroundResource(
            R.drawable.bg_download_button_enabled
        )
        // Every call replays the animation, so each newly found variant bounces the button again.
        YoYo.with(Techniques.RubberBand)
            .duration(700)
            .playOn(findViewById<ImageView>(R.id.download_action_button))
    }

    override fun shouldShowAdBanner(): Boolean {
        return false
    }

    /**
     * A negative bandwidth leaves the VideoEntity default in place. For example, -1 skips the
     * assignment, while 800000 is stored.
     */
    override fun onVariantSelected(url: String, name: String, bandwidth: Int) {
        val videoEntity = VideoEntity(url, name)
        if(bandwidth >= 0)
            videoEntity.bandwidth = bandwidth

        // Both storage permissions are requested together, and the download starts only from the
        // listener below.
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).withListener(
                object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report != null) {
                            // Permanent denial takes precedence over everything else. If a
                            // permission is denied but not permanently, neither branch runs and
                            // nothing happens.
                            if (report.isAnyPermissionPermanentlyDenied){
                                Toast.makeText(
                                        this@MainBrowserActivity,
                                        R.string.need_permission_tips,
                                        Toast.LENGTH_SHORT
                                    ).show()
                            }else if(report.areAllPermissionsGranted()) {
                                // The remote-config flag is read at the moment the user picks a
                                // variant. The interstitial is posted about 1000 ms later, while
                                // the download starts right away.
                                if (FirebaseRemoteConfig.getInstance().getBoolean("show_ad_on_browser"))
                                    Handler(Looper.getMainLooper()).postDelayed(InterstitialAdRunnable(this@MainBrowserActivity), 1000)
                                val dm: DM = DM.getInstance()
                                dm.downloadVideo(videoEntity)
                                findViewById<TextView>(R.id.downloads_badge).visibility = View.VISIBLE
                                YoYo.with(Techniques.Tada)
                                    .duration(700)
                                    .playOn(findViewById<ConstraintLayout>(R.id.downloads_btn))
                                Toast.makeText(
                                        this@MainBrowserActivity,
                                        R.string.downloading,
                                        Toast.LENGTH_SHORT
                                    ).show()
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            list: MutableList<PermissionRequest>?,
                            permissionToken: PermissionToken?
                    ) {
                        // Continues straight to the system dialog without showing any rationale.
                        permissionToken?.continuePermissionRequest()
                    }
                }).check()
    }

    override fun createCookieCompletable(): Completable {
        // Deferred: the cookie preference is read and applied only when the Completable is
        // subscribed.
        return Completable.fromAction {
            CookieManager.getInstance().setAcceptCookie(userPreferences.cookiesEnabled)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returning true stops the load, and the toast tells the user why.
     */
    override fun shouldBlockUrl(webView: WebView, url: String): Boolean {
        if(SiteFilter.isYoutubeUrl(url)) {
            Toast.makeText(this, R.string.not_supported, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    /**
     * Hides the button and then shows it again only when videoDetected is true, so on those pages
     * it stays visible in its disabled look until a variant arrives.
     */
    override fun onPageFinished(webView: WebView, url: String) {
        // The sanitised page title reaches the sheet through its "name" argument.
        val name = CommonUtils.getValidName(webView.title)
        videoDetected = SiteFilter.isAdultUrl(url)
        findViewById<ImageView>(R.id.download_action_button).visibility = View.GONE

        if(videoDetected)
            findViewById<ImageView>(R.id.download_action_button).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.download_action_button).setBackgroundResource(R.drawable.bg_download_button_disabled)
        findViewById<ImageView>(R.id.download_action_button).setOnClickListener {
            Toast.makeText(this, R.string.download_disabled, Toast.LENGTH_SHORT).show()
        }

        infoSheet = VariantsBottomSheet()
        val args = Bundle()
        args.putString("name", name)
        infoSheet?.arguments = args
        // Re-registered on every finished page. The lambda reads the infoSheet field when it runs,
        // so it always targets the newest sheet, and a null URL is ignored.
        XJsInterface.setConsumer { url ->
            if (url != null) {
                infoSheet?.setDefaultUrl(url)
                if (infoSheet != null && infoSheet?.isAdded == false)
                    infoSheet?.show(supportFragmentManager, infoSheet?.tag)
            }
        }
    }

    override fun injectInlineVideoButtons(webView: WebView) {
        // Appends a download button below every inline video element of the page
        val js = "javascript:(function(){" +
                "var el=document.querySelectorAll('div[data-sigil]');" +
                "for(var i=0;i<el.length;i+=1){var sigil=el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo')>-1){" +
                        "var jsonData=JSON.parse(el[i].dataset.store);" +
                        "var button=document.createElement('button');" +
                        "button.onclick=(function(src,videoID){return function(){XDownloader.processVideo(src,videoID);};})(jsonData['src'],jsonData['videoID']);" +
                        "button.value=\"Download\";" +
                        "button.style['width']=\"128px\";" +
                        "button.style['height']=\"32px\";" +
                        "button.style['background-color']=\"#3F51B5\";" +
                        "button.style['color']=\"white\";" +
                        "button.style['border-radius']=\"4px\";" +
                        "button.innerText=\"Download\";" +
                        "var div=document.createElement('div');" +
                        "div.style['background-color']=\"#ffffff\";div.style['text-align']=\"right\";div.appendChild(button);" +
                        "el[i].parentNode.appendChild(div)}}})();"

        // A javascript: URL runs the script in the current page. The inner function captures src
        // and videoID per element, so each button sends its own values to
        // XDownloader.processVideo. Invalid JSON in data-store throws and ends the loop early.
        webView.loadUrl(js)
        // Restores the enabled button when the current sheet already holds variants, which
        // onPageFinished's reset would otherwise leave disabled.
        if(infoSheet != null && infoSheet!!.hasVariants()) {
            setupDownloadButton()
        }
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Acts only on key-down, so the shortcut does not fire twice for one press.
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Ctrl+Shift+P opens an incognito window
            if (event.isCtrlPressed && event.keyCode == KeyEvent.KEYCODE_P && event.isShiftPressed) {
                val intent = Intent(this, IncognitoActivity::class.java)
                // Brings an existing IncognitoActivity to the front instead of stacking a new one.
                // Returning true consumes the key.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.data = null
                this.startActivity(intent)
                this.overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out_scale)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun saveHistory(title: String?, url: String) {
        if (!UrlUtils.isSpecialUrl(url))
            // URLs that UrlUtils marks as special are skipped. The insert runs on
            // databaseScheduler, and its result is not observed.
            historyModel.addHistoryEntry(url, title).subscribeOn(databaseScheduler).subscribe()
    }

    override fun closeActivity() {
        // Cleanup runs only once the drawers have closed, and the task then moves to the back
        // instead of finishing, so the activity stays alive.
        closeDrawers {
            performExitCleanUp()
            moveTaskToBack(true)
        }
    }

    companion object {
        const val NO_FLAG = 0

        @JvmStatic
        fun getAdvertiser(activity: MainBrowserActivity) = activity.advertiser
    }
}

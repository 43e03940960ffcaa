/*
 * Serves as the start screen: a search box, shortcut buttons, a toolbar menu, a navigation drawer
 * and an ad banner, each of which launches another activity or shows a dialog. Search text and
 * site shortcuts all go through openInBrowser, which hands a URL to MainBrowserActivity. The
 * engine prefix and main site are read from Firebase Remote Config once in onCreate and captured
 * by the click listeners, so later config changes apply only after the activity is recreated.
 * HomeClickListener handles the fixed site shortcuts and the drawer toggle, selected by an integer
 * kind.
 */
package video.downloader.hub.ui.home

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.net.URLEncoder

import me.ads.akads.AdManager
import me.ads.akads.Advertiser

import video.downloader.hub.R
import video.downloader.hub.browser.core.activity.ThemableBrowserActivity
import video.downloader.hub.browser.settings.activity.SettingsActivity
import video.downloader.hub.ui.browser.MainBrowserActivity
import video.downloader.hub.ui.downloads.DownloadsActivity
import video.downloader.hub.ui.howto.RateDialog
import video.downloader.hub.utils.CommonUtils

class HomeActivity : ThemableBrowserActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate and null before that, so every use goes through a safe call.
     */
    private var advertiser: Advertiser? = null

    companion object {
        /**
         * The URL is set unchanged as the intent's data Uri, so callers must supply a complete,
         * already encoded address.
         */
        fun openInBrowser(activity: HomeActivity, url: String) {
            val intent = Intent(activity, MainBrowserActivity::class.java)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Fallback prefix; the search keyword or main_site value is appended directly, so the
        // prefix must end where the query value begins.
        var engine = "https://duckduckgo.com/?q="
        val mainSite = FirebaseRemoteConfig.getInstance().getString("main_site")
        val remoteAppEngine = FirebaseRemoteConfig.getInstance().getString("app_engine")
        // Remote Config returns an empty string for an unset key, so the fallback stays unless
        // app_engine holds a value.
        if (remoteAppEngine.isNotEmpty()) engine = remoteAppEngine
        val searchBtn = this.findViewById<ImageView>(R.id.btn_search)
        searchBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchBox =
                    this@HomeActivity.findViewById<EditText>(R.id.edt_search)
                val keyword = searchBox.text.toString().trim()
                // Trimmed input that is empty, such as only spaces, does nothing.
                if (keyword.isEmpty()) return
                // Text that checkURL accepts opens as is; anything else is URL-encoded onto the
                // engine prefix, e.g. "cat videos" becomes the prefix followed by "cat+videos".
                if (CommonUtils.checkURL(keyword)) openInBrowser(this@HomeActivity, keyword)
                else openInBrowser(
                    this@HomeActivity,
                    engine + URLEncoder.encode(keyword, "utf-8")
                )
            }
        })

        val searchEditText = this.findViewById<EditText>(R.id.edt_search)
        searchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's search action simulates a button click, so both paths share one
                // search routine; returning true consumes the action, while other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchBtn = this@HomeActivity.findViewById<ImageView>(R.id.btn_search)
                    searchBtn.performClick()
                    return true
                }
                return false
            }

        })

        // Kinds 0, 1 and 2 map to fixed site URLs in HomeClickListener.
        val btnInst = findViewById<ImageButton>(R.id.btnInstagram)
        btnInst.setOnClickListener(HomeClickListener(0, this))
        val btnFb = findViewById<ImageButton>(R.id.btnFacebook)
        btnFb.setOnClickListener(HomeClickListener(1, this))
        val btnVimeo = findViewById<ImageButton>(R.id.btnVimeo)
        btnVimeo.setOnClickListener(HomeClickListener(2, this))
        val btnInternet = findViewById<ImageButton>(R.id.btnInternet)
        btnInternet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // main_site is appended without encoding; when it is unset, only the engine prefix
                // is opened.
                openInBrowser(this@HomeActivity, engine + mainSite);
            }

        })
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        // setSupportActionBar just above makes supportActionBar non-null here.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)

        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.app_name, R.string.app_name
        )
        // With the built-in indicator off, the toggle shows the custom menu icon and routes
        // toolbar navigation clicks to HomeClickListener kind 3, which opens or closes the drawer
        // itself.
        toggle.isDrawerIndicatorEnabled = false
        toggle.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24)
        toggle.setToolbarNavigationClickListener(HomeClickListener(3, this))
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Drawer item clicks are handled in onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this)

        advertiser = AdManager.createAdvertiser(this)
        val bannerContainer = this.findViewById<LinearLayout>(R.id.bannerContainer);
        advertiser?.setupBanner(bannerContainer)

        // getBoolean is false for an unset key, so the interstitial appears only when
        // show_ad_on_open is true; it is posted 1000 ms later on the main thread.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_ad_on_open")) {
            val handler = Handler(Looper.getMainLooper())

            handler.postDelayed(object : Runnable {
                override fun run() {
                    advertiser?.showInterstitial()
                }
            }, 1000)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_downloads -> {
                startActivity(Intent(this, DownloadsActivity::class.java))
                true
            }
            R.id.action_past -> {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Takes the text of the clip's first item; with no clip or no text, the search box
                // is set to an empty string.
                val pasteData = clipboard.primaryClip?.getItemAt(0)?.text ?: ""

                (this@HomeActivity.findViewById(R.id.edt_search) as EditText).setText(pasteData)
                true
            }
            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every branch, including unknown ids, ends by closing the drawer; returning false leaves the
     * tapped item unhighlighted.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {

            R.id.nav_apps -> {
                val promoApp = FirebaseRemoteConfig.getInstance().getString("promo_app")
                // Nothing happens when promo_app is unset; otherwise the market link is tried
                // first, and if no activity handles it, the same app page opens as a web link.
                if (promoApp.isNotEmpty()) {
                    try {
                        val intent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$promoApp")
                            )
                        // NO_HISTORY keeps the store page off the back stack; MULTIPLE_TASK
                        // together with NEW_DOCUMENT opens it as a separate task.
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        )
                        startActivity(intent)
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$promoApp")
                            )
                        );
                    }
                }
            }
            R.id.nav_disclaimer -> {
                // The OK button closes the dialog through the shared DismissListener.
                val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
                alertDialogBuilder.setTitle(R.string.nav_disclaimer)
                    .setMessage("* Downloading videos from YouTube is not supported due to YouTube policy\n* This app is not officially associated with Instagram, Facebook, Twitter, TikTok, etc.\n* Downloading files protected by copyright is prohibited and regulated by the law of the country.\n* We are not responsible for any intellectual property violation that results from unauthorized reposts of videos.")
                    .setPositiveButton(
                        R.string.ok,
                        DismissListener
                    ).create().show()
            }
            R.id.nav_share -> {
                // Shares this app's own store page, built from its package name.
                val packageName = this.application.packageName
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                i.putExtra(Intent.EXTRA_SUBJECT, "App")
                i.putExtra(
                    Intent.EXTRA_TEXT,
                    "http://play.google.com/store/apps/details?id=$packageName"
                )
                val pm: PackageManager = this.packageManager
                // The first handler whose lowercased package name contains com.facebook.katana
                // becomes the fixed target; if none matches, the intent stays open to any handler.
                val appList = pm.queryIntentActivities(i, 0)
                for (app in appList) {
                    if (app.activityInfo.packageName.lowercase()
                            .contains("com.facebook.katana")
                    ) {
                        i.setPackage(app.activityInfo.packageName)
                        break
                    }
                }
                startActivity(Intent.createChooser(i, "Share"))
            }
            R.id.nav_rate -> {
                val rateDialog = RateDialog(this@HomeActivity)
                rateDialog.show()
            }
            R.id.nav_downloads -> startActivity(Intent(this, DownloadsActivity::class.java))
            R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return false
    }
}

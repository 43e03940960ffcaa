/*
 * Robolectric tests of the home screen: the search box, the shortcut buttons, the toolbar drawer
 * and menu, and the drawer items. Every outcome is read from the shadow application's queue of
 * started intents: nextStartedActivity removes the oldest one, so successive reads see successive
 * launches. Dialogs are reached through ShadowDialog, and the Remote Config values come from the
 * file that the FirebaseRemoteConfig stub reads.
 */
package video.downloader.hub.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import video.downloader.hub.R
import video.downloader.hub.browser.settings.activity.SettingsActivity
import video.downloader.hub.ui.browser.MainBrowserActivity
import video.downloader.hub.ui.downloads.DownloadsActivity
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Field initialisers run for each JUnit test instance, so every test gets a newly built and
     * resumed HomeActivity.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    private val search = home.findViewById<EditText>(R.id.edt_search)

    /**
     * Returns the data URI of the next started intent after checking that it targets
     * MainBrowserActivity. It returns null when nothing was started.
     */
    private fun opened(): Uri? = shadowOf(app).nextStartedActivity?.let {
        assertEquals(MainBrowserActivity::class.java.name, it.component!!.className); it.data
    }

    /**
     * The !! makes the test fail when no activity was started.
     */
    private fun nextClass() = shadowOf(app).nextStartedActivity.component!!.className

    /**
     * Runs the drawer item's action as a tap would, with no flags.
     */
    private fun navigate(id: Int) = home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)

    /** Presses a button of the dialog shown last and returns that dialog. */
    private fun press(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).also {
        // Idling the looper lets the dismissal and the button's handler finish before the caller
        // inspects the dialog.
        it.getButton(which).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun searchAndShortcutsOpenTheBrowser() {
        search.setText("https://example.com/a?b=1")
        home.findViewById<ImageView>(R.id.btn_search).performClick()
        // Text that is already a URL is expected to open unchanged.
        assertEquals(Uri.parse("https://example.com/a?b=1"), opened())
        search.setText("funny cats & dogs")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Other text becomes a DuckDuckGo query in form encoding: spaces turn into '+' and '&'
        // into %26, so "funny cats & dogs" gives q=funny+cats+%26+dogs.
        assertEquals(Uri.parse("https://duckduckgo.com/?q=funny+cats+%26+dogs"), opened())
        search.setText("   ")
        home.findViewById<ImageView>(R.id.btn_search).performClick()
        // Text that is only spaces starts nothing.
        assertNull(opened())
        val shortcuts = mapOf(
            R.id.btnInstagram to "https://instagram.com/", R.id.btnFacebook to "https://facebook.com/",
            R.id.btnVimeo to "https://vimeo.com/", R.id.btnInternet to "https://duckduckgo.com/?q="
        )
        // The Internet shortcut opens the search page with an empty query.
        for ((id, url) in shortcuts) {
            home.findViewById<ImageButton>(id).performClick()
            assertEquals(Uri.parse(url), opened())
        }
    }

    @Test
    fun toolbarDrawerButtonAndMenu() {
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation button has no id, so it is taken as the first ImageButton
        // child.
        val navButton = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        // The drawer slides: let its animation run to the end.
        val settle = { repeat(40) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); drawer.computeScroll() } }
        navButton.performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        navButton.performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        shadowOf(home).clickMenuItem(R.id.action_downloads)
        assertEquals(DownloadsActivity::class.java.name, nextClass())
        shadowOf(home).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, nextClass())
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("url", "https://vimeo.com/42"))
        // The paste menu item is expected to copy the clipboard text into the search box.
        shadowOf(home).clickMenuItem(R.id.action_past)
        assertEquals("https://vimeo.com/42", search.text.toString())
    }

    @Test
    fun drawerItems() {
        navigate(R.id.nav_disclaimer)
        val disclaimer = press(AlertDialog.BUTTON_POSITIVE)
        // The disclaimer text is expected to mention YouTube, and its positive button closes the
        // dialog.
        assertTrue(disclaimer.findViewById<TextView>(android.R.id.message)!!.text.contains("YouTube"))
        assertFalse(disclaimer.isShowing)

        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        // A resolver for plain-text ACTION_SEND is registered for that package, and the share
        // intent is then expected to be aimed at it.
        shadowOf(app.packageManager).addResolveInfoForIntent(send, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.facebook.katana"; name = "Share" }
        })
        navigate(R.id.nav_share)
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the store page of this app's own package.
        assertEquals("http://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("com.facebook.katana", share.`package`)

        navigate(R.id.nav_apps)
        // With no promo_app value yet, the apps item starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        // This is the file the Remote Config stub reads. After fetchAndActivate, promo_app is set
        // and the apps item opens that package's market page.
        File(app.filesDir, "remote_config.json").writeText("""{"promo_app":"com.example.promo"}""")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        navigate(R.id.nav_apps)
        assertEquals(Uri.parse("market://details?id=com.example.promo"), shadowOf(app).nextStartedActivity.data)

        navigate(R.id.nav_rate)
        // Declining the rate dialog closes it and starts nothing.
        assertFalse(press(AlertDialog.BUTTON_NEGATIVE).isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
        navigate(R.id.nav_rate)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), shadowOf(app).nextStartedActivity.data)
        // With no store app the web page opens instead.
        shadowOf(app).checkActivities(true)
        val web = Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}")
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "web.browser"; name = "Web" }
        })
        navigate(R.id.nav_rate)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(web, shadowOf(app).nextStartedActivity.data)
    }
}

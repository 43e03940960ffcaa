/*
 * Checks that settings screen choices persist and take effect later. The cookies switch is stored
 * and applied to CookieManager when a MainBrowserActivity is next built. The dark theme choice is
 * stored under "Theme", applied to the open screen, and picked up by settings screens created
 * afterwards.
 */
package video.downloader.hub.browser.settings.activity

import android.content.Context
import android.os.Looper
import android.webkit.CookieManager
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.downloader.hub.R
import video.downloader.hub.ui.browser.MainBrowserActivity

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    @Test
    fun cookiesSwitchDrivesTheBrowsersCookies() {
        val switch = settings().get().findViewById<SwitchCompat>(R.id.cookies_switch)
        // Cookies start enabled, so the first click turns them off.
        assertTrue(switch.isChecked)
        switch.performClick()
        // The stored choice only reaches CookieManager when a browser activity is set up, so one
        // is built after each toggle.
        Robolectric.buildActivity(MainBrowserActivity::class.java).setup()
        assertFalse(CookieManager.getInstance().acceptCookie())

        // A new settings screen reads the stored value back, which shows that the switch state
        // persisted.
        val again = settings().get().findViewById<SwitchCompat>(R.id.cookies_switch)
        assertFalse(again.isChecked)
        again.performClick()
        Robolectric.buildActivity(MainBrowserActivity::class.java).setup()
        assertTrue(CookieManager.getInstance().acceptCookie())
    }

    @Test
    fun darkThemeIsStoredAndAppliedToLaterScreens() {
        val controller = settings()
        assertEquals(R.style.AppTheme, shadowOf(controller.get()).callGetThemeResId())
        controller.get().findViewById<RadioButton>(R.id.theme_dark).performClick()
        // Idling runs the posted work that applies the new theme to the current screen.
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
        // The "settings" preferences file stores the dark choice as 1. The -1 default makes a
        // missing key show up as a failure.
        assertEquals(1, prefs.getInt("Theme", -1))
        assertEquals(R.style.AppTheme_Dark, shadowOf(controller.get()).callGetThemeResId())

        val later = settings().get()
        assertEquals(R.style.AppTheme_Dark, shadowOf(later).callGetThemeResId())
        assertEquals(R.id.theme_dark, later.findViewById<RadioGroup>(R.id.theme_group).checkedRadioButtonId)
    }
}

/*
 * Builds the settings screen. The switch and the radio group are first set from UserPreferences,
 * then listeners write each change back. A theme change stores the new mode and rebuilds the
 * activity.
 */
package video.downloader.hub.browser.settings.activity

import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.widget.SwitchCompat
import video.downloader.hub.R
import video.downloader.hub.browser.core.activity.ThemableBrowserActivity
import video.downloader.hub.ui.ThemeMode

/**
 * Cookies on/off and the theme; each change is stored at once.
 */
class SettingsActivity : ThemableBrowserActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.toolbar))

        val cookies: SwitchCompat = findViewById(R.id.cookies_switch)
        // The initial state is set before the listener is attached, so showing the screen writes
        // nothing back.
        cookies.isChecked = userPreferences.cookiesEnabled
        cookies.setOnCheckedChangeListener { _, checked -> userPreferences.cookiesEnabled = checked }

        val themes: RadioGroup = findViewById(R.id.theme_group)
        // The stored mode is checked before the listener exists, so opening the screen does not
        // trigger a recreate.
        themes.check(
            when (userPreferences.themeMode) {
                ThemeMode.LIGHT -> R.id.theme_light
                ThemeMode.DARK -> R.id.theme_dark
                ThemeMode.BLACK -> R.id.theme_black
            }
        )
        themes.setOnCheckedChangeListener { _, id ->
            val mode = when (id) {
                // Any other id selects LIGHT, including -1 when the group is cleared.
                R.id.theme_dark -> ThemeMode.DARK
                R.id.theme_black -> ThemeMode.BLACK
                else -> ThemeMode.LIGHT
            }
            // Recreating only on a real change avoids rebuilding the screen when the selection
            // maps to the mode already stored.
            if (mode != userPreferences.themeMode) {
                userPreferences.themeMode = mode
                // The theme is applied in onCreate, so the screen is built again to take it.
                recreate()
            }
        }
    }
}

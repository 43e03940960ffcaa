/*
 * Picks a theme style from the stored ThemeMode and applies it to each screen built on this class.
 * userPreferences is created lazily the first time the theme is read.
 */
package video.downloader.hub.browser.core.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import video.downloader.hub.R
import video.downloader.hub.browser.preference.UserPreferences
import video.downloader.hub.ui.ThemeMode

/**
 * Base of every screen: applies the stored theme before the content is set.
 */
abstract class ThemableBrowserActivity : AppCompatActivity() {
    val userPreferences by lazy { UserPreferences(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(
            when (userPreferences.themeMode) {
                ThemeMode.LIGHT -> R.style.AppTheme
                ThemeMode.DARK -> R.style.AppTheme_Dark
                ThemeMode.BLACK -> R.style.AppTheme_Black
            }
        )
        // setTheme is called before super.onCreate and before any setContentView, so the views
        // inflated afterwards use the chosen style.
        super.onCreate(savedInstanceState)
    }
}

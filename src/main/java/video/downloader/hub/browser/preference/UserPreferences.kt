/*
 * Reads and writes two settings in a private SharedPreferences file; each setter saves
 * asynchronously with apply. Cookies default to enabled. The theme is stored as its ThemeMode int
 * value, and an unset or unknown int reads back as LIGHT.
 */
package video.downloader.hub.browser.preference

import android.content.Context
import video.downloader.hub.ui.ThemeMode

/**
 * The user's browser settings, kept in SharedPreferences.
 */
class UserPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var cookiesEnabled: Boolean
        get() = prefs.getBoolean(COOKIES, true)
        set(value) = prefs.edit().putBoolean(COOKIES, value).apply()

    var themeMode: ThemeMode
        get() = prefs.getInt(THEME, ThemeMode.LIGHT.value).let { v ->
            ThemeMode.values().firstOrNull { it.value == v } ?: ThemeMode.LIGHT
        }
        set(value) = prefs.edit().putInt(THEME, value.value).apply()

    private companion object {
        const val COOKIES = "cookiesEnabled"
        const val THEME = "Theme"
    }
}

package video.downloader.hub.browser.utils

/**
 * URL checks of the browser.
 */
object UrlUtils {
    private val specialSchemes = listOf("about:", "data:", "javascript:", "file:")

    /**
     * True for the browser's internal pages, which are kept out of history.
     */
    @JvmStatic
    fun isSpecialUrl(url: String): Boolean = specialSchemes.any { url.startsWith(it) }
}

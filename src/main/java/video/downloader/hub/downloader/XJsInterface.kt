package video.downloader.hub.downloader

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * Bridge the browser registers as `XDownloader`; the injected page buttons call processVideo.
 */
class XJsInterface {
    @JavascriptInterface
    fun processVideo(src: String?, videoID: String?) {
        // Called on a WebView thread; the consumer runs on the main thread.
        Handler(Looper.getMainLooper()).post { consumer?.invoke(src) }
    }

    companion object {
        private var consumer: ((String?) -> Unit)? = null

        @JvmStatic
        fun setConsumer(consumer: (String?) -> Unit) {
            this.consumer = consumer
        }
    }
}

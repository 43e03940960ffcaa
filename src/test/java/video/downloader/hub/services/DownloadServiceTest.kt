/*
 * Checks that DownloadService's foreground notification follows the entity posted to
 * DM.downloadCallback. It shows title, text and progress while downloading, drops the ongoing flag
 * and leaves foreground on completion, and is marked for removal once a download is stopped.
 */
package video.downloader.hub.services

import android.app.Notification
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.db.VideoEntity

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    @Test
    fun notificationFollowsDownloadStatus() {
        val service = shadowOf(Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 1).get())
        shadowOf(Looper.getMainLooper()).idle()
        val v = VideoEntity("http://h/v", "clip").apply { status = 2; currentProgress = 0.42 }
        // Setting the LiveData value on the main thread delivers it to the service at once, so the
        // notification it returns reflects this status.
        fun post(status: Int) = service.run {
            v.status = status
            DM.downloadCallback.value = v
            lastForegroundNotification
        }
        var n = post(2)
        assertEquals("clip", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Download in progress", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // A currentProgress of 0.42 becomes the percentage 42.
        assertEquals(42, n.extras.getInt(Notification.EXTRA_PROGRESS))
        n = post(4)
        assertEquals("Download complete", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(0, n.flags and Notification.FLAG_ONGOING_EVENT)
        // On completion the service leaves the foreground but keeps the notification. Only status
        // 3 marks it for removal.
        assertTrue(service.isForegroundStopped)
        assertFalse(service.notificationShouldRemoved)
        post(3)
        assertTrue(service.notificationShouldRemoved)
    }
}

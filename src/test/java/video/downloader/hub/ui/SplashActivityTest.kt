/*
 * Starts SplashActivity with storage granted and a given remote config, and checks where it leads.
 * With unfinished downloads in the Repository, the startup downloads them again from a local
 * server and then opens HomeActivity, whose search uses the remote "app_engine" prefix. A
 * "force_update_package" value leads to ForceUpdateActivity instead, whose buttons open the store
 * page or the downloads.
 */
package video.downloader.hub.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.downloader.hub.R
import video.downloader.hub.downloader.db.Repository
import video.downloader.hub.downloader.db.VideoEntity
import video.downloader.hub.ui.downloads.DownloadsActivity
import video.downloader.hub.ui.home.HomeActivity
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Starts the launcher with storage granted and returns the screen it opens. */
    private fun startUp(remoteConfig: String?): Intent {
        remoteConfig?.let { File(app.filesDir, "remote_config.json").writeText(it) }
        shadowOf(app).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // 1100 ms of virtual time lets the splash's delayed navigation fire before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        return shadowOf(app).nextStartedActivity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    @Test
    fun startUpResumesUnfinishedDownloadsAndOpensHomeWithRemoteEngine() {
        val requested = Collections.synchronizedSet(HashSet<String>())
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            requested.add(ex.requestURI.path)
            ex.sendResponseHeaders(200, 4)
            ex.responseBody.use { it.write("data".toByteArray()) }
        }
        server.start()
        try {
            // One row per status from 0 to 5, each pointing at a file in filesDir and at a server
            // path named after its status.
            for (status in 0..5) Repository.insert(VideoEntity("http://127.0.0.1:${server.address.port}/v$status", "v$status").apply {
                this.status = status
                createTime = 1
                fileLocation = File(app.filesDir, "v$status.mp4").path
            })
            val next = startUp("""{"app_engine":"https://find.example/?s="}""")
            assertEquals(HomeActivity::class.java.name, next.component!!.className)
            val statuses = { Repository.getAll().associate { it.name to it.status } }
            // Right after startup, rows 3, 4 and 5 keep their statuses.
            assertEquals(listOf(3, 4, 5), listOf("v3", "v4", "v5").map { statuses()[it] })
            val deadline = System.currentTimeMillis() + 10000
            // Rows 0 to 2 are downloaded on real threads, so this polls for up to 10 seconds of
            // real time.
            while (listOf("v0", "v1", "v2").any { statuses()[it] != 4 } && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals(mapOf("v0" to 4, "v1" to 4, "v2" to 4, "v3" to 3, "v4" to 4, "v5" to 5), statuses())
            // Only the three unfinished rows reach the server. Paused, done and failed rows are
            // not requested again.
            assertEquals(setOf("/v0", "/v1", "/v2"), requested)

            val home = open(HomeActivity::class.java, next)
            // The leading and trailing spaces are trimmed, and the inner space is encoded as "+"
            // after the engine prefix.
            home.findViewById<EditText>(R.id.edt_search).setText(" cat videos ")
            home.findViewById<ImageView>(R.id.btn_search).performClick()
            assertEquals(Uri.parse("https://find.example/?s=cat+videos"), shadowOf(app).nextStartedActivity.data)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun forceUpdatePackageOpensForceUpdateScreen() {
        val next = startUp("""{"force_update_package":"com.example.newer"}""")
        val screen = open(ForceUpdateActivity::class.java, next)
        screen.findViewById<Button>(R.id.btnInstall).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.example.newer"), store.data)
        screen.findViewById<Button>(R.id.btnDownloaded).performClick()
        assertEquals(DownloadsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

/*
 * Runs the download manager against a local HTTP server that serves a plain file, HLS master and
 * media playlists, and .ts segments, honours "bytes=N-" range requests, and can be slowed down.
 * download() starts a VideoEntity and polls the Repository row until it reaches the wanted status.
 * waitFor idles the main looper while it polls, so LiveData posts to DM.downloadCallback are
 * delivered. The tests cover direct files, variant choice and segment joining, pause and resume,
 * failures, and deletion.
 */
package video.downloader.hub.downloader

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import video.downloader.hub.downloader.db.Repository
import video.downloader.hub.downloader.db.VideoEntity

@RunWith(RobolectricTestRunner::class)
class DMTest {
    /**
     * Each byte is its index mod 251. Because 251 does not divide 4096, each 4096-byte chunk
     * starts at a different value, so a resume at the wrong offset fails the byte comparison.
     */
    private val body = ByteArray(300_000) { (it % 251).toByte() }
    /**
     * Server threads add to this while the test reads it, hence a copy-on-write list.
     */
    private val ranges = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun start() {
        DM.downloadCallback = MutableLiveData()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        // A fresh DM.downloadCallback is set before the server starts, so values posted in earlier
        // tests do not leak into this one.
        server.createContext("/") { serve(it) }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Each .ts response is its own path, so a joined file shows both which variant was picked and
     * the segment order. "slow" anywhere in the URL adds a sleep after each 4096-byte chunk: 300
     * ms for segments and 10 ms otherwise. At 10 ms, the 74 chunks of /file take about 0.7 s,
     * which leaves time to pause.
     */
    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        val slow = ex.requestURI.toString().contains("slow")
        val data = when {
            path == "/master" -> "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100000\nlow/index.m3u8\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=2x2\nhigh/index.m3u8\n"
            path.endsWith(".m3u8") -> "#EXTM3U\n#EXTINF:1,\nseg0.ts\n#EXTINF:1,\nseg1.ts\n#EXTINF:1,\nseg2.ts\n#EXT-X-ENDLIST\n"
            path.endsWith(".ts") -> path
            path == "/file" -> null
            else -> return ex.sendResponseHeaders(404, -1).also { ex.close() }
        }?.toByteArray() ?: body
        // Every Range header is recorded. For example, "bytes=120000-" gives from = 120000, so the
        // reply is a 206 carrying the last 180000 bytes.
        val from = ex.requestHeaders.getFirst("Range")?.also { ranges += it }
            ?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
        if (path == "/master") ex.responseHeaders.add("Content-Type", "application/vnd.apple.mpegurl")
        ex.sendResponseHeaders(if (from > 0) 206 else 200, (data.size - from).toLong())
        ex.responseBody.use { out ->
            for (i in from until data.size step 4096) {
                out.write(data, i, minOf(4096, data.size - i))
                out.flush()
                if (slow) Thread.sleep(if (path.endsWith(".ts")) 300 else 10)
            }
        }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun stored(v: VideoEntity) = Repository.getAll().firstOrNull { it.originalUrl == v.originalUrl }

    /**
     * The limit is 15 seconds of real time, because the downloads run on real threads and the real
     * server.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * until = -1 returns at once without waiting. The statuses these tests rely on are 2 while
     * downloading, 3 after a stop, 4 when done and 5 on failure.
     */
    private fun download(path: String, bandwidth: Int = 0, until: Int = 4): VideoEntity {
        val v = VideoEntity(url(path), "my clip").apply { this.bandwidth = bandwidth }
        DM.getInstance().downloadVideo(v)
        if (until >= 0) waitFor { stored(v)?.status == until }
        return v
    }

    @Test
    fun directFileIsDownloadedStoredAndPosted() {
        val v = download("/file")
        val row = stored(v)!!
        assertTrue(row.fileLocation!!.endsWith("/downloads/my_clip.mp4"))
        assertArrayEquals(body, File(row.fileLocation!!).readBytes())
        assertEquals(1.0, row.currentProgress, 0.0)
        assertEquals(body.size.toLong(), row.fileSize)
        assertTrue(row.createTime > 0)
        waitFor { DM.downloadCallback.value?.status == 4 }
    }

    @Test
    fun masterPlaylistPicksVariantByBandwidthAndJoinsSegments() {
        // A bandwidth of 200000 matches the second stream entry exactly, so the high variant is
        // used.
        val row = stored(download("/master", 200000))!!
        val file = File(row.fileLocation!!)
        assertEquals("/high/seg0.ts/high/seg1.ts/high/seg2.ts", file.readText())
        assertEquals(2, row.type)
        assertEquals(3, row.tsSize)
        // The hidden dot-folder that holds the segments is gone once they are joined.
        assertFalse(File(file.parent, "." + file.name).exists())
        // no exact bandwidth: the first variant
        assertTrue(File(stored(download("/master?2", 5))!!.fileLocation!!).readText().startsWith("/low/seg0.ts"))
    }

    @Test
    fun pauseThenResumeEndsWithExactBytes() {
        val v = download("/file?slow", until = -1)
        // The test polls v itself, which shows that DM updates the entity it was given in place.
        waitFor { v.currentSize > 0 && v.status == 2 }
        DM.getInstance().stopTask(v)
        val partial = File(v.fileLocation!!).length()
        assertEquals(3, stored(v)!!.status)
        assertTrue(partial in 1 until body.size)
        DM.getInstance().downloadVideo(v)
        waitFor { stored(v)?.status == 4 }
        // A single Range header starting exactly at the partial length shows that the download
        // resumed and did not start over.
        assertEquals(listOf("bytes=$partial-"), ranges)
        assertArrayEquals(body, File(v.fileLocation!!).readBytes())
    }

    @Test
    fun notFoundAndUnreachableFail() {
        assertEquals(5, stored(download("/nothing", until = 5))!!.status)
        // Nothing listens on port 1, so the connection itself fails.
        val v = VideoEntity("http://127.0.0.1:1/x.mp4", "x")
        DM.getInstance().downloadVideo(v)
        waitFor { stored(v)?.status == 5 }
    }

    @Test
    fun deleteRemovesFileFolderAndRow() {
        // Segments sent at 300 ms per chunk keep this download in progress. The file "0" in the
        // dot-folder shows the first segment has started.
        val v = download("/slow/index.m3u8", until = -1)
        val file = File(v.fileLocation!!)
        val dir = File(file.parent, "." + file.name)
        waitFor { File(dir, "0").exists() }
        assertTrue(DM.getInstance().delete(v))
        assertFalse(dir.exists() || file.exists())
        assertNull(stored(v))
        shadowOf(Looper.getMainLooper()).idle()
        // After delete, DM posts the entity with status -1.
        assertEquals(-1, DM.downloadCallback.value!!.status)
    }
}

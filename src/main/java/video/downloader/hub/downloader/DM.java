/*
 * Runs video downloads on a fixed pool of three threads, with at most one task per originalUrl.
 * Every entity change is stored through Repository and posted to downloadCallback so observers see
 * progress. downloadVideo gives a new entity a unique .mp4 path, inserts it and queues a Task. A
 * Task either fetches a single file, resuming from the file's current length with a Range header,
 * or treats the URL as HLS: it fetches the segments into a hidden folder and joins them into the
 * target file. stopTask and delete go through halt. init must run before getInstance returns a
 * manager.
 */
package video.downloader.hub.downloader;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import video.downloader.hub.downloader.db.Repository;
import video.downloader.hub.downloader.db.VideoEntity;
import video.downloader.hub.utils.CommonUtils;
import video.downloader.hub.utils.SizeFormatter;

/**
 * Download manager: runs direct-file and HLS downloads on a thread pool, storing and posting every
 * change of an entity. Tasks are keyed by originalUrl, the table's primary key.
 */
public final class DM {
    /**
     * Posted from pool threads with postValue. Quick successive posts may reach main-thread
     * observers only as the latest value.
     */
    public static MutableLiveData<VideoEntity> downloadCallback = new MutableLiveData<>();
    private static DM instance;

    private final File folder;
    /**
     * Core and maximum size are both 3, with an unbounded queue. Three downloads run at once, and
     * further ones wait in arrival order.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * A concurrent map, because tasks remove themselves from pool threads while callers add and
     * halt them from other threads.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private DM(Context context) {
        folder = new File(context.getExternalFilesDir(null), "downloads");
    }

    public static void init(Context context) {
        instance = new DM(context.getApplicationContext());
    }

    public static DM getInstance() {
        return instance;
    }

    public void downloadVideo(VideoEntity video) {
        // A second request for a URL that already has a queued or running task is ignored.
        if (tasks.containsKey(video.getOriginalUrl())) {
            return;
        }
        // A createTime of 0 marks an entity never started before; a restarted one keeps its path
        // and row. If clip.mp4 and clip_1.mp4 exist, the loop settles on clip_2.mp4.
        if (video.getCreateTime() == 0) {
            folder.mkdirs();
            String base = CommonUtils.getValidName(video.getName());
            File file = new File(folder, base + ".mp4");
            for (int i = 1; file.exists(); i++) {
                file = new File(folder, base + "_" + i + ".mp4");
            }
            video.setCreateTime(System.currentTimeMillis());
            video.setFileLocation(file.getPath());
            Repository.INSTANCE.insert(video);
        }
        Task task = new Task(video);
        // Registered before execute, so a run that ends quickly still finds its own entry to
        // remove.
        tasks.put(video.getOriginalUrl(), task);
        // Status 0 (waiting) holds until a pool thread picks the task up.
        setStatus(video, 0);
        pool.execute(task);
    }

    public void stopTask(VideoEntity video) {
        Task task = halt(video);
        // Status 3 (paused) is written to the task's own entity when a task existed, so the object
        // the worker was updating is the one stored.
        setStatus(task != null ? task.video : video, 3);
    }

    public boolean delete(VideoEntity video) {
        halt(video);
        File file = new File(video.getFileLocation());
        // The delete result is not checked here; the return value tests whether the file still
        // exists afterwards.
        file.delete();
        CommonUtils.removeTmpFolder(file.getPath());
        Repository.INSTANCE.delete(video);
        // Status -1 is posted but not saved, because the row has just been deleted.
        video.setStatus(-1);
        downloadCallback.postValue(video);
        return !file.exists();
    }

    /** Stops the entity's task and waits (a few seconds at most) until its thread has let go. */
    private Task halt(VideoEntity video) {
        // Removing the entry first turns the task's own two-argument remove into a no-op. It also
        // lets a new downloadVideo for the URL start at once.
        Task task = tasks.remove(video.getOriginalUrl());
        if (task != null) {
            task.stopped = true;
            if (task.connection != null) {
                // Disconnecting the active request stops its transfer without waiting for the next
                // chunk boundary, where copy checks stopped.
                task.connection.disconnect();
            }
            try {
                // A task still in the queue is taken out and never runs, so its latch would never
                // count down. Only a started task is awaited, for up to 5 seconds; a finished one
                // returns at once.
                if (!pool.remove(task)) {
                    task.done.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
        }
        return task;
    }

    private static void setStatus(VideoEntity video, int status) {
        video.setStatus(status);
        save(video);
    }

    /**
     * The row is written before the post, so observers receive values that are already stored.
     */
    private static void save(VideoEntity video) {
        Repository.INSTANCE.updateVideo(video);
        downloadCallback.postValue(video);
    }

    private final class Task implements Runnable {
        final VideoEntity video;
        /**
         * Counted down in the finally block, however run ends.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because halt sets it on another thread while the worker reads it.
         */
        volatile boolean stopped;
        /**
         * Each open replaces it, so halt disconnects whichever request is currently active.
         */
        volatile HttpURLConnection connection;
        /**
         * A speedTime of 0 means no speed sample has been taken yet.
         */
        private long speedTime;
        private long speedBytes;

        Task(VideoEntity video) {
            this.video = video;
        }

        @Override
        public void run() {
            try {
                setStatus(video, 1);
                String url = video.getOriginalUrl();
                File file = new File(video.getFileLocation());
                // HLS starts at 0 because it resumes per segment instead. A single file resumes
                // from the bytes already on disk.
                long offset = video.getType() == 2 ? 0 : file.length();
                HttpURLConnection connection = open(url, offset);
                String contentType = String.valueOf(connection.getContentType()).toLowerCase();
                // String.valueOf turns a missing content type into the text null, so the
                // toLowerCase call above cannot fail. Once detected, HLS is remembered through
                // type 2.
                if (video.getType() == 2 || url.toLowerCase().contains(".m3u8") || contentType.contains("mpegurl")) {
                    video.setType(2);
                    hls(file, url, readLines(connection));
                } else {
                    // A server that ignored the Range header answers 200, not 206. Resetting the
                    // offset makes the file get overwritten from the start instead of appended to.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        offset = 0;
                    }
                    long length = connection.getContentLengthLong();
                    // An unknown length (-1) is stored as 0, which copy treats as unknown
                    // progress. For example, offset 1000 plus length 4000 gives 5000.
                    video.setFileSize(length < 0 ? 0 : offset + length);
                    video.setCurrentSize(offset);
                    setStatus(video, 2);
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, offset > 0)) {
                        copy(in, out);
                    }
                    // The final size is read from disk, so it holds even when the server gave no
                    // length.
                    video.setFileSize(file.length());
                }
                video.setCurrentProgress(1);
                video.setCurrentSpeed(SizeFormatter.formatSize(0));
                setStatus(video, 4);
            } catch (Exception e) {
                // A stop makes open or copy throw. The stopped check keeps status 5 (failed) from
                // overwriting the pause that stopTask writes.
                if (!stopped) {
                    setStatus(video, 5);
                }
            } finally {
                // The two-argument remove leaves alone any newer task registered for the same URL.
                tasks.remove(video.getOriginalUrl(), this);
                done.countDown();
            }
        }

        private void hls(File file, String url, List<String> lines) throws IOException {
            // A master playlist lists variants: take the one with the entity's bandwidth, else the first.
            String variant = null;
            // The bound stops at size minus one because a variant's URI is on the following line.
            // For bandwidth 800000, the line BANDWIDTH=800000,RESOLUTION=... matches, while
            // BANDWIDTH=8000000 does not, because the regex needs a comma or the end of the line
            // next.
            for (int i = 0; i + 1 < lines.size(); i++) {
                String line = lines.get(i);
                if (line.startsWith("#EXT-X-STREAM-INF") && (variant == null || line.matches(".*[:,]BANDWIDTH=" + video.getBandwidth() + "(,.*)?"))) {
                    // Relative URIs are resolved against the playlist's URL.
                    variant = new URL(new URL(url), lines.get(i + 1)).toString();
                }
            }
            if (variant != null) {
                url = variant;
                lines = readLines(open(url, 0));
            }
            List<String> segments = new ArrayList<>();
            for (String line : lines) {
                // Every non-empty line that is not a tag is a segment URI, kept in playlist order.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(new URL(new URL(url), line).toString());
                }
            }
            // A hidden folder named after the target file, such as .clip.mp4, is created beside
            // it.
            File dir = new File(file.getParent(), "." + file.getName());
            dir.mkdirs();
            video.setTsSize(segments.size());
            video.setCurrentSize(0);
            setStatus(video, 2);
            for (int i = 0; i < segments.size(); i++) {
                File segment = new File(dir, String.valueOf(i));
                // Segments left by an earlier run are counted and skipped, which is how a stopped
                // HLS download resumes.
                if (segment.exists()) {
                    video.setCurrentSize(video.getCurrentSize() + segment.length());
                } else {
                    // Each segment is written to a .part file and renamed only after a full copy.
                    // A half-written segment is therefore never mistaken for a finished one.
                    File part = new File(dir, i + ".part");
                    try (InputStream in = open(segments.get(i), 0).getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        copy(in, out);
                    }
                    part.renameTo(segment);
                }
                // HLS progress counts segments, not bytes: 3 of 12 gives 0.25. copy leaves
                // progress alone for type 2.
                video.setCurrentProgress((i + 1.0) / segments.size());
                save(video);
            }
            // Segments are appended in index order into the target file, replacing any earlier
            // content.
            try (OutputStream out = new FileOutputStream(file)) {
                for (int i = 0; i < segments.size(); i++) {
                    try (InputStream in = new FileInputStream(new File(dir, String.valueOf(i)))) {
                        kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
                    }
                }
            }
            video.setFileSize(file.length());
            CommonUtils.removeTmpFolder(file.getPath());
        }

        private HttpURLConnection open(String url, long offset) throws IOException {
            // Checking stopped before every request ends a halted HLS task at the next segment.
            if (stopped) {
                throw new IOException("stopped");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            this.connection = connection;
            // getResponseCode sends the request. Any 4xx or 5xx reply throws and ends as status 5.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return connection;
        }

        private List<String> readLines(HttpURLConnection connection) throws IOException {
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // Lines are trimmed so that stray whitespace does not break the prefix and
                // emptiness checks in hls.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        }

        /** Copies a response body, updating size and progress, and speed once a second. */
        private void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                if (stopped) {
                    throw new IOException("stopped");
                }
                out.write(buffer, 0, n);
                video.setCurrentSize(video.getCurrentSize() + n);
                speedBytes += n;
                long now = System.currentTimeMillis();
                // Progress and speed are stored at most once per second, which keeps down the
                // number of writes and posts. The first pass records 0 and opens the window; then
                // 600000 bytes over 1500 ms gives 400000 bytes per second.
                if (now - speedTime >= 1000) {
                    if (video.getType() != 2 && video.getFileSize() > 0) {
                        video.setCurrentProgress((double) video.getCurrentSize() / video.getFileSize());
                    }
                    video.setCurrentSpeed(SizeFormatter.formatSize(speedTime == 0 ? 0 : speedBytes * 1000 / (now - speedTime)));
                    speedTime = now;
                    speedBytes = 0;
                    save(video);
                }
            }
        }
    }
}

/*
 * Exposes a Room database named "downloads" through blocking calls. Each method runs its DAO call
 * inside runBlocking, so the caller's thread waits until the call finishes.
 */
package video.downloader.hub.downloader.db

import android.content.Context
import android.util.Log
import androidx.room.Room
import kotlinx.coroutines.runBlocking

object Repository {
    /**
     * Set only by initialize; calling any other method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoDao: VideoDao

    fun initialize(applicationContext: Context) {
        val db = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java, "downloads"
        ).build()
        videoDao = db.videoDao()
    }

    fun insert(vararg videos: VideoEntity) {
        runBlocking {
            Log.e("DB","inserting")
            videoDao.insertVideos(*videos)
       }
    }

    fun delete(vararg videos: VideoEntity) {
        runBlocking {
            videoDao.deleteVideos(*videos)
        }
    }

    @JvmStatic
    fun getAll(): List<VideoEntity> {
    return runBlocking {
        videoDao.getAllVideos()
    }
    }

    fun updateVideo(video: VideoEntity) {
        runBlocking {
            Log.e("DB","updating")
            // Updates go through the single-video insert call rather than a separate update query.
            videoDao.insertVideo(video)
        }
    }
}

/*
 * Suspending access to stored video entities: bulk delete, listing all of them, and inserts.
 */
package video.downloader.hub.downloader.db

interface VideoDao {

    suspend fun deleteVideos(vararg videos: VideoEntity)

    suspend fun getAllVideos(): List<@JvmWildcard VideoEntity>

    suspend fun insertVideo(video: VideoEntity)

    suspend fun insertVideos(vararg videos: VideoEntity)
}

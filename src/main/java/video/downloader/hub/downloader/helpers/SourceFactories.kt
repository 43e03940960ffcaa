/*
 * Gives each caller a new HTTP data source factory for ExoPlayer with default settings.
 */
package video.downloader.hub.downloader.helpers

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * Data sources for ExoPlayer's probes.
 */
object SourceFactories {
    @JvmStatic
    fun dataSourceFactory(): DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
}

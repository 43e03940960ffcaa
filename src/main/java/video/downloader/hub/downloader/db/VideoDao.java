package video.downloader.hub.downloader.db;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Suspend-style data access for the videos table. Each method completes through its Continuation.
 */
public interface VideoDao {
    
    /**
     * Deletes the rows matching the given entities. An empty array does nothing.
     */
    Object deleteVideos(final VideoEntity[] videos, final Continuation<? super Unit> continuation);
    
    Object getAllVideos(final Continuation<? super List<? extends VideoEntity>> continuation);
    
    Object insertVideo(final VideoEntity video, final Continuation<? super Unit> continuation);
    
    Object insertVideos(final VideoEntity[] videos, final Continuation<? super Unit> continuation);
}

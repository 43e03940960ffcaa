/*
 * Builds a BrowserVariant for a video URL in two ways, both as suspending functions. fetchFormat
 * lets ExoPlayer's DownloadHelper prepare the media and labels it from the first track format.
 * buildSingleVariant probes the URL's HTTP headers on the IO dispatcher and accepts only large
 * video responses. A variant holds the URL, a quality label, a bitrate or -1, and a boolean flag;
 * null is returned when nothing usable is found.
 */
package video.downloader.hub.downloader.helpers;

import android.content.Context;

import kotlin.ResultKt;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import video.downloader.hub.ui.browser.BrowserVariant;
import video.downloader.hub.utils.SizeFormatter;

public final class VideoHelper
{
    public static final Object fetchFormat(Context context, String url, Continuation<? super BrowserVariant> continuation) {
        // Wraps the caller's continuation so the prepare callbacks can resume it exactly once,
        // from whichever thread delivers them.
        final SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        final DownloadHelper helper = DownloadHelper.forMediaItem(context, MediaItem.fromUri(url), new DefaultRenderersFactory(context), SourceFactories.dataSourceFactory());
        helper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepareError(final DownloadHelper downloadHelper, final IOException ex) {
                // Preparation failed, so the helper is released. The caller still gets a variant
                // labelled "auto", with bitrate -1 and the flag set to false, rather than null.
                downloadHelper.release();
                safeContinuation.resumeWith(new BrowserVariant(url, "auto", -1, false));
            }
            
            @Override
            public void onPrepared(final DownloadHelper downloadHelper) {
                try {
                    // Only renderer 0, its first track group and that group's first format are
                    // inspected. A missing renderer or an empty group throws and lands in the
                    // catch below.
                    final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = downloadHelper.getMappedTrackInfo(0);
                    final TrackGroup group = mappedTrackInfo.getTrackGroups(0).get(0);
                    final Format format = group.getFormat(0);
                    // label by resolution when known, otherwise by bitrate
                    String quality;
                    // For example, height 720 gives "720p". A format with height 0 or less falls
                    // back to SizeFormatter's text for the bitrate plus "/s".
                    if (format.height > 0) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append(format.height);
                        sb.append('p');
                        quality = sb.toString();
                    }
                    else {
                        quality = SizeFormatter.formatSize(format.bitrate) + "/s";
                    }
                    safeContinuation.resumeWith(new BrowserVariant(url, quality, format.bitrate, true));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // Unlike a prepare error, a failure while reading the tracks resumes with
                    // null.
                    safeContinuation.resumeWith(null);
                }
                finally {
                    // The helper is released on every path, whether reading the format succeeded
                    // or failed.
                    downloadHelper.release();
                }
            }
        });
        // Returns the result directly if a callback has already resumed; otherwise it returns the
        // suspension marker, and the coroutine waits for the callback.
        final Object result = safeContinuation.getOrThrow();
        return result;
    }
    
    public static final Object buildSingleVariant(final String url, final Continuation<? super BrowserVariant> continuation) {
        @DebugMetadata(c = "video.downloader.hub.downloader.helpers.VideoHelper$buildSingleVariant$2", f = "VideoHelper.kt", l = {}, m = "invokeSuspend")
        final class BuildSingleVariantLambda extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super BrowserVariant>, Object> {
            private CoroutineScope scope;

            BuildSingleVariantLambda(final Continuation completion) {
                super(2, completion);
            }
            
            @Override
            public final Continuation<Unit> create(final Object o, final Continuation<?> completion) {
                final BuildSingleVariantLambda lambda = new BuildSingleVariantLambda(completion);
                lambda.scope = (CoroutineScope) o;
                return (Continuation<Unit>) (Continuation) lambda;
            }

            @Override
            public final Object invoke(final CoroutineScope scope, final Continuation<? super BrowserVariant> completion) {
                return ((BuildSingleVariantLambda) (Continuation) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(final Object o) {
                // Rethrows if the coroutine was resumed with a failure before any work starts.
                ResultKt.throwOnFailure(o);
                BrowserVariant browserVariant = null;
                try {
                    final URLConnection connection = new URL(url).openConnection();
                    connection.connect();
                    final String contentType = connection.getHeaderField("Content-Type");
                    Long length;
                    final String contentLength = connection.getHeaderField("Content-Length");
                    // The connection is closed right after the two headers are read, and no body
                    // is consumed.
                    if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
                    if (contentLength != null) {
                        // A non-numeric Content-Length throws NumberFormatException, which the
                        // catch below turns into a null result.
                        length = new Long(Long.parseLong(contentLength));
                    }
                    else {
                        // A missing length becomes -1, which always fails the size test below.
                        length = -1L;
                    }
                    // only video responses larger than about 1 MB count as a variant
                    if (contentType != null && StringsKt.contains(contentType, "video", false) && length > 1000000) {
                        // For example, "video/mp4" with Content-Length 5000000 passes and is
                        // labelled with SizeFormatter's text for 5000000. The bitrate is unknown
                        // here, so it is -1.
                        browserVariant = new BrowserVariant(url, SizeFormatter.formatSize(length), -1, true);
                    }
                }
                catch (Exception ex) {
                    // no variant when the request fails
                }
                return browserVariant;
            }
        }
        // The network probe runs on the IO dispatcher, and the caller resumes with the variant or
        // null.
        return BuildersKt.withContext(Dispatchers.getIO(), new BuildSingleVariantLambda(null), continuation);
    }
}

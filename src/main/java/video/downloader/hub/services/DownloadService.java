/*
 * Keeps one notification in step with the download updates published through DM.downloadCallback,
 * holding the service in the foreground while a download runs. A single builder is created per
 * start and reused by every later callback, so a field set for one update, such as the title,
 * carries over into the next.
 */
package video.downloader.hub.services;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import video.downloader.hub.R;
import video.downloader.hub.downloader.DM;
import video.downloader.hub.downloader.db.VideoEntity;
import video.downloader.hub.ui.downloads.DownloadsActivity;

public final class DownloadService extends LifecycleService {

    /**
     * Every startForeground call passes this id, so each update replaces the same notification
     * instead of adding another.
     */
    private final int notificationId = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This call moves the lifecycle to STARTED, which the LiveData observer below needs before
        // it receives any values.
        super.onStartCommand(intent, flags, startId);

        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, DownloadsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Download Notification");

        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(R.drawable.ic_downloads);

        // Bound to this service's lifecycle, so the observer is removed when the service is
        // destroyed.
        DM.downloadCallback.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                VideoEntity video = (VideoEntity) value;

                switch (video.getStatus()) {
                // Download running: show progress in the foreground notification
                case 2:
                    // Truncates to a whole percentage, e.g. a stored 0.457 becomes 45 on a bar
                    // whose maximum is 100.
                    int progress = (int) (video.getCurrentProgress() * 100);
                    builder.setProgress(100, progress, false);
                    builder.setContentTitle(video.getName());
                    builder.setOngoing(true);
                    builder.setSound(null);
                    builder.setContentText("Download in progress");
                    startForeground(notificationId, builder.build());
                    break;
                // Download finished: keep the notification but leave the foreground
                case 4:
                    builder.setProgress(0, 0, false);
                    builder.setOngoing(false);
                    builder.setContentText("Download complete");
                    startForeground(notificationId, builder.build());
                    // Passing false keeps the finished notification visible after the service
                    // leaves the foreground, and setOngoing(false) lets the user dismiss it.
                    stopForeground(false);
                    break;
                default:
                    // Any other status removes the notification as the service leaves the
                    // foreground.
                    stopForeground(true);
                }
            }
        });
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }
}

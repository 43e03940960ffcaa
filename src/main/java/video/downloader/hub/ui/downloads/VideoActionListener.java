/*
 * Callbacks that a download row sends through ItemClickListener when its controls are tapped.
 */
package video.downloader.hub.ui.downloads;

import video.downloader.hub.downloader.db.VideoEntity;

public interface VideoActionListener {
   void onOpen(VideoEntity videoEntity);

   void onOptions(VideoEntity videoEntity);

   void onPause(VideoEntity videoEntity);

   void onResumeDownload(VideoEntity videoEntity);
}

/*
 * Callbacks that a host of DownloadOptionsSheet implements to act on the chosen video.
 */
package video.downloader.hub.ui.downloads;

import video.downloader.hub.downloader.db.VideoEntity;

public interface OptionsListener {
   void onDelete(VideoEntity videoEntity);

   void onPlay(VideoEntity videoEntity);

   void onShare(VideoEntity videoEntity);

   void onShowLocation(VideoEntity videoEntity);
}

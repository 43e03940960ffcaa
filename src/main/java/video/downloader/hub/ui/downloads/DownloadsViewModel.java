/*
 * Holds the downloads list for the screen and keeps it in step with progress reports from the
 * download manager. The constructor subscribes to DM.downloadCallback without a lifecycle. Each
 * reported VideoEntity is matched against the list by original URL and bandwidth. The match is
 * then either removed or has its progress fields copied over, and its index is posted to
 * updatedIndex. LoadVideosCoroutine fills the list through the static accessors and posts the
 * whole list on videoListLiveData.
 */
package video.downloader.hub.ui.downloads;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import video.downloader.hub.downloader.DM;
import video.downloader.hub.downloader.db.VideoEntity;

public final class DownloadsViewModel extends androidx.lifecycle.AndroidViewModel implements Observer {
   /**
    * The same list instance is posted on videoListLiveData, so later edits in onChanged are seen
    * by anyone holding it.
    */
   private final List<VideoEntity> videos = new ArrayList<>();
   private final MutableLiveData<Integer> updatedIndex = new MutableLiveData<>();
   private final MutableLiveData<VideoEntity> downloadCallback = DM.downloadCallback;
   private final MutableLiveData<List<VideoEntity>> videoListLiveData;

   public DownloadsViewModel(Application application) {
      super(application);
      Intrinsics.checkNotNullParameter(application, "application");
      // Observes forever, with no lifecycle, so onCleared must remove the observer or the view model
      // leaks.
      this.downloadCallback.observeForever(this);
      this.videoListLiveData = new MutableLiveData<>();
   }

   public static final List getVideoList(DownloadsViewModel viewModel) {
      return viewModel.videos;
   }

   public static final MutableLiveData getVideoListLiveData(DownloadsViewModel viewModel) {
      return viewModel.videoListLiveData;
   }

   @Override
   public void onChanged(Object data) {
      VideoEntity entity = (VideoEntity)data;
      if (entity != null) {
         int index = 0;

         for (VideoEntity video : this.videos) {
            // A download is identified by original URL plus bandwidth, so two bandwidths of one
            // URL are separate entries, and an update that matches nothing is dropped.
            if (Intrinsics.areEqual(video.getOriginalUrl(), entity.getOriginalUrl()) && video.getBandwidth() == entity.getBandwidth()) {
               // A status of -1 means the download was removed.
               if (entity.getStatus() == -1) {
                  // Removing inside the for-each is followed at once by return, so the iterator is
                  // never advanced after the list changes.
                  this.videos.remove(index);
                  this.updatedIndex.postValue(index);
                  return;
               }

               // Only progress fields are copied; the entry's name, location and type stay as they
               // were.
               this.videos.get(index).setStatus(entity.getStatus());
               this.videos.get(index).setCurrentSize(entity.getCurrentSize());
               this.videos.get(index).setCurrentSpeed(entity.getCurrentSpeed());
               this.videos.get(index).setCurrentProgress(entity.getCurrentProgress());
               this.videos.get(index).setFileSize(entity.getFileSize());
               this.videos.get(index).setTsSize(entity.getTsSize());
               this.videos.get(index).setTaskId(entity.getTaskId());
               // postValue delivers on the main thread and can merge rapid posts, so observers may
               // see only the latest index.
               this.updatedIndex.postValue(index);
               return;
            }

            ++index;
         }
      }

   }

   @Override
   protected void onCleared() {
      this.downloadCallback.removeObserver(this);
   }

   public final LiveData<Integer> getUpdatedIndexLiveData() {
      return this.updatedIndex;
   }

   public final LiveData<List<VideoEntity>> getVideoLiveData() {
      return this.videoListLiveData;
   }
}

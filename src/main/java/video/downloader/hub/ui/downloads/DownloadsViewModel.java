package video.downloader.hub.ui.downloads;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s;
import androidx.lifecycle.t;

import j.q.c.j_2;

import java.util.ArrayList;
import java.util.List;

import video.downloader.hub.downloader.DM;
import video.downloader.hub.downloader.db.VideoEntity;

/**
 * Holds the downloads list and applies live updates from the download manager's shared callback.
 */
public final class DownloadsViewModel extends androidx.lifecycle.a implements t {
   private final List<VideoEntity> videos = new ArrayList<>();
   private final s<Integer> updatedIndex = new s<>();
   private final s<VideoEntity> downloadCallback = DM.downloadCallback;
   private final s<List<VideoEntity>> videoListLiveData;

   public DownloadsViewModel(Application application) {
      super(application);
      j_2.e(application, "application");
      // Observes forever, with no lifecycle, so d must remove the observer or the view model
      // leaks.
      this.downloadCallback.h((t)this);
      this.videoListLiveData = new s<>();
   }

   public static final List getVideoList(DownloadsViewModel viewModel) {
      return viewModel.videos;
   }

   public static final s getVideoListLiveData(DownloadsViewModel viewModel) {
      return viewModel.videoListLiveData;
   }

   @Override
   public void a(Object data) {
      VideoEntity entity = (VideoEntity)data;
      if (entity != null) {
         int index = 0;

         for (VideoEntity video : this.videos) {
            if (j_2.a(video.getOriginalUrl(), entity.getOriginalUrl()) && video.getBandwidth() == entity.getBandwidth()) {
               // A status of -1 means the download was removed.
               if (entity.getStatus() == -1) {
                  // Removing inside the for-each is safe only because the method returns right
                  // after.
                  this.videos.remove(index);
                  this.updatedIndex.m(index);
                  return;
               }

               // Copies progress fields into the listed entity so the list object stays the same
               // and the index stays valid.
               this.videos.get(index).setStatus(entity.getStatus());
               this.videos.get(index).setCurrentSize(entity.getCurrentSize());
               this.videos.get(index).setCurrentSpeed(entity.getCurrentSpeed());
               this.videos.get(index).setCurrentProgress(entity.getCurrentProgress());
               this.videos.get(index).setFileSize(entity.getFileSize());
               this.videos.get(index).setTsSize(entity.getTsSize());
               this.videos.get(index).setTaskId(entity.getTaskId());
               // Observers get the changed index; after a removal that index names the row that is
               // gone.
               this.updatedIndex.m(index);
               return;
            }

            ++index;
         }
      }

   }

   @Override
   protected void d() {
      this.downloadCallback.l((t)this);
   }

   public final LiveData<Integer> getUpdatedIndexLiveData() {
      return this.updatedIndex;
   }

   public final LiveData<List<VideoEntity>> getVideoLiveData() {
      return this.videoListLiveData;
   }
}

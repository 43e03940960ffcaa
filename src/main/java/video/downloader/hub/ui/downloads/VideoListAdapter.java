/*
 * RecyclerView adapter showing one item_download row per VideoEntity. setVideos swaps the whole
 * list and redraws every row. A full bind sets the title and details through ViewHolder.bind. A
 * bind with payloads refreshes only the details through bindDetails, so a caller can update one
 * row's progress without touching its title.
 */
package video.downloader.hub.ui.downloads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import video.downloader.hub.R;
import video.downloader.hub.downloader.db.VideoEntity;

public final class VideoListAdapter extends RecyclerView.Adapter {
   private final VideoActionListener listener;
   /**
    * Starts as Kotlin's empty list, so getItemCount is 0 before setVideos; a list passed in is
    * kept by reference.
    */
   private List<? extends VideoEntity> videos;

   public VideoListAdapter(VideoActionListener events) {
      super();
      Intrinsics.checkNotNullParameter(events, "events");
      this.listener = events;
      this.videos = EmptyList.INSTANCE;
   }

   public final void setVideos(List<? extends VideoEntity> videos) {
      Intrinsics.checkNotNullParameter(videos, "videos");
      this.videos = videos;
      // Every row rebinds, since no per-item differences are computed.
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.videos.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ViewHolder viewHolder = (ViewHolder)holder;
      Intrinsics.checkNotNullParameter(viewHolder, "holder");
      viewHolder.bind(this.videos.get(position), this.listener);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "LayoutInflater.from(pare\u2026, false\n                )");
      return new ViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      ViewHolder viewHolder = (ViewHolder)holder;
      Intrinsics.checkNotNullParameter(viewHolder, "holder");
      Intrinsics.checkNotNullParameter(payloads, "payloads");
      // With no payloads, the base class calls the two-argument onBindViewHolder, which does a
      // full bind.
      if (payloads.isEmpty()) {
         super.onBindViewHolder(viewHolder, position, payloads);
      } else {
         viewHolder.bindDetails(this.videos.get(position), this.listener);
      }
   }
}

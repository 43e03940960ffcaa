package video.downloader.hub.ui.downloads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import j.l.f_2;
import j.q.c.j_2;

import java.util.List;

import video.downloader.hub.R;
import video.downloader.hub.downloader.db.VideoEntity;

/**
 * RecyclerView adapter over the downloads list; supports partial rebinds by payload.
 */
public final class VideoListAdapter extends RecyclerView.g_2 {
   private final VideoActionListener listener;
   private List<? extends VideoEntity> videos;

   public VideoListAdapter(VideoActionListener events) {
      super();
      j_2.e(events, "events");
      this.listener = events;
      // Starts from an empty list so getItemCount works before setVideos.
      this.videos = f_2.a_4;
   }

   public final void setVideos(List<? extends VideoEntity> videos) {
      j_2.e(videos, "videos");
      this.videos = videos;
      // Replaces the whole list and redraws every row; there is no diffing.
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.videos.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.b0 holder, int position) {
      ViewHolder viewHolder = (ViewHolder)holder;
      j_2.e(viewHolder, "holder");
      viewHolder.bind((VideoEntity)this.videos.get(position), this.listener);
   }

   @Override
   public RecyclerView.b0 onCreateViewHolder(ViewGroup parent, int viewType) {
      j_2.e(parent, "parent");
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
      j_2.d(itemView, "LayoutInflater.from(pare\u2026, false\n                )");
      return new ViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(RecyclerView.b0 holder, int position, List payloads) {
      ViewHolder viewHolder = (ViewHolder)holder;
      j_2.e(viewHolder, "holder");
      j_2.e(payloads, "payloads");
      // No payload means a full bind through the base class; any payload refreshes only progress
      // and status details.
      if (payloads.isEmpty()) {
         super.onBindViewHolder(viewHolder, position, payloads);
      } else {
         viewHolder.bindDetails((VideoEntity)this.videos.get(position), this.listener);
      }
   }
}

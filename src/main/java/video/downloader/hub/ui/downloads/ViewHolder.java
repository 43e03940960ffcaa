/*
 * Binds one download row: title, size, speed, progress bar, status icon and text, thumbnail, and
 * click handlers that send the row's VideoEntity to a VideoActionListener. bind builds the title
 * and then calls bindDetails; progress refreshes call bindDetails alone. bindDetails first resets
 * the optional widgets to a default: speed, size and status text hidden, progress bar shown, and
 * the thumbnail click cleared. The status switch then shows only what that status needs. Because
 * rows are recycled, this reset keeps one video's state from appearing on another.
 */
package video.downloader.hub.ui.downloads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.BaseProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import video.downloader.hub.R;
import video.downloader.hub.downloader.db.VideoEntity;
import video.downloader.hub.utils.SizeFormatter;

public final class ViewHolder extends RecyclerView.ViewHolder {
   private final View rootView;
   private final ImageView thumbnail;
   private final TextView title;
   private final ImageView statusIcon;
   private final TextView statusText;
   private final TextView sizeText;
   private final TextView speedText;
   private final View statusContainer;
   private final LinearProgressIndicator progressIndicator;
   private final ImageButton optionsButton;

   /**
    * Each view is looked up once per holder and reused on every bind.
    */
   public ViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      this.rootView = view;
      this.thumbnail = (ImageView)view.findViewById(R.id.imgThumbnail);
      this.title = (TextView)view.findViewById(R.id.title);
      this.statusIcon = (ImageView)view.findViewById(R.id.imgStatus);
      this.statusText = (TextView)view.findViewById(R.id.txtStatus);
      this.sizeText = (TextView)view.findViewById(R.id.txtSize);
      this.speedText = (TextView)view.findViewById(R.id.txtSpeed);
      this.statusContainer = view.findViewById(R.id.statusContainer);
      this.progressIndicator = (LinearProgressIndicator)view.findViewById(R.id.progressIndicator);
      this.optionsButton = (ImageButton)view.findViewById(R.id.optionsButton);
   }

   public final void bind(VideoEntity data, VideoActionListener events) {
      Intrinsics.checkNotNullParameter(data, "data");
      Intrinsics.checkNotNullParameter(events, "events");
      Context context = this.rootView.getContext();
      CharSequence name = data.getName();
      Intrinsics.checkNotNullExpressionValue(name, "data.name");
      String displayTitle;
      if (name.length() > 0) {
         displayTitle = data.getName();
      } else {
         // An empty name falls back to the "unknown" string resource.
         displayTitle = context.getString(R.string.unknown);
      }

      CharSequence subName = data.getSubName();
      Intrinsics.checkNotNullExpressionValue(subName, "data.subName");
      String subTitle;
      if (subName.length() > 0) {
         // A subName of "HD" appends "(HD)" directly after the title with no space, giving
         // "Clip(HD)" for a video named "Clip".
         subTitle = new StringBuilder().append('(').append(data.getSubName()).append(')').toString();
      } else {
         subTitle = "";
      }

      TextView titleView = this.title;
      Intrinsics.checkNotNullExpressionValue(titleView, "title");
      titleView.setText((CharSequence)(displayTitle + subTitle));
      this.bindDetails(data, events);
   }

   @SuppressLint({"SetTextI18n"})
   public final void bindDetails(VideoEntity data, VideoActionListener events) {
      Intrinsics.checkNotNullParameter(data, "data");
      Intrinsics.checkNotNullParameter(events, "events");
      Context context = this.rootView.getContext();
      TextView label;
      // Type 2 or status 4 shows only the bytes so far; any other case shows
      // formatSize(currentSize) + "/" + formatSize(fileSize).
      if (data.getType() != 2 && data.getStatus() != 4) {
         label = this.sizeText;
         Intrinsics.checkNotNullExpressionValue(label, "size");
         StringBuilder sizeLine = new StringBuilder();
         sizeLine.append(SizeFormatter.formatSize(data.getCurrentSize()));
         sizeLine.append("/");
         sizeLine.append(SizeFormatter.formatSize(data.getFileSize()));
         label.setText((CharSequence)sizeLine.toString());
      } else {
         label = this.sizeText;
         Intrinsics.checkNotNullExpressionValue(label, "size");
         label.setText((CharSequence)SizeFormatter.formatSize(data.getCurrentSize()));
      }

      BaseProgressIndicator indicator = (BaseProgressIndicator)this.progressIndicator;
      Intrinsics.checkNotNullExpressionValue(indicator, "progressIndicator");
      // Multiplies by 100 and truncates, so a progress of 0.425 sets 42.
      indicator.setProgress((int)(data.getCurrentProgress() * 100));
      label = this.speedText;
      Intrinsics.checkNotNullExpressionValue(label, "speed");
      // The speed value is appended with "/s" and no formatting of its own.
      label.setText((CharSequence)(data.getCurrentSpeed() + "/s"));
      // The status area pauses at status 2, resumes for any status other than 2 and 4, and does
      // nothing at 4. Installing NoOpClickListener instead of leaving the old handler keeps a
      // recycled row from reusing a previous one.
      if (data.getStatus() == 2) {
         this.statusContainer.setOnClickListener(new ItemClickListener(0, events, data));
      } else if (data.getStatus() != 4) {
         this.statusContainer.setOnClickListener(new ItemClickListener(1, events, data));
      } else {
         this.statusContainer.setOnClickListener(NoOpClickListener.INSTANCE);
      }

      // The options button and the title both reach onOptions, through indices 2 and 3.
      this.optionsButton.setOnClickListener(new ItemClickListener(2, events, data));
      this.title.setOnClickListener(new ItemClickListener(3, events, data));
      if (data.getStatus() == 2) {
         this.statusIcon.setImageResource(R.drawable.ic_status_pause);
      } else if (data.getStatus() == 4) {
         this.statusIcon.setImageResource(R.drawable.ic_option_public);
      } else {
         this.statusIcon.setImageResource(R.drawable.ic_status_download);
      }

      label = this.speedText;
      Intrinsics.checkNotNullExpressionValue(label, "speed");
      // 8 is View.GONE and 0 is View.VISIBLE; these resets must come before the switch, which then
      // shows only the widgets the status needs.
      label.setVisibility(8);
      label = this.sizeText;
      Intrinsics.checkNotNullExpressionValue(label, "size");
      label.setVisibility(8);
      label = this.statusText;
      Intrinsics.checkNotNullExpressionValue(label, "status");
      label.setVisibility(8);
      indicator = (BaseProgressIndicator)this.progressIndicator;
      Intrinsics.checkNotNullExpressionValue(indicator, "progressIndicator");
      indicator.setVisibility(0);
      // Only status 4 sets a thumbnail click handler, so it is cleared here for every other
      // status.
      this.thumbnail.setOnClickListener(null);
      // Statuses outside 0 to 5, such as -1, keep the reset state: progress bar shown and all
      // texts hidden.
      switch (data.getStatus()) {
         case 0:
            label = this.statusText;
            Intrinsics.checkNotNullExpressionValue(label, "status");
            label.setVisibility(0);
            this.statusText.setText(R.string.wait_download);
            break;
         case 1:
            label = this.statusText;
            Intrinsics.checkNotNullExpressionValue(label, "status");
            label.setVisibility(0);
            this.statusText.setText(R.string.preparing);
            break;
         case 2:
            label = this.speedText;
            Intrinsics.checkNotNullExpressionValue(label, "speed");
            label.setVisibility(0);
            break;
         case 3:
            label = this.statusText;
            Intrinsics.checkNotNullExpressionValue(label, "status");
            label.setVisibility(0);
            this.statusText.setText(R.string.paused);
            break;
         case 4:
            label = this.sizeText;
            Intrinsics.checkNotNullExpressionValue(label, "size");
            label.setVisibility(0);
            indicator = (BaseProgressIndicator)this.progressIndicator;
            Intrinsics.checkNotNullExpressionValue(indicator, "progressIndicator");
            // Status 4 is the one branch that hides the progress bar and shows size alone.
            indicator.setVisibility(8);
            label = this.title;
            Intrinsics.checkNotNullExpressionValue(label, "title");
            label.setMaxLines(2);
            // At status 4 the thumbnail is decoded from the file at getFileLocation, and tapping
            // it calls onOpen through index 4.
            com.bumptech.glide.Glide.with(context).asBitmap().load(Uri.fromFile(new File(data.getFileLocation()))).into(this.thumbnail);
            this.thumbnail.setOnClickListener(new ItemClickListener(4, events, data));
            break;
         case 5:
            label = this.statusText;
            Intrinsics.checkNotNullExpressionValue(label, "status");
            label.setVisibility(0);
            this.statusText.setText(R.string.retry);
      }

   }
}

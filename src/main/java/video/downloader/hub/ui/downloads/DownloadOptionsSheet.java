/*
 * Bottom sheet that shows one downloaded video's thumbnail and name, and turns taps on the
 * thumbnail and four option buttons into calls on the host's OptionsListener. onAttach reads the
 * VideoEntity from the "video" argument and takes the host context as the listener. onViewCreated
 * then loads the thumbnail from the file location with Glide and wires up OptionClickListener
 * instances numbered 0 to 4. Those listeners reach back into the sheet through the static getters.
 * Views are found through findCachedViewById, whose map is cleared in onDestroyView so that a
 * recreated view is looked up afresh.
 */
package video.downloader.hub.ui.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

import video.downloader.hub.R;
import video.downloader.hub.downloader.db.VideoEntity;

public final class DownloadOptionsSheet extends BottomSheetDialogFragment {
   /**
    * Set in onAttach and cleared in onDetach, which is why every option handler checks it for null
    * before calling it.
    */
   private OptionsListener listener;
   private VideoEntity video;
   private HashMap viewCache;

   public static final OptionsListener getListener(DownloadOptionsSheet sheet) {
      return sheet.listener;
   }

   /**
    * Lets OptionClickListener read the private video field.
    */
   public static final VideoEntity getVideo(DownloadOptionsSheet sheet) {
      VideoEntity entity = sheet.video;
      if (entity != null) {
         return entity;
      } else {
         // Throws Kotlin's UninitializedPropertyAccessException when the sheet was attached
         // without a "video" argument.
         Intrinsics.throwUninitializedPropertyAccessException("videoEntity");
         throw null;
      }
   }

   @Override
   public void onAttach(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         // A Bundle with no "video" entry fails the not-null check on the next line and throws.
         Parcelable parcelable = arguments.getParcelable("video");
         Intrinsics.checkNotNull(parcelable);
         this.video = (VideoEntity)parcelable;
      }

      // The host context itself must implement OptionsListener, or attaching fails with a
      // RuntimeException.
      if (context instanceof OptionsListener) {
         this.listener = (OptionsListener)context;
      } else {
         throw new RuntimeException(context.toString() + " must implement ItemClickListener");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.bottom_sheet_options, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      HashMap cache = this.viewCache;
      if (cache != null) {
         // Cached views belong to the destroyed hierarchy, so clearing them stops later lookups
         // from returning widgets of the old view.
         cache.clear();
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      this.listener = (OptionsListener)null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(this.requireContext()).asBitmap();
      VideoEntity entity = this.video;
      if (entity == null) {
         Intrinsics.throwUninitializedPropertyAccessException("videoEntity");
         throw null;
      } else {
         String fileLocation = entity.getFileLocation();
         File file = new File(fileLocation);
         // Glide decodes a bitmap from the local file URI, so the thumbnail depends on the file
         // still being at its stored location.
         requestBuilder.load(Uri.fromFile(file)).into((ImageView)this.findCachedViewById(R.id.imgThumbnail));
         TextView titleView = (TextView)this.findCachedViewById(R.id.videoTitle);
         Intrinsics.checkNotNullExpressionValue(titleView, "videoTitle");
         entity = this.video;
         if (entity != null) {
            titleView.setText((CharSequence)entity.getName());
            ((ImageView)this.findCachedViewById(R.id.imgThumbnail)).setOnClickListener(new OptionClickListener(0, this));
            // The thumbnail (index 0) and the play button (index 1) lead to the same onPlay call.
            Button playButton = (Button)this.findCachedViewById(R.id.playOption);
            if (playButton != null) {
               playButton.setOnClickListener(new OptionClickListener(1, this));
            }

            ((Button)this.findCachedViewById(R.id.shareOption)).setOnClickListener(new OptionClickListener(2, this));
            ((Button)this.findCachedViewById(R.id.deleteOption)).setOnClickListener(new OptionClickListener(3, this));
            ((Button)this.findCachedViewById(R.id.showLocationOption)).setOnClickListener(new OptionClickListener(4, this));
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoEntity");
            throw null;
         }
      }
   }

   // Looks up a view of the fragment's layout by id, caching the result.
   public View findCachedViewById(int id) {
      // The map is created on first use and keyed by the boxed id.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View found;
      if (cached == null) {
         View root = this.getView();
         // Before onCreateView or after the view is destroyed there is no root, so null is
         // returned and nothing is cached.
         if (root == null) {
            return null;
         }

         found = root.findViewById(id);
         // An id that is absent from the layout stores null, which the next call treats as a miss
         // and searches again.
         this.viewCache.put(id, found);
         cached = found;
      }

      return cached;
   }
}

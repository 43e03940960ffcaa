/*
 * Bottom sheet that lists the downloadable variants of one video in a grid and reports the chosen
 * one to its host. Before the sheet is shown, callers add variants to two LinkedHashSets or set a
 * single default URL. onAttach reads the video name from the "name" argument and takes the host
 * context as the VariantSelectListener. onViewCreated then fills displayedVariants, which the
 * adapter and VariantItemClickListener share. RenameClickListener and VariantItemClickListener
 * reach the name and the list through the static accessors.
 */
package video.downloader.hub.ui.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import video.downloader.hub.R;

public final class VariantsBottomSheet extends BottomSheetDialogFragment {
   private ArrayAdapter<BrowserVariant> adapter;
   /**
    * One list backs both the adapter and the item click handler. The field is final, and its
    * contents are replaced on each onViewCreated.
    */
   private final List<BrowserVariant> displayedVariants;
   /**
    * When set, this variant is shown alone and both sets are ignored.
    */
   private BrowserVariant defaultVariant;
   private VariantsBottomSheet.VariantSelectListener listener;
   private String name;
   /**
    * Both sets keep insertion order and drop duplicates by BrowserVariant.equals. Primary entries
    * are shown sorted by title. Secondary entries are shown in reverse order of addition, and only
    * when primary is empty.
    */
   private final Set<BrowserVariant> primaryVariants;
   private final Set<BrowserVariant> secondaryVariants;
   private HashMap viewCache;

   public VariantsBottomSheet() {
      Set<BrowserVariant> primary = new LinkedHashSet<>();
      this.primaryVariants = primary;
      Set<BrowserVariant> secondary = new LinkedHashSet<>();
      this.secondaryVariants = secondary;
      this.displayedVariants = new ArrayList<>();
   }

   public static final VariantsBottomSheet.VariantSelectListener getListener(VariantsBottomSheet sheet) {
      return sheet.listener;
   }

   /**
    * Static accessors give the listener classes access to private state. getName throws like a
    * Kotlin lateinit when name was never set, for example when there were no arguments.
    */
   public static final String getName(VariantsBottomSheet sheet) {
      String name = sheet.name;
      if(name == null) {
         Intrinsics.throwUninitializedPropertyAccessException("name");
         throw null;
      }
      return name;
   }

   public static final List getDisplayedVariants(VariantsBottomSheet sheet) {
      return sheet.displayedVariants;
   }

   public final List<BrowserVariant> getDisplayedVariants() {
      return this.displayedVariants;
   }

   public static final void setName(VariantsBottomSheet sheet, String name) {
      sheet.name = name;
   }

   public final void addPrimaryVariant(BrowserVariant variant) {
      Intrinsics.checkNotNullParameter(variant, "variant");
      this.primaryVariants.add(variant);
   }

   public final void addSecondaryVariant(BrowserVariant variant) {
      Intrinsics.checkNotNullParameter(variant, "variant");
      this.secondaryVariants.add(variant);
   }

   /**
    * True when at least one of the two sets has an entry. The default URL is not counted, so a
    * sheet given only setDefaultUrl reports false.
    */
   public final boolean hasVariants() {
      boolean result;
      if(this.primaryVariants.isEmpty() && this.secondaryVariants.isEmpty()) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public final void setDefaultUrl(String url) {
      Intrinsics.checkNotNullParameter(url, "url");
      // The default has the title "SD", bitrate -1 and safe true. A later call replaces it.
      this.defaultVariant = new BrowserVariant(url, "SD", -1, true);
   }

   @Override
   public void onAttach(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
      // Without arguments, name stays unset and onViewCreated then throws. With arguments, the
      // "name" key must be present, because checkNotNull throws on null.
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         String argName = arguments.getString("name");
         Intrinsics.checkNotNull(argName);
         this.name = argName;
      }

      // The host context must implement VariantSelectListener, or attaching fails with a
      // RuntimeException.
      if(!(context instanceof VariantsBottomSheet.VariantSelectListener)) {
         throw new RuntimeException("must implement ItemClickListener");
      } else {
         this.listener = (VariantsBottomSheet.VariantSelectListener)context;
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.bottom_sheet_downloads, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing drops views of the destroyed layout, so a recreated view is looked up afresh.
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Once detached, the host is no longer referenced; VariantItemClickListener then skips the
      // null listener.
      this.listener = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      TextView titleView = (TextView)this.findCachedView(R.id.videoTitle);
      Intrinsics.checkNotNullExpressionValue(titleView, "videoTitle");
      String currentName = this.name;
      if(currentName != null) {
         titleView.setText(currentName);
         ((TextView)this.findCachedView(R.id.videoTitle)).setOnClickListener(new RenameClickListener(this));
         Context context = this.requireContext();
         int itemLayout = R.layout.item_variant;
         List<BrowserVariant> variants = this.displayedVariants;
         this.adapter = (ArrayAdapter)(new FormatAdapter(this, context, itemLayout, variants));
         GridView gridView = (GridView)this.findCachedView(R.id.downloadVariantsView);
         Intrinsics.checkNotNullExpressionValue(gridView, "downloadVariantsView");
         ArrayAdapter<BrowserVariant> currentAdapter = this.adapter;
         if(currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
         } else {
            gridView.setAdapter(currentAdapter);
            ((GridView)this.findCachedView(R.id.downloadVariantsView)).setOnItemClickListener(new VariantItemClickListener(this));
            // The list is cleared first so a recreated view does not show the variants twice.
            this.displayedVariants.clear();
            BrowserVariant fallback = this.defaultVariant;
            if(fallback != null) {
               List<BrowserVariant> displayed = this.displayedVariants;
               Intrinsics.checkNotNull(fallback);
               displayed.add(fallback);
            } else if(!this.primaryVariants.isEmpty()) {
               Set<BrowserVariant> primary = this.primaryVariants;
               Comparator comparator = new VariantComparator();
               this.displayedVariants.addAll(kotlin.collections.CollectionsKt.sortedWith(primary, comparator));
            } else if(!this.secondaryVariants.isEmpty()) {
               Collection secondary = this.secondaryVariants;
               Intrinsics.checkNotNullParameter(secondary, "$this$reversed");
               List reversed;
               // Zero or one element needs no reversing, so the set is just copied into a list.
               if(secondary.size() <= 1) {
                  reversed = kotlin.collections.CollectionsKt.toList(secondary);
               } else {
                  reversed = kotlin.collections.CollectionsKt.toMutableList(secondary);
                  Intrinsics.checkNotNullParameter(reversed, "$this$reverse");
                  Collections.reverse(reversed);
               }

               for(BrowserVariant variant : (List<BrowserVariant>)reversed) {
                  this.displayedVariants.add(variant);
               }
            }

            ArrayAdapter<BrowserVariant> updatedAdapter = this.adapter;
            if(updatedAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
               throw null;
            } else {
               // The adapter was built over the still-empty list, so it must be told that the list
               // changed.
               updatedAdapter.notifyDataSetChanged();
            }
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("name");
         throw null;
      }
   }

   /**
    * Returns null without caching when the fragment has no view, for example after onDestroyView.
    * A cached null is retried like a miss.
    */
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View result;
      View cached = (View)this.viewCache.get(id);
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            result = null;
            return result;
         }

         cached = root.findViewById(id);
         this.viewCache.put(id, cached);
      }

      result = cached;
      return result;
   }

   public interface VariantSelectListener {
      /**
       * bitrate is -1 when the default variant is chosen.
       */
      void onVariantSelected(String url, String name, int bitrate);
   }
}

/*
 * Modal walkthrough that pages through three full-slide images in a ViewPager, with skip and next
 * buttons. onCreate inflates the layout and stores the pager and buttons in fields that the static
 * getters later read for ButtonClickListener and the page listener. It also installs a
 * SlidesAdapter over slideImages. Selecting the last page relabels next with the got-it string and
 * hides skip, and the next tap then closes the dialog. onStart sizes the window to 78% of the
 * display width over a transparent background.
 */
package video.downloader.hub.ui.howto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import video.downloader.hub.R;

public final class HowToDialog extends Dialog {
   /**
    * Kept to read display metrics through its window manager when the dialog starts.
    */
   private final Activity activity;
   /**
    * The length of this array sets both the page count and which page counts as the last.
    */
   private final int[] slideImages;
   private ViewPager viewPager;
   private Button skipButton;
   private Button nextButton;

   public HowToDialog(Activity activity) {
      super(activity);
      Intrinsics.checkNotNullParameter(activity, "activity");
      this.activity = activity;
      this.slideImages = new int[]{R.drawable.img_howto_1, R.drawable.img_howto_2, R.drawable.img_howto_3};
   }

   /**
    * The getters throw UninitializedPropertyAccessException if called before onCreate has assigned
    * the views.
    */
   public static final Button getNextButton(HowToDialog dialog) {
      Button button = dialog.nextButton;
      if (button != null) {
         return button;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("btnNext");
         throw null;
      }
   }

   public static final Button getSkipButton(HowToDialog dialog) {
      Button button = dialog.skipButton;
      if (button != null) {
         return button;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("btnSkip");
         throw null;
      }
   }

   public static final int[] getSlideImages(HowToDialog dialog) {
      return dialog.slideImages;
   }

   public static final ViewPager getViewPager(HowToDialog dialog) {
      ViewPager pager = dialog.viewPager;
      if (pager != null) {
         return pager;
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("viewPager");
         throw null;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The no-title feature must be requested before setContentView or the
      // window throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.dialog_how_to);
      View view = this.findViewById(R.id.view_pager);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.view_pager)");
      this.viewPager = (ViewPager)view;
      view = this.findViewById(R.id.btn_skip);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.btn_skip)");
      this.skipButton = (Button)view;
      view = this.findViewById(R.id.btn_next);
      Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.btn_next)");
      this.nextButton = (Button)view;
      ViewPager pager = this.viewPager;
      if (pager == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewPager");
         throw null;
      } else {
         Context context = this.getContext();
         Intrinsics.checkNotNullExpressionValue(context, "context");
         // The slides use the dialog's own context rather than the stored activity.
         pager.setAdapter(new SlidesAdapter(context, this.slideImages));
         pager = this.viewPager;
         if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
         } else {
            // ViewPager reports only page changes here, so the first page keeps the button labels
            // from the layout until the user moves.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
               @Override
               public void onPageScrolled(int position, float offset, int offsetPixels) {
               }

               @Override
               public void onPageSelected(int position) {
                  // The last slide turns "next" into a closing button and hides "skip".
                  if (position == HowToDialog.getSlideImages(HowToDialog.this).length - 1) {
                     HowToDialog.getNextButton(HowToDialog.this).setText(HowToDialog.this.getContext().getString(R.string.gotit));
                     HowToDialog.getSkipButton(HowToDialog.this).setVisibility(View.GONE);
                  } else {
                     // Going back from the last slide restores the next label and shows skip
                     // again.
                     HowToDialog.getNextButton(HowToDialog.this).setText(R.string.next);
                     HowToDialog.getSkipButton(HowToDialog.this).setVisibility(View.VISIBLE);
                  }

               }

               @Override
               public void onPageScrollStateChanged(int state) {
               }
            });
            Button button = this.skipButton;
            if (button != null) {
               // Index 0 makes skip dismiss; index 1 makes next advance or dismiss.
               button.setOnClickListener(new ButtonClickListener(0, this));
               button = this.nextButton;
               if (button != null) {
                  button.setOnClickListener(new ButtonClickListener(1, this));
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("btnNext");
                  throw null;
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("btnSkip");
               throw null;
            }
         }
      }
   }

   @Override
   public void onStart() {
      Window window = this.getWindow();
      // super.onStart runs only inside this branch, after the window has been resized.
      if (window != null) {
         Intrinsics.checkNotNullExpressionValue(window, "window ?: return");
         // Replaces the default dialog background with a transparent one, so only the layout's own
         // drawing shows.
         window.setBackgroundDrawableResource(android.R.color.transparent);
         WindowManager.LayoutParams attributes = window.getAttributes();
         DisplayMetrics metrics = new DisplayMetrics();
         WindowManager windowManager = activity.getWindowManager();
         Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
         windowManager.getDefaultDisplay().getMetrics(metrics);
         // On a 1080-pixel-wide display this gives (int)842.4 = 842 pixels; the height is left as
         // the window had it.
         attributes.width = (int)(metrics.widthPixels * 0.78);
         window.setAttributes(attributes);
         super.onStart();
      }
   }
}

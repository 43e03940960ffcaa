/*
 * PagerAdapter that gives ViewPager one FrameLayout per drawable id, using the drawable as the
 * frame's background so that each image stretches to fill its page.
 */
package video.downloader.hub.ui.howto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class SlidesAdapter extends androidx.viewpager.widget.PagerAdapter {
   private Context context;
   private int[] slides;

   public SlidesAdapter(Context context, int[] slides) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(slides, "slides");
      this.context = context;
      this.slides = slides;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object o) {
      Intrinsics.checkNotNullParameter(container, "container");
      Intrinsics.checkNotNullParameter(o, "o");
      // ViewPager calls this as pages leave its offscreen range, so only nearby slides stay
      // attached as views.
      container.removeView((View)o);
   }

   @Override
   public int getCount() {
      return this.slides.length;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      Intrinsics.checkNotNullParameter(container, "container");
      FrameLayout slide = new FrameLayout(this.context);
      // A position outside the array throws, so getCount must keep returning the array length.
      slide.setBackgroundResource(this.slides[position]);
      container.addView((View)slide);
      // The page view itself is the key object, which is why isViewFromObject compares by
      // identity.
      return slide;
   }

   @Override
   public boolean isViewFromObject(View view, Object obj) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(obj, "obj");
      return view == obj;
   }
}

package video.downloader.hub.ui.howto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import j.q.c.j_2;

/**
 * Pager adapter that shows each drawable as the background of a fresh FrameLayout, one per page.
 */
public final class SlidesAdapter extends androidx.viewpager.widget.a {
   private Context context;
   private int[] slides;

   public SlidesAdapter(Context context, int[] slides) {
      super();
      j_2.e(context, "context");
      j_2.e(slides, "slides");
      this.context = context;
      this.slides = slides;
   }

   @Override
   public void a(ViewGroup container, int position, Object o) {
      j_2.e(container, "container");
      j_2.e(o, "o");
      container.removeView((View)o);
   }

   @Override
   public int b() {
      return this.slides.length;
   }

   @Override
   public Object c(ViewGroup container, int position) {
      j_2.e(container, "container");
      FrameLayout slide = new FrameLayout(this.context);
      // A position outside the array throws, so b must keep returning the array length.
      slide.setBackgroundResource(this.slides[position]);
      container.addView((View)slide);
      return slide;
   }

   @Override
   public boolean d(View view, Object obj) {
      j_2.e(view, "view");
      j_2.e(obj, "obj");
      return view == obj;
   }
}

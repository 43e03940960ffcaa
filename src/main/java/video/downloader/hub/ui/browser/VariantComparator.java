/*
 * Used by VariantsBottomSheet for primary variants. Titles compare as strings, so "1080p" sorts
 * before "720p".
 */
package video.downloader.hub.ui.browser;

import java.util.Comparator;

// Orders variants by their title.
public final class VariantComparator<T> implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return kotlin.comparisons.ComparisonsKt.compareValues(((BrowserVariant)first).getVariantTitle(), ((BrowserVariant)second).getVariantTitle());
   }
}

/*
 * Immutable value type for one downloadable stream: a URL, a display title, a bitrate and a safe
 * flag. Equality and hashing cover all four fields, so the LinkedHashSets in VariantsBottomSheet
 * drop exact duplicates.
 */
package video.downloader.hub.ui.browser;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserVariant {
   private final int bitrate;
   private final boolean safe;
   private final String url;
   private final String variantTitle;

   /**
    * url and variantTitle must be non-null; Kotlin's checkNotNullParameter throws otherwise.
    * Bitrate is not range-checked, and VariantsBottomSheet uses -1 for its default variant.
    */
   public BrowserVariant(String url, String variantTitle, int bitrate, boolean safe) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(variantTitle, "variantTitle");
      this.url = url;
      this.variantTitle = variantTitle;
      this.bitrate = bitrate;
      this.safe = safe;
   }

   public final int getBitrate() {
      return this.bitrate;
   }

   public final boolean isSafe() {
      return this.safe;
   }

   public final String getUrl() {
      return this.url;
   }

   public final String getVariantTitle() {
      return this.variantTitle;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference gives true. Null or a non-BrowserVariant gives false. Otherwise all
      // four fields must match.
      boolean equal = false;
      boolean result = true;
      if(this != other) {
         if(other instanceof BrowserVariant) {
            BrowserVariant variant = (BrowserVariant)other;
            if(Intrinsics.areEqual(this.url, variant.url) && Intrinsics.areEqual(this.variantTitle, variant.variantTitle) && this.bitrate == variant.bitrate && this.safe == variant.safe) {
               equal = result;
            }

            return equal;
         }

         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      String url = this.url;
      int titleHash = 0;
      int urlHash;
      if(url != null) {
         urlHash = url.hashCode();
      } else {
         urlHash = 0;
      }

      // Example: a url hash of 1, title hash 2, bitrate 3 and safe true give (1*31 + 2)*31 + 3 + 1
      // = 1027.
      int hash = urlHash * 31;
      String title = this.variantTitle;
      if(title != null) {
         titleHash = title.hashCode();
      }

      int combined = (hash + titleHash) * 31 + this.bitrate;
      boolean safe = this.safe;
      int safeHash;
      if(safe) {
         safeHash = 1;
      } else {
         safeHash = 0;
      }

      return combined + safeHash;
   }

   @Override
   public String toString() {
      // Prints as Variant(url=..., variantTitle=..., bitrate=..., safe=...), using the word
      // Variant rather than the class name.
      StringBuilder builder = new StringBuilder();
      builder.append("Variant(url=");
      builder.append(this.url);
      builder.append(", variantTitle=");
      builder.append(this.variantTitle);
      builder.append(", bitrate=");
      builder.append(this.bitrate);
      builder.append(", safe=");
      builder.append(this.safe);
      builder.append(")");
      return builder.toString();
   }
}

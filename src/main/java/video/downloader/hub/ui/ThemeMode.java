/*
 * Three theme choices, each with an explicit integer 0, 1 or 2 returned by IntEnum.getValue, so
 * reordering the constants does not change the stored numbers.
 */
package video.downloader.hub.ui;

import video.downloader.hub.browser.x.IntEnum;

public enum ThemeMode implements IntEnum {
   LIGHT(0),
   DARK(1),
   BLACK(2);

   private final int value;

   ThemeMode(int value) {
      this.value = value;
   }

   @Override
   public int getValue() {
      return this.value;
   }
}

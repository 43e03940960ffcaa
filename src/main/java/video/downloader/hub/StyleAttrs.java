/*
 * Holds one shared public array of four int constants.
 */
package video.downloader.hub;

public final class StyleAttrs {
    public static final int[] themeAttrIds = {2130969378, 2130969379, 2130969380, 2130969381};
}

package video.downloader.hub.browser.x;

/**
 * An enum constant stored by its fixed int value.
 */
public interface IntEnum {
   int getValue();
}

/*
 * Exposes one flag parsed once, at class load, from the literal true.
 */
package video.downloader.hub;

public final class Config {
    public static final boolean enabled = Boolean.parseBoolean("true");
}

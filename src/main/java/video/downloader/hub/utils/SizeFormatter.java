/*
 * Divides by 1024 while the value is above 1024, stopping at TB, and prints two decimals in the
 * default locale; exactly 1024 prints "1024.00 B".
 */
package video.downloader.hub.utils;

import java.util.Locale;

public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static final String formatSize(long bytes) {
        double d = bytes;
        int i = 0;
        while (d > 1024 && i < UNITS.length - 1) {
            d /= 1024;
            i++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", new Object[]{d, UNITS[i]});
    }
}

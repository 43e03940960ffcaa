/*
 * Static helpers that check a URL, format byte counts, derive and sanitise file names, build MD5
 * hex strings and delete hidden entries beside a file. The methods share no state and call none of
 * each other, so they can be called in any order.
 */
package video.downloader.hub.utils;

import android.util.Patterns;

import androidx.annotation.Keep;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Pattern;

@Keep
public final class CommonUtils {
    public static final CommonUtils INSTANCE = new CommonUtils();

    private CommonUtils() {
    }

    public static final boolean checkURL(CharSequence input) {
        return Patterns.WEB_URL.matcher(input).matches();
    }

    /**
     * Scales down by 1024 until the value drops below one unit. For example, 500 gives "500.0B",
     * and 1536 gives kb 1.5, which prints "1.50KB". Any negative size gives "0KB".
     */
    public static final String formatFileSize(double size) {
        if (size < 0) {
            return "0KB";
        }
        double unit = 1024;
        double kb = size / unit;
        if (kb < 1) {
            return "" + size + "B";
        }
        double mb = kb / unit;
        if (mb < 1) {
            // Scale 2 with rounding mode 4, which is half-up, so 1.005 rounds to 1.01.
            return new BigDecimal("" + kb).setScale(2, 4).toPlainString() + "KB";
        }
        double gb = mb / unit;
        if (gb < 1) {
            return new BigDecimal("" + mb).setScale(2, 4).toPlainString() + "MB";
        }
        double tb = gb / unit;
        if (tb < 1) {
            return new BigDecimal("" + gb).setScale(2, 4).toPlainString() + "GB";
        }
        return new BigDecimal(tb).setScale(2, 4).toPlainString() + "TB";
    }

    public static final String getNameFromUrl(String url) {
        String substring;
        if (url.contains("?")) {
            substring = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
        } else {
            substring = url.substring(url.lastIndexOf("/") + 1);
        }
        return substring.lastIndexOf(".") < 0 ? substring : substring.substring(0, substring.lastIndexOf("."));
    }

    /**
     * A null input gives "video". Otherwise each run of non-word characters becomes one
     * underscore, so "my clip!" gives "my_clip_".
     */
    public static final String getValidName(String s) {
        if (s == null) {
            return "video";
        }
        String trimmed = StringsKt.trim((CharSequence) s).toString();
        return Pattern.compile("\\W+").matcher(trimmed).replaceAll("_");
    }

    /**
     * Rejects the path if it contains any one of these characters, including NUL and the line
     * breaks.
     */
    public static final boolean isValidName(String path) {
        char[] forbidden = {'/', '\n', '\r', '\t', 0, '`', '?', '*', '\\', '<', '>', '|', '\"', ':'};
        for (int i = 0; i < forbidden.length; i++) {
            if (path.indexOf(forbidden[i]) >= 0) {
                return false;
            }
        }
        return true;
    }

    public static final String md5(String plainText) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = plainText.getBytes(StandardCharsets.UTF_8);
            instance.update(bytes);
            byte[] digest = instance.digest();
            // BigInteger drops leading zero bytes, so the hex text can be shorter than 32
            // characters until the loop below pads it.
            StringBuilder sb = new StringBuilder(new BigInteger(1, digest).toString(16));
            int length = 32 - sb.length();
            for (int i = 0; i < length; i++) {
                sb.insert(0, "0");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null if the digest cannot be computed.
            return null;
        }
    }

    // Deletes the hidden entries named "." + file name next to the file;
    // returns true as soon as one of them has been removed completely.
    public static final boolean removeTmpFolder(String filePath) {
        File parentFile = new File(filePath).getParentFile();
        // The match uses startsWith, so ".clip.mp4.part" also matches for "clip.mp4".
        final String prefix = "." + filePath.substring(filePath.lastIndexOf("/") + 1);
        if (parentFile != null) {
            File[] files = parentFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(prefix);
                }
            });
            if (files != null) {
                for (File file : files) {
                    if (FilesKt.deleteRecursively(file)) {
                        return true;
                    }
                }
                // Reached when nothing matched or no match could be fully deleted.
                return false;
            }
        }
        // Also true when there is no parent directory or listing it fails.
        return true;
    }
}

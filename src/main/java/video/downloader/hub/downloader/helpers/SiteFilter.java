/*
 * Classifies a URL by plain substring match against two small keyword lists, one for YouTube and
 * one for adult sites. Each check walks its list and returns true on the first keyword found
 * anywhere in the URL, and false if none is found.
 */
package video.downloader.hub.downloader.helpers;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SiteFilter {
    public static final SiteFilter INSTANCE = null;
    private static final List<String> youtubeHosts = CollectionsKt.listOf("youtube");
    private static final List<String> adultHosts = CollectionsKt.listOf(new String[]{"pornhub", "xnxx", "xvideo"});

    public static final boolean isYoutubeUrl(String url) {
        List<String> list = youtubeHosts;
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator<String> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (StringsKt.contains(url, it.next(), false)) {
                        return true;
                    }
                } else {
                    break;
                }
            }
        }
        return false;
    }

    public static final boolean isAdultUrl(String url) {
        List<String> list = adultHosts;
        if (!(list instanceof Collection) || !list.isEmpty()) {
            Iterator<String> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    // Same rule as isYoutubeUrl, so "xvideo" also matches any longer word that
                    // contains it, such as "xvideos".
                    if (StringsKt.contains(url, it.next(), false)) {
                        return true;
                    }
                } else {
                    break;
                }
            }
        }
        return false;
    }
}

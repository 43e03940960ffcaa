/*
 * Called when any banner wired through AllBannerListener is clicked.
 */
package me.ads.akads.util;

public interface BannerClickCallBack {
    void onClick();
}

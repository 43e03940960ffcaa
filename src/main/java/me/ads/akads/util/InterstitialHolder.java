package me.ads.akads.util;

/**
 * Common show call so callers need not know which ad network backs the interstitial.
 */
public interface InterstitialHolder {
    /**
     * @return true if interstitial displayed
     */
    boolean showInterstitial();
}

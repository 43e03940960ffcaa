/*
 * Writes debug messages to Logcat under the AkAds tag.
 */
package me.ads.akads

import android.util.Log

object Logger {
    fun log(message: String) {
        Log.d("AkAds", message)
    }
}

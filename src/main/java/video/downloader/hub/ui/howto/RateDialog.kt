/*
 * Shows a two-button rating dialog. Rating opens the store app through a market URI, and falls
 * back to the store's web page for the same package when no app handles that URI.
 */
package video.downloader.hub.ui.howto

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import video.downloader.hub.R

/**
 * Asks the user to rate the app; "rate" opens this app's store page, the other button dismisses.
 */
class RateDialog(private val activity: Activity) {
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now) { _, _ -> openStorePage() }
            .setNegativeButton(R.string.rate_later, null)
            .create().show()
    }

    private fun openStorePage() {
        // The package name is read at runtime, so the link points to whichever app id is
        // installed.
        val packageName = activity.packageName
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // These flags open the store as its own document task, kept out of history, rather than on
        // top of this app's back stack.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app handles market URIs; the https link then opens in a
            // browser.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }
}

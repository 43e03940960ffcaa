/*
 * Handles HomeActivity clicks by kind: kinds 0 to 2 open a fixed site in the in-app browser, and
 * kind 3 toggles the start-edge navigation drawer.
 */
package video.downloader.hub.ui.home

import android.view.View

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import video.downloader.hub.R

/**
 * activity is typed Any but is cast to HomeActivity in every branch.
 */
class HomeClickListener(val kind: Int, val activity: Any) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // Any kind outside 0 to 3 throws NullPointerException when clicked.
        when (kind) {
            0 -> HomeActivity.openInBrowser(activity as HomeActivity, "https://instagram.com/")
            1 -> HomeActivity.openInBrowser(activity as HomeActivity, "https://facebook.com/")
            2 -> HomeActivity.openInBrowser(activity as HomeActivity, "https://vimeo.com/")
            3 -> {
                val drawer = (activity as HomeActivity).findViewById<DrawerLayout>(R.id.drawer_layout)
                if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
                else drawer.openDrawer(GravityCompat.START)
            }
            else -> throw NullPointerException()
        }
    }
}

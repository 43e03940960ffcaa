/*
 * Starts Firebase, the download repository and the download manager once per process, before any
 * activity runs.
 */
package video.downloader.hub

import android.app.Application
import com.google.firebase.FirebaseApp
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.db.Repository

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        Repository.initialize(this)
        DM.init(this)
    }
}

/*
 * Startup screen that prepares the app before opening the home screen. onCreate starts a
 * remote-config fetch that invokes AdsConfigurator when it completes, creates the download
 * notification channel on Android O and later, starts DownloadService, and asks for storage
 * permissions. Once Dexter reports the permission result, a coroutine reads force_update_package.
 * If that value is non-blank, the coroutine opens ForceUpdateActivity. Otherwise it waits one
 * second, hands stored videos with status 0, 1 or 2 to DM.downloadVideo, and opens HomeActivity.
 * The remote value is read when the permission result arrives, so it reflects whatever fetch had
 * been activated by then.
 */
package video.downloader.hub.ui

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import video.downloader.hub.R
import video.downloader.hub.browser.core.activity.ThemableBrowserActivity
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.db.Repository
import video.downloader.hub.services.DownloadService
import video.downloader.hub.ui.home.HomeActivity

class SplashActivity : ThemableBrowserActivity() {
    companion object {
        const val DEFAULT_FLAGS =
            0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The fetch runs asynchronously, and ads are configured only when it completes, whether it
        // succeeded or failed.
        AdsConfigurator.let { setupRemoteConfig(it) }
        // Notification channels exist only from API 26. Creating a channel again with an existing
        // ID does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "Download Notification"
            val CHANNEL_ID = "Download Notification"
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
        val intent = Intent(this, DownloadService::class.java)
        startService(intent)
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The report is not inspected, so this path runs whatever the user granted or
                    // denied.
                    lifecycleScope.launch {
                        val remoteConfig = FirebaseRemoteConfig.getInstance()
                        val forceUpdatePackage = remoteConfig.getString("force_update_package")
                        // A blank value means no forced update is requested.
                        if (forceUpdatePackage.isNotBlank()) {
                            startActivity(Intent(this@SplashActivity, ForceUpdateActivity::class.java))
                            finish()
                        } else {
                            // Normal akış
                            delay(1000)
                            // getAll blocks this coroutine's thread until the query returns.
                            for(dbi in Repository.getAll()){
                                // Only statuses 0, 1 and 2 are passed to the download manager;
                                // videos with any other status are left untouched.
                                if(dbi.status==2 || dbi.status == 1 || dbi.status == 0){
                                DM.getInstance().downloadVideo(dbi)
                                }
                            }
                            val intent = Intent(
                                this@SplashActivity,
                                HomeActivity::class.java
                            )
                            startActivity(intent)
                            finish()
                        }
                    }

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?, token: PermissionToken?
                ) {
                    // Continuing the request lets the system permission dialog appear without
                    // first showing an explanation.
                    if (token != null) {
                        token.continuePermissionRequest()
                    }
                }
            }).check()
    }

    // Uzak yapılandırmayı alıp etkinleştirir, tamamlanınca onComplete çağrılır
    private fun setupRemoteConfig(onComplete: () -> Unit) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        // Fetched values count as fresh for 3600 seconds. Within that window, fetchAndActivate
        // reuses the cached values instead of going to the network.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) {
            onComplete()
        }
    }
}

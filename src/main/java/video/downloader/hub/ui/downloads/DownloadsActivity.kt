/*
 * Lists downloaded videos and runs the actions a user picks on each one. DownloadsViewModel
 * supplies two LiveData streams. The video list goes to VideoListAdapter and decides whether the
 * empty-state views show, and every update event redraws the whole list. Stop, resume and delete
 * go to the DM singleton, and play, open and share start intents that carry FileProvider content
 * URIs. When remote config flags allow it, interstitial ads are posted one second after the screen
 * starts and after back is pressed.
 */
package video.downloader.hub.ui.downloads

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import me.ads.akads.AdManager
import me.ads.akads.Advertiser

import video.downloader.hub.R
import video.downloader.hub.browser.core.activity.ThemableBrowserActivity
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.db.VideoEntity
import video.downloader.hub.ui.howto.HowToDialog

class DownloadsActivity : ThemableBrowserActivity(),
    VideoActionListener,
    OptionsListener {

    /**
     * viewModels() hands back the same view model after a configuration change, so the loaded list
     * and the running load survive rotation.
     */
    private val viewModel: DownloadsViewModel by viewModels()
    /**
     * Stays null until onCreate assigns it, and the safe calls below do nothing while it is null.
     */
    private var advertiser: Advertiser? = null

    companion object {
        const val NO_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)
        setSupportActionBar(findViewById(R.id.toolbar))
        requireNotNull(supportActionBar).title = getString(R.string.downloads)

        // The observers below capture this same adapter instance, so each update reaches the
        // adapter attached to the RecyclerView.
        val adapter = VideoListAdapter(this)
        findViewById<RecyclerView>(R.id.list).adapter = adapter

        findViewById<Button>(R.id.howToBtn).setOnClickListener {
            HowToDialog(this@DownloadsActivity).show()
        }

        // With this activity as lifecycle owner, lists arrive only while it is started, and the
        // observer is removed on destroy. An empty list shows both the info text and the how-to
        // button, and a non-empty list hides both.
        viewModel.videoLiveData.observe(this, Observer {
            adapter.setVideos(it)
            findViewById<TextView>(R.id.emptyInfo).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            findViewById<Button>(R.id.howToBtn).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.updatedIndexLiveData.observe(this, Observer {
            // Redraws the whole list rather than just the changed row, so the index carried by the
            // event is never read.
            adapter.notifyDataSetChanged()
        })

        // The cast lets the LoadVideosCoroutine object, built with the view model and a null
        // second argument, serve as the launch block. Running in viewModelScope cancels it when
        // the view model is cleared, not when the activity is recreated.
        viewModel.viewModelScope.launch(block = LoadVideosCoroutine(viewModel, null) as suspend CoroutineScope.() -> Unit)

        // Setup Ads
        advertiser = AdManager.createAdvertiser(this)
        advertiser?.setupBanner(findViewById(R.id.bannerContainer))
    }

    override fun onStart() {
        super.onStart()
        // Show Interstitial on Entry
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_ad_on_downloads")) {
            Handler(Looper.getMainLooper()).postDelayed({
                advertiser?.showInterstitial()
            }, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // Show Ad on Back Click
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_ad_on_back")) {
            Handler(Looper.getMainLooper()).postDelayed({
                advertiser?.showInterstitial()
            }, 1000)
        }
        // super.onBackPressed runs at once and does not wait for the ad, whose callback fires a
        // second later.
        super.onBackPressed()
    }

    private fun openFile(entity: VideoEntity) {
        val intent = Intent(Intent.ACTION_VIEW)
        // getUriForFile throws IllegalArgumentException if this authority does not match a
        // declared provider or the file lies outside the paths it exposes.
        intent.setDataAndType(
            FileProvider.getUriForFile(
                this,
                "video.downloader.hub.fileprovider", File(entity.fileLocation)
            ), "video/*"
        )
        // Gives the chosen player read access to this one URI only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Like sharing, a device with no video player gets a toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(applicationContext, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPlay(videoEntity: VideoEntity) {
        openFile(videoEntity)
    }

    /**
     * This is the listener overload that takes a VideoEntity, not the Activity lifecycle
     * onPause().
     */
    override fun onPause(video: VideoEntity) {
        DM.getInstance().stopTask(video)
    }

    override fun onShowLocation(videoEntity: VideoEntity) {
        // The !! throws if the entity has no location. For example,
        // "/storage/emulated/0/Download/a.mp4" becomes "/storage/emulated/0/Download" below.
        var location = videoEntity.fileLocation!!
        // Keeps only the text before the last "/", so the dialog shows and copies the folder
        // rather than the whole path; a path with no "/" makes lastIndexOf return -1 and substring
        // throws.
        location = location.substring(0, location.lastIndexOf("/"))
        AlertDialog.Builder(this)
            .setTitle(R.string.file_location)
            .setMessage(location)
            .setPositiveButton(R.string.ok, OkClickListener())
            .setNegativeButton(R.string.copy, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    val clipboard =
                        this@DownloadsActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the folder string computed above, not the full file path.
                    val clip = ClipData.newPlainText("FileLocation", location)
                    clipboard.setPrimaryClip(clip)
                    di.dismiss()
                }
            })
            .create()
            .show()
    }

    override fun onResumeDownload(video: VideoEntity) {
        // Passes the existing entity back to DM, so resuming creates no new record here.
        DM.getInstance().downloadVideo(video)
    }

    override fun onOpen(video: VideoEntity) {

        openFile(video)
    }

    override fun onShare(videoEntity: VideoEntity) {
        // Only an entity whose status equals 4 is shared, and for any other status the tap does
        // nothing.
        if (videoEntity.status == 4) {

            val share = Intent()
            share.action = Intent.ACTION_SEND
            // The wildcard type lets any app that accepts a stream appear in the chooser.
            share.type = "*/*"
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            share.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    this,
                    "video.downloader.hub.fileprovider",
                    File(videoEntity.fileLocation)
                )
            )

            try {
                startActivity(
                    Intent.createChooser(
                        share,
                        getString(R.string.share_title)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(applicationContext, "No App Available", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDelete(videoEntity: VideoEntity) {
        // An entity with status 2 is stopped before the dialog appears, so it stays stopped even
        // if the user answers No.
        if (videoEntity.status == 2) {
            DM.getInstance().stopTask(videoEntity)
        }
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.dialog_delete_confirmation))
            .setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // The boolean returned by delete decides which toast is shown.
                    if (DM.getInstance().delete(videoEntity)) {
                        Toast.makeText(
                            this@DownloadsActivity,
                            R.string.deleted,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            this@DownloadsActivity,
                            R.string.not_deleted,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    di.dismiss()
                }
            })
            .setNegativeButton(R.string.no, NoClickListener())
            .create()
            .show()
    }

    override fun onOptions(video: VideoEntity) {
        // The entity travels as a Parcelable under the "video" key in the arguments bundle, which
        // survives fragment recreation where constructor fields would not.
        val sheet = DownloadOptionsSheet().apply {
            arguments = Bundle().apply {
                putParcelable("video", video)
            }
        }
        // sheet.tag is still null before show, so the fragment is added with no tag.
        sheet.show(supportFragmentManager, sheet.tag)
    }

    /**
     * This class and NoClickListener only dismiss the dialog and hold no reference to the
     * activity.
     */
    private class OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    private class NoClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

}

/*
 * Robolectric tests of the downloads screen. Each test puts rows into Repository, gives DM a fresh
 * downloadCallback LiveData, builds DownloadsActivity and runs the main looper until it is idle.
 * It then clicks views and checks the list rows, the intents that were started, dialogs, toasts,
 * the clipboard and files on disk. A row posted to DM.downloadCallback plays the part of a
 * progress update for a listed download.
 */
package video.downloader.hub.ui.downloads

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.progressindicator.LinearProgressIndicator
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import video.downloader.hub.R
import video.downloader.hub.downloader.DM
import video.downloader.hub.downloader.db.Repository
import video.downloader.hub.downloader.db.VideoEntity
import video.downloader.hub.ui.howto.HowToDialog

@RunWith(RobolectricTestRunner::class)
class DownloadsActivityTest {
    /**
     * The folder that all row files go into, and the text the location dialog is expected to show.
     */
    private val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "downloads")

    /**
     * Rows built with the same name get the same url and file path. A later post with that name
     * therefore matches an already listed row.
     */
    private fun row(name: String, status: Int, time: Long) = VideoEntity("http://h/$name", name).apply {
        this.status = status
        createTime = time
        fileLocation = File(dir, "$name.mp4").path
    }

    /**
     * Runs the posted main-looper tasks, such as LiveData deliveries and list updates, so the
     * assertions see their result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(vararg rows: VideoEntity): DownloadsActivity {
        // A new LiveData per launch means the activity starts with no posted value left over from
        // an earlier test.
        DM.downloadCallback = MutableLiveData()
        Repository.insert(*rows)
        return Robolectric.buildActivity(DownloadsActivity::class.java).setup().get().also { idle() }
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the !!
     * then fails the test at that point.
     */
    private fun rowView(a: DownloadsActivity, i: Int) =
        a.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun listsStoredRowsAndShowsPostedProgress() {
        // The newer createTime is expected first: "new" (time 2) is at position 0 and "old" (time
        // 1) is at position 1, and status 3 shows "Paused".
        val a = launch(row("old", 3, 1), row("new", 4, 2))
        assertEquals("new", rowView(a, 0).findViewById<TextView>(R.id.title).text)
        assertEquals("Paused", rowView(a, 1).findViewById<TextView>(R.id.txtStatus).text)
        // A progress of 0.5 is expected to appear as 50 on the indicator, and "/s" is appended to
        // the posted speed.
        DM.downloadCallback.value = row("old", 2, 1).apply { currentProgress = 0.5; currentSpeed = "1.00 KB" }
        idle()
        assertEquals(50, rowView(a, 1).findViewById<LinearProgressIndicator>(R.id.progressIndicator).progress)
        assertEquals("1.00 KB/s", rowView(a, 1).findViewById<TextView>(R.id.txtSpeed).text)
    }

    @Test
    fun rowReboundFromAFinishedDownloadDoesNotOpenItsFile() {
        val a = launch(row("old", 3, 1), row("done", 4, 2))
        // After this post the "done" row is rebound from a status -1 row, and a tap on its
        // thumbnail must start no activity.
        DM.downloadCallback.value = row("done", -1, 2)
        idle()
        rowView(a, 0).findViewById<View>(R.id.imgThumbnail).performClick()
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun recreatedScreenListsEachDownloadOnce() {
        DM.downloadCallback = MutableLiveData()
        Repository.insert(row("a", 4, 1), row("b", 4, 2))
        // The controller is kept rather than the activity, because recreate() needs it and
        // replaces the activity instance.
        val c = Robolectric.buildActivity(DownloadsActivity::class.java).setup().also { idle() }
        c.recreate()
        idle()
        // Two stored rows must still give two items after recreation, not four.
        assertEquals(2, c.get().findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun optionsSheetReachesTheActivity() {
        val done = row("done", 4, 1)
        // A real file is needed so that play, share and delete have something to act on. mkdirs is
        // called because the downloads folder may not exist yet.
        File(done.fileLocation!!).apply { parentFile!!.mkdirs() }.writeText("x")
        val a = launch(done)
        fun option(id: Int) {
            rowView(a, 0).findViewById<View>(R.id.optionsButton).performClick()
            idle()
            // Each call opens a new sheet and earlier sheets may still be in the fragment manager,
            // so the last one is the one just opened.
            a.supportFragmentManager.fragments.filterIsInstance<DownloadOptionsSheet>().last()
                .requireView().findViewById<View>(id).performClick()
            idle()
        }
        option(R.id.playOption)
        val play = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        // The file is expected to be handed over as a content URI, not a file URI.
        assertEquals("content", play.data!!.scheme)
        option(R.id.shareOption)
        val share = shadowOf(a).nextStartedActivity
        // The share intent is wrapped in a chooser, so the ACTION_SEND intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        option(R.id.showLocationOption)
        val location = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog shows the containing folder, not the file path.
        assertEquals(dir.path, shadowOf(location).message)
        // The negative button of the location dialog is expected to copy the folder path to the
        // clipboard.
        location.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val clipboard = a.getSystemService(ClipboardManager::class.java)
        assertEquals(dir.path, clipboard.primaryClip!!.getItemAt(0).text)
        option(R.id.deleteOption)
        // The delete option only asks first; the positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        assertFalse(File(done.fileLocation!!).exists())
        // After the delete, the file and the list row are both gone.
        assertEquals(0, a.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun howToDialogNextSkipAndGotIt() {
        val a = launch()
        val howTo = a.findViewById<Button>(R.id.howToBtn)
        howTo.performClick()
        var d = ShadowDialog.getLatestDialog() as HowToDialog
        val next = d.findViewById<Button>(R.id.btn_next)
        next.performClick()
        next.performClick()
        // From page 0, two Next clicks reach page 2, the last page. There the button reads "Got
        // it" and Skip is hidden, and a third click dismisses the dialog.
        assertEquals(2, d.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals("Got it", next.text)
        assertEquals(View.GONE, d.findViewById<Button>(R.id.btn_skip).visibility)
        next.performClick()
        assertFalse(d.isShowing)
        howTo.performClick()
        d = ShadowDialog.getLatestDialog() as HowToDialog
        // Skip on a newly opened dialog, still on its first page, also dismisses it.
        d.findViewById<Button>(R.id.btn_skip).performClick()
        assertFalse(d.isShowing)
    }
}

/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package video.downloader.hub.ui.home

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}

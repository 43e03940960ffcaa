/*
 * Draws each row of a variant list as a TextView. The row's text and background come from the
 * sheet's displayedVariants, not from the adapter's own backing list.
 */
package video.downloader.hub.ui.browser

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import video.downloader.hub.R

class FormatAdapter(private val sheet: VariantsBottomSheet, context: Context, resource: Int, objects: MutableList<BrowserVariant>) : ArrayAdapter<BrowserVariant>(context, resource, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates or recycles the row from the resource passed in, and the cast
        // assumes that layout is a bare TextView.
        val view = super.getView(position, convertView, parent) as TextView
        // The sheet's list is read by position, so it must stay aligned with the objects given to
        // the adapter, or rows show the wrong entry or index out of bounds.
        view.text = sheet.displayedVariants[position].variantTitle
        when {
            sheet.displayedVariants[position].isSafe -> view.setBackgroundResource(R.drawable.bg_variant)
            else -> view.setBackgroundResource(R.drawable.bg_variant_unknown)
        }
        return view
    }
}

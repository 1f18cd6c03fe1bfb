/*
 * Tracks the spinner's selected index so ButtonClickListener can read the chosen file system,
 * which is looked up in the string array on each read.
 */
package app.selection

import android.view.View
import android.widget.AdapterView
import cmp.apps.partitioncalculator.free.MainActivity
import cmp.apps.partitioncalculator.free.R

/**
 * Keeps the position chosen in the file-system spinner, starting at `position`.
 */
class SpinnerItemListener(
    private val activity: MainActivity,
    var position: Int,
) : AdapterView.OnItemSelectedListener {

    /** The chosen entry of R.array.spinner_sizes, as MainActivity.clusterSizeBytes takes it. */
    val fileSystem: String
        get() = activity.resources.getStringArray(R.array.spinner_sizes)[position]

    /**
     * Only the index is stored, so fileSystem always matches the current resources.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        this.position = position
    }

    /**
     * A cleared selection keeps the last position.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {}
}

/*
 * Turns a button press into a partition size. It reads the typed GB, passes it with the spinner's
 * file system to MainActivity.clusterSizeBytes, keeps the text on the activity and shows it in a
 * dialog.
 */
package app.click

import android.view.View
import app.rating.AppUtils
import cmp.apps.partitioncalculator.free.MainActivity
import cmp.apps.partitioncalculator.free.R

/**
 * Calculates the partition size for the whole number of GB typed in the field and the file system
 * kept by the activity's SpinnerItemListener, then shows it in a dialog.
 */
class ButtonClickListener(
    private val activity: MainActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val field = activity.binding.content.text
        // An empty or non-numeric field computes nothing.
        val size = field.text.toString().toIntOrNull()
        if (size == null) {
            // The field shows the error, and resultText and the dialogs stay as they were.
            field.error = activity.getString(R.string.error_number)
            return
        }
        val fileSystem = activity.spinnerItemListener.fileSystem
        val result = activity.getString(R.string.result, MainActivity.clusterSizeBytes(size, fileSystem))
        // Set before the dialog opens, so it keeps the result after the dialog is dismissed; for
        // example, 4 with NTFS gives "4103 MB".
        activity.resultText = result
        AppUtils.alertHelper.showMessageDialog(activity, R.string.result_title, result)
    }
}

/*
 * Copies every DialogParams field into an androidx AlertDialog.Builder in one chain and returns
 * the built dialog. Callers fill params first, since only create() reads them.
 */
package dialog

import alert.DialogParams
import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Builds an AlertDialog from its [params]. */
class DialogBuilder(context: Context) {
    val params = DialogParams(context)

    fun create(): AlertDialog = AlertDialog.Builder(params.context)
        .setCancelable(params.cancelable)
        .setTitle(params.title)
        .setMessage(params.message)
        .setIcon(params.iconId)
        .setView(params.view)
        .setPositiveButton(params.positiveText, params.positiveListener)
        .setNegativeButton(params.negativeText, params.negativeListener)
        .setNeutralButton(params.neutralText, params.neutralListener)
        .create()
}

/*
 * Holds what DialogBuilder copies into an AlertDialog: title, message, icon, custom view and three
 * optional buttons with their listeners, all changeable until create() reads them.
 */
package alert

import android.content.Context
import android.content.DialogInterface
import android.view.View

/** What a DialogBuilder shows; a button appears only when its text is set. */
class DialogParams(val context: Context) {
    /**
     * True lets back or an outside touch close the dialog.
     */
    var cancelable = true
    var title: CharSequence? = null
    var message: CharSequence? = null
    var iconId = 0
    var view: View? = null
    var positiveText: CharSequence? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeText: CharSequence? = null
    var negativeListener: DialogInterface.OnClickListener? = null
    var neutralText: CharSequence? = null
    var neutralListener: DialogInterface.OnClickListener? = null
}

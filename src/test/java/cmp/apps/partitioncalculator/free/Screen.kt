package cmp.apps.partitioncalculator.free

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a person sees under [root]: each shown view's text, hint or chosen item, and web pages. */
fun screenLines(root: View): List<String> {
    val lines = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        when (view) {
            is Spinner -> lines += "[${view.selectedItem}]"
            is EditText -> lines += "<${view.text.ifEmpty { view.hint }}>"
            is TextView -> if (view.text.isNotEmpty()) lines += view.text.toString()
            is WebView -> lines += "page ${shadowOf(view).lastLoadedUrl}"
        }
        if (view is ViewGroup && view !is Spinner) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(root)
    return lines
}

/** The dialogs still open, oldest first, once the main looper has run what is due. */
fun openDialogs(): List<Dialog> {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowDialog.getShownDialogs().filter { it.isShowing }
}

fun Dialog.lines() = screenLines(window!!.decorView)

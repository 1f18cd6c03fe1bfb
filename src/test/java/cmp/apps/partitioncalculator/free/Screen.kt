/*
 * Test helpers that read the screen as text and reset app state. screenLines walks a view tree
 * depth first and turns each shown view into at most one line; Dialog.lines applies it to a
 * dialog's window; openDialogs runs the main looper before collecting dialogs; freshInstall drops
 * AppUtils' cached prefs.
 */
package cmp.apps.partitioncalculator.free

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.rating.AppUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a person sees under [root]: each shown view's text, hint or chosen item, and web pages. */
fun screenLines(root: View): List<String> {
    val lines = mutableListOf<String>()
    fun walk(view: View) {
        // isShown is false when the view or any ancestor is hidden, so this cuts a whole hidden
        // subtree.
        if (!view.isShown) return
        when (view) {
            is Spinner -> lines += "[${view.selectedItem}]"
            is EditText -> lines += "<${view.text.ifEmpty { view.hint }}>"
            is TextView -> if (view.text.isNotEmpty()) lines += view.text.toString()
            is WebView -> lines += "page ${shadowOf(view).lastLoadedUrl}"
        }
        // A Spinner's children are its item views, already given as the selected item, so they are
        // skipped.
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

/** Starts from a fresh install: AppUtils keeps its prefs for the whole process, so they are dropped. */
fun freshInstall(): SharedPreferences {
    AppUtils.prefs = null
    return RuntimeEnvironment.getApplication()
        .getSharedPreferences("cmp.apps.partitioncalculator.free_preferences", 0)
}

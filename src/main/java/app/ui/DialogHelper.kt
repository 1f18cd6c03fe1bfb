/*
 * Builds and shows the app's alert dialogs through DialogBuilder, and also acts as a small
 * multi-purpose object whose integer kind, fixed at construction, decides how it answers the
 * interfaces it implements. The simple dialog methods pass through showDialog into
 * showDialogWithOptions, which fills the builder params and shows a dialog that can't be
 * cancelled. showWebDialog instead wraps a WebView in a padded layout and sets that layout as the
 * dialog's view. The kind picks which ViewModel create returns, whether profile-installer
 * diagnostics are logged, and which clock getTimestamp reads. The companion holds static helpers:
 * a preference lookup, deletion of whole emoji spans around the cursor, and a style factory.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.TypedArray
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.util.Preconditions
import androidx.emoji2.text.EmojiSpan
import androidx.fragment.app.FragmentViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import app.rating.ActivityClickListener
import app.rating.AppUtils
import app.rating.LinkWebViewClient
import app.rating.PrefsClickListener
import cmp.apps.partitioncalculator.free.MainActivity
import cmp.apps.partitioncalculator.free.R
import com.google.android.material.resources.MaterialResources
import com.google.android.material.shape.AbsoluteCornerSize
import dialog.DialogBuilder
import emoji.EmojiSequence
import legacy.LegacyViewController
import models.DefaultViewModel
import profile.DiagnosticsListener
import res.Styleables
import timing.TimeSource
import viewcompat.ModernViewController

/**
 * The kind is only read in create, onResultReceived, onProfileCompressed and getTimestamp; the
 * dialog methods behave the same for every kind.
 */
class DialogHelper(@JvmField val kind: Int) : TimeSource, ViewModelProvider.Factory, MenuPresenter.Callback, DiagnosticsListener {
    fun showInfoDialog(activity: Activity, titleRes: Int, messageRes: Int, flags: Int = 0) {
        // Bit 2 of flags suppresses the icon. With flags 34 (32 + 2), 34 and 2 is 2, so icon is
        // null; with the default 0, the standard info icon is shown.
        val icon: Int? = if ((flags and 2) != 0) null else android.R.drawable.ic_dialog_info
        showDialog(activity, icon, activity.getString(titleRes), activity.getString(messageRes), activity.getString(android.R.string.ok))
    }

    /**
     * Shows the text as given, with no icon and a single OK button.
     */
    fun showMessageDialog(context: Context, titleRes: Int, message: String) {
        showDialog(context, null, context.getString(titleRes), message, context.getString(android.R.string.ok))
    }

    fun showDialogWithOptions(
        context: Context,
        icon: Int? = null,
        title: String,
        message: String,
        positiveText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeText: String? = null,
        negativeListener: PrefsClickListener? = null,
        neutralText: String? = null,
        neutralListener: PrefsClickListener? = null
    ) {
        val builder = DialogBuilder(context)
        val params = builder.params
        // Not cancelable, so the dialog can only be closed through one of its buttons, not with
        // back or an outside tap.
        params.cancelable = false
        params.title = title
        params.message = message
        icon?.let { params.iconId = it }
        // Each button is added only when its text is non-null, and its listener is set together
        // with it. A listener passed without text is therefore dropped.
        positiveText?.let { params.positiveText = it; params.positiveListener = positiveListener }
        negativeText?.let { params.negativeText = it; params.negativeListener = negativeListener }
        neutralText?.let { params.neutralText = it; params.neutralListener = neutralListener }
        builder.create().show()
    }

    /**
     * Types 0, 2 and 3 show text with no icon. Types 1 and 6 pass flags 34, which has bit 2 set,
     * so they also show no icon. Any other type shows nothing.
     */
    fun showResultDialog(activity: Activity, type: Int, message: String) {
        when (type) {
            // The failure message resource is used as a format string, with the help URL as its
            // first argument and the caller's message as its second.
            0 -> showMessageDialog(activity, R.string.download_failed_title, String.format(activity.getString(R.string.download_failed_message), activity.getString(R.string.download_failed_help_url), message))
            1 -> showInfoDialog(activity, R.string.complete_title, R.string.complete_message, 34)
            2 -> showMessageDialog(activity, R.string.help, message)
            3 -> showMessageDialog(activity, R.string.licence, message)
            6 -> showInfoDialog(activity, R.string.donation_failed_title, R.string.donation_failed_message, 34)
        }
    }

    companion object {
        // Shared instance.
        @JvmField
        var instance: DialogHelper? = null

        @JvmStatic
        fun createCalendarItemStyle(context: Context, styleResId: Int): DialogHelper {
            // A styleResId of 0 makes checkArgument throw IllegalArgumentException before any
            // attributes are read.
            Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val array: TypedArray = context.obtainStyledAttributes(styleResId, Styleables.calendarItem)
            // The four offsets are read from indices 0, 2, 1 and 3 into left, top, right and
            // bottom, in that order. Each defaults to 0 when the attribute is absent.
            val left = array.getDimensionPixelOffset(0, 0)
            val top = array.getDimensionPixelOffset(2, 0)
            val right = array.getDimensionPixelOffset(1, 0)
            val bottom = array.getDimensionPixelOffset(3, 0)
            val rect = Rect(left, top, right, bottom)
            MaterialResources.getColorStateList(context, array, 4)
            MaterialResources.getColorStateList(context, array, 9)
            MaterialResources.getColorStateList(context, array, 7)
            array.getDimensionPixelSize(8, 0)
            ShapeStyle.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0), AbsoluteCornerSize(0f)).build()
            // The TypedArray is recycled only after its last read. The Rect checks below use
            // values already copied out of it.
            array.recycle()
            // The returned object is a plain DialogHelper of kind 20. None of the values read
            // above are stored in it.
            val style = DialogHelper(20)
            // Each side must be non-negative; a negative offset in the style makes these checks
            // throw IllegalArgumentException.
            Preconditions.checkArgumentNonnegative(rect.left)
            Preconditions.checkArgumentNonnegative(rect.top)
            Preconditions.checkArgumentNonnegative(rect.right)
            Preconditions.checkArgumentNonnegative(rect.bottom)
            return style
        }

        @JvmStatic
        fun getPreference(key: String?, defValue: String): String {
            // Falls back to defValue when AppUtils.prefs is null and also when the stored value is
            // null.
            return (AppUtils.prefs ?: return defValue).getString(key, defValue) ?: defValue
        }

        @JvmStatic
        fun deleteSpannedText(batch: InputConnection, editable: Editable?, before: Int, after: Int, byCodePoint: Boolean): Boolean {
            // Returns true only if text was actually deleted. Null text, negative counts, a
            // selection that isn't collapsed, a broken surrogate pair, or no EmojiSpan in range
            // all give false.
            if (editable == null || before < 0 || after < 0) return false
            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)
            // Works only on a collapsed cursor, where start equals end and neither is -1.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                if (byCodePoint) {
                    val beforeCount = Math.max(before, 0)
                    val length = editable.length
                    // Walk back by code points; -1 marks a broken surrogate pair
                    selectionStart = if (selectionStart < 0 || length < selectionStart || beforeCount < 0) {
                        -1
                    } else {
                        // Walks left, counting a surrogate pair as one code point. Example: text a
                        // + pair(1..2), cursor 3, before 1. Index 2 is a low surrogate, so the
                        // flag is set; index 1 is a high surrogate, so the count drops to 0 and
                        // the result is 1.
                        var selectionPtr = selectionStart
                        var countRemaining = beforeCount
                        var secondSurrogate = false
                        var result = -1
                        while (true) {
                            if (countRemaining == 0) {
                                result = selectionPtr
                                break
                            }
                            selectionPtr--
                            if (selectionPtr < 0) {
                                // Reaching index 0 gives 0, unless a low surrogate at the start
                                // was left without its high half; that case stays -1.
                                if (!secondSurrogate) result = 0
                                break
                            }
                            val c = editable[selectionPtr]
                            if (secondSurrogate) {
                                // A low surrogate not preceded by a high one breaks the pair, so
                                // the walk stops with -1.
                                if (!Character.isHighSurrogate(c)) break
                                countRemaining--
                                secondSurrogate = false
                            } else if (!Character.isSurrogate(c)) {
                                countRemaining--
                            } else if (Character.isHighSurrogate(c)) {
                                // A lone high surrogate met while walking left has no low half
                                // after it, so it is treated as broken.
                                break
                            } else {
                                secondSurrogate = true
                            }
                        }
                        result
                    }
                    val afterCount = Math.max(after, 0)
                    val textLength = editable.length
                    // Walk forward by code points; -1 marks a broken surrogate pair
                    selectionEnd = if (selectionEnd < 0 || textLength < selectionEnd || afterCount < 0) {
                        -1
                    } else {
                        // Mirrors the backward walk. A high surrogate must be followed by a low
                        // one, the pair counts as one code point, and ptr ends just past the last
                        // code point counted.
                        var ptr = selectionEnd
                        var countRemaining = afterCount
                        var justFoundSurrogate = false
                        var result = -1
                        while (true) {
                            if (countRemaining == 0) {
                                result = ptr
                                break
                            }
                            if (ptr >= textLength) {
                                // Running off the end gives textLength, unless a high surrogate at
                                // the end was left unpaired.
                                if (!justFoundSurrogate) result = textLength
                                break
                            }
                            val c = editable[ptr]
                            if (justFoundSurrogate) {
                                if (!Character.isLowSurrogate(c)) break
                                countRemaining--
                                ptr++
                                justFoundSurrogate = false
                            } else if (!Character.isSurrogate(c)) {
                                countRemaining--
                                ptr++
                            } else if (Character.isLowSurrogate(c)) {
                                break
                            } else {
                                ptr++
                                justFoundSurrogate = true
                            }
                        }
                        result
                    }
                    // Either walk failing rejects the whole delete, so half a surrogate pair is
                    // never removed.
                    if (selectionStart == -1 || selectionEnd == -1) return false
                } else {
                    // Counts UTF-16 units and clamps to the text: cursor 5, before 2 and after 10
                    // on a 9-character text give 3..9.
                    selectionStart = Math.max(selectionStart - before, 0)
                    selectionEnd = Math.min(selectionEnd + after, editable.length)
                }
                // Only the presence of emoji spans triggers a delete. Plain characters in range
                // alone leave the text untouched and return false.
                val spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan::class.java)
                if (spans == null || spans.size <= 0) return false
                for (span in spans) {
                    val spanStart = editable.getSpanStart(span)
                    val spanEnd = editable.getSpanEnd(span)
                    // Widens the range to cover every overlapping span. An EmojiSpan at 2..6 and a
                    // range of 3..5 give 2..6, so the whole emoji goes.
                    selectionStart = Math.min(spanStart, selectionStart)
                    selectionEnd = Math.max(spanEnd, selectionEnd)
                }
                val start = Math.max(selectionStart, 0)
                val end = Math.min(selectionEnd, editable.length)
                // The delete is wrapped in a batch edit on the connection.
                batch.beginBatchEdit()
                editable.delete(start, end)
                batch.endBatchEdit()
                return true
            }
            return false
        }

        @JvmStatic
        fun showWebDialog(
            activity: Activity,
            type: Int,
            positiveRes: Int,
            positiveListener: DialogInterface.OnClickListener?,
            negativeRes: Int?,
            negativeListener: ActivityClickListener?
        ) {
            val url: String
            var titleRes = 0
            when (type) {
                2 -> {
                    // Help, licence and about pages pass the LANG preference, defaulting to
                    // "system", to getAssetPath; types 7 and 8 pass null instead.
                    url = AppUtils.getAssetPath(type, getPreference("LANG", "system"))
                    titleRes = R.string.help
                }
                3 -> {
                    url = AppUtils.getAssetPath(type, getPreference("LANG", "system"))
                    titleRes = R.string.licence
                }
                5 -> {
                    url = AppUtils.getAssetPath(type, getPreference("LANG", "system"))
                    titleRes = R.string.about
                }
                7 -> {
                    url = AppUtils.getAssetPath(type, null)
                    titleRes = R.string.oss_licences
                }
                8 -> {
                    url = AppUtils.getAssetPath(type, null)
                    titleRes = R.string.privacy_policy
                }
                else -> url = ""
            }
            // The client is set before loadUrl, so it is in place when the page starts loading.
            val view = WebView(activity).apply { webViewClient = LinkWebViewClient(); loadUrl(url) }
            // setPadding takes pixels, so this padding is not scaled by screen density.
            val layout = LinearLayout(activity).apply { setPadding(10, 20, 10, 0); addView(view) }
            val builder = DialogBuilder(activity)
            val params = builder.params
            params.title = params.context.getText(titleRes)
            params.view = layout
            val context = params.context
            params.positiveText = context.getText(positiveRes)
            params.positiveListener = positiveListener
            // The negative button is added only when a resource id is given; its listener is set
            // with it.
            negativeRes?.let { params.negativeText = context.getText(it); params.negativeListener = negativeListener }
            builder.create().show()
        }

        @JvmStatic
        fun showWebPage(activity: MainActivity, type: Int) {
            // Shows the page with a single OK button that uses PrefsClickListener(0), and no
            // negative button.
            showWebDialog(activity, type, android.R.string.ok, PrefsClickListener(0), null, null)
        }
    }

    /**
     * A RecyclerView argument picks this more specific overload, giving kind 29 and creating no
     * view controller.
     */
    constructor(view: RecyclerView) : this(29)
    /**
     * Builds a ModernViewController on API 30 and above, otherwise a LegacyViewController. Both
     * get the view and 7.
     */
    constructor(view: View) : this(2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ModernViewController(view, 7).view = view
        } else {
            LegacyViewController(view, 7)
        }
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        // Returning false reports the submenu as unhandled by this callback.
        return false
    }

    /**
     * Kind 17 yields FragmentViewModel(true); every other kind yields DefaultViewModel. The
     * requested class `modelClass` is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Kind 17 yields FragmentViewModel(true) and every other kind yields DefaultViewModel.
        // modelClass is not consulted, and the cast is unchecked at this point.
        return when (this.kind) {
            17 -> {
                FragmentViewModel(true)
            }
            else -> {
                DefaultViewModel()
            }
        } as T
    }

    /**
     * The creation extras are ignored; both branches return the same result as
     * create(modelClass).
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (this.kind) {
            17 -> {
                this.create(modelClass)
            }
            else -> create(modelClass)
        }
    }

    /**
     * Kind 25 ignores every result. Other kinds log under the "ProfileInstaller" tag, and an
     * unknown code logs an empty message.
     */
    override fun onResultReceived(resultCode: Int, payload: java.io.Serializable?) {
        when (this.kind) {
            25 -> {}
            else -> {
                val message = when (resultCode) {
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    4 -> "RESULT_NOT_WRITABLE"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    7 -> "RESULT_IO_EXCEPTION"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    1 -> "RESULT_INSTALL_SUCCESS"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Codes 6, 7 and 8 are logged as errors, with the payload cast to Throwable as the
                // attached exception. Every other code is logged at debug level.
                if (resultCode == 7 || resultCode == 8 || resultCode == 6) {
                    Log.e("ProfileInstaller", message, payload as Throwable?)
                } else {
                    Log.d("ProfileInstaller", message)
                }
            }
        }
    }

    override fun onProfileCompressed() {
        when (this.kind) {
            25 -> {}
            else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package isn't installed. The signatures array can
        // be null.
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    fun getTimestamp(): Long {
        return when (this.kind) {
            // Kind 22 reads time since boot, which is not changed by wall-clock adjustments. Every
            // other kind reads wall-clock milliseconds.
            22 -> SystemClock.elapsedRealtime()
            else -> System.currentTimeMillis()
        }
    }

    fun isEmojiSequence(sequence: CharSequence): Boolean {
        // Checks only the runtime type of the object; the characters themselves are not inspected.
        return sequence is EmojiSequence
    }

    fun showDialog(context: Context, icon: Int?, title: String, message: String, positiveText: String) {
        // Shows only a positive button, wired to PrefsClickListener(0).
        showDialogWithOptions(context, icon, title, message, positiveText, PrefsClickListener(0))
    }

    fun showConfirmDialog(activity: MainActivity) {
        // Same content as result type 1, but the OK button uses ActivityClickListener(activity,
        // 1), and there is no icon.
        showDialogWithOptions(activity, null, activity.getString(R.string.complete_title), activity.getString(R.string.complete_message), activity.getString(android.R.string.ok), ActivityClickListener(activity, 1))
    }

    fun showThreeButtonDialog(activity: MainActivity) {
        // The positive button, labelled donation_other_app, uses ActivityClickListener(activity,
        // 2). Negative donation_again uses PrefsClickListener(2) and neutral cancel uses
        // PrefsClickListener(3).
        showDialogWithOptions(activity, null, activity.getString(R.string.thanks), activity.getString(R.string.donation_link), activity.getString(R.string.donation_other_app), ActivityClickListener(activity, 2), activity.getString(R.string.donation_again), PrefsClickListener(2), activity.getString(R.string.cancel), PrefsClickListener(3))
    }
}

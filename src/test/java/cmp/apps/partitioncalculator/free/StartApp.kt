/*
 * Prints instead of asserting. show() gathers the open dialogs first, so looper work has run, then
 * prints the screen lines and each dialog numbered from 1.
 */
package cmp.apps.partitioncalculator.free

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in Robolectric as the launcher does, on a fresh install, and prints what the
 * screen and its open dialogs show. With -Dgb=N (and -Dfs=NTFS or FAT32) it then types N into the
 * field, picks the file system and presses the button.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        show(activity)
        // Without -Dgb the run ends after the first printout.
        val gb = System.getProperty("gb") ?: return
        val content = activity.binding.content
        System.getProperty("fs")?.let { fs ->
            content.spinner.setSelection(activity.resources.getStringArray(R.array.spinner_sizes).indexOf(fs))
        }
        // The start dialogs are closed so only the result dialog, or none after an error, is
        // printed next.
        openDialogs().forEach { it.dismiss() }
        // The value is typed as given, so a non-number makes the button mark the field with an
        // error instead.
        content.text.setText(gb)
        content.button.performClick()
        println("== after typing $gb and pressing the button")
        show(activity)
    }

    private fun show(activity: MainActivity) {
        val dialogs = openDialogs()
        println("== screen")
        screenLines(activity.window.decorView).forEach { println("  $it") }
        dialogs.forEachIndexed { i, dialog ->
            println("== dialog ${i + 1}")
            dialog.lines().forEach { println("  $it") }
        }
    }
}

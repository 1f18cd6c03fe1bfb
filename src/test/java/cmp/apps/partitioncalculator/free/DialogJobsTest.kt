/*
 * Drives MainActivity's dialogs in Robolectric: the EULA and about dialogs shown at start, the
 * privacy, help, about and exit menu items, the back key, and the rate prompt. Each test begins
 * from a fresh install and seeds SharedPreferences before start() so the activity reads them.
 * click() presses a button and then runs the main looper, so follow-up dialogs and finish() have
 * happened before the assertions. rateDue() writes preferences that make the rate prompt due, and
 * its parameters let one test break one condition at a time.
 */
package cmp.apps.partitioncalculator.free

import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import app.rating.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogJobsTest {
    /**
     * One day in milliseconds, 86,400,000, as a Long to match System.currentTimeMillis().
     */
    private val day = 24L * 60 * 60 * 1000
    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        prefs = freshInstall()
    }

    /**
     * setup() runs create, start, resume and makes the activity visible, so the start dialogs are
     * already showing.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Started with the start dialogs closed. */
    private fun started() = start().also { openDialogs().forEach { it.dismiss() } }

    /**
     * Defaults to the newest dialog, since openDialogs lists the oldest first.
     */
    private fun click(which: Int, dialog: Dialog = openDialogs().last()) {
        (dialog as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The defaults store 5 launches, which the coming start() raises to 6, and put install and
     * last ask 6 days back. With the EULA accepted the prompt is the only dialog; times are kept
     * as strings of epoch milliseconds.
     */
    private fun rateDue(launches: String = "5", installed: Long = 6 * day, lastAsked: Long = 6 * day) {
        val now = System.currentTimeMillis()
        prefs.edit().putBoolean("EULA_ACCEPTED", true).putString("LAUNCH", launches)
            .putString("INSTALL_ON", (now - installed).toString())
            .putString("LAST_SHOW_RATE", (now - lastAsked).toString()).commit()
    }

    @Test
    fun acceptingTheEulaKeepsItAwayAndDecliningClosesTheApp() {
        start()
        // On a fresh start the EULA comes first; accepting it stores the flag and leaves the one
        // other dialog.
        click(BUTTON_POSITIVE, openDialogs().first())
        assertTrue(prefs.getBoolean("EULA_ACCEPTED", false))
        assertEquals(1, openDialogs().size)
        openDialogs().forEach { it.dismiss() }
        // With the EULA accepted, a new start shows only the about dialog, titled with the app
        // name.
        start()
        assertEquals(listOf("Partition Calculator"), openDialogs().map { it.lines()[0] })

        val activity = started()
        shadowOf(activity).clickMenuItem(R.id.privacy)
        assertEquals("Privacy policy", openDialogs().single().lines()[0])
        click(BUTTON_NEGATIVE)
        // The default true proves that declining stores false rather than removing the key.
        assertFalse(prefs.getBoolean("EULA_ACCEPTED", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun helpShowsTheHelpTextWithItsSubtitles() {
        shadowOf(started()).clickMenuItem(R.id.help)
        val lines = openDialogs().single().lines()
        assertEquals("Help", lines[0])
        // lines[1] doubles as the failure message, so a mismatch prints the help text.
        assertTrue(lines[1], lines[1].startsWith("How to use\n") && "\nWhat the result means\n" in lines[1])
    }

    @Test
    fun aboutShowsTheCompleteDialog() {
        shadowOf(started()).clickMenuItem(R.id.aboutApp)
        assertEquals(
            listOf("Partition Calculator", RuntimeEnvironment.getApplication().getString(R.string.complete_message), "OK"),
            openDialogs().single().lines(),
        )
    }

    @Test
    fun exitAndBackAskFirstAndOkCloses() {
        val activity = started()
        shadowOf(activity).clickMenuItem(R.id.exit)
        // Exit only asks; the activity finishes after the positive button.
        assertFalse(activity.isFinishing)
        click(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)

        val other = started()
        // True means the back key was consumed and the same question is shown instead of closing.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(other.isFinishing)
        click(BUTTON_POSITIVE)
        assertTrue(other.isFinishing)
    }

    @Test
    fun ratePromptOpensTheStoreOrSaysThereIsNone() {
        rateDue()
        val activity = start()
        assertEquals(listOf("Rate this app"), openDialogs().map { it.lines()[0] })
        click(BUTTON_POSITIVE)
        // Positive opens the store page through a market: URI with the app's package and stores
        // SHOW_RATE "FALSE" so the prompt stops.
        assertEquals(Uri.parse("market://details?id=cmp.apps.partitioncalculator.free"), shadowOf(activity).nextStartedActivity.data)
        assertEquals("FALSE", prefs.getString("SHOW_RATE", null))

        prefs.edit().clear().commit()
        rateDue()
        // With activity checks on, a started intent that no activity resolves throws, so the store
        // link fails and the app shows its no-store dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        start()
        click(BUTTON_POSITIVE)
        assertEquals(listOf("No store app", "No app store is installed, so the app can't be rated now.", "OK"), openDialogs().last().lines())
        assertEquals("FALSE", prefs.getString("SHOW_RATE", null))
        assertTrue(prefs.contains("LAST_SHOW_RATE"))
    }

    @Test
    fun ratePromptCanBePutOffOrStopped() {
        rateDue()
        start()
        // Neutral puts the prompt off: SHOW_RATE stays "TRUE" and LAST_SHOW_RATE resets to now, so
        // the prompt is not due right after.
        click(BUTTON_NEUTRAL)
        assertEquals("TRUE", prefs.getString("SHOW_RATE", null))
        assertTrue(System.currentTimeMillis() - prefs.getString("LAST_SHOW_RATE", "0")!!.toLong() < day)
        assertFalse(AppUtils.shouldShowRate())

        rateDue()
        start()
        click(BUTTON_NEGATIVE)
        assertEquals("FALSE", prefs.getString("SHOW_RATE", null))
    }

    @Test
    fun ratePromptWaitsForEachCondition() {
        // No activity runs here, so the prefs are handed to AppUtils directly.
        AppUtils.prefs = prefs
        rateDue(launches = "6")
        // 6 launches with 6 days on both clocks is due; each later step breaks one condition: 5
        // launches, 4 days since install, 4 days since the last ask, or SHOW_RATE "FALSE".
        assertTrue(AppUtils.shouldShowRate())
        rateDue(launches = "5")
        assertFalse(AppUtils.shouldShowRate())
        rateDue(launches = "6", installed = 4 * day)
        assertFalse(AppUtils.shouldShowRate())
        rateDue(launches = "6", lastAsked = 4 * day)
        assertFalse(AppUtils.shouldShowRate())
        rateDue(launches = "6")
        prefs.edit().putString("SHOW_RATE", "FALSE").commit()
        assertFalse(AppUtils.shouldShowRate())
    }
}

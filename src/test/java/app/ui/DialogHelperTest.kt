/*
 * Checks in Robolectric that DialogHelper.createCalendarItemStyle reads Material's calendar day
 * style under a Material light theme into a result of kind 20, and refuses style id 0 with
 * IllegalArgumentException.
 */
package app.ui

import android.view.ContextThemeWrapper
import com.google.android.material.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {
    @Test
    fun calendarItemStyleReadsMaterialsDayStyleAndRefusesNone() {
        // The theme wrapper supplies the Material theme attributes the day style may refer to.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light)
        val style = DialogHelper.createCalendarItemStyle(context, R.style.Widget_MaterialComponents_MaterialCalendar_Day)
        assertEquals(20, style.kind)
        assertThrows(IllegalArgumentException::class.java) { DialogHelper.createCalendarItemStyle(context, 0) }
    }
}

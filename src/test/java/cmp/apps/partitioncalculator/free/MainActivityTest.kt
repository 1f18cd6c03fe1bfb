/*
 * Checks MainActivity in Robolectric: what a fresh start shows and counts, the calculate button's
 * error and its result for each file system, and that the ad fragment's binding lasts only as long
 * as its view. Each test starts from freshInstall.
 */
package cmp.apps.partitioncalculator.free

import app.rating.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        freshInstall()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun startShowsTheMainScreenAndItsDialogsAndCountsTheLaunch() {
        val activity = start().get()
        // Same object: the action bar takes its title from the toolbar.
        assertSame(activity.binding.toolbar.title, activity.supportActionBar!!.title)
        assertEquals("Partition Calculator", activity.binding.toolbar.title)
        val spinner = activity.binding.content.spinner
        assertEquals(listOf("NTFS", "FAT32"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // A fresh install opens the EULA and then the about dialog; the destructuring throws if
        // fewer than two are open.
        val (eula, about) = openDialogs()
        assertEquals(listOf("Privacy policy", "page file:///android_asset/eula/eula.html", "Decline", "Accept"), eula.lines())
        assertEquals("Partition Calculator", about.lines()[0])
        // Launches are counted as strings, so a second start stores "2".
        assertEquals("1", AppUtils.prefs!!.getString("LAUNCH", null))
        assertNotNull(AppUtils.prefs!!.getString("INSTALL_ON", null))

        start()
        assertEquals("2", AppUtils.prefs!!.getString("LAUNCH", null))
    }

    @Test
    fun buttonShowsThePartitionSizeOfTheChosenFileSystem() {
        val activity = start().get()
        openDialogs().forEach { it.dismiss() }
        val content = activity.binding.content

        // An empty field gets an error, and there is no result and no dialog.
        content.button.performClick()
        assertNotNull(content.text.error)
        assertNull(activity.resultText)
        assertEquals(emptyList<Any>(), openDialogs())

        content.text.setText("4")
        content.button.performClick()
        // 4 GB with NTFS, the default first entry, gives 4103 MB; FAT32 at position 1 gives 4108
        // MB below.
        assertEquals("4103 MB", activity.resultText)
        assertEquals(listOf("Partition size", "4103 MB", "OK"), openDialogs().single().lines())

        content.spinner.setSelection(1)
        openDialogs().single().dismiss()
        content.button.performClick()
        assertEquals("4108 MB", activity.resultText)
    }

    @Test
    fun adFragmentLoadsItsAdViewAndDropsItsBinding() {
        val controller = start()
        val fragment = controller.get().supportFragmentManager.findFragmentById(2131296324) as AdmobFragment
        assertSame(fragment.view, fragment.binding!!.adView.parent)
        // Destroying the activity destroys the fragment's view, and the fragment then drops its
        // binding to null.
        controller.pause().stop().destroy()
        assertNull(fragment.binding)
    }
}

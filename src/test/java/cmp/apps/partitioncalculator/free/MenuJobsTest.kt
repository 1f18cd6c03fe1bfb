/*
 * Checks MainActivity's menu items with the EULA accepted in advance. The light theme is stored
 * and applied after recreation; the tips, FAQ and privacy items open bundled asset pages; links
 * open inside the WebView; a language choice is stored and shows after a restart. A last test
 * checks how AppUtils.getAssetPath picks the page for each language setting and that each page is
 * bundled.
 */
package cmp.apps.partitioncalculator.free

import android.content.SharedPreferences
import android.util.TypedValue
import android.webkit.WebView
import androidx.core.content.ContextCompat
import app.rating.AppUtils
import app.rating.LinkWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        prefs = freshInstall()
        // Pre-accepting the EULA keeps its dialog from opening at start.
        prefs.edit().putBoolean("EULA_ACCEPTED", true).commit()
    }

    @Test
    fun lightThemeIsStoredAndApplied() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(controller.get()).clickMenuItem(R.id.theme_light)
        assertEquals("light", prefs.getString("THEME", null))
        // recreate() rebuilds the activity with the stored theme and must not count as a launch,
        // so LAUNCH stays "1".
        val activity = controller.recreate().get()
        assertEquals("a recreation is no new launch", "1", prefs.getString("LAUNCH", null))
        // The resolved colorPrimary must be the light palette's colour, and the toolbar's popup
        // theme and overflow icon must follow the light theme.
        val primary = TypedValue().also { activity.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(ContextCompat.getColor(activity, R.color.lightPrimary), primary.data)
        assertEquals(R.style.ThemeOverlay_AppCompat_Light, activity.binding.toolbar.popupTheme)
        assertEquals(R.drawable.ic_hamburger_light, shadowOf(activity.binding.toolbar.overflowIcon).createdFromResId)
    }

    @Test
    fun tipsFaqAndPrivacyOpenTheirPagesAndLinksStayInside() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        openDialogs().forEach { it.dismiss() }
        for ((item, page) in listOf(
            R.id.tips to "credit/credit.html",
            R.id.faqs_help to "howtouse/howtouse.html",
            R.id.privacy to "eula/eula.html",
        )) {
            shadowOf(activity).clickMenuItem(item)
            val dialog = openDialogs().single()
            assertTrue("page file:///android_asset/$page" in dialog.lines())
            // open() throws for a missing asset, which proves each page is bundled.
            activity.assets.open(page).close()
            dialog.dismiss()
        }
        val web = WebView(activity)
        // The client returns true and loads the link in the same WebView, which the shadow records
        // as the last URL.
        assertTrue(LinkWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/eula/eula.html"))
        assertEquals("file:///android_asset/eula/eula.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun languageIsStoredAndTheRestartedAppShowsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.lang_simplifiedchinese)
        assertEquals("zh_CN", prefs.getString("LANG", null))
        // A language change finishes the activity and starts a new one; building an activity from
        // that intent replays the restart.
        assertTrue(activity.isFinishing)
        val intent = shadowOf(activity).nextStartedActivity
        val restarted = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        openDialogs().forEach { it.dismiss() }
        // The toolbar, the button and the menu all show the zh_CN strings, and the FAQ dialog
        // loads the zh-rCN page.
        assertEquals("分区计算器", restarted.binding.toolbar.title)
        assertEquals("计算", restarted.binding.content.button.text)
        assertEquals("帮助", shadowOf(restarted).optionsMenu.findItem(R.id.help).title)
        shadowOf(restarted).clickMenuItem(R.id.faqs_help)
        assertEquals("常见问题", openDialogs().single().lines()[0])
        assertTrue("page file:///android_asset/howtouse/howtouse_zh-rCN.html" in openDialogs().single().lines())
    }

    @Test
    fun assetPathFollowsTheLanguageAndEachPageExists() {
        val assets = RuntimeEnvironment.getApplication().assets
        val default = Locale.getDefault()
        // The default locale is set to zh-HK and restored in finally so other tests keep their
        // locale.
        try {
            Locale.setDefault(Locale("zh", "HK"))
            val paths = mapOf(
                "en" to "howtouse/howtouse_en.html",
                "zh_CN" to "howtouse/howtouse_zh-rCN.html",
                "zh_TW" to "howtouse/howtouse_zh-rTW.html",
                "system" to "howtouse/howtouse_zh-rHK.html",
                "fr" to "howtouse/howtouse.html",
                null to "howtouse/howtouse.html",
            )
            for ((language, page) in paths) {
                // "system" follows the default locale to the zh-rHK page; "fr" and null fall back
                // to the page without a suffix.
                assertEquals("file:///android_asset/$page", AppUtils.getAssetPath(3, language))
                assets.open(page).close()
            }
        } finally {
            Locale.setDefault(default)
        }
        // An explicit "en" picks the _en page, while null gives the page without a suffix.
        assertEquals("file:///android_asset/credit/credit_en.html", AppUtils.getAssetPath(5, "en"))
        assertEquals("file:///android_asset/eula/eula.html", AppUtils.getAssetPath(8, null))
    }
}

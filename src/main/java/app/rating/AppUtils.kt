/*
 * Static helpers shared by the rating and dialog code: a shared dialog helper and preferences
 * handle, a resolver for localized bundled HTML pages, a free-build check on the package name, and
 * the rule that decides when to ask for a rating.
 */
package app.rating

import android.content.Context
import android.content.SharedPreferences
import app.ui.DialogHelper
import java.util.Locale

internal abstract class AppUtils {
    internal companion object {
        val alertHelper: DialogHelper = DialogHelper(3)
        /**
         * Starts null; writes made through it with safe calls are skipped until it is set.
         */
        var prefs: SharedPreferences? = null

        fun getAssetPath(assetType: Int, language: String?): String {
            var assetPath =
                when (assetType) {
                    2 -> "file:///android_asset/changelog/changelog"
                    3 -> "file:///android_asset/howtouse/howtouse"
                    5 -> "file:///android_asset/credit/credit"
                    7, 8 -> "file:///android_asset/eula/eula"
                    else -> "file:///android_asset/"
                }

            @Suppress("NAME_SHADOWING")
            val language =
                if (language == "system") {
                    Locale.getDefault().toString()
                } else {
                    language
                }

            if (language != null) {
                assetPath =
                    when (language) {
                        "zh_HK" -> "${assetPath}_zh-rHK"
                        "zh_TW" -> "${assetPath}_zh-rTW"
                        "zh_CN" -> "${assetPath}_zh-rCN"
                        "en" -> "${assetPath}_en"
                        else -> assetPath
                    }
            }

            return "$assetPath.html"
        }

        fun isFreeBuild(context: Context): Boolean {
            return context.packageName.lowercase(Locale.ENGLISH).endsWith(".free")
        }

        fun shouldShowRate(): Boolean {
            var shouldShow = false

            if (
                DialogHelper.getPreference("SHOW_RATE", "TRUE").toBoolean()
            ) {
                val now = System.currentTimeMillis()
                val installTime = DialogHelper.getPreference("INSTALL_ON", "0").toLong()
                val diffToInstall = now - installTime
                // Five days in milliseconds: 5 * 86,400 * 1e9 ns / 1e6 = 432,000,000 ms.
                val diff = 5L * 24L * 60L * 60L * 1000000000L / 1000000L

                if (diffToInstall >= diff) {
                    val lastPromptTime =
                        DialogHelper.getPreference("LAST_SHOW_RATE", installTime.toString())
                            .toLong()
                    val diffToLast = now - lastPromptTime

                    if (diffToLast >= diff) {
                        val launchCount =
                            DialogHelper.getPreference("LAUNCH", "0").toLong()

                        // The count must be strictly more than five, so the sixth recorded launch
                        // is the first that qualifies.
                        if (launchCount > 5) {
                            shouldShow = true
                        }
                    }
                }
            }

            return shouldShow
        }
    }
}

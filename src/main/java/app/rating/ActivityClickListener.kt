/*
 * Dialog button handler tied to the main activity, choosing its behaviour from the action code
 * given at construction: 0 records a declined EULA and closes the activity, 1 just closes it, and
 * any other value opens the store listing for this package and stops future rating prompts.
 */
package app.rating

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import cmp.apps.partitioncalculator.free.MainActivity

class ActivityClickListener(
    private val activity: MainActivity,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> { // EULA declined
                AppUtils.prefs?.edit()?.putBoolean("EULA_ACCEPTED", false)?.apply()
                dialog.dismiss()
                activity.finish()
            }
            1 -> activity.finish()
            else -> { // open the store page to rate the app
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${activity.packageName}"),
                        ),
                    )
                } catch (e: ActivityNotFoundException) {
                    // Reached when no installed app can handle the market URI; the preference
                    // writes below still run.
                    AppUtils.alertHelper.showInfoDialog(
                        activity,
                        2131886390,
                        2131886332,
                    )
                }
                // Each edit is applied separately and asynchronously, and nothing is written while
                // prefs is null.
                AppUtils.prefs?.edit()?.putString("SHOW_RATE", "FALSE")?.apply()
                AppUtils.prefs?.edit()?.putString("LAST_SHOW_RATE", System.currentTimeMillis().toString())
                    ?.apply()
            }
        }
    }
}

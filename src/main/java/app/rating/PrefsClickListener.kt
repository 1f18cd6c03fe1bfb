/*
 * Dialog button handler that only updates preferences, chosen by action code: 0 does nothing, 1
 * accepts the EULA, 2 turns rating prompts off, and any other value turns them back on.
 */
package app.rating

import android.content.DialogInterface

class PrefsClickListener(private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {}
            1 -> { // EULA accepted
                AppUtils.prefs?.edit()?.putBoolean("EULA_ACCEPTED", true)?.apply()
                dialog.dismiss()
            }
            2 -> { // stop asking for a rating
                AppUtils.prefs?.edit()?.putString("SHOW_RATE", "FALSE")?.apply()
                AppUtils.prefs?.edit()?.putString("LAST_SHOW_RATE", System.currentTimeMillis().toString())
                    ?.apply()
            }
            else -> { // ask later
                // Stamping LAST_SHOW_RATE with the current time means the next prompt must wait
                // out the five-day gap measured from this moment.
                AppUtils.prefs?.edit()?.putString("SHOW_RATE", "TRUE")?.apply()
                AppUtils.prefs?.edit()?.putString("LAST_SHOW_RATE", System.currentTimeMillis().toString())
                    ?.apply()
            }
        }
    }
}

// Stand-in for the Google Mobile Ads SDK, which no registry here serves: initialising does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * The SDK also has an overload with a completion listener; this stub has only this one.
     */
    fun initialize(context: Context) {}
}

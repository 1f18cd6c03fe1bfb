// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain view that loads
// no ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * The SDK's AdView requests and shows an ad and calls its listener; this does neither.
     */
    fun loadAd(request: AdRequest) {}

    /**
     * The SDK frees the ad's resources here; this does nothing.
     */
    fun destroy() {}
}

package adbinding

import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView

/** Views of the AdmobFragment layout. */
class AdmobBinding(
    val layout: RelativeLayout,
    val adView: AdView,
)

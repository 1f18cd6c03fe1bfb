/*
 * Inflates a RelativeLayout that holds an AdView, keeps both in binding while the view exists, and
 * starts an ad load once the view is created. onCreateView must run before onViewCreated, which
 * dereferences binding with !!. onDestroyView destroys the AdView and clears binding, so the
 * fragment holds no view after teardown.
 */
package cmp.apps.partitioncalculator.free

import adbinding.AdmobBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Fragment containing an [AdView].
 */
class AdmobFragment : Fragment() {

    var binding: AdmobBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131492977, container, false)
        // A missing child throws NullPointerException naming the resource. A child of another type
        // makes the nullable cast throw ClassCastException.
        val adView = ViewBindings.findChildViewById<View>(view, 2131296325) as AdView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296325)
            )
        val layout = view as RelativeLayout
        binding = AdmobBinding(layout, adView)

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad is destroyed before binding is cleared, while it can still be reached.
        binding?.adView?.destroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()

        // Start loading the ad in the background.
        binding!!.adView.loadAd(adRequest)
    }
}

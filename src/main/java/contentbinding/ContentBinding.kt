/*
 * Holds the four content views in lateinit fields; reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package contentbinding

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import com.google.android.material.textfield.TextInputEditText

/** Views of the main layout's content that MainActivity keeps; set after construction. */
class ContentBinding {
    lateinit var button: Button
    lateinit var layout: RelativeLayout
    lateinit var spinner: Spinner
    lateinit var text: TextInputEditText
}

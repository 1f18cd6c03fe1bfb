/*
 * Pairs a fixed View with a read-only Int kind.
 */
package legacy

import android.view.View

class LegacyViewController(val view: View, val kind: Int)

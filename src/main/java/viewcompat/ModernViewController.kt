/*
 * Pairs a View, which can be replaced later, with a fixed Int kind.
 */
package viewcompat

import android.view.View

class ModernViewController(var view: View, val kind: Int)

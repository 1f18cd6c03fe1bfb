/*
 * A ViewModel holding one Boolean fixed at construction.
 */
package androidx.fragment.app

import androidx.lifecycle.ViewModel

class FragmentViewModel(val flag: Boolean) : ViewModel()

package androidx.fragment.app

import androidx.lifecycle.ViewModel

class X_2(val flag: Boolean) : ViewModel()

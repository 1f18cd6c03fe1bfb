package androidx.fragment.app

import androidx.lifecycle.Q_2

class X_2(val flag: Boolean) : Q_2()

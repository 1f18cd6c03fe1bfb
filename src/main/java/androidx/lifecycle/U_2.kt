package androidx.lifecycle

import extras.ViewModelExtras

/** Creates view models, with or without creation extras. */
interface U_2 {
    fun b(c: Class<*>): ViewModel

    fun d(c: Class<*>, creationExtras: ViewModelExtras): ViewModel
}

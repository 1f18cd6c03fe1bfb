package androidx.lifecycle

import extras.ViewModelExtras

/** Creates view models, with or without creation extras. */
interface U_2 {
    fun b(c: Class<*>): Q_2

    fun d(c: Class<*>, creationExtras: ViewModelExtras): Q_2
}

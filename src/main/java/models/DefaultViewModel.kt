/*
 * A ViewModel with no state of its own.
 */
package models

import androidx.lifecycle.ViewModel

class DefaultViewModel : ViewModel()

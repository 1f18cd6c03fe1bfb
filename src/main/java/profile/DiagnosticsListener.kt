/*
 * A callback for a result code with an optional payload, and a signal with no arguments.
 */
package profile

import java.io.Serializable

interface DiagnosticsListener {
    fun onResultReceived(resultCode: Int, payload: Serializable?)

    fun onProfileCompressed()
}

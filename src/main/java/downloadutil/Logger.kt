/*
 * Writes download messages to logcat at debug level under the tag Download.
 */
package downloadutil

import android.util.Log

object Logger {
    private const val TAG = "Download"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}

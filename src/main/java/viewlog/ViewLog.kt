/*
 * Writes each message as a DEBUG line tagged ViewLog.
 */
package viewlog

import android.util.Log

object ViewLog {
    private const val TAG = "ViewLog"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}

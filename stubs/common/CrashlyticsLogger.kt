// Stand-in for a Crashlytics internal (its Logger) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package common

import android.util.Log

class CrashlyticsLogger(private val tag: String) {
    fun debug(message: String) {
        Log.d(tag, message)
    }

    fun warn(message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }

    companion object {
        @JvmField val DEFAULT = CrashlyticsLogger("FirebaseCrashlytics")
    }
}

// Stand-in for ExoPlayer util internals named by com.applovin.exoplayer2.a.CallbackDispatcher: listener events, logging, clamping.
package util

import android.util.Log

class ListenerList {
    fun interface Event<T> {
        fun invoke(listener: T)
    }
}

object Logs {
    @JvmStatic fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}

object MathUtils {
    @JvmStatic fun clamp(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}

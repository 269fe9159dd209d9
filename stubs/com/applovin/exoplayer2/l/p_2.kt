// Stand-in for AppLovin SDK internals (shaded ExoPlayer ListenerSet, not served) named by
// com.applovin.exoplayer2.a.CallbackDispatcher: one event sent to one listener.
package com.applovin.exoplayer2.l

class p_2 {
    fun interface a_2<T> {
        fun invoke(listener: T)
    }
}

// Stand-in for AppLovin SDK internals (shaded ExoPlayer ListenerSet, not served) named by
// com.applovin.exoplayer2.a.CallbackDispatcher: one event sent to one listener.
package com.applovin.exoplayer2.l

class ListenerSet {
    fun interface Event<T> {
        fun invoke(listener: T)
    }
}

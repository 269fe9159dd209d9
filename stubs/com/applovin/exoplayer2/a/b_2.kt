// Stand-in for AppLovin SDK internals (shaded ExoPlayer analytics, not served) named by
// com.applovin.exoplayer2.a.CallbackDispatcher: an event and its subscriber, delivered by a_2.h.
package com.applovin.exoplayer2.a

open class b_2 {
    fun interface a_2 {
        fun onEvent(event: b_2)
    }
}

object a_2 {
    @JvmStatic fun h(subscriber: b_2.a_2, event: b_2) = subscriber.onEvent(event)
}

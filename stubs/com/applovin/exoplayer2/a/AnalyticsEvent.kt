// Stand-in for AppLovin SDK internals (shaded ExoPlayer analytics, not served) named by
// com.applovin.exoplayer2.a.CallbackDispatcher: an event and its subscriber, delivered by AnalyticsEvents.deliver.
package com.applovin.exoplayer2.a

open class AnalyticsEvent {
    fun interface Subscriber {
        fun onEvent(event: AnalyticsEvent)
    }
}

object AnalyticsEvents {
    @JvmStatic fun deliver(subscriber: AnalyticsEvent.Subscriber, event: AnalyticsEvent) = subscriber.onEvent(event)
}

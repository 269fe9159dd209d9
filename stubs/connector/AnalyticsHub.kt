// Stand-in for the Firebase Analytics connector named by com.applovin.exoplayer2.a.CallbackDispatcher; no analytics service
// here, so it keeps the listeners registered by origin.
package connector

import analytics.EventsListener

open class AnalyticsHub {
    private val listeners = HashMap<String, EventsListener>()

    fun registerListener(origin: String, listener: EventsListener): Any? {
        if (listeners.containsKey(origin)) return null
        listeners[origin] = listener
        return listener
    }
}

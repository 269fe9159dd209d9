// Stand-in for Crashlytics internals (the deferred analytics proxy and its events listener) named by
// com.applovin.exoplayer2.a.CallbackDispatcher.
package analytics

open class AnalyticsProxy {
    @JvmField val listeners: MutableList<Any?> = ArrayList()
    @JvmField var breadcrumbSource: Any? = null
    @JvmField var eventHandler: Any? = null
}

open class EventsListener {
    @JvmField var breadcrumbSource: Any? = null
    @JvmField var eventHandler: Any? = null
}

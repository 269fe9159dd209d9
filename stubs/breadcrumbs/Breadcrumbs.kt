// Stand-in for Crashlytics internals (breadcrumb source and handler) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package breadcrumbs

import java.util.concurrent.TimeUnit
import logging.EventLogger

class BreadcrumbSource {
    private val handlers = ArrayList<Any?>()

    fun register(handler: Any?) {
        handlers.add(handler)
    }
}

class BreadcrumbHandler(@JvmField val logger: EventLogger, @JvmField val unit: TimeUnit)

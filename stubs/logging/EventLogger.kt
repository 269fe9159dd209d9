// Stand-in for a Crashlytics internal (the analytics event logger) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package logging

import connector.AnalyticsHub

class EventLogger(@JvmField val hub: AnalyticsHub, @JvmField val priority: Int)

// Stand-in for a Firebase Messaging internal (topic sync) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package topics

import java.util.ArrayDeque

class TopicsSyncer {
    @JvmField val store = ArrayDeque<String>()
    @JvmField var syncScheduled = false

    fun scheduleSync(delayMs: Long) {
        syncScheduled = true
    }
}

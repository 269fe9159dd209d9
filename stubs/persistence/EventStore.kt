// Stand-in for Firebase datatransport internals (the event store) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package persistence

import events.DropInfo

open class EventStore {
    private val dropped = HashMap<String, Int>()

    fun recordDropped(count: Int, status: DropInfo.Status, name: String) {
        dropped[name] = (dropped[name] ?: 0) + count
    }

    fun interface Function<A, B> {
        fun apply(value: A): B
    }
}

fun interface StoreTask {
    fun perform(): Any?
}

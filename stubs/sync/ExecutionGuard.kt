// Stand-in for a Firebase datatransport internal (SynchronizationGuard) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package sync

class ExecutionGuard {
    fun interface Block<T> {
        fun execute(): T
    }
}

// Stand-in for a Firebase datatransport internal (SynchronizationGuard) named by com.applovin.exoplayer2.a.e0.
package sync

class ExecutionGuard {
    fun interface Block<T> {
        fun execute(): T
    }
}

// Stand-in for Firebase components internals (Deferred, Provider) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package deferred

interface Deferred<T> {
    fun interface Handler<T> {
        fun handle(provider: Provider<T>)
    }
}

fun interface Provider<T> {
    fun get(): T
}

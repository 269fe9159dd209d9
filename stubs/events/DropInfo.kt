// Stand-in for a Firebase datatransport internal (LogEventDropped) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package events

class DropInfo {
    enum class Status { MAX_RETRIES_REACHED }
}

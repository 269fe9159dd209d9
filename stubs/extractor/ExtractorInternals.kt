// Stand-in for ExoPlayer extractor internals (FLAC seeking) named by com.applovin.exoplayer2.a.CallbackDispatcher.
package extractor

class BinarySeeker {
    fun interface TimeConverter {
        fun timeUsToTargetTime(timeUs: Long): Long
    }
}

class StreamInfo(@JvmField val sampleRate: Long, @JvmField val totalSamples: Long)

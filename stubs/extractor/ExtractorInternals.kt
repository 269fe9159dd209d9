// Stand-in for ExoPlayer's BinarySearchSeeker.SeekTimestampConverter (FLAC seeking; protected in ExoPlayer), as named by
// com.applovin.exoplayer2.a.CallbackDispatcher.
package extractor

class BinarySeeker {
    fun interface TimeConverter {
        fun timeUsToTargetTime(timeUs: Long): Long
    }
}

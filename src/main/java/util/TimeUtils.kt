/*
 * Builds Locale.US text for millisecond durations, counts and byte sizes, and makes online
 * MediaItems from trending videos or stored playlist items. A stored item first becomes a trending
 * video through PlaylistItemUtils.toTrending, so both kinds share one mapping.
 */
package util

import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.model.MediaItem
import unnamed.PlaylistItemUtils
import java.util.Locale

/** Text formats for durations, counts and sizes, and online items as player MediaItems. */
object TimeUtils {

    /** ms to "m:ss", or "h:mm:ss" from an hour up. */
    @JvmStatic
    fun formatDuration(ms: Long): String {
        // Negative ms count as 0; e.g. 3,725,000 ms is 3725 s, so h=1, m=2, s=5 and the text is
        // 1:02:05.
        val total = ms.coerceAtLeast(0) / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** Compact counts: 999, 1.2K, 3.4M, 1.1B. */
    @JvmStatic
    fun formatCount(count: Long): String = when {
        // Largest unit first: 1,234,567 gives 1.2M, while 12,345,678 gives 12M because compact
        // drops the fraction from 10 up.
        count >= 1_000_000_000L -> compact(count / 1e9, "B")
        count >= 1_000_000L -> compact(count / 1e6, "M")
        count >= 1_000L -> compact(count / 1e3, "K")
        else -> count.toString()
    }

    @JvmStatic
    fun formatCount(count: Int): String = formatCount(count.toLong())

    /** Bytes as B, KB, MB or GB with one decimal. */
    @JvmStatic
    fun formatSize(bytes: Long): String = when {
        bytes >= 1L shl 30 -> String.format(Locale.US, "%.1f GB", bytes / (1L shl 30).toDouble())
        bytes >= 1L shl 20 -> String.format(Locale.US, "%.1f MB", bytes / (1L shl 20).toDouble())
        bytes >= 1L shl 10 -> String.format(Locale.US, "%.1f KB", bytes / (1L shl 10).toDouble())
        else -> "$bytes B"
    }

    @JvmStatic
    fun toMediaItem(video: VideoTrendingYoutube): MediaItem = MediaItem().apply {
        isOnline = true
        videoId = video.videoId
        name = video.title
        artist = video.author
        thumbnailInfo = PlaylistItemUtils.thumbnailOf(video)
        duration = video.lengthSeconds * 1000L
    }

    @JvmStatic
    fun toMediaItem(item: LocalPlaylistItem): MediaItem = toMediaItem(PlaylistItemUtils.toTrending(item)).apply {
        // toTrending labels the thumbnails default, medium and high, and the video picker prefers
        // medium, so this puts back the item's high-first choice.
        thumbnailInfo = PlaylistItemUtils.thumbnailOf(item)
    }

    private fun compact(value: Double, unit: String): String {
        // For example, 2,000 gives 2.0, trimmed to 2K.
        val text = if (value < 10) String.format(Locale.US, "%.1f", value) else value.toLong().toString()
        return text.removeSuffix(".0") + unit
    }
}

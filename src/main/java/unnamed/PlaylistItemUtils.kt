package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.Thumbnail
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.db.obj.YouTubeChannel

/**
 * Item and view helpers: playlist item <-> trending video, item copies, thumbnail and avatar
 * pickers, the Glide context check and the child-view lookup the hand-written bindings use.
 */
object PlaylistItemUtils {

    /** The first view with this id below root (root itself excluded), or null. */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child.id == id) return child
            findChildViewById(id, child)?.let { return it }
        }
        return null
    }

    /** False for a destroyed or finishing Activity, where Glide would throw. */
    @JvmStatic
    fun isValidContext(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        if (c is Activity) return !c.isDestroyed && !c.isFinishing
        return context != null
    }

    /** The best stored thumbnail of an item: high, else default, else low. */
    @JvmStatic
    fun thumbnailOf(item: LocalPlaylistItem): String? =
        item.thumbnailHighUrl ?: item.thumbnailDefaultUrl ?: item.thumbnailLowUrl

    /** A medium (else high, else the first) thumbnail of a video. */
    @JvmStatic
    fun thumbnailOf(video: VideoTrendingYoutube): String? =
        pick(video.videoThumbnails, "medium") ?: pick(video.videoThumbnails, "high")
            ?: video.videoThumbnails.firstOrNull()?.url

    /** The widest avatar of a channel. */
    @JvmStatic
    fun avatarOf(channel: YouTubeChannel): String? =
        channel.authorThumbnails?.maxByOrNull { it.width }?.url

    @JvmStatic
    fun toLocalPlaylistItem(video: VideoTrendingYoutube): LocalPlaylistItem = LocalPlaylistItem(
        videoId = video.videoId,
        title = video.title,
        uploader = video.author,
        uploaderAvatar = video.authorId,
        thumbnailLowUrl = pick(video.videoThumbnails, "default") ?: video.videoThumbnails.firstOrNull()?.url,
        thumbnailDefaultUrl = pick(video.videoThumbnails, "medium") ?: video.videoThumbnails.firstOrNull()?.url,
        thumbnailHighUrl = pick(video.videoThumbnails, "high") ?: video.videoThumbnails.lastOrNull()?.url,
        duration = video.timeText,
        type = 0,
        uploaderAvatarLink = video.linkAuthorUrl
    )

    /** A trending video made from a stored item: no view count and no publish date (-1). */
    @JvmStatic
    fun toTrending(item: LocalPlaylistItem): VideoTrendingYoutube = VideoTrendingYoutube(
        videoId = item.videoId,
        title = item.title ?: "",
        author = item.uploader ?: "",
        authorId = item.uploaderAvatar ?: "",
        authorUrl = "",
        linkAuthorUrl = item.uploaderAvatarLink,
        videoThumbnails = listOfNotNull(
            item.thumbnailLowUrl?.let { Thumbnail("default", it, 120, 90) },
            item.thumbnailDefaultUrl?.let { Thumbnail("medium", it, 320, 180) },
            item.thumbnailHighUrl?.let { Thumbnail("high", it, 480, 360) }
        ),
        viewCount = 0L,
        published = -1L,
        publishedText = "",
        lengthSeconds = seconds(item.duration),
        timeText = item.duration ?: ""
    )

    /** A copy to insert elsewhere: id 0, so the database gives it a new one. */
    @JvmStatic
    fun copy(item: LocalPlaylistItem): LocalPlaylistItem = item.copy(id = 0)

    private fun pick(list: List<Thumbnail>, quality: String) = list.firstOrNull { it.quality == quality }?.url

    /** "h:mm:ss" / "m:ss" to seconds; 0 when it isn't one. */
    private fun seconds(duration: String?): Int =
        duration?.split(":")?.fold(0) { acc, part -> acc * 60 + (part.trim().toIntOrNull() ?: return 0) } ?: 0
}

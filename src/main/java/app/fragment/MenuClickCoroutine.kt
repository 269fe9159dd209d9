package app.fragment

import com.music.findsong.db.obj.LocalPlaylistWithVideos
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The playlists tab's delete from the playlist menu (unnamed.ActionClickListener's last kind). */
class MenuClickCoroutine(
    private val videos: LocalPlaylistWithVideos,
    private val fragment: PlayListFragment,
    cont: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.deletePlaylist(videos)
}

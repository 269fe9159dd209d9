package app.fragment

import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The history tab's delete of an entry (ActionClickListener3 kind 10), on its IO scope: the row goes
 * first, then the list drops it on the UI scope.
 */
class DeletePlaylistCoroutine(
    private val playlist: LocalPlaylistWithVideos,
    private val fragment: HistoryFragment,
    cont: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppDatabase.getInstance().localPlaylistsDao().deletePlaylistById(playlist.playlist.id)
        fragment.uiScope.launch { fragment.adapter.removeItem(playlist) }
    }
}

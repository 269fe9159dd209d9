package app.listeners2

import com.music.findsong.activity.PlayListActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylistItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The playlist screen's delete of one song (ActionClickListener3 kind 4), on its IO scope. */
class PlaylistItemContinuation(
    private val item: LocalPlaylistItem,
    private val activity: PlayListActivity,
    cont: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppDatabase.getInstance().localPlaylistsDao().deleteLocalPlaylistItems(listOf(item))
    }
}

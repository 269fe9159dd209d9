package app.listeners2

import com.music.findsong.activity.PlayListActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylistItem
import kotlinx.coroutines.CoroutineScope

/**
 * The playlist screen's delete of one song (DeleteDialogListener, ActionClickListener3 kind 4), run
 * on its IO scope.
 */
class DeletePlaylistItemJob(
    private val item: LocalPlaylistItem,
    private val activity: PlayListActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppDatabase.getInstance().localPlaylistsDao().deleteLocalPlaylistItems(listOf(item))
    }
}

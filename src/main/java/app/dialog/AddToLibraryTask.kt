/*
 * Shows a bottom popup that lists the stored playlists, except the one named "Favourite", and
 * writes to the playlist DAO for the held item when a row is tapped. run() builds the popup on the
 * handler's thread, LoadPlaylistsCoroutine reads the database on the default scope and attaches
 * the adapter on the main scope, and AddToLibraryListener handles taps. A playlist tap passes the
 * item to deletePlaylistItem. The "add" row opens a name dialog whose callback passes a new type-1
 * playlist to deletePlaylist and then looks it up by its query. Every path that reaches the DAO
 * write posts FavoriteChangedEvent and a success toast.
 */
package app.dialog

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AddToPlaylistAdapter
import events.FavoriteChangedEvent
import com.music.findsong.db.AppDatabase
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The item may be null here, but both click paths dereference it with !!, so a null item fails
 * only once a row is tapped.
 */
internal class AddToLibraryTask(act: Activity, handler: Handler, item: LocalPlaylistItem?) :
    Runnable {
    private val activity: Activity
    private val handler: Handler
    private val item: LocalPlaylistItem?

    override fun run() {
        handler.post {
            // The picker: row 0 "add to" (a new playlist), then the user playlists.
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_to_playlist, null, false)
            // If the popup can't be shown, nothing else is built and no database read is started.
            val popupWindow = BottomPopup.showBottomPopup(view, activity) ?: return@post
            // The cast needs dialog_add_to_playlist to have a RecyclerView as its root; any other
            // root throws ClassCastException.
            val recyclerView = view as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.addItemDecoration(LibraryItemDecoration(activity))
            // The listener keeps the popup so each tap can dismiss it, and keeps this task so the
            // callbacks can reach item.
            val libraryAdapter = AddToPlaylistAdapter(AddToLibraryListener(popupWindow, this, activity))
            FindSongApplication.defaultScope.launch {
                LoadPlaylistsCoroutine(libraryAdapter, recyclerView).run()
            }
        }
    }

    /**
     * The offset set here applies to every row, including the first, so the list also starts one
     * margin below the popup's top.
     */
    internal class LibraryItemDecoration(private val activity: Activity) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The rect is cleared first so that only the top margin from margin_top_library_new is
            // left, whatever the superclass set.
            outRect.set(0, 0, 0, 0)
            outRect.top = activity.resources
                .getDimensionPixelOffset(R.dimen.margin_top_library_new)
        }
    }

    internal class LoadPlaylistsCoroutine(
        private val libraryAdapter: AddToPlaylistAdapter?,
        private val recyclerView: RecyclerView?
    ) {
        
        /**
         * The list is assigned before the adapter is attached, so the RecyclerView first binds
         * with the full filtered list.
         */
        suspend fun run() {
            val dbList =
                AppDatabase.getDatabase().localPlaylistsDao().getPlaylistsWithVideosSorted()
            val list = ArrayList<LocalPlaylistWithVideos>()
            for (item in dbList) {
                // the favourites playlist is not offered as a target
                if (item.playlist.name == "Favourite") {
                    continue
                }
                list.add(item)
            }
            libraryAdapter!!.playlists = list.toMutableList()
            // The adapter is attached on the main scope because RecyclerView may only be changed
            // on the UI thread, while the read above runs off it.
            FindSongApplication.mainScope.launch {
                recyclerView!!.adapter = libraryAdapter
            }
        }
    }

    internal class AddToLibraryListener(
        private val popupWindow: PopupWindow?,
        private val task: AddToLibraryTask,
        private val activity: Activity
    ) : AddToPlaylistAdapter.AddToPlaylistListener {
        override fun onItemClick(item: LocalPlaylistWithVideos?) {
            FindSongApplication.mainScope.launch {
                popupWindow?.dismiss()
            }
            FindSongApplication.defaultScope.launch {
                val db = AppDatabase.getDatabase()
                val dao = db.localPlaylistsDao()
                // The tapped playlist's id is passed to getPlaylistsWithVideosByType, and only the
                // first result is used.
                val list = dao.getPlaylistsWithVideosByType(item!!.playlist.id)
                // With no match, the method stops before any write, event or toast.
                val playlistWithVideos = list.firstOrNull() ?: return@launch
                val copy = task.item!!.copy(id = 0)
                // The copy is pointed at the looked-up playlist's id before it is handed to the
                // DAO.
                copy.playlistId = playlistWithVideos.playlist.id
                AppDatabase.getDatabase().localPlaylistsDao().deletePlaylistItem(copy)
                EventBus.getDefault().post(FavoriteChangedEvent())
                FindSongApplication.showToast(activity.getString(R.string.success))
            }
        }

        /**
         * Unlike onItemClick, this dismisses directly without launching on mainScope, so it
         * expects to be called on the UI thread.
         */
        override fun onAddClick() {
            popupWindow?.dismiss()
            EditPlaylistDialog.showEditDialog(
                activity,
                activity.getString(R.string.cancel),
                activity.getString(R.string.new_playlist),
                activity.getString(R.string.finish_label),
                NewPlaylistNameCallback(task, activity)
            )
        }

        private class NewPlaylistNameCallback(
            private val task: AddToLibraryTask,
            private val activity: Activity
        ) : EditPlaylistDialog.TextSubmitListener {
            /**
             * A null name ends here, so no playlist is written and no event or toast is posted.
             */
            override fun onSuccess(text: String?) {
                if (text == null) {
                    return
                }
                FindSongApplication.defaultScope.launch {
                    val newPlaylist = LocalPlaylist()
                    newPlaylist.name = text
                    var url: String?
                    if (task.item!!.thumbnailHighUrl != null) {
                        url = task.item.thumbnailHighUrl
                    } else if (task.item.thumbnailDefaultUrl != null) {
                        url = task.item.thumbnailDefaultUrl
                    } else {
                        url = task.item.thumbnailLowUrl
                    }
                    // Only the thumbnail depends on a URL: every new playlist is type 1 with its
                    // own query, which the lookup below finds it by.
                    if (url != null) {
                        newPlaylist.thumbnailUrl = url
                    }
                        newPlaylist.type = 1
                        // timestamp serves as a unique key to find the inserted playlist again
                        val query = System.currentTimeMillis().toString()
                        newPlaylist.query = query
                    AppDatabase.getDatabase().localPlaylistsDao().deletePlaylist(newPlaylist)
                    val playlist = AppDatabase.getDatabase().localPlaylistsDao()
                        .getPlaylistByName(newPlaylist.query)
                    if (playlist != null) {
                        val copy = task.item.copy(id = 0)
                        copy.playlistId = playlist.id
                        AppDatabase.getDatabase().localPlaylistsDao().deletePlaylistItem(copy)
                    }
                    // This runs even when the lookup returned null and no item was written.
                    EventBus.getDefault().post(FavoriteChangedEvent())
                    FindSongApplication.showToast(activity.getString(R.string.success))
                }
            }
        }
    }

    companion object {
        private val libraryAdapter: AddToPlaylistAdapter? = null
        private val recyclerView: RecyclerView? = null
    }

    /**
     * The fields have no initializers, so this block is what sets them from the constructor
     * arguments.
     */
    init {
        activity = act
        this.handler = handler
        this.item = item
    }
}

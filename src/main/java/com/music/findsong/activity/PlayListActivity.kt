/*
 * Shows one stored playlist, picked by the "tag_id_play_list" intent extra, as a list of songs
 * with a big cover image. onCreate reads the playlist on the IO scope, then fills the title, song
 * count and adapter on the main scope. selectedItem is the song the cover shows and the one the
 * player opens at; taps, deletes and the first load all move it. Opening the player starts
 * MainActivity with the playlist and song ids and finishes this screen. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.music.findsong.activity

import app.adapter.SmallVideoAdapter
import media.library.AnalyticsLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.listeners2.ScopedActivity
import com.bumptech.glide.Glide
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import unnamed.PlaylistItemUtils
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.music.findsong.db.AppDatabase
import databinding.PlaylistBinding
import app.dialog.BottomPopup
import app.dialog.playInBackground
import app.dialog.ConfirmDialog
import app.dialog.EditPlaylistDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayListActivity : ScopedActivity() {
    /**
     * Set in onCreate; loadCover draws into it, so loadCover must not run before onCreate.
     */
    lateinit var binding: PlaylistBinding
    /**
     * onCreate first sets this to the playlist's first song from its IO coroutine, or to null if
     * there are no songs.
     */
    @JvmField var selectedItem: LocalPlaylistItem? = null

    /**
     * A row tap opens a bottom popup of actions; the more button opens the player at that row
     * directly.
     */
    val adapter: SmallVideoAdapter = SmallVideoAdapter(object : SmallVideoAdapter.SmallVideoAdapterListener {
        override fun onItemClick(item: LocalPlaylistItem) {
            val openAction = {
                selectedItem = item
                loadCover(this@PlayListActivity)
                openVideoPlayList()
            }
            val deleteAction = {
                ioScope.launch {
                    AppDatabase.getInstance().localPlaylistsDao().deleteLocalPlaylistItems(listOf(item))
                    withContext(Dispatchers.Main) {
                        // The index is read before the removal so the row that moves up into that
                        // place can take the selection.
                        val index = adapter.items.indexOf(item)
                        adapter.items.remove(item)
                        adapter.notifyDataSetChanged()
                        if (adapter.items.isEmpty()) {
                            // The code after finish still runs; with no rows left selectedItem
                            // becomes null and loadCover draws nothing.
                            finish()
                        }
                        // A deleted selection passes to the row now at its place, as with the delete icon.
                        if (selectedItem == item) {
                            // With three rows, deleting index 1 selects the old third row, now at
                            // 1; deleting index 2 gets null from getOrNull and falls back to the
                            // last row.
                            selectedItem = adapter.items.getOrNull(index) ?: adapter.items.lastOrNull()
                            loadCover(this@PlayListActivity)
                        }
                    }
                }
                Unit
            }
            val view = LayoutInflater.from(this@PlayListActivity)
                .inflate(R.layout.dialog_playlist_more, null, false)
            // If the popup is not shown, onItemClick returns here and no buttons are wired.
            val window = BottomPopup.showBottomPopup(view, this@PlayListActivity) ?: return
            view.findViewById<View>(R.id.container_open).setOnClickListener {
                window.dismiss()
                openAction()
            }
            view.findViewById<View>(R.id.container_play_in_background).setOnClickListener {
                window.dismiss()
                BottomPopup.playInBackground(this@PlayListActivity, item)
            }
            // Rename is hidden in this popup; background play and its divider line show only when
            // the language is supported.
            view.findViewById<View>(R.id.container_rename).visibility = View.GONE
            view.findViewById<View>(R.id.container_play_in_background).visibility =
                if (FindSongApplication.isLanguageSupported()) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.line2).visibility =
                if (FindSongApplication.isLanguageSupported()) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.container_delete).setOnClickListener {
                window.dismiss()
                val builder = AlertDialog.Builder(this@PlayListActivity)
                builder.setTitle(R.string.delete)
                builder.setMessage(getString(R.string.sure_delete))
                builder.setPositiveButton(R.string.delete) { _, _ ->
                    deleteAction()
                }
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
            (view.findViewById<View>(R.id.title) as TextView).text = item.title
        }

        // Unlike a row tap, this skips the popup.
        override fun onMoreClick(item: LocalPlaylistItem) {
            selectedItem = item
            loadCover(this@PlayListActivity)
            openVideoPlayList()
        }
    }).apply {
        // adId names the same native ad slot that onCreate loads into the cache.
        activity = this@PlayListActivity
        adId = "native_play_list"
    }

    /**
     * Does nothing without a selection. The playlist id is passed on unchanged, and is 0 when the
     * extra is missing. finish drops this screen from the back stack.
     */
    fun openVideoPlayList() {
        if (selectedItem == null) return
        val intent = Intent(this, MainActivity::class.java)
        intent.action = "action_open_video_play_list"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("tag_id_play_list", this.intent.getIntExtra("tag_id_play_list", 0))
        selectedItem?.let { intent.putExtra("tag_id_video", it.id) }
        startActivity(intent)
        finish()
    }

    /**
     * Opens the player at the selected song (the same as the title bar).
     */
    fun onItemSelected() {
        openVideoPlayList()
    }

    /**
     * Asks for a new name for this screen's playlist, saves it and hands the renamed playlist to
     * onDone (on the IO scope).
     */
    fun rename(item: LocalPlaylistItem?, onDone: (LocalPlaylistWithVideos) -> Unit) {
        // The item argument is not used. The playlist is looked up again by the intent extra, and
        // onDone runs on the IO scope, so callers must move to the main thread before touching
        // views.
        EditPlaylistDialog.showEditDialog(
            this, getString(R.string.cancel), getString(R.string.library_rename), getString(R.string.finish_label),
            object : EditPlaylistDialog.TextSubmitListener {
                override fun onSuccess(newText: String?) {
                    // Null or empty text changes nothing, and onDone is not called.
                    if (newText.isNullOrEmpty()) return
                    ioScope.launch {
                        val dao = AppDatabase.getInstance().localPlaylistsDao()
                        val playlist = dao.getPlaylistsWithVideosByType(
                            intent.getIntExtra("tag_id_play_list", DEFAULT_TAG_ID)
                        ).firstOrNull() ?: return@launch
                        playlist.playlist.name = newText
                        dao.updatePlaylist(playlist.playlist)
                        onDone(playlist)
                    }
                }
            })
    }

    /**
     * After a confirm, deletes this song from the playlist and calls onDone on the main thread.
     */
    fun delete(item: LocalPlaylistItem?, onDone: () -> Unit) {
        // A null item shows no dialog and never calls onDone.
        if (item == null) return
        ConfirmDialog(this, object : ConfirmDialog.ConfirmDialogCallback {
            override fun onConfirm() {
                ioScope.launch {
                    AppDatabase.getInstance().localPlaylistsDao().deleteLocalPlaylistItems(listOf(item))
                    // onDone runs only after the database delete has returned.
                    mainScope.launch { onDone() }
                }
            }

            override fun onCancel() {
            }
        }).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The "full" interstitial, cached at the start of onCreate, is shown only when another
        // activity is left beneath this one.
        if (!isTaskRoot()) {
            AdManager.instance.show(this, "full")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        AdManager.instance.loadToCache(this, "full")
        super.onCreate(savedInstanceState)
        binding = PlaylistBinding.inflate(layoutInflater)
        EventBus.getDefault().register(this)
        setContentView(binding.root)
        binding.titlePlayBar.setOnClickListener {
            openVideoPlayList()
        }
        Glide.with(this).load(R.drawable.ic_default_music_play).placeholder(R.drawable.ic_default_music_play)
            .into(binding.bigImageContent)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // When the playlist is missing, the title and list keep their layout values and the cover
        // keeps the default image.
        ioScope.launch {
            val list = AppDatabase.getInstance().localPlaylistsDao()
                .getPlaylistsWithVideosByType(intent.getIntExtra("tag_id_play_list", DEFAULT_TAG_ID))
            if (list.isNotEmpty() && list[0].videos.isNotEmpty()) {
                selectedItem = list[0].videos[0]
            } else {
                selectedItem = null
            }
            mainScope.launch {
                if (list.isNotEmpty()) {
                    binding.title.text = list[0].playlist.name
                    // For example, 12 videos give "12 " followed by the localized word for songs.
                    binding.description.text = "${list[0].videos.size} ${getString(R.string.songs)}"
                    adapter.items = list[0].videos.toMutableList()
                    adapter.notifyDataSetChanged()
                    loadCover(this@PlayListActivity)
                }
            }
        }
        binding.back.setOnClickListener {
            onBackPressed()
        }
        binding.icEdit.setOnClickListener {
            rename(selectedItem) {
                // rename hands back its result on the IO scope, so views are updated here on the
                // main scope.
                mainScope.launch {
                    binding.title.text = it.playlist.name
                    // Posts the renamed playlist with the rows currently shown, so every
                    // subscriber sees the new name alongside the present song list.
                    LocalPlaylistWithVideos(it.playlist, adapter.items).let { it1 ->
                        EventBus.getDefault().post(it1)
                    }
                }
            }
        }
        binding.icDelete.setOnClickListener {
            delete(selectedItem) {
                val index = adapter.items.indexOf(selectedItem)
                // A selection that is not in the list, null included, leaves the rows unchanged.
                if (index < 0) return@delete
                adapter.items.remove(selectedItem)
                adapter.notifyDataSetChanged()
                if (adapter.items.isNotEmpty()) {
                    // The index is clamped to the last row. With three rows, deleting index 2
                    // leaves two, so index 1 is selected.
                    selectedItem = adapter.items[if (index > adapter.items.size -1) adapter.items.size - 1 else index]
                } else {
                    selectedItem = null
                    finish()
                }
                loadCover(this@PlayListActivity)
            }
        }
        binding.titlePlayBar.setOnClickListener {
            openVideoPlayList()
        }
        AdManager.instance.show(this, "banner_playlist", binding.layoutAds)
        AdManager.instance.loadToCache(this, "native_play_list")
        AnalyticsLogger.logEvent("open_play_list", "open_play_list", "open_play_list")
    }

    /**
     * This gives the class a subscriber method, which EventBus.register requires. It receives
     * posted playlists, including the one sent after a rename, on a background thread and does
     * nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(data: LocalPlaylistWithVideos) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val DEFAULT_TAG_ID = 0

        /**
         * With no selection this does nothing, so the cover keeps whatever image it last showed.
         */
        fun loadCover(activity: PlayListActivity) {
            activity.selectedItem?.let {
                Glide.with(activity).load(PlaylistItemUtils.thumbnailOf(it))
                    .placeholder(R.drawable.ic_default_music_play)
                    .into(activity.binding.bigImageContent)
            }
        }
    }
}

package media.library

import android.os.Handler
import android.os.Looper
import com.music.findsong.model.MediaItem
import player.LoopMode

/**
 * The play queue of the background player: its items, the current one, the loop mode, and the hook
 * the service installs to play an item. The default instance is the companion; LiteMusicManager
 * is a second one.
 */
open class MusicManager {

    @JvmField
    val items = ArrayList<MediaItem>()

    @JvmField
    var currentItem: MediaItem? = null

    var currentIndex: Int = -1

    var loopMode: LoopMode = LoopMode.ALL

    /** Called with the item on every change of the current item, on the main thread (they update screens). */
    val listeners: MutableList<(MediaItem) -> Unit> = ArrayList()

    /** Plays an item; the service installs it and clears it when it stops. */
    var onPlayItem: (MediaItem) -> Unit = {}

    /** Cleared on every service start; kept apart from [items]. */
    val playQueue: MutableList<MediaItem> = ArrayList()

    fun setPlaylist(list: List<MediaItem>) {
        val copy = list.toList()
        items.clear()
        items.addAll(copy)
        currentIndex = currentItem?.let { items.indexOf(it) } ?: -1
    }

    fun addItem(item: MediaItem) {
        items.add(item)
    }

    fun addToQueue(list: List<MediaItem>) {
        items.addAll(list)
    }

    /** Selects [item] without playing it. */
    fun setCurrentItem(item: MediaItem) {
        currentItem = item
        currentIndex = items.indexOf(item)
        val notify = Runnable { listeners.toList().forEach { it(item) } }
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run() else Handler(Looper.getMainLooper()).post(notify)
    }

    /** Marks [item] as the one now playing; the service calls this after loading it. */
    fun play(item: MediaItem) {
        setCurrentItem(item)
    }

    /** Selects the item at [index] and hands it to the service to play. */
    fun playAt(index: Int) {
        val item = items[index]
        setCurrentItem(item)
        onPlayItem(item)
    }

    fun setAudioLoopMode(mode: LoopMode) {
        loopMode = mode
    }

    companion object : MusicManager() {
        @JvmField
        val instance: MusicManager = this

        @JvmField
        val INSTANCE: MusicManager = this
    }
}

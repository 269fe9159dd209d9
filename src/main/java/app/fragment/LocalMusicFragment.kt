/*
 * Lists the device's audio items, shows a mini-player pane for the current track, and binds to the
 * background playback service. onCreate starts and binds the service and registers for bus events.
 * onCreateView collects the views into the binding, and onViewCreated wires the list and click
 * handlers, checks permissions and starts a once-a-second progress loop. Each reload (resume,
 * permission event, new-music event) queries the media store on ioScope, then swaps the adapter
 * list on uiScope and calls refreshPlayerUi, which picks a current item if none is set. onDestroy
 * undoes the handler loop, service binding, listeners and bus registration.
 */
package app.fragment

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.LinearLayoutManager
import unnamed.PlaylistItemUtils
import app.adapter.MusicAdapter
import app.listeners.ClickDispatcher
import unnamed.ClickHandler
import unnamed.DispatchClickListener
import app.listeners2.ActionClickListener
import unnamed.ActionClickListener3
import unnamed.PlaylistActionClickListener
import app.dialog.AudioMoreMenu
import app.databinding.LocalMusicBinding
import events.NewMusicEvent
import events.PermissionEvent
import events.PurchaseSuccessEvent
import pub.devrel.easypermissions.EasyPermissions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ldt.springback.view.SpringBackLayout
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.music.findsong.views.CustomRecyclerView
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import kotlinx.coroutines.launch
import media.library.MediaStoreHelper
import media.library.MusicManager
import media.notification.PermissionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalMusicFragment : BaseFragment(R.layout.frgment_music) {

    lateinit var binding: LocalMusicBinding
    /**
     * Set by serviceConnection once bound and cleared on disconnect; every reader goes through a
     * null check, since it is null until the bind completes.
     */
    @JvmField var service: BackgroundModeService? = null
    /**
     * Runs progressRunnable on the main thread; updateProgress reposts itself, so the loop lasts
     * until onDestroy removes the callback.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lazy, so the adapter is built on first use after construction, when itemListener (declared
     * further down) is already initialized.
     */
    val adapter: MusicAdapter by lazy {
        MusicAdapter(itemListener).apply {
            activity = this@LocalMusicFragment.activity
            // Same key as the loadToCache call in onCreate, so the adapter can use the ad cached
            // there.
            adUnitId = "native_music_local"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.apply {
            // Starting the service keeps it alive apart from this binding; the bind below supplies
            // the LocalBinder that serviceConnection unwraps.
            startService(Intent(this, BackgroundModeService::class.java).apply {
                putExtra("isRebind", true)
            })
            bindService(
                Intent(this, BackgroundModeService::class.java).apply {
                    putExtra("isRebind", true)
                }, serviceConnection, Context.BIND_AUTO_CREATE
            )
        }
        // Paired with unregister in onDestroy; without it none of the @Subscribe handlers receive
        // events.
        EventBus.getDefault().register(this)
        activity?.let {
            AdManager.getInstance().loadToCache(it, "native_music_local")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent; the root must be a MotionLayout, or the cast further down
        // throws.
        val root = layoutInflater.inflate(R.layout.frgment_music, null, false)

        // Looks up a view the layout must contain; fails with its resource name when it is absent.
        fun <T : View> findRequired(id: Int): T =
            PlaylistItemUtils.findChildViewById(id, root) as T?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val noResultContainer = findRequired<LinearLayout>(R.id.container_no_result)
        val counter = findRequired<TextView>(R.id.counter)
        // Lookups whose result is dropped only assert that the layout contains the view.
        findRequired<ImageView>(R.id.cover)
        val duration = findRequired<TextView>(R.id.duration)
        val fab = findRequired<FloatingActionButton>(R.id.fab)
        findRequired<Space>(R.id.fab_placeholder)
        findRequired<ImageView>(R.id.iv_success)
        findRequired<TextView>(R.id.name)
        findRequired<TextView>(R.id.noContent)
        val pane = findRequired<View>(R.id.pane)
        val paneAnchor = findRequired<LinearLayout>(R.id.pane_anchor)
        findRequired<RelativeLayout>(R.id.playlist)
        val progress = findRequired<ProgressBar>(R.id.progress)
        val recyclerView = findRequired<CustomRecyclerView>(R.id.recycler_view)
        val motionRoot = root as MotionLayout
        findRequired<SpringBackLayout>(R.id.springBackLayout)
        val time = findRequired<TextView>(R.id.time)
        val title = findRequired<TextView>(R.id.title)
        findRequired<TextView>(R.id.tv_access_permission)
        val allowButton = findRequired<TextView>(R.id.tv_allow)

        // Arguments are positional and must follow the LocalBinding constructor order.
        binding = LocalMusicBinding(
            noResultContainer,
            counter,
            duration,
            fab,
            pane,
            paneAnchor,
            progress,
            recyclerView,
            motionRoot,
            time,
            title,
            allowButton,
        )
        return motionRoot
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mainHandler.removeCallbacks(progressRunnable)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        context?.unbindService(serviceConnection)
        MusicManager.listeners.remove(dataListener)
        // The playback listener can only be removed while the service is still connected; after a
        // disconnect service is null and this is skipped.
        service?.apply {
            playbackListeners.remove(playbackListener)
        }
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PurchaseSuccessEvent) {
        // Rebinds every row, so rows redraw after a purchase.
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // The media query runs off the main thread; the list swap and the view updates go back
        // through uiScope.
        ioScope.launch {
            // If the fragment is detached, context is null and musicList stays null: the adapter
            // keeps its old list, but the counter and player UI still refresh.
            val musicList = context?.run { MediaStoreHelper.listAudioItems(this).toMutableList() }
            uiScope.launch {
                musicList?.let { adapter.musicList = it }
                // For example, 12 items give "12 " followed by the songs string.
                binding.counter.text = "${adapter.musicList.size} ${getString(R.string.songs)}"
                adapter.notifyDataSetChanged()
                refreshPlayerUi(this@LocalMusicFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A TextView only runs a marquee while selected, so this lets a long title scroll.
        binding.title.isSelected = true
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.paneAnchor.setOnClickListener(ClickDispatcher(this, 17))
        binding.fab.setOnClickListener(DispatchClickListener(this, 13))
        binding.allowButton.setOnClickListener(ClickHandler(this, 9))
        // Loads the list only if permission is granted; updateProgress starts the repeating
        // progress loop.
        requestPermissionsAndLoad()
        updateProgress()
        // Removed in onDestroy, not onDestroyView, so it stays registered for the fragment's whole
        // life.
        MusicManager.listeners.add(dataListener)
    }

    @Subscribe
    fun onEvent(event: PermissionEvent) {
        // Re-checks permission, so granting it elsewhere hides the prompt and loads the list.
        requestPermissionsAndLoad()
    }

    @Subscribe
    fun onEvent(event: NewMusicEvent) {
        ioScope.launch {
            val musicList = context?.run { MediaStoreHelper.listAudioItems(this).toMutableList() }
            uiScope.launch {
                musicList?.let { adapter.musicList = it }
                binding.counter.text = "${adapter.musicList.size} ${getString(R.string.songs)}"
                adapter.notifyDataSetChanged()
                refreshPlayerUi(this@LocalMusicFragment)
            }
        }
    }

    private val itemListener = object : MusicAdapter.MusicAdapterListener {
        override fun onMusicClick(data: MediaItem) {
            // The queue becomes the whole displayed list, so next and previous follow the list
            // order.
            MusicManager.setPlaylist(adapter.musicList)

            // Starts playback of the tapped item's path from position 0, keeping that queue;
            // isRebind false tells this start apart from the one in onCreate.
            context?.startService(Intent(context, BackgroundModeService::class.java).apply {
                putExtra("isRebind", false)
                putExtra("videoId", data.path)
                putExtra("position", 0L)
                putExtra("keepQueue", true)
            })

            if(context != null){
                startActivity(Intent( context, AudioPlayerActivity::class.java))
            }

        }

        override fun onMusicMore(data: MediaItem) {
            // Each menu action gets its own listener, bound to this fragment and the tapped item.
            AudioMoreMenu.show(
                activity,
                data,
                ActionClickListener3(11, this@LocalMusicFragment, data),
                ActionClickListener(6, this@LocalMusicFragment, data),
                PlaylistActionClickListener(8, this@LocalMusicFragment, data)
            )
        }
    }

    internal fun requestPermissionsAndLoad() {
        context?.apply {
            // From API 33 the media permission set is checked, on older versions the storage set;
            // the spread passes the array as varargs.
            if (EasyPermissions.hasPermissions(
                    this,
                    *if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PermissionUtils.MEDIA_PERMISSIONS else PermissionUtils.STORAGE_PERMISSIONS
                )
            ) {
                binding.noResultContainer.visibility = View.GONE
                ioScope.launch {
                    val musicList = context?.run { MediaStoreHelper.listAudioItems(this).toMutableList() }
                    uiScope.launch {
                        musicList?.let { adapter.musicList = it }
                        binding.counter.text = "${adapter.musicList.size} ${getString(R.string.songs)}"
                        adapter.notifyDataSetChanged()
                        refreshPlayerUi(this@LocalMusicFragment)
                    }
                }
            } else {
                // Without permission the prompt container shows and the MotionLayout switches to
                // music_transition.
                binding.noResultContainer.visibility = View.VISIBLE
                binding.root.setTransition(R.id.music_transition)
            }
        }
    }

    private fun updateProgress() {
        // Duration and position are in milliseconds; formatElapsedTime takes seconds, hence the
        // division by 1000. For example, 185000 ms shows "03:05" and a position of 61500 ms shows
        // "01:01".
        val duration = service?.player?.getDuration()
        if (duration != null && duration > 0) {
            val currentPosition = service?.player?.getCurrentPosition()?.toFloat() ?: 0f
            binding.apply {
                this.duration.text = DateUtils.formatElapsedTime(duration / 1000)
                time.text =
                    DateUtils.formatElapsedTime((currentPosition / 1000).toLong())
                // The bar's max and progress stay in milliseconds, so no rescaling is needed.
                progress.max = duration.toInt()
                progress.progress = currentPosition.toInt()
            }
            mainHandler.postDelayed(progressRunnable, 1000)
        } else {
            binding.apply {
                progress.progress = 0
                this.duration.text = "00:00"
                time.text = "00:00"
            }
            // Both branches repost, so the loop keeps polling even while nothing is loaded.
            mainHandler.postDelayed(progressRunnable, 1000)
        }
    }

    /**
     * Called by MusicManager when its data changes; the item argument is ignored and the pane is
     * redrawn from MusicManager's state.
     */
    private val dataListener: ((MediaItem) -> Unit) = {
        refreshPlayerUi(this@LocalMusicFragment)
    }

    private val playbackListener = object : BackgroundModeService.PlaybackListener {
        override fun onPlaybackStateChanged(state: Int) {

        }

        override fun onPlaybackChanged(playing: Boolean) {
            refreshPlayerUi(this@LocalMusicFragment)
            // The fab icon shows the action a tap would take: pause while playing, play otherwise.
            if (playing) binding.fab.setImageResource(R.drawable.ic_pause) else binding.fab.setImageResource(R.drawable.ic_play)
        }
    }
    private val progressRunnable = Runnable {
        updateProgress()
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // The cast to LocalBinder works only for a service in the same process.
            service = (binder as BackgroundModeService.LocalBinder).getService()
            service?.playbackListeners?.add(playbackListener)
            // Sets the initial icon, since a playback change may have happened before the listener
            // was added.
            if (service?.player?.isPlaying() == true) binding.fab.setImageResource(R.drawable.ic_pause) else binding.fab.setImageResource(
                R.drawable.ic_play
            )
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Leaves playbackListener in the service's list; onDestroy then skips removal because
            // service is null.
            service = null
        }
    }

    companion object {
        const val initialIndex = 0
        const val DEFAULT_POSITION = 0

        @SuppressLint("SetTextI18n")
        private fun refreshPlayerUi(fragment: LocalMusicFragment) {
            // Chooses a current item only when none is set. If the queue is empty and the list
            // holds A, B, C, the list becomes the queue and A is current. If the queue holds X, Y,
            // X becomes current. If both are empty, nothing is set and the title keeps its text.
            if (MusicManager.currentItem == null) {
                if (MusicManager.items.isEmpty()) {
                    if (fragment.adapter.musicList.isNotEmpty()) {
                        MusicManager.setPlaylist(fragment.adapter.musicList)
                        MusicManager.setCurrentItem(fragment.adapter.musicList[initialIndex])
                    }
                } else {
                    MusicManager.setCurrentItem(MusicManager.items.first())
                }
            }
            val song = MusicManager.currentItem
            song?.let {
                // Shown as "name - artist".
                fragment.binding.title.text = "${it.name} - ${it.artist}"
            }
            // With no bound service the icon is forced to play; when bound, it is left to the
            // connection and the playback listener.
            if (null == fragment.service) {
                fragment.binding.fab.setImageResource(R.drawable.ic_play)
            }

        }

    }

}

/*
 * Lists the playlists stored in the local database, each with its videos, in a RecyclerView and
 * keeps that list in step with the database. onCreateView builds a HistoryBinding by hand, then
 * onViewCreated attaches a lazily created HistoryAdapter, reads all playlists on the IO scope and
 * hands them to the adapter on the main scope. The EventBus registration lasts from onCreate to
 * onDestroy: NewHistoryEvent repeats that reload, and PurchaseSuccessEvent redraws the rows. A
 * click opens a playlist in MainActivity, and the more button opens a menu whose delete action
 * removes the playlist from both the database and the adapter.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ldt.springback.view.SpringBackLayout
import com.music.findsong.activity.MainActivity
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import app.adapter.HistoryAdapter
import app.databinding.HistoryBinding
import app.dialog.PlaylistMoreDialog
import events.NewHistoryEvent
import events.PurchaseSuccessEvent
import app.listeners2.MultiActionClickListener
import app.listeners2.NextTrackClickListener
import com.music.findsong.db.AppDatabase
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryFragment : BaseFragment(R.layout.fragmet_history) {
    private lateinit var binding: HistoryBinding

    /**
     * This is lazy because itemListener is declared below it and so is initialised after it; an
     * eager initializer would pass null. The adapter is built on first access, normally in
     * onViewCreated, and stores the value of getActivity() at that moment.
     */
    private val adapterLazy by lazy {
        HistoryAdapter(itemListener).apply {
            activity = getActivity()
            adPlacement = "native_history"
        }
    }
    val adapter: HistoryAdapter get() = adapterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without a parent. A missing required view throws a
        // NullPointerException that names the resource, and the root must be a ConstraintLayout or
        // the cast fails. binding is set only here, so onViewCreated relies on this method having
        // run first.
        val root = layoutInflater.inflate(R.layout.fragmet_history, null, false)
        val id_noContent = root.findViewById<TextView?>(R.id.noContent)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.noContent)}")
        val id_recyclerView = root.findViewById<FastScrollRecyclerView?>(R.id.recycler_view)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.recycler_view)}")
        val id_springBackLayout = root.findViewById<SpringBackLayout?>(R.id.springBackLayout)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.springBackLayout)}")
        binding = HistoryBinding(
            root as ConstraintLayout,
            id_noContent,
            id_recyclerView,
            id_springBackLayout
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(eventNewHistory: NewHistoryEvent) {
        // No thread mode is given, so this runs on whatever thread posted the event. That is why
        // the database read is moved onto the IO scope.
        ioScope.launch {
            // The list is read off the main thread, and is replaced together with
            // notifyDataSetChanged on the main thread.
            val playlists = AppDatabase.getInstance().localPlaylistsDao()
                .getAllPlaylistsWithVideos().toMutableList()
            uiScope.launch {
                adapter.playlists = playlists
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before any data arrives and is filled once the IO read finishes.
        // Any load still pending is dropped when BaseFragment cancels the shared job in onDestroy.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        ioScope.launch {
            val playlists = AppDatabase.getInstance().localPlaylistsDao()
                .getAllPlaylistsWithVideos().toMutableList()
            uiScope.launch {
                adapter.playlists = playlists
                adapter.notifyDataSetChanged()
            }
        }

        // This preloads the ad for the same placement the adapter uses. It is skipped when the
        // fragment is not attached to an activity.
        getActivity()?.let { AdManager.instance.loadToCache(it, "native_history") }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventPurchaseSuccess: PurchaseSuccessEvent) {
        // Every row is redrawn from the list the adapter already holds, with no new database read.
        adapter.notifyDataSetChanged()
    }

    private val itemListener: HistoryAdapter.HistoryListener = object : HistoryAdapter.HistoryListener {
        override fun onItemClick(playlist: LocalPlaylistWithVideos) {
            (activity as? MainActivity)?.let { mainActivity ->
                mainActivity.openPlaylist(playlist, -1, 0)
            }
        }

        override fun moreItemClick(playlist: LocalPlaylistWithVideos) {
            PlaylistMoreDialog.showPlaylistMenu(
                requireActivity(),
                playlist.playlist, false,
                MultiActionClickListener(7, this@HistoryFragment, playlist),
                NextTrackClickListener(1)
            ) {
                // This is the dialog's final callback. The row leaves the adapter only after the
                // database delete has finished on the IO scope.
                ioScope.launch {
                    AppDatabase.getInstance().localPlaylistsDao().deletePlaylistById(playlist.playlist.id)
                    uiScope.launch {
                        adapter.removeItem(playlist)
                    }
                }
            }
        }
    }

}

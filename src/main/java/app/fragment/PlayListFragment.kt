/*
 * Shows the locally stored playlists in a two-column staggered grid, opens one on tap and offers a
 * more menu that can delete it. The view is inflated and bound by hand in onCreateView, and
 * onViewCreated then attaches the lazily built adapter and registers with EventBus. Data goes from
 * the database DAO on ioScope into the adapter on uiScope, both in loadData and in deletePlaylist.
 * EventBus registration lasts from the first onViewCreated until onDestroy, so it can outlive a
 * single view.
 */
package app.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ldt.springback.view.SpringBackLayout
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.launch
import app.adapter.PlayListAdapter
import app.dialog.PlaylistMoreDialog
import app.listeners2.MultiActionClickListener
import com.music.findsong.db.AppDatabase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import media.library.AnalyticsLogger
import events.FavoriteChangedEvent
import util.InsetsListener
import unnamed.PlaylistActionClickListener
import viewbinding.FragmentPlayListBinding

/**
 * Lists local playlists in a grid and reloads them whenever a FavoriteChangedEvent is posted and
 * whenever it resumes.
 */
class PlayListFragment : BaseFragment(R.layout.fragment_play_list) {
    /**
     * Set in onCreateView; because it is lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentPlayListBinding

    private val playlistListener = object : PlayListAdapter.PlayListAdapterListener {
        override fun onPlayListClick(videos: LocalPlaylistWithVideos) {

            val intent = Intent(activity, PlayListActivity::class.java)
            // Only the playlist id travels in the intent, under the key tag_id_play_list.
            intent.putExtra("tag_id_play_list", videos.playlist.id)
            AnalyticsLogger.logEvent(
                "open_play_list",
                "open_play_list",
                "open_play_list")
            startActivity(intent)
        }

        override fun onPlayListMore(videos: LocalPlaylistWithVideos) {
            // The first argument selects which action the shared listener runs
            PlaylistMoreDialog.showPlaylistMenu(requireActivity(),
                videos.playlist,
                true,
                PlaylistActionClickListener(9, this@PlayListFragment, videos),
                MultiActionClickListener(8, this@PlayListFragment, videos),
                {
                    deletePlaylist(videos)
                })


        }
    }

    /**
     * Built on first access in onViewCreated and held by the fragment, so a recreated view gets
     * the same adapter and list.
     */
    val adapter by lazy {
        PlayListAdapter(playlistListener)
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The fragment's own layoutInflater is used with no parent, so the inflater and container
        // arguments go unused.
        val view = layoutInflater.inflate(R.layout.fragment_play_list, null, false)
        // Each required child is looked up by id, and a missing one throws NullPointerException
        // naming the resource.
        val noContent = view.findViewById<TextView>(R.id.noContent) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.noContent)}")
        val recyclerView = view.findViewById<FastScrollRecyclerView>(R.id.recycler_view) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.recycler_view)}")
        val springBackLayout = view.findViewById<SpringBackLayout>(R.id.springBackLayout) ?: throw NullPointerException(
            "Missing required view with ID: ${view.resources.getResourceName(R.id.springBackLayout)}")
        // The root view must be a ConstraintLayout, or the cast throws ClassCastException.
        binding = FragmentPlayListBinding(view as ConstraintLayout,
            noContent, recyclerView, springBackLayout)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread; loadData touches only the
     * adapter, not the binding, and launches its work on ioScope.
     */
    @Subscribe
    fun onEvent(eventAddToLibrary: FavoriteChangedEvent) {
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            recyclerView.adapter = adapter
            recyclerView.layoutManager= StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        }


        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView,
            InsetsListener())
        // A view made again (e.g. back from the back stack) finds the fragment still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /** Also on the way back from a playlist's screen, where it may have been renamed or changed. */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * The DAO result is copied into a new ArrayList, and the adapter's whole list is replaced and
     * redrawn with notifyDataSetChanged.
     */
    private fun loadData() {
        // The database read runs on ioScope, and the list swap and the notify call are posted to
        // uiScope together.
        ioScope.launch {
            val playLists = ArrayList(AppDatabase.getInstance().localPlaylistsDao()
                .getPlaylistsWithVideosSorted())

            uiScope.launch {
                adapter.playLists = playLists
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Runs from the menu's delete lambda: the row is deleted by playlist id in the database first,
     * and only then is the same object removed from the adapter, with no full reload.
     */
    fun deletePlaylist(videos: LocalPlaylistWithVideos) {
        ioScope.launch {
            var localPlaylistDao =
                AppDatabase.getInstance().localPlaylistsDao()
            var localPlaylist = videos.playlist
            localPlaylistDao.deletePlaylistById(localPlaylist.id)
            uiScope.launch {
                adapter.deletePlaylist(videos)
            }

        }

    }

    companion object {
        const val ARG_POSITION = 0
    }
}

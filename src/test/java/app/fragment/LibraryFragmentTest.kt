/*
 * Runs MainActivity on the real database and works its Library page: the three sub-tabs, the
 * history list and the playlist grid with their menus. setUp stores one history entry with two
 * videos and one user playlist with one video next to Favourite. It binds the background service
 * the Local music page needs and waits for LibraryFragment. Helpers find a sub-page by type, wait
 * for a row's view holder, read the latest popup and confirm the latest dialog. The tests check
 * both what the views show and what the DAO holds after each action, and that EventBus posts make
 * the lists reload.
 */
package app.fragment

import testutil.await
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.music.findsong.activity.MainActivity
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import events.FavoriteChangedEvent
import events.NewHistoryEvent
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.PlayerFragment

/** The Library page of MainActivity on the real database: its sub-tabs, the history list and the playlist grid. */
@RunWith(RobolectricTestRunner::class)
class LibraryFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance().localPlaylistsDao()
    /**
     * Kept so the last test can pause, stop and restart MainActivity around the playlist screen.
     */
    private lateinit var mainController: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var library: LibraryFragment

    @Before
    fun setUp() {
        AppDatabase.init(app)
        // the application makes Favourite at first start; the other rows are a history entry and a user playlist
        await("Favourite") { runBlocking { dao.getAllPlaylists().isNotEmpty() } }
        runBlocking {
            // A history entry (type 0); the next line looks it up by the query text given here.
            dao.deletePlaylist(LocalPlaylist(name = "Silver Lanterns", artist = "Nora Vale", query = "Silver Lanterns Nora Vale", type = 0))
            val history = dao.getPlaylistByName("Silver Lanterns Nora Vale")!!
            dao.deletePlaylistItem(LocalPlaylistItem(playlistId = history.id, videoId = "Hb4kT9qLm2A", title = "Silver Lanterns"))
            dao.deletePlaylistItem(LocalPlaylistItem(playlistId = history.id, videoId = "Lx7pR2vNc8E", title = "Silver Lanterns (Live)"))
            dao.deletePlaylist(LocalPlaylist(name = "Road trip", query = "1", type = 1))
            // Road trip's query is "1", and this lookup is passed that value to give the playlist
            // its one video.
            dao.deletePlaylistItem(LocalPlaylistItem(playlistId = dao.getPlaylistByName("1")!!.id, videoId = "Sv2nK8hXa6T"))
        }
        // the Local music page binds the playback service
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundModeService::class.java),
            Robolectric.setupService(BackgroundModeService::class.java).onBind(Intent()))
        mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = mainController.get()
        // The page is added to the fragment manager after setup, so it is awaited rather than read
        // at once.
        await("library page") { main.supportFragmentManager.fragments.any { it is LibraryFragment } }
        library = main.supportFragmentManager.fragments.filterIsInstance<LibraryFragment>().single()
    }

    /**
     * single throws unless exactly one child fragment of type T is present.
     */
    private inline fun <reified T> page() = library.childFragmentManager.fragments.filterIsInstance<T>().single()
    private fun row(list: RecyclerView, position: Int): View {
        // A row's holder exists only once the RecyclerView has laid it out, hence the wait.
        await("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * The newest popup window, whether or not it still shows; the menus and the rename box are all
     * read from it.
     */
    private fun menu() = shadowOf(app).latestPopupWindow.contentView
    /**
     * Null until a fragment is added under that tag.
     */
    private fun player() = main.supportFragmentManager.findFragmentByTag("PlayerFragment") as PlayerFragment?
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_right_actiton).performClick()

    @Test
    fun threeSubTabsSelectTheirPages() {
        val tabs = library.requireView().findViewById<TabLayout>(R.id.tab_layout)
        val pager = library.requireView().findViewById<ViewPager>(R.id.view_pager)
        assertEquals(listOf(R.string.label_history, R.string.label_play_list, R.string.label_local_music).map { app.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Selecting a tab moves the pager to the same index, checked on the last tab and then the
        // middle one.
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        // All three pages are child fragments at once, which page() relies on to find the history
        // and playlist pages.
        assertEquals(3, library.childFragmentManager.fragments.size)
    }

    @Test
    fun historyListsTheEntriesAndItsMenuOpensAndDeletes() {
        val history = page<HistoryFragment>()
        val list = history.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for the adapter's data, which is not there when the view first appears.
        await("history rows") { history.adapter.playlists.isNotEmpty() }
        val first = row(list, 0)
        assertEquals("Silver Lanterns", first.findViewById<TextView>(R.id.playlist_title).text)
        assertEquals("Nora Vale", first.findViewById<TextView>(R.id.playlist_description).text)
        // setUp stored two videos in the entry, so the count reads 2 followed by the label.
        assertEquals("2 " + app.getString(R.string.videos), first.findViewById<TextView>(R.id.video_count).text)
        // a tap opens the player on the entry's first video
        first.findViewById<View>(R.id.container_all_view).performClick()
        await("player") { player() != null }
        assertEquals("Hb4kT9qLm2A", player()!!.localPlaylistItem!!.videoId)

        // the card opens the menu: no rename for history; Open opens the player again
        main.supportFragmentManager.beginTransaction().remove(player()!!).commitNow()
        first.findViewById<View>(R.id.card_playlist_thumbnail).performClick()
        assertEquals(View.GONE, menu().findViewById<View>(R.id.container_rename).visibility)
        assertEquals("Silver Lanterns", menu().findViewById<TextView>(R.id.title).text)
        menu().findViewById<View>(R.id.container_open).performClick()
        await("player from the menu") { player() != null }
        assertEquals("Silver Lanterns", player()!!.localPlaylist!!.playlist.name)

        // Play in background queues the entry and starts the playback service on its first video
        first.findViewById<View>(R.id.card_playlist_thumbnail).performClick()
        menu().findViewById<View>(R.id.container_play_in_background).performClick()
        // The started service intent carries the first video's id as videoId.
        await("service") { shadowOf(app).allStartedServices.any { it.getStringExtra("videoId") == "Hb4kT9qLm2A" } }
        // generateSequence drains the started activities until none is left; one of them must ask
        // for the audio player.
        await("audio player") { generateSequence { shadowOf(main).nextStartedActivity }.any { it.getBooleanExtra("openAudioPlayer", false) } }

        // Delete asks first, then removes the entry from the list and the database
        first.findViewById<View>(R.id.card_playlist_thumbnail).performClick()
        menu().findViewById<View>(R.id.container_delete).performClick()
        confirm()
        // Both the adapter and getAllPlaylistsWithVideos are empty, since the entry was the only
        // history row.
        await("entry deleted") { history.adapter.playlists.isEmpty() && runBlocking { dao.getAllPlaylistsWithVideos().isEmpty() } }

        // a recognition stores a new entry and posts NewHistoryEvent: the list reloads
        runBlocking { dao.deletePlaylist(LocalPlaylist(name = "Paper Comets", query = "Paper Comets The Quiet Owls", type = 0)) }
        EventBus.getDefault().post(NewHistoryEvent())
        // the read is done off the main thread, but the list is swapped only with its notify, on the main thread
        Thread.sleep(1000)
        // After a second the old, empty list is still in the adapter, so a list replaced before
        // its notify would fail here.
        assertTrue(history.adapter.playlists.isEmpty())
        await("new entry") { history.adapter.playlists.map { it.playlist.name } == listOf("Paper Comets") }
    }

    @Test
    fun playlistGridShowsFavouriteFirstAndItsMenuOpensRenamesAndDeletes() {
        val playlists = page<PlayListFragment>()
        val grid = playlists.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Two cards: Favourite and Road trip.
        await("playlist cards") { playlists.adapter.playLists.size == 2 }
        assertEquals(listOf("Favourite", "Road trip"), playlists.adapter.playLists.map { it.playlist.name })
        val card = row(grid, 1)
        assertEquals("Road trip", card.findViewById<TextView>(R.id.chapter_title).text)
        // Road trip holds the one video stored in setUp.
        assertEquals("1 " + app.getString(R.string.videos), card.findViewById<TextView>(R.id.tv_count).text)
        // Kept to check the id sent to the playlist screen and to read the name back after
        // renaming.
        val roadTrip = playlists.adapter.playLists[1].playlist

        // a tap opens the playlist screen on this playlist
        card.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PlayListActivity::class.java.name, started.component!!.className)
        // The playlist screen gets the id under tag_id_play_list; the default 0 would mean the
        // extra was missing.
        assertEquals(roadTrip.id, started.getIntExtra("tag_id_play_list", 0))

        // menu: Open plays the playlist
        card.findViewById<View>(R.id.iv_more).performClick()
        assertEquals(View.VISIBLE, menu().findViewById<View>(R.id.container_rename).visibility)
        menu().findViewById<View>(R.id.container_open).performClick()
        await("player") { player() != null }
        // Open plays from the playlist's one video.
        assertEquals("Sv2nK8hXa6T", player()!!.localPlaylistItem!!.videoId)
        main.supportFragmentManager.beginTransaction().remove(player()!!).commitNow()

        // menu: Rename asks for the name, stores it and shows it on the card
        card.findViewById<View>(R.id.iv_more).performClick()
        menu().findViewById<View>(R.id.container_rename).performClick()
        menu().findViewById<EditText>(R.id.edit_name).setText("Drive")
        menu().findViewById<View>(R.id.tv_right).performClick()
        // Row 1 is looked up again on each poll, since the rename may rebind or replace the card's
        // view.
        await("renamed") { row(grid, 1).findViewById<TextView>(R.id.chapter_title).text == "Drive" }
        assertEquals("Drive", runBlocking { dao.getPlaylistWithVideos(roadTrip.id)[0].playlist.name })

        // menu: Delete asks first, then drops the card and the row
        row(grid, 1).findViewById<View>(R.id.iv_more).performClick()
        menu().findViewById<View>(R.id.container_delete).performClick()
        confirm()
        // One card is left: Favourite is the only playlist once Road trip is deleted.
        await("deleted") { playlists.adapter.playLists.size == 1 }
        assertEquals(listOf("Favourite"), runBlocking { dao.getAllPlaylists().map { it.name } })

        // a playlist made elsewhere (the picker) posts FavoriteChangedEvent: the grid reloads
        runBlocking { dao.deletePlaylist(LocalPlaylist(name = "Chill", query = "2", type = 1)) }
        EventBus.getDefault().post(FavoriteChangedEvent())
        // Waits a second to show that the reload does not swap the list before its notify.
        Thread.sleep(1000)
        assertEquals(listOf("Favourite"), playlists.adapter.playLists.map { it.playlist.name })  // swapped only with its notify
        await("new card") { playlists.adapter.playLists.map { it.playlist.name } == listOf("Favourite", "Chill") }
    }

    @Test
    fun theGridMadeAgainStillReloadsOnChanges() {
        val playlists = page<PlayListFragment>()
        // its view is destroyed and made again (as when it comes back from the back stack)
        library.childFragmentManager.beginTransaction().detach(playlists).commitNow()
        library.childFragmentManager.beginTransaction().attach(playlists).commitNow()
        runBlocking { dao.deletePlaylist(LocalPlaylist(name = "Chill", query = "2", type = 1)) }
        EventBus.getDefault().post(FavoriteChangedEvent())
        // Road trip is still there in this test, so the new card comes third.
        await("new card") { playlists.adapter.playLists.map { it.playlist.name } == listOf("Favourite", "Road trip", "Chill") }
    }

    @Test
    fun comingBackFromAPlaylistChangedOnItsScreenTheGridShowsItsNameAndCount() {
        val playlists = page<PlayListFragment>()
        val grid = playlists.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        row(grid, 1).performClick()
        // The playlist screen is built from the intent MainActivity started, and MainActivity is
        // paused and stopped as it would be when covered by that screen.
        val screen = Robolectric.buildActivity(PlayListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        mainController.pause().stop()
        // Road trip's one video has loaded.
        await("songs") { screen.adapter.items.size == 1 }
        screen.findViewById<View>(R.id.ic_edit).performClick()
        menu().findViewById<EditText>(R.id.edit_name).setText("Drive")
        menu().findViewById<View>(R.id.tv_right).performClick()
        // Delete with its confirm empties the playlist.
        screen.findViewById<View>(R.id.ic_delete).performClick()
        confirm()
        // The stored row is checked before going back, so the card's new text can only come from a
        // reload.
        await("changed") { runBlocking { dao.getPlaylistWithVideos(playlists.adapter.playLists[1].playlist.id)[0].run { playlist.name == "Drive" && videos.isEmpty() } } }
        screen.finish()
        // Restart and resume bring MainActivity back; the grid must then show the new name and a
        // count of 0.
        mainController.restart().resume()
        await("fresh card") {
            row(grid, 1).run { findViewById<TextView>(R.id.chapter_title).text == "Drive" && findViewById<TextView>(R.id.tv_count).text == "0 " + app.getString(R.string.videos) }
        }
    }
}

/*
 * Tests PlayListActivity against the real Room database. setUp waits for the database to report a
 * playlist, adds a playlist with three songs, opens the screen on its id and waits until the
 * adapter holds all three. The first test then renames the playlist and deletes the selected song
 * twice, once through the toolbar and once through a row menu. Each time it checks the database,
 * the adapter and which song is selected. The second test opens a song from its row menu and
 * follows the started intent into MainActivity's player.
 */
package com.music.findsong.activity

import testutil.await
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.runBlocking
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

/** The playlist screen on the real database: what it shows, rename, delete a song, open a song in the player. */
@RunWith(RobolectricTestRunner::class)
class PlayListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read on every access, so it always uses the database instance that setUp initialised.
     */
    private val dao get() = AppDatabase.getInstance().localPlaylistsDao()
    private var playlistId = 0
    private lateinit var screen: PlayListActivity

    @Before
    fun setUp() {
        AppDatabase.init(app)
        // Blocks until getAllPlaylists returns at least one playlist; the label "Favourite" only
        // names the wait in a timeout message.
        await("Favourite") { runBlocking { dao.getAllPlaylists().isNotEmpty() } }
        runBlocking {
            dao.deletePlaylist(LocalPlaylist(name = "Road trip", query = "1", type = 1))
            // The lookup uses the query value "1", not the name, and !! makes setup fail if no
            // playlist matches.
            playlistId = dao.getPlaylistByName("1")!!.id
            for (id in listOf("Hb4kT9qLm2A", "Lx7pR2vNc8E", "Sv2nK8hXa6T"))
                dao.deletePlaylistItem(LocalPlaylistItem(playlistId = playlistId, videoId = id, title = "Song $id", uploader = "Nora Vale"))
        }
        screen = Robolectric.buildActivity(PlayListActivity::class.java,
            Intent(app, PlayListActivity::class.java).putExtra("tag_id_play_list", playlistId)).setup().get()
        // Ensures all three rows are loaded before any test reads or clicks them.
        await("songs") { screen.adapter.items.size == 3 }
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * Reads the playlist's song ids straight from the database in stored order, independent of the
     * screen.
     */
    private fun videos() = runBlocking { dao.getPlaylistWithVideos(playlistId)[0].videos.map { it.videoId } }

    @Test
    fun showsThePlaylistAndRenamesItAndDeletesTheSelectedSong() {
        assertEquals("Road trip", text(R.id.title))
        assertEquals("3 " + app.getString(R.string.songs), text(R.id.description))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Song Hb4kT9qLm2A", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.song_title).text)

        // edit: a new name in the popup, stored and shown
        screen.findViewById<View>(R.id.ic_edit).performClick()
        // The rename form is the app's most recent PopupWindow, and tv_right confirms the new
        // name.
        val edit = shadowOf(app).latestPopupWindow.contentView
        edit.findViewById<EditText>(R.id.edit_name).setText("Drive")
        edit.findViewById<View>(R.id.tv_right).performClick()
        await("renamed") { text(R.id.title) == "Drive" }
        assertEquals("Drive", runBlocking { dao.getPlaylistWithVideos(playlistId)[0].playlist.name })

        // delete: the selected (first) song goes after a confirm, and its neighbour is selected
        screen.findViewById<View>(R.id.ic_delete).performClick()
        // The confirm button lives in the latest dialog the screen showed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_right_actiton).performClick()
        await("song deleted") { screen.adapter.items.size == 2 }
        assertEquals(listOf("Lx7pR2vNc8E", "Sv2nK8hXa6T"), videos())
        // With the first of three songs gone, the selection moves to the song that now heads the
        // list.
        assertEquals("Lx7pR2vNc8E", screen.selectedItem!!.videoId)

        // the row menu's delete of the selected song also passes the selection on
        await("row 0") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.song_title)?.text == "Song Lx7pR2vNc8E" }
        // The row menu's delete goes through a popup and then an AlertDialog, whose positive
        // button confirms.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ic_more).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.container_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("row deleted") { screen.adapter.items.size == 1 }
        assertEquals(listOf("Sv2nK8hXa6T"), videos())
        assertEquals("Sv2nK8hXa6T", screen.selectedItem!!.videoId)
    }

    @Test
    fun aSongOpensInThePlayerOfMainActivity() {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // the row's menu offers Open (rename hidden); Open hands the song to MainActivity and closes
        await("row 1") { list.scrollToPosition(1); list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ic_more).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        assertEquals(View.GONE, menu.findViewById<View>(R.id.container_rename).visibility)
        menu.findViewById<View>(R.id.container_open).performClick()
        assertTrue(screen.isFinishing)
        val open = shadowOf(screen).nextStartedActivity
        assertEquals("action_open_video_play_list", open.action)

        // MainActivity binds BackgroundModeService, so that binding must be served before the
        // activity is built from the intent.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BackgroundModeService::class.java),
            Robolectric.setupService(BackgroundModeService::class.java).onBind(Intent()))
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        // Looked up again each time because the fragment appears only after MainActivity has
        // handled the intent.
        fun player() = main.supportFragmentManager.findFragmentByTag("PlayerFragment") as PlayerFragment?
        await("player") { player()?.localPlaylistItem != null }
        // Row 1 holds the second inserted song, so the player is expected to show it in the
        // playlist named "Road trip".
        assertEquals("Lx7pR2vNc8E", player()!!.localPlaylistItem!!.videoId)
        assertEquals("Road trip", player()!!.localPlaylist!!.playlist.name)
    }
}

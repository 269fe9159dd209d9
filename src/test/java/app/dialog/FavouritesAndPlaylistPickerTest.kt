/*
 * Drives the video menu, the playlist picker and the preview screen's like button against the real
 * database, then reads the playlists back through the DAO. setUp waits for Favourite, then stores
 * a history entry holding one video and a user playlist named Road trip. Every test uses that
 * stored video as the item to copy. videoMenu opens the menu in a fresh activity, and popup and
 * picker find whichever popup window is showing. videosOf reads a playlist's video ids by name, so
 * each check is made on stored rows rather than on the views.
 */
package app.dialog

import testutil.await
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.music.findsong.activity.PreviewActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Favourite and user playlists fed from a video's menu and the preview's like, on the real database. */
@RunWith(RobolectricTestRunner::class)
class FavouritesAndPlaylistPickerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance().localPlaylistsDao()
    /**
     * Id of the history entry made in setUp; the menu tests copy its video and then check that the
     * entry still holds it.
     */
    private var historyId = 0
    // a video already stored (in a history entry): the copies must be new rows
    private lateinit var video: LocalPlaylistItem

    @Before
    fun setUp() {
        AppDatabase.init(app)
        // Waits until the DAO returns at least one playlist, the Favourite one the later checks
        // expect to find, before any row is added.
        await("Favourite") { runBlocking { dao.getAllPlaylists().isNotEmpty() } }
        runBlocking {
            // A history playlist (type 0); the lookup below is passed this row's query text, and
            // the !! fails setUp if no row comes back.
            dao.deletePlaylist(LocalPlaylist(name = "Silver Lanterns", artist = "Nora Vale", query = "Silver Lanterns Nora Vale", type = 0))
            historyId = dao.getPlaylistByName("Silver Lanterns Nora Vale")!!.id
            dao.deletePlaylistItem(LocalPlaylistItem(playlistId = historyId, videoId = "Hb4kT9qLm2A", title = "Silver Lanterns"))
            // Read back from the database rather than taken from the object built above, so the
            // item carries what the DAO stored.
            video = dao.getPlaylistWithVideos(historyId)[0].videos[0]
            // A user playlist (type 1); the picker lists it as the only row after its new-playlist
            // row.
            dao.deletePlaylist(LocalPlaylist(name = "Road trip", query = "1", type = 1))
        }
    }

    /**
     * single throws unless exactly one playlist has the name, so a duplicate Favourite or Chill
     * does not pass on either copy.
     */
    private fun videosOf(name: String) = runBlocking {
        dao.getPlaylistsWithVideosSorted().single { it.playlist.name == name }.videos.map { it.videoId }
    }
    /**
     * Null when no popup was shown or the latest one is closed, so awaits on it keep polling until
     * the window is up.
     */
    private fun popup() = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView

    /**
     * The RecyclerView inside the showing popup; null while the showing popup has no view with
     * that id.
     */
    private fun picker() = popup()?.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Opens the video's menu in a new activity on each call and returns the popup's content; the
     * !! fails the test if the menu is not showing right after the call.
     */
    private fun videoMenu(): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup so the views inflated into the menu use a MaterialComponents theme.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        VideoMoreDialog.showVideoMenu(controller.setup().get(), video, false, View.OnClickListener {}, View.OnClickListener {})
        return popup()!!
    }

    @Test
    fun videoMenuAddsTheVideoToFavourite() {
        videoMenu().findViewById<View>(R.id.container_add_to_favorite).performClick()
        await("in Favourite") { videosOf("Favourite") == listOf("Hb4kT9qLm2A") }
        await("toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.success) }
        // The history entry still holds its one video: adding to Favourite stores a copy and
        // leaves the source row in place.
        assertEquals(listOf("Hb4kT9qLm2A"), runBlocking { dao.getPlaylistWithVideos(historyId)[0].videos.map { it.videoId } })
    }

    @Test
    fun pickerAddsTheVideoToAPlaylistOrToANewOne() {
        videoMenu().findViewById<View>(R.id.container_add_to_library).performClick()
        // Two rows, the new-playlist row and Road trip, so Favourite, which exists since setUp, is
        // left out.
        await("picker") { picker()?.adapter?.itemCount == 2 }
        // row 0 makes a new playlist; then the user playlists without Favourite
        await("rows") { picker()!!.findViewHolderForAdapterPosition(1) != null }
        val row = picker()!!.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Road trip", row.findViewById<TextView>(R.id.tv_title).text)
        row.performClick()
        await("in Road trip") { videosOf("Road trip") == listOf("Hb4kT9qLm2A") }

        videoMenu().findViewById<View>(R.id.container_add_to_library).performClick()
        // The second menu opens a new picker, so row 0 is awaited again on it.
        await("picker") { picker()?.findViewHolderForAdapterPosition(0) != null }
        picker()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The name dialog is now the latest popup, replacing the picker.
        val name = popup()!!
        assertEquals(app.getString(R.string.new_playlist), name.findViewById<TextView>(R.id.tv_title).text)
        name.findViewById<EditText>(R.id.edit_name).setText("Chill")
        name.findViewById<View>(R.id.tv_right).performClick()
        // a video without a thumbnail still makes a user playlist of its own
        await("in Chill") { runBlocking { dao.getAllPlaylists().any { it.name == "Chill" } } && videosOf("Chill") == listOf("Hb4kT9qLm2A") }
        // Neither pick touched Favourite.
        assertEquals(emptyList<String>(), videosOf("Favourite"))
        // Only the history entry comes back here, so Road trip and Chill, both user playlists, are
        // not among the names getAllPlaylistsWithVideos returns.
        assertEquals(listOf("Silver Lanterns"), runBlocking { dao.getAllPlaylistsWithVideos().map { it.playlist.name } })
    }

    @Test
    fun previewLikeAddsToFavouriteAndTheNextTapRemoves() {
        // Opened on the history entry by its id, so the preview shows the stored video.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, Intent(app, PreviewActivity::class.java)
            .setAction("action_open_video_play_list").putExtra("tag_id_play_list", historyId)).setup().get()
        val like = preview.findViewById<View>(R.id.like)
        // The listener is set only after the preview has bound, and a click before then would
        // reach no listener.
        await("bound") { like.hasOnClickListeners() }
        like.performClick()
        // Both the icon state and the stored row must change; the second tap must reverse both.
        await("liked") { preview.binding.likeIconView.isLiked && videosOf("Favourite") == listOf("Hb4kT9qLm2A") }
        like.performClick()
        await("unliked") { !preview.binding.likeIconView.isLiked && videosOf("Favourite").isEmpty() }
        // Liking and unliking copied and removed the Favourite row only; the history entry keeps
        // its video.
        assertEquals(listOf("Hb4kT9qLm2A"), runBlocking { dao.getPlaylistWithVideos(historyId)[0].videos.map { it.videoId } })
    }
}

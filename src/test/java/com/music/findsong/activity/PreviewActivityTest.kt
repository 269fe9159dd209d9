/*
 * Opens PreviewActivity on a stored result playlist by its id and checks what it shows and what
 * each control does. The @Before method stores a playlist with two videos, and open() builds the
 * screen and waits for the count text, so every test starts with data on screen. The tests cover
 * the title and count, liking and unliking the first video into the app's first playlist, sharing
 * its link, play, background mode, the fallback thumbnail and the two drawn like states. The
 * looper is idled by hand throughout because results arrive from coroutines and posted tasks.
 */
package com.music.findsong.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.makeramen.roundedimageview.RoundedDrawable
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.service.BackgroundModeService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The preview of a stored find result (as the bubble opens it). */
@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance().localPlaylistsDao()
    private var playlistId = 0

    /** A history entry with two videos, stored as the find service stores one. */
    @Before
    fun store() = runBlocking {
        // The thumbnailUrl is the text "null", and the lookup that follows uses the query string
        // rather than the name.
        dao.deletePlaylist(LocalPlaylist(name = "Amber Highway", thumbnailUrl = "null", artist = "Tess Morrow",
            query = "Amber Highway Tess Morrow"))
        playlistId = dao.getPlaylistByName("Amber Highway Tess Morrow")!!.id
        listOf("Dq1zW6yHs3K", "Hb4kT9qLm2A").forEach {
            dao.deletePlaylistItem(LocalPlaylistItem(playlistId = playlistId, videoId = it, title = it))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The same polling as in the other screen tests, except that it gives up after 15 000 ms.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }

    private fun open(): PreviewActivity {
        val intent = Intent(app, PreviewActivity::class.java).setAction("action_open_video_play_list")
            .putExtra("tag_id_play_list", playlistId)
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        // An empty count text means the playlist has not loaded yet, so open() returns only after
        // it has.
        waitFor { activity.binding.countText.text.isNotEmpty() }
        return activity
    }

    /**
     * Uses the first playlist getAllPlaylistsOnce returns as the liked list, and single() requires
     * exactly one match for its id.
     */
    private fun favourites() = runBlocking {
        dao.getPlaylistWithVideos(dao.getAllPlaylistsOnce()!!.id).single().videos.map { it.videoId }
    }

    @Test
    fun showsTheResultAndLikesAndSharesItsFirstVideo() {
        val activity = open()
        // The title joins the playlist name and artist with " • ", and the count is the number of
        // videos, here 2.
        assertEquals("Amber Highway • Tess Morrow", activity.binding.titleText.text.toString())
        assertEquals("2 " + activity.getString(com.smart.music.tools.songfinder.R.string.videos), activity.binding.countText.text.toString())

        waitFor { runBlocking { dao.getAllPlaylistsOnce() } != null }  // the app's "Favourite" list
        activity.binding.likeLayout.performClick()
        waitFor { favourites() == listOf("Dq1zW6yHs3K") }
        // Idling between the two clicks lets the first like finish before the second click toggles
        // it off.
        idle()
        activity.binding.likeLayout.performClick()
        waitFor { favourites().isEmpty() }

        activity.binding.shareText.performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is a watch link built from the first video's id.
        assertEquals("https://www.youtube.com/watch?v=Dq1zW6yHs3K", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun playClosesAndOpensThePlaylistInMain() {
        val activity = open()
        activity.binding.playIcon.performClick()
        assertTrue(activity.isFinishing)
        // The start is read from the application after the clock has advanced 600 ms, so a start
        // posted with a delay up to that long is caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals(playlistId, opened.getIntExtra("tag_id_play_list", -1))
    }

    @Test
    fun backgroundQueuesTheVideosAndOpensThePlayer() {
        val activity = open()
        activity.binding.background.performClick()
        val service = shadowOf(app).nextStartedService
        assertEquals(BackgroundModeService::class.java.name, service.component!!.className)
        // Background mode starts BackgroundModeService with the first video's id and opens a
        // screen with action_music_playing.
        assertEquals("Dq1zW6yHs3K", service.getStringExtra("videoId"))
        assertEquals("action_music_playing", shadowOf(app).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPlaylistWithoutItsOwnThumbnailShowsItsFirstVideos() {
        val png = File(app.cacheDir, "red.png")
        // An 8×8 all-red PNG serves as the video thumbnail, so one pixel is enough to tell which
        // image was loaded.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking {
            dao.deletePlaylist(LocalPlaylist(name = "No cover", query = "No cover"))
            // Reassigning playlistId makes open() show this playlist, which has no thumbnail of
            // its own, rather than the one stored in @Before.
            playlistId = dao.getPlaylistByName("No cover")!!.id
            dao.deletePlaylistItem(LocalPlaylistItem(playlistId = playlistId, videoId = "Dq1zW6yHs3K", thumbnailHighUrl = Uri.fromFile(png).toString()))
        }
        val image = open().binding.previewImage
        waitFor { (image.drawable as? RoundedDrawable)?.sourceBitmap?.getPixel(0, 0) == Color.RED }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLikeControlDrawsItsNotLikedAndLikedStates() {
        val like = open().binding.likeIconView
        // Drawing waits until the Lottie composition has loaded, since an unloaded view has
        // nothing to draw.
        waitFor { like.lottieAnimationView.composition != null }
        fun centre(liked: Boolean): Int {
            like.setLike(liked)
            val frame = Bitmap.createBitmap(like.width, like.height, Bitmap.Config.ARGB_8888)
            like.draw(Canvas(frame))
            // Returns the colour at the view's centre after setting the like state and drawing the
            // view into a bitmap of its own size.
            return frame.getPixel(like.width / 2, like.height / 2)
        }
        val notLiked = centre(false)
        val liked = centre(true)
        assertEquals(255, Color.alpha(notLiked))
        assertEquals(255, Color.alpha(liked))
        // Both states must be drawn fully opaque at the centre and in different colours.
        assertNotEquals(notLiked, liked)
    }
}

/*
 * Robolectric tests of PlayerFragment hosted in a bare AppCompatActivity, fed by the local
 * backend's trending list and by a proxy YouTubePlayer. Each test fetches rows through trending(),
 * then calls open() to add the fragment and hand it the proxy as though the IFrame page had become
 * ready. It then clicks views or calls listener methods and runs the main looper until the
 * expected state appears. The loaded list records each loadVideo call, and some tests swap in a
 * countingPlayer to count pause or play calls instead.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.adapter.HistoryVideoAdapter
import app.adapter.TrendingVideoAdapter
import app.download.MediaControlActions
import app.download.AppPreferences
import app.network.YoutubeClient
import backend.BackendServer
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.service.BackgroundModeService
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import events.FavoriteChangedEvent
import kotlinx.coroutines.runBlocking
import media.library.MusicManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Proxy

/**
 * The video player screen in trending and playlist mode, hosted in a plain activity.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerFragmentTest {
    /**
     * This is a getter, so every use reads the test's current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance().localPlaylistsDao()
    /**
     * JUnit creates a new test instance per test method, so this list starts empty in each test.
     */
    private val loaded = ArrayList<String>()

    // Stands where the IFrame page would be: records the videos the fragment loads.
    private val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YouTubePlayer::class.java)) { _, m, a ->
        if (m.name == "loadVideo") loaded.add(a[0] as String)
        // A proxy method with a primitive boolean return cannot return null without failing on
        // unboxing, so it gets false. Other methods get null.
        if (m.returnType == Boolean::class.javaPrimitiveType) false else null
    } as YouTubePlayer

    @Before
    fun setUp() {
        // start returns at once when a server already runs, so calling it before every test starts
        // the server only once.
        BackendServer.start()
        AppPreferences.init(app)
        AppDatabase.init(app)
    }

    /**
     * Each pass runs the queued main-looper tasks, then sleeps 20 ms so background network or
     * database work can post its result. After 10 s the loop stops and the final assertTrue fails
     * the test.
     */
    private fun idleUntil(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    private fun trending(): List<VideoTrendingYoutube> {
        var rows: List<VideoTrendingYoutube>? = null
        YoutubeClient.fetchTrending(object : Callback<List<VideoTrendingYoutube>> {
            override fun onResponse(c: Call<List<VideoTrendingYoutube>>, r: Response<List<VideoTrendingYoutube>>) { rows = r.body() }
            // A failed fetch throws from the callback instead of leaving rows null until the 10 s
            // wait runs out.
            override fun onFailure(c: Call<List<VideoTrendingYoutube>>, t: Throwable) = throw t
        })
        idleUntil { rows != null }
        return rows!!
    }

    private fun open(setUp: PlayerFragment.() -> Unit): PlayerFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PlayerFragment().apply(setUp)
        // commitNow runs the transaction at once, so the fragment's view and binding exist before
        // onReady is called and before the test reads them.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "player").commitNow()
        // the IFrame page is ready: the library hands its player to the listener
        fragment.youTubeListener.onReady(player)
        return fragment
    }

    @Test
    fun trendingVideoShowsItsDataAndRelatedVideosPlayInPlace() {
        val rows = trending()
        // The second row is opened, so a fragment showing the first row of the list would fail the
        // title check.
        val f = open { trendingVideo = rows[1]; isTrending = true }
        val related = f.binding.relatedRecView.adapter as TrendingVideoAdapter
        // Both the related list and the subscriber count fill in asynchronously, so the test waits
        // for both before checking the text fields.
        idleUntil { related.items.size == rows.size && f.binding.playerChannelSubCount.text.isNotEmpty() }
        assertEquals(rows[1].title, f.binding.playerTitle.text.toString())
        assertEquals(rows[1].author, f.binding.playerChannelName.text.toString())
        assertTrue(f.binding.playerViewsInfo.text.contains(rows[1].publishedText))
        // Exactly one loadVideo call, carrying the opened video's id, must have reached the
        // player.
        assertEquals(listOf(rows[1].videoId), loaded)

        // A related click must update this same fragment, changing its title and loading the new
        // id into the same player.
        related.listener.onVideoClick(rows[2])
        assertEquals(rows[2].title, f.binding.playerTitle.text.toString())
        assertEquals(rows[2].videoId, loaded.last())
    }

    @Test
    fun playlistOpensAtTheGivenItemAndListsItsVideos() {
        val videos = trending().take(3).map { PlaylistItemUtils.toLocalPlaylistItem(it) }.toMutableList()
        // The playlist is opened at its middle item, so the title and the single loaded id must be
        // those of videos[1].
        val f = open { localPlaylist = LocalPlaylistWithVideos(LocalPlaylist(id = 7, name = "p"), videos); localPlaylistItem = videos[1] }
        assertEquals(videos[1].title, f.binding.playerTitle.text.toString())
        // The list below the player shows the whole playlist in order, not only the items after
        // the open one.
        assertEquals(videos, (f.binding.relatedRecView.adapter as HistoryVideoAdapter).items)
        assertEquals(listOf(videos[1].videoId), loaded)
    }

    /**
     * This counts FavoriteChangedEvent posts while the test is registered on the default EventBus.
     */
    private var favouriteEvents = 0
    @Subscribe fun onFavourite(e: FavoriteChangedEvent) { favouriteEvents++ }

    @Test
    fun likeAddsToFavouriteAndTheNextTapRemoves() {
        // The Favourite playlist is deleted first so that the first tap starts from no favourites.
        runBlocking { dao.deletePlaylist(LocalPlaylist(name = "Favourite", type = 1)) }
        EventBus.getDefault().register(this)
        val video = trending()[0]
        val f = open { trendingVideo = video; isTrending = true }
        // favourites() reads the playlist that getAllPlaylistsOnce returns, so it relies on that
        // being the Favourite playlist the tap created.
        fun favourites() = runBlocking { dao.getPlaylistWithVideos(dao.getAllPlaylistsOnce()!!.id)[0].videos.map { it.videoId } }

        f.binding.like.performClick()
        idleUntil { f.binding.likeIconView.isLiked }
        assertEquals(listOf(video.videoId), favourites())
        f.binding.like.performClick()
        idleUntil { !f.binding.likeIconView.isLiked && favourites().isEmpty() }
        // Two taps give two events, one for adding and one for removing.
        assertEquals(2, favouriteEvents)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun shareSendsTheWatchLinkAndLoopTogglesThePreference() {
        val video = trending()[0]
        val f = open { trendingVideo = video; isTrending = true }
        f.binding.share.performClick()
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the watch link built from the video id.
        assertEquals("https://www.youtube.com/watch?v=${video.videoId}", share.getStringExtra(Intent.EXTRA_TEXT))

        // Each tap flips the stored boolean "mode_loop", so two taps return it to false.
        f.binding.modeLoop.performClick()
        assertTrue(AppPreferences.settings.getBoolean("mode_loop", false))
        f.binding.modeLoop.performClick()
        assertFalse(AppPreferences.settings.getBoolean("mode_loop", false))
    }

    @Test
    fun closeHandsTheFragmentToItsHost() {
        var closed: PlayerFragment? = null
        val f = open {
            trendingVideo = trending()[0]; isTrending = true
            playerCallback = object : PlayerFragment.PlayerCallback {
                override fun onAttached(fragment: PlayerFragment) { closed = fragment }
                override fun onCollapsed() {}
                override fun onExpanded() {}
            }
        }
        f.binding.closeImageView.performClick()
        assertTrue(closed === f)
    }

    @Test
    fun thePipPauseReachesThePlayerThroughANotExportedReceiver() {
        var pauses = 0
        val counting = countingPlayer("pause") { pauses++ }
        val f = open { trendingVideo = trending()[0]; isTrending = true }
        // The player is swapped after open, so later pause calls reach the counting proxy instead
        // of the recording one.
        f.youTubePlayer = counting
        // single fails the test unless exactly one receiver is registered for packageName +
        // ".media_control".
        val receiver = shadowOf(app).registeredReceivers.single { it.intentFilter.hasAction(app.packageName + ".media_control") }
        // Masking with the flag checks only the not-exported bit, whatever other flags are set.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags and Context.RECEIVER_NOT_EXPORTED)

        // This sends the first action of the set built with true, and idling the looper delivers
        // the broadcast to the fragment.
        MediaControlActions.buildMediaActions(f.requireActivity(), true)[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pauses)
    }

    @Test
    fun backgroundFromAPlaylistQueuesItAndStartsTheServiceAtThePosition() {
        val videos = trending().take(3).map { PlaylistItemUtils.toLocalPlaylistItem(it) }.toMutableList()
        val f = open { localPlaylist = LocalPlaylistWithVideos(LocalPlaylist(id = 7, name = "p"), videos); localPlaylistItem = videos[2] }
        (f.youTubeListener as YouTubePlayerListener).onCurrentSecond(player, 83.9f)
        assertTrue(f.binding.background.isShown)

        f.binding.background.performClick()
        val service = idleUntilStarted()
        assertEquals(BackgroundModeService::class.java.name, service.component!!.className)
        assertEquals(videos[2].videoId, service.getStringExtra("videoId"))
        assertEquals(83_000L, service.getLongExtra("position", 0))
        // The music queue must hold the whole playlist in order, with the item the player was
        // showing as the current one.
        assertEquals(videos.map { it.videoId }, MusicManager.items.map { it.videoId })
        assertEquals(videos[2].videoId, MusicManager.currentItem!!.videoId)
        // AudioPlayerActivity is started only after a delay, so 3 s of looper time are run before
        // it is expected.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals(AudioPlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A player that calls [counted] on each call of the method [name]. */
    private fun countingPlayer(name: String, counted: () -> Unit) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YouTubePlayer::class.java)) { _, m, _ ->
            if (m.name == name) counted()
            // As in the recording player, a primitive boolean return gets false and every other
            // return gets null.
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as YouTubePlayer

    private fun idleUntilStarted(): Intent {
        var started: Intent? = null
        // peekNextStartedService leaves the intent in the queue, so the poll can repeat until a
        // service start appears.
        idleUntil { started = shadowOf(app).peekNextStartedService(); started != null }
        return started!!
    }

    @Test
    fun endedVideoReplaysInLoopMode() {
        // commit writes the preference synchronously, so loop mode is already on when the fragment
        // handles the end of the video.
        AppPreferences.editor.putBoolean("mode_loop", true).commit()
        var plays = 0
        val counting = countingPlayer("play") { plays++ }
        val f = open { trendingVideo = trending()[0]; isTrending = true }
        f.youTubePlayer = counting
        // The ENDED state is fed straight to the listener, and 2 s of looper time let a delayed
        // replay run, after which exactly one play call must have happened.
        f.youTubeListener.onStateChange(counting, PlayerConstants.PlayerState.ENDED)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, plays)
    }
}

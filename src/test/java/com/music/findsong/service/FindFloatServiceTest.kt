// Waits here (outside the test sources) until FindFloatService is in the build (its screens PreviewActivity
// and LoadingActivity are in the compile cycle): then it moves to src/test/java/com/music/findsong/service/.
// It passed against local stand-ins of PreviewActivity, LoadingActivity, FindSongApplication and the
// dispatcher cases the bubble uses (ClickHandler 11, ClickDispatcher 19, DispatchClickListener 15).
package com.music.findsong.service

import testutil.Microphone
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.heartbeat.FloatView
import backend.BackendServer
import callback.FindSongCallback
import com.music.findsong.activity.LoadingActivity
import com.music.findsong.activity.PreviewActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.runBlocking
import media.library.FloatSettings
import model.FindState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** The find service's notification and floating bubble, finding through FindSongService from the microphone. */
@RunWith(RobolectricTestRunner::class)
class FindFloatServiceTest {
    /**
     * A getter, so each access reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var finder: FindSongService
    /**
     * Assigned by start() or directly by a test; reading it before then throws.
     */
    private lateinit var service: FindFloatService

    @Before
    fun setUp() {
        // A BindException means the port is already served, so it is ignored and the test uses the
        // server already listening.
        try { BackendServer.start() } catch (e: java.net.BindException) { }
        // Initialised before any service so a successful find stores its entry where
        // storedPlaylistId reads it.
        AppDatabase.init(app)
        finder = Robolectric.setupService(FindSongService::class.java)
        // Registers finder's binder for FindSongService's component, so when FindFloatService
        // binds it gets this same instance; cancelledFindIgnoresTheResult relies on that.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FindSongService::class.java), finder.onBind(Intent()))
    }

    /**
     * Clears the played audio so the next test's microphone starts empty.
     */
    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /** Starts the service as the app does (no action) and lets it bind FindSongService. */
    private fun start(): FloatView {
        // A plain Intent with no action and startId 1, as the app starts it; later commands use
        // startIds 2 and 3.
        service = Robolectric.buildService(FindFloatService::class.java, Intent()).create().startCommand(0, 1).get()
        // Runs the posted binding and window work so the bubble is in place before the test
        // touches it.
        idle()
        return service.getFloatView()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun send(action: String) {
        // Calls onStartCommand directly instead of going through startService.
        service.onStartCommand(Intent(app, FindFloatService::class.java).setAction(action), 0, 2)
        idle()
    }

    /** What the bubble asked of the service (it sends its find/cancel back through startService). */
    private fun forwardStartedService() {
        idle()
        // Drains the started-service queue until an intent for FindFloatService appears,
        // discarding any others; first throws if none was started.
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == FindFloatService::class.java.name }
        service.onStartCommand(intent, 0, 3)
        idle()
    }

    /**
     * Up to 3000 checks with a 20 ms sleep, roughly a minute, idling the main looper each time so
     * results posted from the find are delivered.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(3000) {
            if (done()) return
            idle()
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * A null id plays an empty recording, which cannot match; otherwise a catalogue clip starting
     * at offset seconds.
     */
    private fun play(videoId: String?, offset: Double = 1.3) =
        Microphone.hear(if (videoId == null) ShortArray(0) else Microphone.clip(videoId, offset, 600.0))

    private fun foregroundTitle() =
        shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE)

    /**
     * The !! fails the test if no playlist was stored under this name.
     */
    private fun storedPlaylistId() = runBlocking {
        AppDatabase.getInstance().localPlaylistsDao().getPlaylistByName("Silver Lanterns Nora Vale")!!.id
    }

    @Test
    fun startShowsIdleNotificationThatFindsAndAddsBubble() {
        val bubble = start()
        // The service must run in the foreground under notification id 1243, showing the idle
        // title.
        assertEquals(1243, shadowOf(service).lastForegroundNotificationId)
        assertEquals(app.getString(R.string.label_content_title), foregroundTitle())
        // The notification's tap intent carries the find action that the other tests send.
        val tap = shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).savedIntent
        assertEquals("action_find_song_from_notification", tap.action)
        assertTrue(bubble.isAdded)
        assertNotNull(bubble.parent)
    }

    @Test
    fun findFromNotificationOpensPreviewOfTheStoredHistoryEntry() {
        // With float_view_enable set to 0 the bubble is not added, so the find can only come from
        // the notification.
        FloatSettings.putLong(0L, app, "float_view_enable")
        assertFalse(start().isAdded)
        play("Hb4kT9qLm2A")
        send("action_find_song_from_notification")
        // The title switches to listening as soon as the action is handled, before any result.
        assertEquals(app.getString(R.string.label_listening_music), foregroundTitle())
        var opened: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in opened when
        // found.
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(PreviewActivity::class.java.name, opened!!.component!!.className)
        // The notification path passes the playlist as tag_id_play_list, unlike the bubble path
        // below.
        assertEquals(storedPlaylistId(), opened!!.getIntExtra("tag_id_play_list", -1))
        // Once the result is handled the notification returns to its idle title.
        assertEquals(app.getString(R.string.label_content_title), foregroundTitle())
    }

    @Test
    fun notificationTapThatStartsTheServiceFindsOnceConnected() {
        FloatSettings.putLong(0L, app, "float_view_enable")
        play("Hb4kT9qLm2A")
        // The tap starts the service: it is created and its find arrives before FindSongService is connected.
        service = Robolectric.buildService(FindFloatService::class.java).get()
        service.onCreate()
        send("action_find_song_from_notification")
        var opened: Intent? = null
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(storedPlaylistId(), opened!!.getIntExtra("tag_id_play_list", -1))
    }

    @Test
    fun doneNotificationOpensTheLatestSong() {
        start()
        FindFloatService.showDoneNotification(service, LocalPlaylistWithVideos(LocalPlaylist(id = 1, name = "First")))
        FindFloatService.showDoneNotification(service, LocalPlaylistWithVideos(LocalPlaylist(id = 2, name = "Second")))
        // FLAG_NO_CREATE returns the existing PendingIntent that matches this action and
        // component, ignoring extras, with request code 0.
        val tap = PendingIntent.getActivity(app, 0,
            Intent(app, LoadingActivity::class.java).setAction("action_open_video_play_list"),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        // Only one PendingIntent matches, and it carries id 2, so the second notification replaced
        // the first one's extras.
        assertEquals(2, shadowOf(tap).savedIntent.getIntExtra("tag_id_play_list", -1))
    }

    @Test
    fun findFromBubbleShowsDoneAndOpensPreview() {
        val bubble = start()
        play("Hb4kT9qLm2A")
        // The click does not call the service directly; the bubble sends a start intent, which
        // forwardStartedService delivers.
        bubble.binding.btnFind.performClick()
        forwardStartedService()
        assertEquals(FindState.FINDING, bubble.state)
        assertEquals(app.getString(R.string.label_listening_music), bubble.binding.tvState.text.toString())
        var opened: Intent? = null
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(FindState.DONE, bubble.state)
        assertEquals(PreviewActivity::class.java.name, opened!!.component!!.className)
        // Here the playlist id arrives as int_local_playlist.
        assertEquals(storedPlaylistId(), opened!!.getIntExtra("int_local_playlist", -1))
    }

    @Test
    fun failedFindShowsErrorOnBubbleAndNoResultNotification() {
        val bubble = start()
        // No audio, so the find ends without a match.
        play(null)
        bubble.binding.btnFind.performClick()
        forwardStartedService()
        waitFor { bubble.state != FindState.FINDING }
        assertEquals(FindState.ERROR, bubble.state)
        assertEquals(app.getString(R.string.sorry_no_result), bubble.binding.tvState.text.toString())
        // The no-result notification is posted separately under id 1248; getNotification returns
        // null if it is missing.
        val error = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1248)
        assertEquals(app.getString(R.string.no_result), error.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun cancelledFindIgnoresTheResult() {
        val bubble = start()
        play("Hb4kT9qLm2A")
        bubble.binding.btnFind.performClick()
        forwardStartedService()
        // Tapping find again while finding cancels.
        bubble.binding.btnFind.performClick()
        forwardStartedService()
        assertEquals(FindState.CANCEL, bubble.state)
        // A callback joining the same run sees it end; the bubble's was dropped.
        var ended = false
        // finder is the instance the service bound, so this callback joins the find that is
        // already running.
        finder.findSong(object : FindSongCallback {
            override fun onDone(videos: LocalPlaylistWithVideos?) { ended = true }
            override fun onError() { ended = true }
        })
        waitFor { ended }
        idle()
        assertEquals(FindState.CANCEL, bubble.state)
        // Null means the cancelled run opened no preview.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun touch(bubble: FloatView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same instant; the event is recycled after dispatch.
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        bubble.binding.containerMainButton.dispatchTouchEvent(event)
        event.recycle()
        idle()
    }

    @Test
    fun tapOpensPanelAndHomeClosesItAndOpensTheApp() {
        val bubble = start()
        touch(bubble, MotionEvent.ACTION_DOWN, 100f, 200f)
        // A down and an up at the same point count as a tap.
        touch(bubble, MotionEvent.ACTION_UP, 100f, 200f)
        assertEquals(View.VISIBLE, bubble.binding.main.visibility)
        bubble.binding.ivHome.performClick()
        idle()
        assertEquals(View.GONE, bubble.binding.main.visibility)
        // Home hides the panel, brings back the icon and starts LoadingActivity.
        assertEquals(View.VISIBLE, bubble.binding.iconFloat.visibility)
        assertEquals(LoadingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun bubbleDraggedSnapsToItsSideAndDroppedOnRemoveTargetLeaves() {
        val bubble = start()
        // Dragged right and let go: it snaps to the right edge and keeps that side.
        touch(bubble, MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(bubble, MotionEvent.ACTION_MOVE, 300f, 200f)
        // After the 200 px drag to the right the bubble stores 2 under float_view_enable_position;
        // 1 is only the default getLong returns when nothing is stored.
        touch(bubble, MotionEvent.ACTION_UP, 300f, 200f)
        assertEquals(2L, FloatSettings.getLong(1L, app, "float_view_enable_position"))
        // Dragged slowly onto the remove target at the bottom centre, in moves of a few pixels
        // each: it leaves the screen.
        touch(bubble, MotionEvent.ACTION_DOWN, 300f, 200f)
        // 40 moves of 4 px left and 5 px down take the bubble from (300, 200) to (140, 400).
        for (i in 1..40) touch(bubble, MotionEvent.ACTION_MOVE, 300f - 4 * i, 200f + 5 * i)
        touch(bubble, MotionEvent.ACTION_MOVE, 140f, 400f)
        touch(bubble, MotionEvent.ACTION_UP, 140f, 400f)
        // Not added and with no parent, the bubble has been removed from the window.
        assertFalse(bubble.isAdded)
        assertNull(bubble.parent)
    }
}

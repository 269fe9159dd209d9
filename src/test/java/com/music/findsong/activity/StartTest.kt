/*
 * Drives the app's launch screens and main screen under Robolectric the way a launcher tap or a
 * notification opens them, checking which screen each step starts and what it shows. A local
 * backend started in setUp serves the network calls. The background player service is bound
 * through the shadow application, so screens that bind it get a live binder. Each next screen is
 * reached by draining the shadow's queue of started intents and building the activity from its
 * intent, so the order of started() and follow() calls matters. Waits mix virtual looper time with
 * real sleeps, because database, network and MotionLayout work finish off the main thread or only
 * as frames are drawn.
 */
package com.music.findsong.activity

import android.Manifest
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.os.Process
import android.view.View
import android.widget.TextView
import app.dialog.RateUsDialog
import app.dialog.TaskResultDialog
import app.dialog.TryDialog
import app.listeners.ClickDispatcher
import app.download.AppPreferences
import app.fragment.TrendingTabFragment
import backend.BackendServer
import com.music.findsong.Config
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.PlayerFragment
import java.time.Duration

/** The start path (loading, router, intro) and the main screen, as the launcher and notifications open them. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BackendServer.start()
        // Resets the shared counter so the rating logic starts from zero in each test; the
        // back-press test relies on its first exit showing the dialog.
        MainActivity.rateCounter = 0
        // the Library tab's local music binds the background player, as on a device
        val music = Robolectric.setupService(BackgroundModeService::class.java)
        // Without this, Robolectric's bindService would connect nothing; here any bind to the
        // service's component gets the binder of the service built just above.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundModeService::class.java), music.onBind(Intent()))
    }

    /**
     * Advances the main looper's virtual clock by ms, running every task that falls due in that
     * span, delayed ones such as the splash timer included.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** What the window is drawn on: MotionLayout moves as it is drawn. */
    private val frame = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))

    /**
     * Polls done until it turns true or 15 s of real time pass. Each round advances the looper 50
     * ms and sleeps 20 ms so background threads can post their results. On timeout check throws
     * IllegalStateException naming what was awaited.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(50)
            Thread.sleep(20)
        }
    }

    /** The screens started since the last call (intents for other apps, like the permission prompt, left out). */
    private fun started(): List<Intent> =
        generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component != null }.toList()

    /** Opens the one screen started last, checking it is [type]. */
    private fun <T : android.app.Activity> follow(type: Class<T>): ActivityController<T> {
        // started() consumes the queue, so this sees only screens started since the previous
        // drain; none, or more than one, fails the assertion.
        val next = started()
        assertEquals(listOf(type.name), next.map { it.component!!.className })
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, next[0]).setup()
    }

    /**
     * Sets the overlay app-op for this app's uid and package; MODE_ERRORED stands for the refused
     * state.
     */
    private fun overlayAllowed(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    @Test
    fun firstRunGoesThroughTheIntroThenEveryStartOpensMainOnTrendingWithWorkingTabs() {
        val loadingController = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        val loading = loadingController.get()
        val text = loading.findViewById<TextView>(R.id.tv_loading)
        // The loading screen must be on screen with text that begins with the loading string.
        assertTrue(text.isShown && text.text.startsWith(loading.getString(R.string.loading_content_app)))
        // the notification prompt covers the screen; its answer and the resume after it move on once
        assertEquals(1245, shadowOf(loading).lastRequestedPermission.requestCode)
        loadingController.pause()
        loading.onRequestPermissionsResult(1245, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        loadingController.resume()
        // Idles one second past the splash duration so the delayed move to the next screen has
        // surely run.
        idle(Config.SPLASH_DURATION_MS + 1000)
        follow(SplashActivity::class.java)
        val slider = follow(SliderActivity::class.java).get()
        // The intro pager holds three pages; skipping from the first must clear the first-open
        // flag so that later starts leave the intro out.
        assertEquals(3, slider.pager.adapter!!.count)
        slider.skipButton.performClick()
        assertFalse(AppPreferences.settings.getBoolean("tag_fist_open_app", true))

        val main = follow(MainActivity::class.java).get()
        assertEquals("tag_fist_open_app", main.intent.action)
        // Bottom navigation and pager are kept in step both ways: trendingFragment, toolsFragment
        // and libraryFragment map to pages 0, 1 and 2, and setting the page back to 0 reselects
        // Trending.
        val pager = main.binding.viewPager
        assertEquals(0, pager.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is TrendingTabFragment && it.isResumed })
        assertEquals(R.id.trendingFragment, main.binding.bottomNav.selectedItemId)
        main.binding.bottomNav.findViewById<View>(R.id.toolsFragment).performClick()
        assertEquals(1, pager.currentItem)
        main.binding.bottomNav.findViewById<View>(R.id.libraryFragment).performClick()
        assertEquals(2, pager.currentItem)
        pager.currentItem = 0
        assertEquals(R.id.trendingFragment, main.binding.bottomNav.selectedItemId)

        // the next start skips the intro
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // tag_fist_open_app is now false, so Splash goes straight to Main with no Slider in
        // between; follow fails if anything else starts.
        follow(MainActivity::class.java)
    }

    @Test
    fun aFoundSongNotificationOpensItsPlaylistInThePlayerAtTheGivenVideo() {
        // Marks the first open done, so the launch below goes through Loading and Splash to Main
        // without the intro.
        AppPreferences.init(app)
        AppPreferences.editor.putBoolean("tag_fist_open_app", false).commit()
        val dao = AppDatabase.getInstance().localPlaylistsDao()
        // The DAO calls suspend, so they run inside runBlocking; the playlist and its two items
        // are stored, then read back to get their generated ids.
        val found = runBlocking {
            dao.deletePlaylist(LocalPlaylist(name = "Silver Lanterns", query = "Silver Lanterns Nora Vale", type = 0))
            // The lookup takes the query text rather than the name and must find the row just
            // stored.
            val p = dao.getPlaylistByName("Silver Lanterns Nora Vale")!!
            listOf("Hb4kT9qLm2A", "Lx7pR2vNc8E").forEach { dao.deletePlaylistItem(LocalPlaylistItem(playlistId = p.id, videoId = it)) }
            dao.getPlaylistWithVideos(p.id)[0]
        }
        // This is the notification's intent: the playlist id and the id of the second stored item
        // ride through Loading and Splash to Main, which opens the player on that item.
        val launch = Intent(app, LoadingActivity::class.java).setAction("action_open_video_play_list")
            .putExtra("tag_id_play_list", found.playlist.id).putExtra("tag_id_video", found.videos[1].id)
            .putExtra("from_splash", true)
        Robolectric.buildActivity(LoadingActivity::class.java, launch).setup()
        idle(Config.SPLASH_DURATION_MS + 1000)
        follow(SplashActivity::class.java)
        val main = follow(MainActivity::class.java).get()
        var player: PlayerFragment? = null
        // The player fragment is added into R.id.container after Main starts, so it is polled for;
        // the lambda keeps the last value found in player.
        await("the player") { player = main.supportFragmentManager.findFragmentById(R.id.container) as PlayerFragment?; player != null }
        assertEquals(found.playlist.id, player!!.localPlaylist!!.playlist.id)
        // The second item's videoId shows the player opened at the given item and not at the head
        // of the list.
        assertEquals("Lx7pR2vNc8E", player!!.localPlaylistItem!!.videoId)
    }

    @Test
    fun audioPermissionThenTheOverlayOfferThenTheVipSuggestionOnCountsTwoAndFour() {
        // With the overlay refused, the grant of audio is followed by the offer to allow the
        // overlay.
        overlayAllowed(false)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first Main asks for audio with request code 1234 and shows no dialog before the
        // answer.
        assertEquals(1234, shadowOf(first.get()).lastRequestedPermission.requestCode)
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        first.get().onRequestPermissionsResult(1234, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val tryDialog = ShadowDialog.getLatestDialog() as TryDialog
        // Drains the starts made so far, so only the dialog button's starts are read next.
        started()
        tryDialog.findViewById<View>(R.id.tv_try_now).performClick()
        // Read raw rather than through started(), because the system settings intent has no
        // component and started() would drop it.
        val next = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        // The button starts two things in either order, the system overlay settings screen
        // (matched by action) and the app's guide screen (matched by class), and then closes the
        // dialog.
        assertEquals(setOf("android.settings.action.MANAGE_OVERLAY_PERMISSION", GuideOverlayActivity::class.java.name),
            next.map { it.action ?: it.component!!.className }.toSet())
        assertFalse(tryDialog.isShowing)
        first.destroy()

        // with the overlay allowed, each start counts on from 2; the suggestion shows on 2 and 4
        overlayAllowed(true)
        // Each round builds a fresh Main; map records whether the VIP dialog was present for start
        // counts 2, 3, 4 and 5 in turn.
        val shown = (2..5).map {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            // The dialog is added after setup returns, so the looper runs 100 ms before it is
            // looked up by its tag.
            idle(100)
            val vip = controller.get().supportFragmentManager.findFragmentByTag("TaskResultDialog") as TaskResultDialog?
            if (it == 2) {
                // Clears earlier starts so single() sees only what the exit button started.
                started()
                val exit = vip!!.requireView().findViewById<View>(R.id.btn_dialog_exit)
                exit.performClick()
                assertEquals(VipVersionActivity::class.java.name, started().single().component!!.className)
                // the dispatcher's form of the same button runs the dialog's listener too
                ClickDispatcher(vip, 13).onClick(exit)
                assertEquals(VipVersionActivity::class.java.name, started().single().component!!.className)
            }
            controller.destroy()
            vip != null
        }
        // The expected pattern: the dialog on counts 2 and 4 only.
        assertEquals(listOf(true, false, true, false), shown)
    }

    @Test
    fun backCollapsesThePlayerThenOffersTheRatingOnTheFirstExitWithTheMiniPlayerShowingThenExits() {
        // Granting audio up front keeps the permission prompt from covering Main.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val videos = mutableListOf(LocalPlaylistItem(id = 1, playlistId = 7, videoId = "Hb4kT9qLm2A", title = "Silver Lanterns"))
        // Opens a one-item playlist directly, skipping the launch screens; the idle lets the
        // player fragment commit.
        main.openPlaylist(LocalPlaylistWithVideos(LocalPlaylist(id = 7, name = "p"), videos), -1, 0)
        idle(1000)
        val player = main.supportFragmentManager.findFragmentByTag("PlayerFragment") as PlayerFragment
        // The player opens in the scene's start state, the full player.
        assertEquals(R.id.start, player.binding.motionLayout.currentState)

        // the full player goes down to the mini player (the scene's end); MotionLayout moves as frames are drawn
        main.onBackPressedDispatcher.onBackPressed()
        // Each round draws the window into the bitmap, which advances MotionLayout's transition;
        // the wait ends only at the end state with progress exactly 1.
        await("the mini player") {
            main.window.decorView.draw(frame)
            player.binding.motionLayout.run { currentState == R.id.end && progress == 1f }
        }
        // The first back only collapses the player: Main keeps running and the same fragment
        // stays.
        assertFalse(main.isFinishing)
        assertEquals(player, main.supportFragmentManager.findFragmentByTag("PlayerFragment"))

        // with the mini player showing, back is the exit path
        main.onBackPressedDispatcher.onBackPressed()
        idle(100)
        // The cast fails the test if no RateUsDialog was added; rateCounter was reset in setUp, so
        // this is exit 1.
        val rate = main.supportFragmentManager.findFragmentByTag("RateUsDialog") as RateUsDialog
        assertFalse(main.isFinishing)
        rate.requireView().findViewById<View>(R.id.iv_close).performClick()
        idle(100)
        // the dialog comes on exits 1, 6, 11...; the second exit just leaves
        main.onBackPressedDispatcher.onBackPressed()
        idle(100)
        // The third back finishes Main, and no new rating dialog is added.
        assertTrue(main.isFinishing)
        assertNull(main.supportFragmentManager.findFragmentByTag("RateUsDialog"))
    }

    /** A finger's tap at the middle of [view]'s place on screen, given to the window. */
    private fun tap(main: MainActivity, view: View) {
        // Window-relative coordinates, since the events go to the decor view, which hit-tests them
        // down to whichever view is on top at that point.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        // Down and up share one timestamp, a tap with no movement; View posts its click after
        // ACTION_UP, so the idle lets the click run.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        idle(100)
    }

    /** Main on the Trending list with its first video open in the full player, drawn. */
    private fun fullPlayer(): Pair<MainActivity, PlayerFragment> {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Exactly one Trending fragment must exist; single() throws otherwise.
        val trending = main.supportFragmentManager.fragments.filterIsInstance<TrendingTabFragment>().single()
        // Waits for more than three items to arrive from the backend before opening the first.
        await("the trending list") { trending.items.size > 3 }
        main.openTrending(trending.items[0])
        var player: PlayerFragment? = null
        // Drawing each round lets layout and the opening transition progress; the player counts as
        // ready once its title view is laid out.
        await("the player") {
            main.window.decorView.draw(frame)
            player = main.supportFragmentManager.findFragmentByTag("PlayerFragment") as PlayerFragment?
            player?.binding?.playerTitle?.isLaidOut == true
        }
        return main to player!!
    }

    @Test
    fun theFullPlayersActionsShowIconAndLabelAndATapOnThePlayerStaysInIt() {
        val (main, player) = fullPlayer()
        val b = player.binding
        // Only the actions shown are checked. Each needs a top compound drawable (index 1), its
        // text must fit below that drawable's padding inside the view, and the view must fit
        // inside its parent.
        for (action in listOf(b.share, b.addTo, b.modeLoop, b.background).map { it as TextView }.filter { it.isShown }) {
            assertTrue(action.compoundDrawables[1] != null)
            assertTrue(action.totalPaddingTop + action.layout.height <= action.height)
            assertTrue(action.bottom <= (action.parent as View).height)
        }
        // The video shown before the tap, compared by identity afterwards.
        val shown = player.trendingVideo
        // no button under the title: the tap stays in the player, and no video of the list behind opens
        tap(main, b.playerTitle)
        assertSame(player, main.supportFragmentManager.findFragmentByTag("PlayerFragment"))
        assertSame(shown, player.trendingVideo)
        tap(main, b.share)
        // Tapping share starts an ACTION_SEND intent, read from the application's queue.
        assertEquals(Intent.ACTION_SEND, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun theMiniPlayerShowsAboveTheNavigationAndItsCloseTakesATap() {
        val (main, player) = fullPlayer()
        main.onBackPressedDispatcher.onBackPressed()
        // Waits for both transitions, the player's own to its end state and Main's layout to
        // progress 1, so the positions read next are final.
        await("the mini player") {
            main.window.decorView.draw(frame)
            player.binding.motionLayout.run { currentState == R.id.end && progress == 1f } && main.binding.motionLayout.progress == 1f
        }
        val close = IntArray(2).also { player.binding.closeImageView.getLocationInWindow(it) }
        val nav = IntArray(2).also { main.binding.bottomNav.getLocationInWindow(it) }
        // The close button's bottom edge must sit at or above the navigation bar's top in window
        // coordinates, so the bar does not cover it.
        assertTrue(close[1] + player.binding.closeImageView.height <= nav[1])
        tap(main, player.binding.closeImageView)
        // The tap on close removes the player fragment.
        assertNull(main.supportFragmentManager.findFragmentByTag("PlayerFragment"))
    }
}

/*
 * Adds ToolsFragment to a plain themed activity before each test, clicks its buttons and reads
 * which activity each click starts. The Find button asks for RECORD_AUDIO first and opens the find
 * screen only after MainActivity's onPermissionsGranted reports the grant. The other tool buttons
 * open their screens once the media and storage permissions are granted. The last test runs a
 * whole find with BackendServer started, a silent microphone and FindSongService bound. After each
 * test the activity is destroyed and the recorded audio source is cleared.
 */
package app.fragment

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.music.findsong.service.FindSongService
import com.smart.music.tools.songfinder.R
import org.robolectric.shadows.ShadowAudioRecord
import testutil.Microphone
import java.time.Duration
import androidx.appcompat.app.AppCompatActivity
import com.music.findsong.activity.AudioFileSelectActivity
import com.music.findsong.activity.AudioSaveActivity
import com.music.findsong.activity.FindSongActivity
import com.music.findsong.activity.MainActivity
import com.music.findsong.activity.TikTokActivity
import com.music.findsong.activity.VideoFileSelectActivity
import media.notification.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Tools tab's buttons, in a plain activity. */
@RunWith(RobolectricTestRunner::class)
class ToolsFragmentTest {
    private lateinit var controller: org.robolectric.android.controller.ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: ToolsFragment

    @Before
    fun show() {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        activity = controller.setup().get()
        fragment = ToolsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** The tab leaves the event bus (shared by every test in the run). */
    @After
    fun close() { controller.destroy(); ShadowAudioRecord.clearSource() }

    /**
     * Idles the main looper so posted work has run, then returns the class of the next started
     * activity, or null when none was started.
     */
    private fun opened(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun findAsksForTheMicrophoneThenOpensTheFindScreenOnceGranted() {
        fragment.binding.findButton.performClick()
        // No screen yet: the click only asks for the permission.
        assertNull(opened())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // granted: MainActivity hands the request's code on and the tab replays the click it came from
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A MainActivity that is built but not set up is enough to pass the grant on with the same
        // code and permissions.
        Robolectric.buildActivity(MainActivity::class.java).get()
            .onPermissionsGranted(request.requestCode, request.requestedPermissions.toMutableList())
        assertEquals(FindSongActivity::class.java.name, opened())
    }

    @Test
    fun eachToolButtonOpensItsScreen() {
        // distinct drops any permission that is in both lists before granting.
        val all = (PermissionUtils.MEDIA_PERMISSIONS + PermissionUtils.STORAGE_PERMISSIONS).distinct()
        shadowOf(activity).grantPermissions(*all.toTypedArray())
        val b = fragment.binding
        b.btnFindTiktok.performClick()
        assertEquals(TikTokActivity::class.java.name, opened())
        b.btnFindVideo.performClick()
        assertEquals(VideoFileSelectActivity::class.java.name, opened())
        b.btnCut.performClick()
        assertEquals(AudioFileSelectActivity::class.java.name, opened())
        b.btnSave.performClick()
        assertEquals(AudioSaveActivity::class.java.name, opened())
        b.findButton.performClick()
        assertEquals(FindSongActivity::class.java.name, opened())
    }

    @Test
    fun aFindWithNoResultSaysSoAndFindsAgainUntilTheUserClosesTheFindScreen() {
        // Started so that the find's request has a server to answer it.
        BackendServer.start()
        val service = Robolectric.setupService(FindSongService::class.java)
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, FindSongService::class.java), service.onBind(Intent()))
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // An empty sample array, so the recording holds no sound and the find comes back with no
        // result.
        Microphone.hear(ShortArray(0))
        fragment.binding.findButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val find = Robolectric.buildActivity(FindSongActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        testutil.await("no result", 60) { fragment.binding.tvStatus.text == activity.getString(R.string.no_result_find_again) }
        // The first find screen closes itself once the no-result status shows.
        assertTrue(find.isFinishing)
        // After 200 ms the tab has started a new find screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val again = Robolectric.buildActivity(FindSongActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        again.get().findViewById<View>(R.id.iv_close).performClick()
        again.destroy()
        // A second later no third screen has been started, because closing the second one stopped
        // the retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(opened())
    }
}

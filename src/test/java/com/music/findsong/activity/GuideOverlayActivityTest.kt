/*
 * Checks the two ways the overlay guide closes. The first is an OverlayPermissionEvent posted on
 * the default EventBus, which finishes the guide at once without any looper idling. The second is
 * its own timer.
 */
package com.music.findsong.activity

import android.os.Looper
import android.os.SystemClock
import events.OverlayPermissionEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuideOverlayActivityTest {

    @Test
    fun closesWhenTheUserComesBackFromOverlaySettings() {
        val guide = Robolectric.buildActivity(GuideOverlayActivity::class.java).setup().get()
        assertFalse(guide.isFinishing)
        // MainActivity posts this on the overlay settings result (1001); the guide subscribes to it as FinishEvent.
        EventBus.getDefault().post(OverlayPermissionEvent())
        assertTrue(guide.isFinishing)
    }

    @Test
    fun closesItselfAfterEightSeconds() {
        val start = SystemClock.uptimeMillis()
        val guide = Robolectric.buildActivity(GuideOverlayActivity::class.java).setup().get()
        // The idle time is measured from before the build, so this step ends 7.9 s after start and
        // the next one at 8.1 s, which brackets the close at eight seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 7900 - SystemClock.uptimeMillis()))
        assertFalse(guide.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(guide.isFinishing)
    }
}

package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the main looper until [done] holds; fails after [seconds] with "timed out waiting for [what]". */
fun await(what: String, seconds: Long = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

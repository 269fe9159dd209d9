package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the main looper until [done] holds; fails after 15 s with "timed out waiting for [what]". */
fun await(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

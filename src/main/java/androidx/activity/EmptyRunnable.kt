package androidx.activity

/**
 * A runnable that does nothing, picked by kind like the app's other runnables.
 * Kind 13 is posted by CutAudioClickListener for kinds other than 0, which nothing constructs; it
 * runs nothing.
 */
class EmptyRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
    }
}

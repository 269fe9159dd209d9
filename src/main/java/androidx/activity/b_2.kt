package androidx.activity

/**
 * App runnables the shrinker merged under this library name, picked by kind.
 * Kind 13 is posted by CutAudioClickListener for kinds other than 0, which nothing constructs; its
 * body is not in the tree, so it runs nothing.
 */
class b_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
    }
}

package androidx.appcompat.widget

import app.heartbeat.FloatView

/**
 * App runnables the shrinker merged under this library name, picked by kind.
 * Kind 19 (the bubble's minimise and home buttons): collapses the bubble's panel back to its icon.
 */
class j1_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> (target as FloatView).restoreFloatIcon()
        }
    }
}

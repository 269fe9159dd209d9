package androidx.appcompat.widget

import app.heartbeat.FloatView

/**
 * The bubble's runnable, picked by kind.
 * Kind 19 (the bubble's minimise and home buttons): collapses the bubble's panel back to its icon.
 */
class RestoreFloatIconRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> (target as FloatView).restoreFloatIcon()
        }
    }
}

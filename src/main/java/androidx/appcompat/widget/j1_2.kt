package androidx.appcompat.widget

import app.heartbeat.FloatView

/**
 * App code the shrinker put in appcompat's package: the app's posted UI steps, by kind.
 * 19: the bubble's panel closes back to its icon (minimise and home buttons).
 */
class j1_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> (target as FloatView).restoreFloatIcon()
        }
    }
}

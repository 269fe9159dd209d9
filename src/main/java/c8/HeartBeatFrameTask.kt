package c8

import com.music.findsong.views.LikeLayout

/**
 * One step of LikeLayout's heart beat, which HeartBeatLoop posts for each child in turn, 150 ms
 * apart.
 * Kind 1: child [index] beats once (grows, then shrinks back within those 150 ms).
 */
class HeartBeatFrameTask(private val index: Int, private val kind: Int, private val layout: LikeLayout) : Runnable {
    override fun run() {
        when (kind) {
            1 -> layout.getChildAt(index)?.let { child ->
                child.animate().scaleX(1.2f).scaleY(1.2f).setDuration(75).withEndAction {
                    child.animate().scaleX(1f).scaleY(1f).setDuration(75)
                }
            }
        }
    }
}

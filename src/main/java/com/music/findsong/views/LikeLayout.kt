/*
 * Once inflated, hands its last child, a BaseLikeView, a LikeClickListener, and starts a
 * HeartBeatLoop on a new thread with the child count and this layout.
 */
package com.music.findsong.views

import android.widget.LinearLayout
import app.heartbeat.HeartBeatLoop

class LikeLayout protected constructor() : LinearLayout(null) {
    var type: LikeType? = null

    enum class LikeType

    class LikeClickListener : BaseLikeView.LikeListener {
    }

    class DefaultLikeListener : BaseLikeView.LikeListener {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val num = childCount

        // With no children this reads index -1 and gets null, so the cast fails.
        val default = getChildAt(num - 1) as BaseLikeView
        default.setPlayListener(LikeClickListener())
        val background = Thread(HeartBeatLoop(num, this@LikeLayout))
        background.start()
    }

    fun setClickAble(clickAble: Boolean) {
    }

    override fun setClickable(clickable: Boolean) {
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}

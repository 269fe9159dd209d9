/*
 * A like button for the player screen, which inflates layout_player_like and runs its like
 * animation over 1500 ms.
 */
package com.music.findsong.views

import android.content.Context
import android.util.AttributeSet
import com.smart.music.tools.songfinder.R

class PlayerLikeView(context: Context, attrs: AttributeSet?) : BaseLikeView(context, attrs) {
    override fun getLayoutId(): Int = R.layout.layout_player_like
    override fun getDuration(): Long = 1500

}

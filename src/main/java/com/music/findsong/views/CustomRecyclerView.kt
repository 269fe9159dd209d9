/*
 * A RecyclerView that halves the vertical fling velocity before handing it on, so vertical flings
 * travel a shorter distance.
 */
package com.music.findsong.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    final override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(velocityX, (0.5f * velocityY.toFloat()).toInt())
    }
}

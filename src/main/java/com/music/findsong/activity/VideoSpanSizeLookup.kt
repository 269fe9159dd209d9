package com.music.findsong.activity

import androidx.recyclerview.widget.GridLayoutManager

// Every 16th item takes the whole row, the rest one column each
class VideoSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * For example, positions 0, 16 and 32 span 3, and positions 1 to 15 span 1.
     */
    override fun getSpanSize(position: Int): Int {
        return if ((position % 16) != 0) 1 else 3
    }
}

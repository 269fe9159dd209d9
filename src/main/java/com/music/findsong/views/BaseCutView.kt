package com.music.findsong.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.smart.music.tools.songfinder.R

/**
 * A cut handle's time box: the handle's time in ms between minTime and maxTime, and -/+ buttons
 * that step it. Each step is reported to the position listener.
 */
abstract class BaseCutView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs),
    TrimImageView.TrimMoveListener {

    fun interface OnPositionChangedListener {
        fun onPositionChanged(position: Long)
    }

    fun interface TrimListener {
        fun onTimeChanged(time: Long)
    }

    abstract val bgDrawable: Drawable

    val timeText: TextView
    var minTime: Long = 0
    var maxTime: Long = 0
    var trimListener: TrimListener? = null

    /** The shown time follows every change. */
    var time: Long = 0
        @JvmName("updateTime")
        set(value) {
            field = value
            timeText.text = formatTime(value.toInt())
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_cut_trim, this)
        background = bgDrawable
        timeText = findViewById(R.id.tv_trim_time)
        findViewById<TrimImageView>(R.id.minus).trimMoveListener = this
        findViewById<TrimImageView>(R.id.add).trimMoveListener = this
        time = 0
    }

    fun setMin(min: Long) {
        minTime = min
    }

    fun setMax(max: Long) {
        maxTime = max
    }

    fun setTime(time: Long) {
        this.time = time
    }

    fun setListener(listener: OnPositionChangedListener) {
        trimListener = TrimListener { listener.onPositionChanged(it) }
    }

    companion object {
        /** mm:ss.S, e.g. 75 250 ms gives "01:15.2". */
        @JvmStatic
        fun formatTime(ms: Int): String = String.format("%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10)
    }
}

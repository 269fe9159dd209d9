/*
 * Shows a fade-in or fade-out duration row: an inflated title, a value label and a seek bar whose
 * progress is milliseconds up to 10 seconds. Both user drags and setValue update the label through
 * TimeFormatter, and value reads the bar's progress back as a Long. setType picks the title text
 * and icon.
 */
package com.music.findsong.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat
import com.smart.music.tools.songfinder.R

class FadeProgressBarView(context: Context?, attrs: AttributeSet?) : LinearLayout(
    context, attrs
) {
    var tvTitle: TextView
    var tvValue: TextView
    var appCompatSeekBar: AppCompatSeekBar

    init {
        LayoutInflater.from(context).inflate(R.layout.fade_progress_bar_layout, this)
        tvTitle = findViewById(R.id.tv_title)
        tvValue = findViewById(R.id.tv_value)
        appCompatSeekBar = findViewById(R.id.seek_bar_time)
        // 10000 ms, so the bar covers 0 to 10 seconds.
        appCompatSeekBar.max = 10_000
        appCompatSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The progress is in milliseconds.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvValue.text = TimeFormatter.formatSeconds(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Type 0 means fade in; any other value means fade out.
     */
    fun setType(type: Int) {
        if (type == 0) {
            val drawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.fade_in_icon_new,
                context.theme
            )
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // intrinsic minimum size first.
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvTitle.setCompoundDrawables(drawable, null, null, null)
            tvTitle.setText(R.string.fade_in)
        } else {
            val drawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.fade_out_icon_new,
                context.theme
            )
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvTitle.setCompoundDrawables(drawable, null, null, null)
            tvTitle.setText(R.string.fade_out)
        }
    }

    val value: Long
        get() = appCompatSeekBar.progress.toLong()

    fun setValue(value: Long) {
        // Narrowed to Int for the seek bar.
        val progress = value.toInt()
        appCompatSeekBar.progress = progress
        tvValue.text = TimeFormatter.formatSeconds(progress)
    }

    object TimeFormatter {
        fun formatSeconds(milliseconds: Int): String {
            // Keeps whole seconds (mod 60) and the tenths digit. For example, 2350 gives 2 and 3,
            // shown as "2.3s"; the tenths digit is truncated, not rounded.
            val seconds = milliseconds / 1000 % 3600 % 60
            val msec = milliseconds % 1000 / 100
            return "$seconds.${msec}s"
        }
    }
}

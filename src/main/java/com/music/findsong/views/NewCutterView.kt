/*
 * A trim editor that combines a waveform range view with left and right time controls. Moving the
 * left or right control sets the clip range's min or max. Range changes from the clip view are
 * written back into both controls' times and forwarded to the outer ClippingListener. In INTERNAL
 * mode the kept length is max minus min, and it is shown in tvTime. In any other mode it is what
 * lies outside the range: the start plus whatever follows the end, which needs totalDuration to be
 * set.
 */
package com.music.findsong.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.music.findsong.views.CutterViewClip.ClippingListener
import com.smart.music.tools.songfinder.R
import cutter.ClipMode

class NewCutterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    lateinit var leftCutView: LeftCutView
    lateinit var rightCutView: RightCutView
    lateinit var cutterViewClip: CutterViewClip
    var time: Long = 0
    var totalDuration: Long = 0

    var listener: ClippingListener? = null
    var tvTime: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_cut_main, this)
        leftCutView = findViewById(R.id.leftTrimView)
        rightCutView = findViewById(R.id.rightTrimView)
        cutterViewClip = findViewById(R.id.clippingView)

        leftCutView.setListener {
            cutterViewClip.setMin(it)
        }
        rightCutView.setListener {
            cutterViewClip.setMax(it)
        }
        tvTime = findViewById(R.id.duration)
        cutterViewClip.setClippingListener(object : ClippingListener {
            override fun onRangeChanged(min: Long, max: Long) {
                leftCutView.time = min
                rightCutView.time = max
                // Only INTERNAL mode refreshes the duration label here; other modes just forward
                // the range.
                if (cutMode == ClipMode.INTERNAL) {
                    val duration : Long = (max - min)
                    if (listener != null) {
                        listener!!.onRangeChanged(min, max)
                    }
                    tvTime?.text = BaseCutView.formatTime(duration.toInt())
                    time = duration
                } else {
                    if (listener != null) {
                        listener!!.onRangeChanged(min, max)
                    }
                }
            }

            override fun onSizeChanged(width: Int, height: Int) {
                if (listener != null) {
                    listener!!.onSizeChanged(width, height)
                }
            }
        })
    }

    var cutMode: ClipMode = ClipMode.INTERNAL

    val startTime: Long
        get() = leftCutView.time

    val endTime: Long
        get() = rightCutView.time

    fun getDurationValue(): Long {
        val duration = if (cutMode == ClipMode.INTERNAL) {
            rightCutView.time - leftCutView.time
        } else {
            (leftCutView.time + (totalDuration - rightCutView.time))
        }
        time = duration
        return duration
    }

    fun setClippingListener(listener: ClippingListener?) {
        this.listener = listener
    }

    fun setMode(mode: ClipMode) {
        // The clip view gets the mode before cutMode changes; the label is then recomputed with
        // the new mode.
        cutterViewClip.setMode(mode)
        cutMode = mode
        tvTime?.text = BaseCutView.formatTime(this.getDurationValue().toInt())
    }

    fun setWaveBitmap(bitmap: Bitmap) {
        cutterViewClip.setWaveBitmap(bitmap)

    }
}

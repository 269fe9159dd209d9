/*
 * A play/pause bar with a seek bar and current and total time labels, which forwards user actions
 * to a PlayerControl. The player pushes its position through updateProgress, which is ignored
 * while the user drags. A drag sets isTouch, so onProgressChanged turns each progress step into
 * seekTo. The play button toggles between PLAYING and PAUSE or STOP and calls play or pause.
 * updatePlayState both informs the PlayerControl and swaps the icon.
 */
package com.music.findsong.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.smart.music.tools.songfinder.R
import cutter.PlayState

class NewCutterPlayerBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    View.OnClickListener {

    var isTouch = false
    lateinit var seekBar: AppCompatSeekBar
    var tvTimeStart: TextView? = null
    lateinit var tvTimeEnd: TextView
    lateinit var ivPlay: ImageView
    var playState = PlayState.STOP

    interface PlayerControl {
        fun play()
        fun pause()
        fun seekTo(msec: Int)
        fun updatePlayState(state: PlayState)
    }

    var playerControl: PlayerControl? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_trim_play_bar, this)
        seekBar = findViewById(R.id.seek_bar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvTimeStart?.text = BaseCutView.formatTime(progress)
                // Only drags seek the player; programmatic changes from updateProgress just
                // refresh the label, so a reported position is not sent back as a seek.
                if (isTouch) {
                    playerControl?.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTouch = false
            }

        })
        tvTimeStart = findViewById(R.id.tv_time_current)
        tvTimeEnd = findViewById(R.id.tv_time_end)

        ivPlay = findViewById(R.id.play)
        ivPlay.setOnClickListener(this)
    }

    fun updatePlayState(state: PlayState) {
        playState = state
        playerControl?.updatePlayState(state)

        when (playState) {
            PlayState.PAUSE -> {
                ivPlay.setImageResource(R.drawable.ic_play_circle)
            }
            PlayState.PLAYING -> {
                ivPlay.setImageResource(R.drawable.ic_pause_circle)
            }
            PlayState.STOP -> {
                ivPlay.setImageResource(R.drawable.ic_play_circle)
            }
        }
    }

    fun updateProgress(progress: Int, max: Int) {
        // Skipped while dragging, so the player's updates do not fight the user's thumb position.
        if (!isTouch) {
            var progressValue = progress
            // Negative positions are clamped, e.g. -20 becomes 0.
            if (progressValue < 0) {
                progressValue = 0
            }
            seekBar.progress = progressValue
            if (seekBar.max != max) {
                seekBar.max = max
            }
            tvTimeStart?.text = BaseCutView.formatTime(progressValue)
            tvTimeEnd.text = BaseCutView.formatTime(max)
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.play) {
            // PAUSE and STOP both start playback and switch to PLAYING, while PLAYING pauses; the
            // new state is also passed on through playerControl.updatePlayState.
            if (playState == PlayState.PAUSE || playState == PlayState.STOP) {
                playerControl?.play()
                updatePlayState(PlayState.PLAYING)
            } else if (playState == PlayState.PLAYING) {
                playerControl?.pause()
                updatePlayState(PlayState.PAUSE)
            }
        }
    }

}

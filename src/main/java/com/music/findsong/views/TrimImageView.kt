/*
 * A minus or add button that steps a BaseCutView's time by 10 per step, clamped to its minTime and
 * maxTime. A tap shorter than 500 ms sends a single step on release. Holding schedules a
 * LoadingRunnable after 500 ms, which starts a LoadingThread that sends a step message every 10 ms
 * until taskLoading is set to null on release. The steps run on the handler's thread in
 * TrimHandler, which also updates the time label and calls trimListener. trimMoveListener must be
 * the BaseCutView, or the cast fails.
 */
package com.music.findsong.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.ImageView
import com.smart.music.tools.songfinder.R

class TrimImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {
    // Volatile: the main thread clears it on release, and LoadingThread must see that.
    @Volatile
    var taskLoading: LoadingRunnable? = null
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a hold.
     */
    var time: Long = 0
    interface TrimMoveListener {

    }

    var trimMoveListener: TrimMoveListener? = null
    /**
     * Created on first use, so the Handler binds to the Looper of the thread that first reads
     * customHandler, normally the main thread from onTouchEvent.
     */
    private val handlerLazy: Lazy<TrimHandler> =
        lazy {
            TrimHandler()
        }

    val customHandler: Handler
        get() = handlerLazy.value


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d("XXXXX","onTouchEvent TrimImageView")
        if (event.action == MotionEvent.ACTION_DOWN) {
            time = System.currentTimeMillis()
            taskLoading = LoadingRunnable()
            customHandler.postDelayed(taskLoading!!, 500) // start repeating after a 500 ms hold
        } else if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && System.currentTimeMillis() - time < 500) { // normal click, stepped once on release
            customHandler.sendEmptyMessage(0)
            customHandler.removeCallbacks(taskLoading!!) // stop
            // The hold is timed on another clock, so it may have begun already: it ends here too
            taskLoading = null
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Releasing a held button ends the LoadingThread's steps
            taskLoading = null
        }

        return true
    }

    inner class TrimHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.d("XXXXX","handleMessage TrimImageView")
            trimMoveListener?.let {
                val cutView = it as BaseCutView
                // The view id picks the direction; any other id returns before the listener is
                // called.
                when (this@TrimImageView.id) {
                    R.id.minus -> {
                        // Example: time 1000 with minTime 995 steps to 990 and is then clamped to
                        // 995.
                        cutView.time -= 10
                        if(cutView.time < cutView.minTime) cutView.time = cutView.minTime
                        cutView.timeText.text = BaseCutView.formatTime(cutView.time.toInt())
                    }
                    R.id.add -> {
                        cutView.time += 10
                        if(cutView.time > cutView.maxTime) cutView.time = cutView.maxTime
                        cutView.timeText.text = BaseCutView.formatTime(cutView.time.toInt())
                    }
                    else -> return
                }
                cutView.trimListener?.onTimeChanged(cutView.time)
            }
        }
    }

    inner class LoadingRunnable : Runnable {
        private var thread: LoadingThread? = null
        override fun run() {
            if (thread == null) {
                thread = LoadingThread()
            }
            thread!!.start()
        }
    }

    inner class LoadingThread : Thread() {
        override fun run() {
            // At 10 ms per pass, a 2-second hold queues about 200 steps.
            while (taskLoading != null) {
                customHandler.sendEmptyMessage(0)
                SystemClock.sleep(10)
            }
        }
    }

}

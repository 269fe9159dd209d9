/*
 * Exercises NewCutterView's trim controls under Robolectric: the plus and minus buttons on its
 * left and right handles, dragging the clip's end, holding a button so it repeats, and the
 * waveform drawn behind the selected and unselected range; it also checks that LottieHeartBeatView
 * leaves no animators registered once hidden. setUp lays the view out at 1000 by 600 px, gives
 * both handles the range 0 to 10000, puts the right handle at 10000 and matches the clip's range
 * to it. Every onRangeChanged pair is appended to ranges, so a test reads the latest range with
 * ranges.last().
 */
package com.music.findsong.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.smart.music.tools.songfinder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CutterViewsTest {
    private lateinit var cutter: NewCutterView
    /**
     * Filled by the clipping listener in setUp, oldest first.
     */
    private val ranges = ArrayList<Pair<Long, Long>>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        cutter = NewCutterView(activity, Robolectric.buildAttributeSet().build())
        cutter.orientation = android.widget.LinearLayout.VERTICAL
        cutter.setClippingListener(object : CutterViewClip.ClippingListener {
            override fun onRangeChanged(startPos: Long, endPos: Long) { ranges.add(startPos to endPos) }
            override fun onSizeChanged(w: Int, h: Int) {}
        })
        cutter.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        cutter.layout(0, 0, 1000, 600)
        // Both handles get the same 0..10000 limits, so a step cannot push either one past the
        // clip's length.
        for (handle in listOf(cutter.leftCutView, cutter.rightCutView)) {
            handle.setMin(0)
            handle.setMax(10_000)
        }
        cutter.rightCutView.setTime(10_000)
        cutter.cutterViewClip.setRange(0f, 10_000f, 10_000f)
    }

    private fun touch(view: View, action: Int, x: Float = 0f) {
        // The down time is 0 and y is fixed at 10, so only the action and x vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10f, 0))
    }

    @Test
    fun trimButtonsAndDraggedHandlesSetTheRange() {
        val add = cutter.leftCutView.findViewById<View>(R.id.add)
        // One tap on the left plus moves the start from 0 to 10, and one tap on the right minus
        // moves the end from 10000 to 9990, so each step is 10.
        touch(add, MotionEvent.ACTION_DOWN)
        touch(add, MotionEvent.ACTION_UP)
        touch(cutter.rightCutView.findViewById(R.id.minus), MotionEvent.ACTION_DOWN)
        touch(cutter.rightCutView.findViewById(R.id.minus), MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(10L to 9_990L, ranges.last())
        assertEquals(10L, cutter.startTime)
        assertEquals(9_990L, cutter.endTime)
        // The selection is 9990 - 10 = 9980 ms, shown as 00:09.9, so the tenths digit is cut off
        // rather than rounded up.
        assertEquals("00:09.9", cutter.tvTime!!.text)

        val clip = cutter.cutterViewClip
        // endPos is the end handle's x in pixels, so the drag starts exactly on it.
        val end = clip.endPos
        touch(clip, MotionEvent.ACTION_DOWN, end)
        // Five moves of 20 px each end 100 px left of the handle, the same point the finger lifts
        // at.
        for (step in 1..5) touch(clip, MotionEvent.ACTION_MOVE, end - 20 * step)
        touch(clip, MotionEvent.ACTION_UP, end - 100)
        shadowOf(Looper.getMainLooper()).idle()
        // The expected 8990 means the 100 px drag took about 1000 ms off the end, within 10 ms;
        // the start must not move.
        assertEquals(8_990.0, cutter.endTime.toDouble(), 10.0)
        assertEquals(10L, cutter.startTime)
    }

    @Test
    fun holdingPlusStopsWhenReleased() {
        // A very high limit keeps the repeated steps from stopping at 10000 on their own, so only
        // the release can stop them.
        cutter.leftCutView.setMax(Long.MAX_VALUE / 2)
        val add = cutter.leftCutView.findViewById<View>(R.id.add)
        touch(add, MotionEvent.ACTION_DOWN)
        // The real thread sleeps past the 500 ms hold before the release.
        Thread.sleep(550)
        // Released after the 500 ms hold: the repeating steps that follow must stop at once
        touch(add, MotionEvent.ACTION_UP)
        // Drives 600 ms of handler time, then settles; the value read here is the baseline after
        // the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        val held = cutter.leftCutView.time
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        // Another 50 ms of wall time and a looper pass must not change the handle's time.
        assertEquals(held, cutter.leftCutView.time)
    }

    @Test
    fun holdBegunOnTheHandlersClockStopsWhenReleased() {
        // Typed as TrimImageView so the test can read and clear its taskLoading.
        val add = cutter.leftCutView.findViewById<TrimImageView>(R.id.add)
        touch(add, MotionEvent.ACTION_DOWN)
        // The handler's 500 ms pass (its steps begin) while the wall clock has barely moved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        touch(add, MotionEvent.ACTION_UP)
        // LoadingThread steps while taskLoading is set; a failing run is stopped here, before the looper is driven
        val stepping = add.taskLoading
        add.taskLoading = null
        assertNull(stepping)
    }

    @Test
    fun tapWithSmallMovesStepsOnce() {
        val add = cutter.leftCutView.findViewById<View>(R.id.add)
        touch(add, MotionEvent.ACTION_DOWN)
        // Moves of 1 and 2 px between down and up still count as a tap.
        touch(add, MotionEvent.ACTION_MOVE, 1f)
        touch(add, MotionEvent.ACTION_MOVE, 2f)
        touch(add, MotionEvent.ACTION_UP, 2f)
        shadowOf(Looper.getMainLooper()).idle()
        // A single tap moves the left handle from 0 to exactly one step of 10.
        assertEquals(10L, cutter.leftCutView.time)
    }

    @Test
    fun heartBeatPulseStopsWhileTheWindowIsHidden() {
        val heart = LottieHeartBeatView(cutter.context, Robolectric.buildAttributeSet().build())
        // Two show-and-hide cycles check that showing again does not leave an earlier animator
        // running once the window hides.
        repeat(2) {
            heart.dispatchWindowVisibilityChanged(View.VISIBLE)
            heart.dispatchWindowVisibilityChanged(View.GONE)
        }
        // Robolectric's frames end the 3 s pulse at once, so the animators still registered are counted instead
        val running = ReflectionHelpers.callStaticMethod<Int>(Class.forName("android.animation.AnimationHandler"), "getAnimationCount")
        // Zero registered animators means hiding the window stopped every pulse the view started.
        assertEquals(0, running)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWaveformShowsUnderTheSelectedAndTheUnselectedRange() {
        val clip = cutter.cutterViewClip
        // Selects 0..5000 of 10000, so the left half is selected and the right half is not.
        clip.setRange(0f, 5_000f, 10_000f)
        /** The drawn colour in the selected and in the unselected half, over [wave]. */
        fun colours(wave: Bitmap?): List<Int> {
            clip.setWaveBitmap(wave)
            val out = Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.ARGB_8888)
            clip.draw(Canvas(out))
            return listOf(out.getPixel(clip.width / 4, clip.height / 4), out.getPixel(clip.width * 3 / 4, clip.height / 4))
        }
        val bare = colours(null)
        // An all-white wave makes any drawn waveform differ from the bare background in both
        // halves.
        val waved = colours(Bitmap.createBitmap(clip.width, clip.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        // The wave must change the colour in both halves, and the selected half must still look
        // different from the unselected one over the same wave.
        assertNotEquals(bare[0], waved[0])
        assertNotEquals(bare[1], waved[1])
        assertNotEquals(waved[0], waved[1])
    }
}

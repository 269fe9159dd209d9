/*
 * Shows a floating overlay bubble that the user drags around the screen; on release it snaps to
 * the nearer side, and three seconds later WaitRunnable swaps the icon for a handle on that side.
 * onMainButtonTouch drives everything: the GestureDetector catches taps to open the main panel,
 * and drags move the window and, past the grap distance, show a RemoveFloatView at the bottom
 * whose tag records whether the finger is over it. snapEnabled, pendingClick and the remove view's
 * tag link the move and release steps. showState renders the find state and, while finding, runs
 * ProgressTimer as a percentage.
 */
package app.heartbeat

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import app.listeners.ClickDispatcher
import com.music.findsong.Config
import com.music.findsong.service.FindFloatService
import com.smart.music.tools.songfinder.R
import databinding.FloatBinding
import media.library.FloatSettings
import model.FindState
import task.FindTask
import unnamed.ClickHandler
import unnamed.DispatchClickListener
import kotlin.math.abs
import kotlin.math.sqrt

@SuppressLint("ViewConstructor")
class FloatView(
    context: FindFloatService,
    customFloatViewListener: FloatViewListener
) : LinearLayout(context) {
    companion object {
        /**
         * Visual state in which WaitRunnable changes nothing, since it matches neither side
         * branch.
         */
        const val DEFAULT_FLAG = 0

        /**
         * Side values, also stored under FLOAT_VIEW_ENABLE_POSITION and used as
         * WaitRunnable.visualState.
         */
        private const val FLAG_LEFT = 1
        private const val FLAG_RIGHT = 2
        /**
         * Milliseconds after a snap before the icon is swapped for the side handle.
         */
        private const val DELAY_VIEW = 3000L
        private const val FLOAT_VIEW_ENABLE_POSITION = "float_view_enable_position"

        /** Touch entry of [FloatTouchDelegate]: the bubble's own touch handling. */
        @JvmStatic
        fun handleTouch(owner: FloatView, event: MotionEvent): Boolean = owner.onMainButtonTouch(event)
    }

    /**
     * Raw position of the previous event, used for per-move deltas.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Raw position at ACTION_DOWN, used for the distance of the whole drag.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * True from ACTION_DOWN until the drag passes the grap distance; picks which ACTION_UP branch
     * runs.
     */
    private var pendingClick = false
    /**
     * False while the main panel is open; blocks moving the window and snapping.
     */
    private var snapEnabled = true
    var binding: FloatBinding
    private var added = false
    /** Whether the bubble is in the window (FindFloatService adds it; a drop on the remove target takes it off). */
    var isAdded: Boolean
        get() = added
        /**
         * Renamed on the JVM so it does not clash with the setAdded(Boolean) function below.
         */
        @JvmName("updateAdded") set(value) { added = value }
    var customFloatViewListener: FloatViewListener
    /**
     * Created on the first long drag and set to null after its hide animation; tag 1 means the
     * bubble is over the target, tag 0 means it is not.
     */
    var removeFloatView: RemoveFloatView? = null
    /**
     * Whether removeFloatView is currently added to the window manager.
     */
    private var viewRemoveAdded = false

    private var countDownTimer: ProgressTimer? = null
    var state: FindState = FindState.CANCEL; private set

    class ProgressTimer(private val floatView: FloatView, private val total: Float, millis: Long) :
        CountDownTimer(millis, 100) {

        /**
         * Percent is elapsed over total: with total 10000 and 7500 ms left, (10000 − 7500) / 10000
         * × 100 gives 25%.
         */
        override fun onTick(millisUntilFinished: Long) {
            floatView.binding.tvProgress.text = "${((total - millisUntilFinished) / total * 100).toInt()}%"
        }

        override fun onFinish() {

        }
    }

    /**
     * Posted after a snap; hides the icon and shows only the handle for the saved side, then sets
     * refreshed so the next release resets the icon image.
     */
    class WaitRunnable(private val floatView: FloatView) : Runnable {
        var visualState: Int = DEFAULT_FLAG
        var refreshed: Boolean = false
        /**
         * Bound to the looper of the thread that first touches runnableWaitView.
         */
        val handler = Handler()

        override fun run() {
            when (visualState) {
                FLAG_LEFT -> {
                    floatView.binding.iconFloat.visibility = View.INVISIBLE
                    floatView.binding.ivLeftButton.visibility = View.VISIBLE
                    floatView.binding.ivRightButton.visibility = View.INVISIBLE
                }

                FLAG_RIGHT -> {
                    floatView.binding.iconFloat.visibility = View.INVISIBLE
                    floatView.binding.ivLeftButton.visibility = View.INVISIBLE
                    floatView.binding.ivRightButton.visibility = View.VISIBLE
                }
            }
            refreshed = true
        }

    }

    private val runnableWaitView: WaitRunnable by lazy { WaitRunnable(this) }


    init {
        this.customFloatViewListener = customFloatViewListener
        // Inflated without attaching and then added, so the layout params come from this
        // LinearLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_float, this, false)
        addView(view)

        // Fails fast with the resource name when the layout lacks a child.
        fun <T : View> requireChild(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Arguments are positional, so their order must match FloatBinding's constructor.
        binding = FloatBinding(
            view as LinearLayout,
            requireChild(R.id.btn_find),
            requireChild(R.id.container_main_button),
            requireChild(R.id.icon_float),
            requireChild(R.id.iv_home),
            requireChild(R.id.iv_left_button),
            requireChild(R.id.iv_min),
            requireChild(R.id.iv_right_button),
            requireChild(R.id.lotte_progressBar),
            requireChild(R.id.main),
            requireChild(R.id.tv_progress),
            requireChild(R.id.tv_state),
        )

        binding.containerMainButton.setOnTouchListener { _, event -> onMainButtonTouch(event) }


        binding.ivMin.setOnClickListener(ClickDispatcher(this, 19))

        binding.ivHome.setOnClickListener(DispatchClickListener(this, 15))

        binding.btnFind.setOnClickListener(ClickHandler(this, 11))
        // Posts the display of the initial CANCEL state.
        setState(state)
    }

    private fun onMainButtonTouch(event: MotionEvent): Boolean {
        // A tap opens the panel and returns before the ACTION_UP branch, so a tap never triggers a
        // snap.
        if (gestureDetector.onTouchEvent(event)) {
            // A tap opens the main panel and stops the float from following the finger
            snapEnabled = false
            // Cancels a pending handle swap so it cannot show a side handle over the open panel.
            runnableWaitView.handler.removeCallbacks(runnableWaitView)
            binding.iconFloat.visibility = View.GONE
            binding.ivLeftButton.visibility = View.GONE
            binding.ivRightButton.visibility = View.GONE
            binding.main.visibility = View.VISIBLE
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.rawX
                touchY = event.rawY
                downX = event.rawX
                downY = event.rawY
                pendingClick = true
                // Keeps the icon from being swapped while the finger is down.
                runnableWaitView.handler.removeCallbacks(runnableWaitView)
            }

            MotionEvent.ACTION_UP -> {
                // Release without passing the grap distance: close the panel, show the icon and
                // snap.
                if (pendingClick) {
                    // If WaitRunnable already ran, resets the icon image.
                    if (runnableWaitView.refreshed) {
                        binding.iconFloat.setImageResource(R.drawable.float_main_icon)
                        runnableWaitView.refreshed = false
                    }
                    binding.iconFloat.visibility = View.VISIBLE
                    binding.ivLeftButton.visibility = View.GONE
                    binding.ivRightButton.visibility = View.GONE
                    binding.main.visibility = View.GONE
                    // Must come before snapToNearestEdge, which does nothing while snapEnabled is
                    // false.
                    snapEnabled = true
                    snapToNearestEdge(windowLayoutParams.x)
                } else if ((removeFloatView?.tag as? Int) == 1) {
                    // Dropped on the remove target: take the float off the screen
                    try {
                        // Cleared before removeView, so the flag is false even if removal throws.
                        added = false
                        binding.containerMainButton.visibility = View.GONE
                        windowManager.removeView(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    hideRemoveView()
                } else {
                    snapToNearestEdge(windowLayoutParams.x)
                    hideRemoveView()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // INVISIBLE is what WaitRunnable sets, so a drag from the handle brings the icon
                // back; the GONE set over the remove target is left alone.
                if (binding.iconFloat.visibility == View.INVISIBLE) {
                    binding.iconFloat.visibility = View.VISIBLE
                    binding.ivLeftButton.visibility = View.INVISIBLE
                    binding.ivRightButton.visibility = View.INVISIBLE
                }
                // Deltas are from the previous event, so the window follows the finger step by
                // step.
                val dx = event.rawX - touchX
                val dy = event.rawY - touchY
                touchX = event.rawX
                touchY = event.rawY
                // While the panel is open the window stays put, but the drag distance is still
                // tracked.
                if (snapEnabled) {
                    windowLayoutParams.x = (windowLayoutParams.x + dx).toInt()
                    windowLayoutParams.y = (windowLayoutParams.y + dy).toInt()
                    windowManager.updateViewLayout(this, windowLayoutParams)
                }
                // This is the distance of the whole drag from the down point. Once it exceeds the
                // grap dimension, the gesture stops counting as a click.
                val movedX = event.rawX - downX
                val movedY = event.rawY - downY
                // Example: a 30 px by 40 px drag from the down point is 50 px, checked against the
                // grap dimension.
                if (sqrt(abs(movedX * movedX + movedY * movedY).toDouble()) > resources.getDimensionPixelOffset(R.dimen.grap)) {
                    pendingClick = false
                    val current = removeFloatView
                    // Creates the remove view once and adds it once per drag; a failed add leaves
                    // viewRemoveAdded false, so the next move tries again.
                    if (current == null || !viewRemoveAdded) {
                        if (current == null) {
                            removeFloatView = RemoveFloatView(context).apply { tag = 0 }
                        }
                        try {
                            val params = WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT
                            ).apply { gravity = Gravity.BOTTOM }
                            windowManager.addView(removeFloatView, params)
                            removeFloatView?.binding?.content?.startAnimation(
                                AnimationUtils.loadAnimation(context, R.anim.dialog_show_ainmation)
                            )
                            viewRemoveAdded = true
                        } catch (ignore: Exception) {
                        }
                    }
                } else if (runnableWaitView.refreshed) {
                    runnableWaitView.refreshed = false
                }
                // These are offsets from the screen centre, as snapToEdge's ±half width and the
                // half-height subtraction below assume.
                val x = windowLayoutParams.x.toFloat()
                val y = windowLayoutParams.y.toFloat()
                val removeView = removeFloatView
                if (removeView != null) {
                    val location = IntArray(2)
                    removeView.binding.removeTarget.getLocationOnScreen(location)
                    // Example: target top at 1700 and icon height 200 give a centre of 1800; on a
                    // 2000 px tall screen the offset is 800.
                    val targetCenterY = removeFloatView!!.binding.removeIcon.height / 2 + location[1]
                    val screenSize = Point()
                    windowManager.defaultDisplay?.getSize(screenSize)
                    val targetOffsetY = (targetCenterY - screenSize.y / 2).toFloat()
                    // Hit test: with content width 300, the bubble counts as over the target when
                    // −150 < x < 150 and y > 650 (using the offset above).
                    if (x < getContentHalfWidth() && x > -getContentHalfWidth() && y > targetOffsetY - getContentHalfWidth()) {
                        // Over the remove target: highlight it and shrink the icon
                        val target = removeFloatView
                        // The tag check runs the shrink once on entry; tag 1 is what makes
                        // ACTION_UP remove the bubble.
                        if (target != null && (target.tag as? Int) != 1) {
                            removeFloatView!!.binding.removeHighlight.visibility = View.VISIBLE
                            val animation = ScaleAnimation(
                                1.0f, 0.8f, 1.0f, 0.8f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                            )
                            animation.duration = 300L
                            animation.fillAfter = true
                            removeFloatView!!.binding.removeIcon.startAnimation(animation)
                            removeFloatView!!.tag = 1
                            binding.iconFloat.visibility = View.GONE
                        }
                    } else {
                        val target = removeFloatView
                        // Leaving the target reverses the highlight, scale and tag, and shows the
                        // icon again.
                        if (target != null && (target.tag as? Int) != 0) {
                            removeFloatView!!.binding.removeHighlight.visibility = View.GONE
                            val animation = ScaleAnimation(
                                0.8f, 1.0f, 0.8f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                            )
                            animation.duration = 300L
                            animation.fillAfter = true
                            removeFloatView!!.binding.removeIcon.startAnimation(animation)
                            removeFloatView!!.tag = 0
                            binding.iconFloat.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // Returns true so the listener keeps getting MOVE and UP events.
        return true
    }

    /**
     * Closes the panel and schedules the handle swap for the saved side; a missing setting gives
     * 1, the left side. The window is not moved.
     */
    fun restoreFloatIcon() {
        binding.iconFloat.visibility = View.VISIBLE
        binding.main.visibility = View.GONE
        snapEnabled = true
        runnableWaitView.visualState =
            FloatSettings.getLong(1L, context, FLOAT_VIEW_ENABLE_POSITION).toInt()
        runnableWaitView.handler.postDelayed(runnableWaitView, DELAY_VIEW)
    }

    /**
     * Example: on a 1080 px wide screen, left puts x at −540 and right at 540. Other values leave
     * x unchanged but still schedule the swap and save the value.
     */
    fun snapToEdge(position: Int) {
        val screenSize = Point()
        windowManager.defaultDisplay.getSize(screenSize)
        when (position) {
            FLAG_LEFT -> windowLayoutParams.x = -screenSize.x / 2
            FLAG_RIGHT -> windowLayoutParams.x = screenSize.x / 2
        }
        windowManager.updateViewLayout(this, windowLayoutParams)
        runnableWaitView.visualState = position
        runnableWaitView.handler.postDelayed(runnableWaitView, DELAY_VIEW)
        FloatSettings.putLong(position.toLong(), context, FLOAT_VIEW_ENABLE_POSITION)


    }

    /**
     * Plays the hide animation and only removes the view when it ends; removal errors are ignored.
     */
    fun hideRemoveView() {
        if (removeFloatView != null) {
            val dialogDismissAnimation =
                AnimationUtils.loadAnimation(context, R.anim.dialog_hide_animation)
            dialogDismissAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    try {
                        removeFloatView!!.binding.root.visibility = View.GONE
                        // Cleared before removal, so the next long drag adds a fresh view.
                        viewRemoveAdded = false
                        windowManager.removeView(removeFloatView)
                        removeFloatView = null
                    } catch (ignore: Exception) {

                    }

                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })


            // Start the dismiss animation
            removeFloatView!!.binding.content.startAnimation(dialogDismissAnimation)
        }
    }

    private val windowLayoutParams by lazy {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT
        )
    }

    private val gestureDetector by lazy { GestureDetector(context, GestureListener()) }

    /**
     * Requires removeFloatView to be non-null.
     */
    fun getContentHalfWidth(): Int {
        val view = removeFloatView
        return view!!.binding.content.width / 2
    }

    /**
     * Uses the bubble's centre, x + width/2. With width 200, x = −90 gives 10 and snaps right; x =
     * −120 gives −20 and snaps left. A centre of exactly 0 goes right.
     */
    fun snapToNearestEdge(x: Int) {
        if (!snapEnabled) return

        if (width / 2 + x >= 0) {
            snapToEdge(FLAG_RIGHT)
        } else {
            snapToEdge(FLAG_LEFT)
        }
    }

    val windowManager by lazy { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The screen width changes on rotation, so the bubble is snapped again.
        snapToNearestEdge(windowLayoutParams.x)
    }

    fun setAdded(added: Boolean) {
        this.added = added
    }

    fun setState(findState: FindState) {
        state = findState
        // state changes at once, but the display update runs later through the view's message
        // queue.
        post(FindTask(10, findState, this))
    }

    /** FindTask kind 10: shows [findState] on the panel; a find runs the % timer over the recording length. */
    fun showState(findState: FindState) {
        // Stops any earlier timer so only one writes the percentage.
        countDownTimer?.cancel()
        countDownTimer = null
        binding.tvProgress.text = ""
        binding.lotteProgressBar.visibility = if (findState == FindState.FINDING) View.VISIBLE else View.GONE
        binding.tvState.setText(
            when (findState) {
                FindState.FINDING -> R.string.label_listening_music
                FindState.DONE -> R.string.success
                FindState.ERROR -> R.string.sorry_no_result
                FindState.CANCEL -> R.string.tap_to_find_song
            }
        )
        if (findState == FindState.FINDING) {
            // The recording length in ms is both the timer length and the divisor, so the text
            // rises from 0% towards 100%.
            val total = Config.RECORD_SECONDS * 1000
            countDownTimer = ProgressTimer(this, total.toFloat(), total).also { it.start() }
        }
    }

    /** Puts the bubble on its saved side (FindFloatService, after adding it). */
    fun updatePosition(position: Int) = snapToEdge(position)

    fun setViewRemoveAdded(viewRemoveAdded: Boolean) {
        this.viewRemoveAdded = viewRemoveAdded
    }

    interface FloatViewListener {
        fun onExpand()
        fun onCollapse()
    }
}

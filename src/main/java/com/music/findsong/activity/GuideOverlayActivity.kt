/*
 * Shows a guide window pinned to the bottom of the screen, in which a hand image slides sideways
 * every few seconds while a switch toggles with it. onCreate binds the views, sets up the window
 * and builds one slide animation. It then schedules that animation on a single background thread,
 * which only hops to the UI thread to start it. The screen closes after eight seconds, on a tap on
 * the close area, or on an OverlayPermissionEvent from EventBus, and onDestroy undoes each of
 * these set-ups.
 */
package com.music.findsong.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.TextUtilsCompat
import binding.GuideOverlayBinding
import com.smart.music.tools.songfinder.R
import events.OverlayPermissionEvent as FinishEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.PlaylistItemUtils
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class GuideOverlayActivity : AppCompatActivity() {
    companion object {
        /**
         * Zero, used for the animation's start and y offsets and for the schedule's initial delay.
         */
        const val NONE = 0
    }

    private lateinit var binding: GuideOverlayBinding
    private var slideAnimation: TranslateAnimation? = null
    /**
     * First used in onCreate; shutting it down in onDestroy also stops its periodic task from
     * running again.
     */
    private val executor by lazy { Executors.newSingleThreadScheduledExecutor() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Posted for 8000 ms in onCreate and removed in onDestroy, so a screen closed earlier leaves
     * no pending finish behind.
     */
    private val hideRunnable by lazy { Runnable { finish() } }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the layout's views by hand, failing on the first one that is missing
        val view = layoutInflater.inflate(R.layout.activity_guide_overlay, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        PlaylistItemUtils.findChildViewById(R.id.close_img, view) as ImageView? ?: missingView(R.id.close_img)
        val closeLayout = PlaylistItemUtils.findChildViewById(R.id.close_layout, view) as RelativeLayout?
            ?: missingView(R.id.close_layout)
        val dialogMsg = PlaylistItemUtils.findChildViewById(R.id.dialog_msg, view) as TextView?
            ?: missingView(R.id.dialog_msg)
        val handImage = PlaylistItemUtils.findChildViewById(R.id.hand_image, view) as ImageView?
            ?: missingView(R.id.hand_image)
        PlaylistItemUtils.findChildViewById(R.id.img_app_icon, view) as ImageView? ?: missingView(R.id.img_app_icon)
        val swLocker = PlaylistItemUtils.findChildViewById(R.id.sw_locker, view) as SwitchCompat?
            ?: missingView(R.id.sw_locker)
        PlaylistItemUtils.findChildViewById(R.id.top_layout, view) as ConstraintLayout? ?: missingView(R.id.top_layout)
        val root = view as FrameLayout
        binding = GuideOverlayBinding(root, closeLayout, dialogMsg, handImage, swLocker)
        setContentView(root)
        // Hand travel of 20 dp rounded to pixels, negated in right-to-left locales so the hand
        // moves toward the layout's end edge either way. At density 2.0 this gives 40.5 → 40 px,
        // or -39.5 → -39 px in RTL, since toInt truncates toward zero.
        val direction = (if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            -20f * resources.displayMetrics.density + 0.5f
        } else {
            20f * resources.displayMetrics.density + 0.5f
        }).toInt()
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        window.attributes.apply {
            gravity = Gravity.BOTTOM
            width =
            ((getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width - (18f * resources.displayMetrics.density + 0.5f).toInt())
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.attributes = this
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, so
        // the screen underneath stays usable while the guide is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        // Moves along x only, from 0 to direction over 800 ms; fillAfter holds the hand at the end
        // until the next start snaps it back. The switch is checked while each slide runs and
        // unchecked when it ends.
        slideAnimation = TranslateAnimation(NONE.toFloat(), direction.toFloat(), NONE.toFloat(), NONE.toFloat()).apply {
            duration = 800
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    binding.swLocker.isChecked = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    binding.swLocker.isChecked = true
                }

            })
        }
        binding.closeLayout.setOnClickListener {
            finish()
        }
        // The first run has no delay, then each starts 2500 ms after the previous one returns; a
        // run only posts to the UI thread, so each 800 ms slide ends before the next begins.
        executor.scheduleWithFixedDelay(
            {
                runOnUiThread {
                    slideAnimation?.let { binding.handImage.startAnimation(it) }
                }
            },
            NONE.toLong(),
            2500,
            TimeUnit.MILLISECONDS
        )
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        binding.dialogMsg.text = getString(R.string.find_app, getString(R.string.app_name))
        mainHandler.postDelayed(hideRunnable, 8000)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        executor.shutdown()
        binding.handImage.clearAnimation()
        mainHandler.removeCallbacks(hideRunnable)
    }

    /**
     * Called by EventBus for each OverlayPermissionEvent posted while this screen is registered,
     * which is between onCreate and onDestroy.
     */
    @Subscribe
    fun onEvent(event: FinishEvent) {
        finish()
    }

}

/*
 * Wraps a content view in a full-width frame pinned to the bottom and shows it in a focusable
 * PopupWindow at the bottom of the activity's content area. The popup is returned so callers can
 * wire their own buttons to it. While it is shown, the activity window is dimmed, and the same
 * attributes object is handed to WindowAlphaRestorer, which runs on dismiss.
 */
package app.dialog

import android.app.Activity
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.listeners2.PrevTrackClickListener
import com.smart.music.tools.songfinder.R

object BottomPopup {

    fun showBottomPopup(contentView: View, activity: Activity): PopupWindow? {

        // A finishing activity yields null, so callers always receive a nullable popup.
        if (activity.isFinishing) {
            return null
        }

        val layout = FrameLayout(activity)

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        params.gravity = Gravity.BOTTOM
        layout.addView(contentView, params)
        return PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {

            animationStyle = R.style.popup_animation

            val point = Point()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getSize(point)

            // The height is 61.8% of the display height, so 1920 px gives 1186 px after
            // truncation.
            height = (point.y * 0.618f).toInt()
            isFocusable = true

            showAtLocation(activity.window.decorView.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)

            val layoutParams: WindowManager.LayoutParams = activity.window.attributes

            layoutParams.alpha = 0.7f
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity.window.attributes = layoutParams

            // Making the content clickable lets it handle taps inside itself, so only taps on the
            // frame outside the content reach the frame's listener below.
            contentView.setOnClickListener(PrevTrackClickListener(1))

            layout.setOnClickListener(PopupDismissClickListener(this, 1))

            setOnDismissListener(WindowAlphaRestorer(layoutParams, activity, 0))
        }
    }
}

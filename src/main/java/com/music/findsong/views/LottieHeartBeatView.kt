package com.music.findsong.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import app.heartbeat.HeartBeatInterpolator

/**
 * Scale pulse that restarts whenever the window turns visible.
 */
class LottieHeartBeatView(context: Context, attrs: AttributeSet) : LottieAnimationView(context, attrs) {
    /** The running pulse, cancelled when the window is no longer visible. */
    private var pulse: AnimatorSet? = null

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // Both axes pulse from 0.8 to 1.0 and repeat without end. A new set is built and
            // started on every VISIBLE change, in place of the previous one.
            pulse?.cancel()
            val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1.0f)
            val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1.0f)
            scaleX.setRepeatCount(ValueAnimator.INFINITE)
            scaleY.setRepeatCount(ValueAnimator.INFINITE)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(scaleX, scaleY)
            // The set passes 3000 ms to each child, so one pulse lasts three seconds.
            animatorSet.setDuration(3000)
            animatorSet.setInterpolator(HeartBeatInterpolator())
            animatorSet.start()
            pulse = animatorSet
        } else {
            clearAnimation()
            pulse?.cancel()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

/*
 * Plays a Lottie animation as a like toggle; subclasses supply a layout holding a
 * lottieAnimationView and the animation length. animateLike runs a ValueAnimator from 0 to 1
 * (like) or 1 to 0 (unlike) and copies each value into the Lottie progress, while setLike jumps
 * straight to the end frame; both store the state that isLiked reads. The nested listeners chain
 * rotations on a given view: 30 to -30 degrees, then -30 back to 0, with clicks on the parent
 * LikeLayout disabled as that last swing begins.
 */
package com.music.findsong.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.smart.music.tools.songfinder.R

abstract class BaseLikeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var lottieAnimationView: LottieAnimationView
    var listener: LikeListener? = null
    var valueAnimator: ValueAnimator? = null
    var likeNew: Boolean = false

    interface LikeListener {}

    abstract fun getLayoutId(): Int

    abstract fun getDuration(): Long

    init {
        // getLayoutId is abstract and called from init, so a subclass must return a value that
        // needs none of its own properties, which Kotlin has not yet initialised at this point.
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        lottieAnimationView = findViewById(R.id.lottieAnimationView)
    }


    var animatorUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    fun animateLike(like: Boolean) {
        likeNew = like
        if (like) {
            // Detaches the update listener saved by the previous like animation from the previous
            // animator.
            if (valueAnimator != null && animatorUpdateListener != null) {
                valueAnimator!!.removeUpdateListener(animatorUpdateListener)
            }
            // Example: with getDuration() of 1500 ms, progress moves from 0 to 1 over 1.5 s and
            // ends on the composition's last frame.
            valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator!!.duration = getDuration()
            animatorUpdateListener =
                ValueAnimator.AnimatorUpdateListener {
                    lottieAnimationView.setProgress(it.animatedValue as Float)
                }
            valueAnimator!!.addUpdateListener(animatorUpdateListener)
            valueAnimator!!.start()
        } else {
            if (valueAnimator != null && animatorUpdateListener != null) {
                valueAnimator!!.removeUpdateListener(animatorUpdateListener)
            }
            // Reverse run: progress goes from 1 back to 0 over the same duration.
            valueAnimator = ValueAnimator.ofFloat(1f, 0f)
            valueAnimator!!.duration = getDuration()
            valueAnimator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
                lottieAnimationView.setProgress(it.animatedValue as Float)
            })
            valueAnimator!!.start()
        }
    }

    fun setLike(like: Boolean) {
        likeNew = like
        lottieAnimationView.setProgress(if (like) 1f else 0f)
    }

    /** Whether the view shows "liked": the state the last setLike/animateLike left it in. */
    val isLiked: Boolean
        get() = likeNew

    fun setLiked(liked: Boolean) = setLike(liked)


    fun setPlayListener(listener: LikeListener?) {
        this.listener = listener
    }

    /**
     * When the first rotation on view ends, starts a 400 ms swing from 30 to -30 degrees about the
     * view's centre, held at its end by fillAfter. likeView's parent must be a LikeLayout, or the
     * cast in onAnimationEnd throws.
     */
    class ClickRotateListener(private val likeView: BaseLikeView, private val view: View) :
        AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // The like view is the last child of its LikeLayout.
            val mainLayout = likeView.parent as LikeLayout
            view.clearAnimation()
            val returnAnimation = RotateAnimation(
                30f, -30f,  // 起始角度和目标角度
                Animation.RELATIVE_TO_SELF, 0.5f,  // 旋转中心点的x坐标
                Animation.RELATIVE_TO_SELF, 0.5f // 旋转中心点的y坐标
            )
            returnAnimation.duration = 400

            // 设置动画结束后是否停留在最终状态
            returnAnimation.fillAfter = true
            returnAnimation.setAnimationListener(ReturnRotateListener(mainLayout, view))
            view.animation = returnAnimation
            returnAnimation.start()
        }

        override fun onAnimationRepeat(animation: Animation) {}
        class ReturnRotateListener(
            private val likeLayout: LikeLayout,
            private val view: View
        ) : AnimationListener {
            /**
             * Runs as the 30 to -30 swing starts: it disables clicks on the LikeLayout and
             * replaces that swing with a 300 ms turn from -30 back to 0.
             */
            override fun onAnimationStart(animation: Animation) {
                likeLayout.setClickAble(false)
                view.clearAnimation()
                val returnAnimation = RotateAnimation(
                    -30f, 0f,  // 起始角度和目标角度
                    Animation.RELATIVE_TO_SELF, 0.5f,  // 旋转中心点的x坐标
                    Animation.RELATIVE_TO_SELF, 0.5f // 旋转中心点的y坐标
                )
                returnAnimation.duration = 300

                // 开始返回旋转动画
                view.animation = returnAnimation
                returnAnimation.start()
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}

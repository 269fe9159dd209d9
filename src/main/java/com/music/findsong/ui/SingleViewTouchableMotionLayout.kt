/*
 * Lets MotionLayout handle a gesture only if its first event falls inside main_container, and
 * keeps that decision in touchInProgress until up, cancel or transition completion. Transition
 * listeners are gathered in a list and fanned out by a single listener installed on the
 * superclass. setTransitionListener is overridden so that it appends instead of replacing. A
 * GestureDetector sees every event first: an upward scroll at progress 0 runs swipeCallbacks, and
 * a single tap animates back to the start.
 */
package com.music.findsong.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import com.smart.music.tools.songfinder.R
import java.util.ArrayList

/** A [MotionLayout] that only allows touches in single view targeted by [viewToDetectTouch]. */
class SingleViewTouchableMotionLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?
) : MotionLayout(context, attrs) {
	/** Set to true if the currently active touch event sequence should be processed. */
	var touchInProgress = false

	/** Temporary var for computing which View is hit by a touch event while not in progress. */
	private val hitRect = Rect()
	/**
	 * The first entry is the internal one added in init, and listeners passed to
	 * setTransitionListener follow it.
	 */
	private val transitionListeners = ArrayList<TransitionListener>()
	private val swipeCallbacks = ArrayList<()-> Unit>()
	/**
	 * Lazy because child views exist only after inflation; a lookup at construction would find
	 * nothing.
	 */
	private val viewToDetectTouch  by lazy { findViewById<View>(R.id.main_container) }
	private val gestureDetector: GestureDetector
	init {
		// Clears touchInProgress on completion, so the next gesture is hit-tested again.
		transitionListeners.add(object : TransitionListener {
			override fun onTransitionCompleted(motionLayout: MotionLayout, i: Int) {
				touchInProgress = false
			}

			override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
			}

			override fun onTransitionChange(
				motionLayout: MotionLayout,
				startId: Int,
				endId: Int,
				progress: Float
			) {
			}

			override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
			}
		})
		// toList() gives a snapshot, so a listener that adds another listener during a callback
		// does not disturb the iteration. onTransitionTrigger is not forwarded.
		super.setTransitionListener(object : TransitionListener {
			override fun onTransitionCompleted(motionLayout: MotionLayout, i: Int) {
				transitionListeners.toList().forEach { it.onTransitionCompleted(motionLayout, i) }
			}

			override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
			}

			override fun onTransitionChange(
				motionLayout: MotionLayout,
				startId: Int,
				endId: Int,
				progress: Float
			) {
				transitionListeners.toList().forEach { it.onTransitionChange(motionLayout, startId, endId, progress) }
			}

			override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
				transitionListeners.toList()
					.forEach { it.onTransitionStarted(motionLayout, startId, endId) }
			}
		})
		gestureDetector = GestureDetector(context, GestureHandler())
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent): Boolean {
		// The detector gets every event, including touches outside the target view, so taps and
		// swipes anywhere reach GestureHandler.
		gestureDetector.onTouchEvent(event)
		return when (event.actionMasked) {
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				// Up and cancel always reach super, even for a touch that began outside, and the
				// result is what super returns.
				touchInProgress = false
				super.onTouchEvent(event)
			}
			else -> {
				// Only the first event of a sequence is hit-tested: with bounds (0,300,1080,1920),
				// a down at (50,400) sets the flag and later moves skip the test.
				if (!touchInProgress) {
					viewToDetectTouch.getHitRect(hitRect)
					// getHitRect gives bounds in the parent's coordinates, the same space as
					// event.x and event.y when the view is a direct child.
					touchInProgress = hitRect.contains(event.x.toInt(), event.y.toInt())
				}
				(touchInProgress && super.onTouchEvent(event))
			}
		}
	}

	/**
	 * Listeners are appended and never removed, and each one hears every transition.
	 */
	public override fun setTransitionListener(listener: TransitionListener) {
		transitionListeners.add(listener)
	}
	inner class GestureHandler: GestureDetector.SimpleOnGestureListener() {

		override fun onScroll(
			e1: MotionEvent,
			e2: MotionEvent,
			distanceX: Float,
			distanceY: Float
		): Boolean {
			// distanceY is the previous y minus the current y, so a move from 500 to 460 gives 40
			// and runs the callbacks, while 500 to 490 gives 10 and returns false. Every
			// qualifying scroll event fires them again.
			return if (progress == 0f  && !(distanceY < 30)){
				swipeCallbacks.forEach {
					it.invoke()
				}
				true
			} else{
				false
			}
		}

		override fun onSingleTapUp(e: MotionEvent): Boolean
		{
			// The 200 ms duration stays set after this tap, so later transitions keep it.
			setTransitionDuration(200)
			transitionToStart()
			return true
		}
	}
}

/*
 * Reports both single taps and double taps as handled, so the bubble's detector treats either as a
 * tap.
 */
package app.heartbeat

import android.view.GestureDetector
import android.view.MotionEvent

class GestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
        return true
    }
}

/*
 * Forwards every touch on the attached view to FloatView.handleTouch with the stored owner, and
 * returns its consumed flag.
 */
package app.heartbeat;

import android.view.MotionEvent;
import android.view.View;

public final class FloatTouchDelegate implements View.OnTouchListener {
    public final FloatView owner;

    public FloatTouchDelegate(FloatView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return FloatView.handleTouch(this.owner, event);
    }
}

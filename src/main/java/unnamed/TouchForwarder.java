/*
 * Forwards each touch on the listened-to view to the player fragment's touchArea view, looking the
 * binding up again every time.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.smart.music.tools.songfinder.databinding.FragmentPlayerBinding;

public final class TouchForwarder implements View.OnTouchListener {
    public final PlayerFragment fragment;

    public TouchForwarder(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PlayerFragment playerFragment = this.fragment;
        FragmentPlayerBinding binding = playerFragment.getBinding();
        binding.touchArea.onTouchEvent(motionEvent);
        // Returning false leaves the event unconsumed, so the view this listener is attached to
        // still handles the touch itself.
        return false;
    }
}

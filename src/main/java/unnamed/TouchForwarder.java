package unnamed;

import android.view.MotionEvent;
import android.view.View;

import databinding.FragmentPlayerBinding;

public final class TouchForwarder implements View.OnTouchListener {
    public final PlayerFragment fragment;

    public TouchForwarder(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PlayerFragment playerFragment = this.fragment;
        gh.g_2.g(playerFragment, "this$0");
        FragmentPlayerBinding binding = playerFragment.getBinding();
        gh.g_2.f(motionEvent, "event");
        binding.touchArea.onTouchEvent(motionEvent);
        return false;
    }
}

package unnamed;

import android.view.View;

import app.fragment.SearchFragment;

public final class EmptyClickListener implements View.OnClickListener {
    public final int action;

    public EmptyClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 does nothing. Any other code only triggers SearchFragment's class
        // initialization, if that has not already run.
        switch (action) {
            case 0:
                return;
            default:
                // Static read kept only for its class-initialization side effect.
                int searchFragmentInit = SearchFragment.$r8$clinit;
                return;

        }
    }
}

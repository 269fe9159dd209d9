/*
 * Click listener that stores an action code but ignores the click whatever the value.
 */
package unnamed;

import android.view.View;

import app.fragment.SearchFragment;

public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Stored, but it never changes the outcome of a click.
     */
    public final int action;

    public EmptyClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 does nothing, and neither does any other code.
        switch (action) {
            case 0:
                return;
            default:
                return;

        }
    }
}

/*
 * Moves the shared MusicManager back one track when kind is 0 and the current index is above zero;
 * kind 1 and every other kind do nothing.
 */
package app.listeners2;

import android.view.View;



import media.library.MusicManager;

public final class PrevTrackClickListener implements View.OnClickListener {
    public final int kind;

    public PrevTrackClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MusicManager instance = MusicManager.instance;
                // At index 3 this plays index 2, while at index 0 the click is ignored rather than
                // wrapping to the last track.
                if (instance.getCurrentIndex() > 0) {
                    instance.playAt(instance.getCurrentIndex() - 1);
                    return;
                }
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}

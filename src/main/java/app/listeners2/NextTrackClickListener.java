/*
 * Advances the shared MusicManager to the next track when kind is 0 and another item follows; any
 * other kind does nothing.
 */
package app.listeners2;

import android.view.View;



import media.library.MusicManager;

public final class NextTrackClickListener implements View.OnClickListener {
    public final int kind;

    public NextTrackClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MusicManager musicManager = MusicManager.instance;
                // With 5 items and current index 4, 4 + 1 < 5 fails, so the last track keeps
                // playing instead of wrapping to the first.
                if (musicManager.getCurrentIndex() + 1 < musicManager.items.size()) {
                    musicManager.playAt(musicManager.getCurrentIndex() + 1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}

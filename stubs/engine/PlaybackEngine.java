// Smallest form of the player a control view drives (a library internal that app.listeners.ClickDispatcher case 1
// names; nothing in the app builds one): an ExoPlayer with its track-selection parameters.
package engine;

import com.google.android.exoplayer2.Player;

import tracks.SelectionParameters;

public interface PlaybackEngine extends Player {
    SelectionParameters getSelectionParameters();

    void setSelectionParameters(SelectionParameters parameters);
}

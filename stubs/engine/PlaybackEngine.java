// Smallest form of the player a control view drives (a library internal that app.listeners.ClickDispatcher case 1
// names; nothing in the app builds one): its track-selection parameters.
package engine;

import tracks.SelectionParameters;

public interface PlaybackEngine {
    SelectionParameters getSelectionParameters();

    void setSelectionParameters(SelectionParameters parameters);
}

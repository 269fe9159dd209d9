// Smallest form of a player's track-selection parameters (a library internal that app.listeners.ClickDispatcher case 1
// names; nothing in the app builds one): the track types turned off, rebuilt through a builder.
package tracks;

import java.util.HashSet;
import java.util.Set;

public final class SelectionParameters {
    public final Set<Integer> disabledTypes;

    public SelectionParameters(Set<Integer> disabledTypes) {
        this.disabledTypes = disabledTypes;
    }

    public Builder buildUpon() {
        return new Builder(disabledTypes);
    }

    public static final class Builder {
        private final Set<Integer> disabledTypes;

        Builder(Set<Integer> disabledTypes) {
            this.disabledTypes = new HashSet<>(disabledTypes);
        }

        /** Turns the overrides for one track type off again. */
        public Builder clearType(int trackType) {
            disabledTypes.remove(trackType);
            return this;
        }

        /** Drops every override. */
        public Builder applyDefaults() {
            disabledTypes.clear();
            return this;
        }

        public SelectionParameters build() {
            return new SelectionParameters(disabledTypes);
        }
    }
}

/*
 * Immutable record of one recognition match: when the analysed audio started, the matched item,
 * the offset into it, and speed and frequency skews. Every field except the start timestamp may be
 * null. Equality, hashing and the string form all take every one of the five fields into account,
 * so two matches that differ only in a skew are distinct keys.
 */
package audio.recognition;

import audio.AudioTimestamp;
import media.MatchedMediaItem;
import kotlin.jvm.internal.Intrinsics;

public final class RecognitionMatch {

    public final AudioTimestamp audioStartTimestamp;
    public final MatchedMediaItem mediaItem;
    public final Float offsetInSeconds;
    public final Float speedSkew;
    public final Float frequencySkew;

    /**
     * Only audioStartTimestamp is checked, and a null there throws at once. A null item, offset or
     * skew is accepted and stored as is.
     */
    public RecognitionMatch(AudioTimestamp audioStartTimestamp, MatchedMediaItem mediaItem, Float offsetInSeconds, Float speedSkew, Float frequencySkew) {
        Intrinsics.checkNotNullParameter(audioStartTimestamp, "audioStartTimestamp");
        this.audioStartTimestamp = audioStartTimestamp;
        this.mediaItem = mediaItem;
        this.offsetInSeconds = offsetInSeconds;
        this.speedSkew = speedSkew;
        this.frequencySkew = frequencySkew;
    }

    /**
     * Two matches are equal only when all five fields agree. Nullable fields are compared through
     * Intrinsics.areEqual rather than by calling equals on them directly.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof RecognitionMatch) {
            RecognitionMatch recognisionMatch = (RecognitionMatch) object;
            return Intrinsics.areEqual(this.offsetInSeconds, recognisionMatch.offsetInSeconds)
                    && Intrinsics.areEqual(this.speedSkew, recognisionMatch.speedSkew)
                    && Intrinsics.areEqual(this.frequencySkew, recognisionMatch.frequencySkew)
                    && Intrinsics.areEqual(this.audioStartTimestamp, recognisionMatch.audioStartTimestamp)
                    && Intrinsics.areEqual(this.mediaItem, recognisionMatch.mediaItem);
        }
        return false;
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 after each of the first four
     * and using 0 for a null. With only the timestamp set, hashing to h, the steps give 0, 0, 0,
     * 31h and then 31h.
     */
    public final int hashCode() {
        int result = (this.offsetInSeconds != null ? this.offsetInSeconds.hashCode() : 0) * 31;
        result = (result + (this.speedSkew != null ? this.speedSkew.hashCode() : 0)) * 31;
        result = (result + (this.frequencySkew != null ? this.frequencySkew.hashCode() : 0)) * 31;
        result = (result + (this.audioStartTimestamp != null ? this.audioStartTimestamp.hashCode() : 0)) * 31;
        return result + (this.mediaItem != null ? this.mediaItem.hashCode() : 0);
    }

    /**
     * The label printed is Match, not the class name.
     */
    public final String toString() {
        return "Match(offsetInSeconds=" + this.offsetInSeconds + ", speedSkew=" + this.speedSkew + ", frequencySkew=" + this.frequencySkew + ", audioStartTimestamp=" + this.audioStartTimestamp + ", mediaItem=" + this.mediaItem + ')';
    }
}

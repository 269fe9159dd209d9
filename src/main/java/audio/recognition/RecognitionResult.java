/*
 * Immutable outcome of one recognition attempt: the list of matches, retryMs and
 * recordingIntermissionInSeconds, compared and hashed by value so equal results can be used
 * interchangeably as keys.
 */
package audio.recognition;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecognitionResult {
    public final List<RecognitionMatch> matches;
    public final Long retryMs;
    public final int recordingIntermissionInSeconds;

    public RecognitionResult(List<RecognitionMatch> matches, Long retryMs, int recordingIntermissionInSeconds) {
        this.matches = matches;
        this.retryMs = retryMs;
        this.recordingIntermissionInSeconds = recordingIntermissionInSeconds;
    }

    /**
     * Lists compare element by element through their own equals, so two results whose matches are
     * equal and in the same order are equal.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof RecognitionResult) {
            RecognitionResult recognisionResult = (RecognitionResult) object;
            return Intrinsics.areEqual(this.matches, recognisionResult.matches)
                    && Intrinsics.areEqual(this.retryMs, recognisionResult.retryMs)
                    && this.recordingIntermissionInSeconds == recognisionResult.recordingIntermissionInSeconds;
        }
        return false;
    }

    /**
     * Computes (matches × 31 + retryMs) × 31 + intermission, using 0 for a null. No matches, no
     * retry and an intermission of 5 gives 5.
     */
    public final int hashCode() {
        int result = (matches != null ? matches.hashCode() : 0) * 31;
        result = result + (retryMs != null ? this.retryMs.hashCode() : 0);
        return (result * 31) + recordingIntermissionInSeconds;
    }

    public final String toString() {
        return new StringBuilder("RecognitionResult(matches=").append(this.matches)
                .append(", retryMs=").append(retryMs).append(", recordingIntermissionInSeconds=")
                .append(recordingIntermissionInSeconds).append(")").toString();
    }
}

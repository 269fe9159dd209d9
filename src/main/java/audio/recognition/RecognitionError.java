/*
 * Immutable value describing a failed recognition: a match error, the throwable behind it and a
 * recoverable flag, with value-based equality, hashing and a readable string form.
 */
package audio.recognition;

import media.MatchError;
import kotlin.jvm.internal.Intrinsics;

public final class RecognitionError {

    public final Throwable cause;
    public final MatchError matchError;
    public final boolean isRecoverable;

    public RecognitionError(MatchError matchError, Throwable cause, boolean isRecoverable) {
        this.matchError = matchError;
        this.cause = cause;
        this.isRecoverable = isRecoverable;
    }

    /**
     * Either field may be null; Intrinsics.areEqual treats two nulls as equal instead of calling
     * equals on a null.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof RecognitionError) {
            RecognitionError error = (RecognitionError) object;
            return Intrinsics.areEqual(this.matchError, error.matchError)
                    && Intrinsics.areEqual(this.cause, error.cause)
                    && this.isRecoverable == error.isRecoverable;
        }
        return false;
    }

    /**
     * Computes (matchError × 31 + cause) × 31 + flag, using 0 for a null field, so both fields
     * null and recoverable gives 1.
     */
    public final int hashCode() {
        int result = (this.matchError != null ? this.matchError.hashCode() : 0) * 31;
        int result2;
        if (this.cause != null) {
            result2 = this.cause.hashCode();
        } else {
            result2 = 0;
        }
        return ((result2 + result) * 31) + (this.isRecoverable ? 1 : 0);
    }

    public final String toString() {
        return "RecognitionError(matchError=" + this.matchError + ", cause=" + this.cause + ", isRecoverable=" + this.isRecoverable + ")";
    }
}

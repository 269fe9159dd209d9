package app.callbacks;

/**
 * The result type a ResultCallback reports.
 */
public final class Outcome {
}

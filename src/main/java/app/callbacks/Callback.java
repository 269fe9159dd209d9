package app.callbacks;

/**
 * A callback typed by what it is handed and what it reports; ResultCallback fixes the second to Outcome.
 */
public interface Callback<T, R> {
}

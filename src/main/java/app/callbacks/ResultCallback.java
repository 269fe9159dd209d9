/*
 * Narrows Callback by fixing its second type argument to Outcome, adding nothing else.
 */
package app.callbacks;

public interface ResultCallback<T> extends Callback<T, Outcome> {
}

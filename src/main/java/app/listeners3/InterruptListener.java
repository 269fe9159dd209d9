/*
 * Declares a single callback that is handed an InterruptedException, leaving the reaction to
 * implementers.
 */
package app.listeners3;

public interface InterruptListener {

    void onInterrupted(InterruptedException exception);

}

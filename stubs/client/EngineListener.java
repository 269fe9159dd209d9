// Stand-in: the ACRCloud SDK's result listener (the SDK isn't served), handed each EngineResult on the main thread.
package client;

public interface EngineListener {
    void onResult(EngineResult result);
}

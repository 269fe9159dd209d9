// Stand-in: the ACRCloud SDK's result holder (the SDK isn't served): the server's or the engine's JSON text.
package client;

public class EngineResult {
    public String result;
}

// Stand-in: the ACRCloud SDK's recognizer type (the SDK isn't served); HttpClient is the one that asks the server.
package recognizer;

public interface RequestClient {
}

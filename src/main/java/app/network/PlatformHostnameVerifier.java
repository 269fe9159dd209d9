/*
 * Answers hostname checks by delegating to the platform's default HTTPS hostname verifier,
 * returning its verdict for the given host and session unchanged.
 */
package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        final String baseUrl = YoutubeClient.baseUrl;

        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

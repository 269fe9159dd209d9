package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        // Returns the platform default HTTPS verifier's answer for
        // the host.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        // Despite the class name, this returns the platform default HTTPS verifier's answer for
        // the host.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

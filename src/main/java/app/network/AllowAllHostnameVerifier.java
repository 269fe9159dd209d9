package app.network;

import com.music.findsong.rest.TikTokDownloadApiHelper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import tg.h_2;

public final class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        final h_2 apiDelegate = TikTokDownloadApiHelper.apiDelegate;

        // Despite the class name, this returns the platform default HTTPS verifier's answer for
        // the host.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

/*
 * OkHttp interceptor that rebuilds each request with its Accept header forced to Application/JSON,
 * then lets the chain continue with that copy.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class JsonAcceptInterceptor implements Interceptor {

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        final Request.Builder builder = request.newBuilder();
        // Using header() rather than addHeader() means the request ends up with exactly one Accept
        // value.
        builder.header("Accept", "Application/JSON");

        return chain.proceed(builder.build());
    }
}

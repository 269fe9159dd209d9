package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class JsonAcceptInterceptor implements Interceptor {

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        final Interceptor.Chain realChain = chain;
        final Request request = realChain.request();
        final Request.Builder authorizedRequest = request.newBuilder();
        authorizedRequest.header("Accept", "Application/JSON");

        return realChain.proceed(authorizedRequest.build());
    }
}

package app.network;

import java.io.IOException;

import wh.c0;
import wh.s_2;
import wh.x_2;

public final class AcceptJsonInterceptor implements s_2 {

    @Override
    public final c0 intercept(final s_2.a_2 chain) throws IOException {
        final bi.f realChain = (bi.f) chain;
        final x_2 request = realChain.e;
        final x_2.a_2 authorizedRequest = new x_2.a_2(request);
        authorizedRequest.a("Accept", "Application/JSON");

        return realChain.a(authorizedRequest.b());
    }
}

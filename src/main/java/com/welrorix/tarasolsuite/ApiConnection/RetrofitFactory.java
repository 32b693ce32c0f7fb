package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.ApiConnection.Interceptors.AddCookiesInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.Interceptors.HeaderInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.Interceptors.ReceivedCookiesInterceptor;

import i.a0.c.a_2;
import i.a0.d.k_2;
import i.e0.g_2;

import java.util.concurrent.TimeUnit;

import n.z.a.h_2;

final class RetrofitFactory extends k_2 implements a_2<n.u> {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    RetrofitFactory() {
        super(0);
    }

    private static n.u buildRetrofit(String url) {
        n.u result = new n.u.b_2()
                .c(url)
                .g(ApiHolder.getClientBuilder().c())
                .a(h_2.d())
                .e();
        return result;
    }

    private static k.e0 addMobileHeaderInterceptor(k.x.a_2 chain) {
        k.c0 original = chain.c();
        k.c0.a_2 request = original.i().d("mobile", "true")
                .f(original.h(), original.a());
        return chain.a(request.b());
    }

    private static k.e0 addMobileHeaderChainInterceptor(k.x.a_2 chain) {
        k.c0 original = chain.c();
        k.c0.a_2 request = original.i().d("mobile", "true")
                .f(original.h(), original.a());
        return chain.a(request.b());
    }

    @Override
    public final n.u a() {
        String url = ServerConfig.getPublishFolderUrl();

        url = !g_2.u(url, "http", true) ? ("http:" + url) : url;

        k.a0.a_2 httpClient;
        // Only this host uses the client that trusts the bundled certificate
        if(!g_2.B(url, "secure.example", false, 2, null)) {
            // Both branches add the same interceptors in the same order; a change to one branch
            // needs the same change in the other.
            k.a0.a_2 builder = new k.a0.a_2();
            builder.e(60L, TimeUnit.SECONDS);
            builder.K(60L, TimeUnit.SECONDS);
            builder.a(new HeaderInterceptor(null, null, 3, null));
            builder.b(new HeaderInterceptor(null, null, 3, null));
            builder.a(new ReceivedCookiesInterceptor());
            builder.a(new AddCookiesInterceptor());
            builder.a(chain -> addMobileHeaderInterceptor(chain));
            httpClient = builder;
        } else {
            // This call also replaces SslClientFactory's own stored builder.
            httpClient = SslClientFactory.createClient(ApiHolder.getAppContext());

            // Set after createClient's calls with 45, so 60 is the value that remains.
            httpClient.e(60, TimeUnit.SECONDS);
            httpClient.K(60, TimeUnit.SECONDS);
            httpClient.a(new HeaderInterceptor(null, null, 3, null));
            httpClient.b(new HeaderInterceptor(null, null, 3, null));
            httpClient.a(new ReceivedCookiesInterceptor());
            httpClient.a(new AddCookiesInterceptor());
            httpClient.a(chain -> addMobileHeaderChainInterceptor(chain));
        }

        // Must come before buildRetrofit, which reads ApiHolder.getClientBuilder(); swapping the
        // two would build from the previous builder.
        ApiHolder.setClientBuilder(httpClient);

        n.u result;
        try {
            result = buildRetrofit(url);
        } catch (IllegalArgumentException exception) {
            result = buildRetrofit("http://localhost/");
        }

        return result;
    }
}

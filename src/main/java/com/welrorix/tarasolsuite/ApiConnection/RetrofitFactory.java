/*
 * Builds the app's Retrofit instance for ApiHolder. It takes the publish folder URL and adds an
 * http scheme when none is given. It then picks either a plain OkHttp client or one that trusts
 * only bundled certificates, depending on the host, and adds the same header, cookie and
 * mobile-flag interceptors to either. The chosen builder is stored in ApiHolder before
 * buildRetrofit reads it back, so that order must be kept.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.ApiConnection.interceptors.AddCookiesInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.interceptors.HeaderInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.interceptors.ReceivedCookiesInterceptor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

final class RetrofitFactory extends Lambda<retrofit2.Retrofit> implements Function0<retrofit2.Retrofit> {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    RetrofitFactory() {
        super(0);
    }

    /**
     * Retrofit throws IllegalArgumentException for a base URL that cannot be parsed or does not
     * end in '/'. No converter factory is added, so services can use only Retrofit's built-in body
     * types, such as ResponseBody.
     */
    private static retrofit2.Retrofit buildRetrofit(String url) {
        retrofit2.Retrofit result = new retrofit2.Retrofit.Builder()
                .baseUrl(url)
                .client(ApiHolder.getClientBuilder().build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        return result;
    }

    private static okhttp3.Response addMobileHeaderInterceptor(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request original = chain.request();
        // header replaces any existing mobile value, and method keeps the original verb and body.
        okhttp3.Request.Builder request = original.newBuilder().header("mobile", "true")
                .method(original.method(), original.body());
        return chain.proceed(request.build());
    }

    private static okhttp3.Response addMobileHeaderChainInterceptor(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request original = chain.request();
        okhttp3.Request.Builder request = original.newBuilder().header("mobile", "true")
                .method(original.method(), original.body());
        return chain.proceed(request.build());
    }

    @Override
    public final retrofit2.Retrofit invoke() {
        String url = UrlBuilder.getPublishFolderUrl();

        url = !StringsKt.startsWith(url, "http", true) ? ("http:" + url) : url;

        okhttp3.OkHttpClient.Builder httpClient;
        // Only this host uses the client that trusts the bundled certificate
        if(!StringsKt.contains(url, "secure.example", false)) {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.addInterceptor(new HeaderInterceptor());
            // Also registered as a network interceptor, so HeaderInterceptor sees each request
            // again at the network level, including redirects and retries.
            builder.addNetworkInterceptor(new HeaderInterceptor());
            builder.addInterceptor(new ReceivedCookiesInterceptor());
            builder.addInterceptor(new AddCookiesInterceptor());
            builder.addInterceptor(chain -> addMobileHeaderInterceptor(chain));
            httpClient = builder;
        } else {
            httpClient = SslClientFactory.createClient(ApiHolder.getAppContext());

            // These 60-second timeouts override the 45-second ones set by SslClientFactory.
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.addInterceptor(new HeaderInterceptor());
            httpClient.addNetworkInterceptor(new HeaderInterceptor());
            httpClient.addInterceptor(new ReceivedCookiesInterceptor());
            httpClient.addInterceptor(new AddCookiesInterceptor());
            httpClient.addInterceptor(chain -> addMobileHeaderChainInterceptor(chain));
        }

        ApiHolder.setClientBuilder(httpClient);

        retrofit2.Retrofit result;
        try {
            result = buildRetrofit(url);
        } catch (IllegalArgumentException exception) {
            // Reached when the URL is malformed or lacks a trailing slash, so the factory still
            // returns an instance, aimed at localhost.
            result = buildRetrofit("http://localhost/");
        }

        return result;
    }
}

/*
 * Makes Glide fetch GlideUrl images through an OkHttp client chosen from the stored server URL.
 * The SslClientFactory client is used when that URL contains one particular address; otherwise a
 * client with the header and add-cookie interceptors is used. Glide calls registerComponents once
 * during initialization, so a later change to the server URL does not switch the client.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.welrorix.tarasolsuite.ApiConnection.interceptors.AddCookiesInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.interceptors.HeaderInterceptor;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import okhttp3.OkHttpClient;

import java.io.InputStream;

@GlideModule
public class UnsafeOkHttpGlideModule extends AppGlideModule {

    OkHttpClient client;

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // The check matches the full scheme-prefixed address, whereas ApiClient matches the host
        // text alone.
        if (AppSettings.getServerUrl().contains("https://portal.customer.example/")) {

            new SslClientFactory(context);
            client = SslClientFactory.getClient();

            registry.replace(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(client));
        } else {
            // This client has no ReceivedCookiesInterceptor or AuthInterceptor, unlike the one
            // ApiClient builds.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .addNetworkInterceptor(new HeaderInterceptor())
                    .addInterceptor(new AddCookiesInterceptor())
                    .build();

            registry.replace(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(client));
        }

    }
}

/*
 * Builds a Retrofit TaskService for a base URL. It uses either a locally built OkHttp client with
 * cookie, header and optional Basic-auth interceptors, or the client from SslClientFactory when
 * the base URL contains one particular host. Each call creates a new client and Retrofit instance
 * and overwrites the static retrofit and service fields, so the last call wins.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;

import com.welrorix.tarasolsuite.ApiConnection.interceptors.AddCookiesInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.interceptors.HeaderInterceptor;
import com.welrorix.tarasolsuite.ApiConnection.interceptors.ReceivedCookiesInterceptor;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    /**
     * Holds the service from the latest createService call; each call replaces it rather than
     * reusing it.
     */
    static TaskService service;


    /**
     * baseUrl must end in '/', since Retrofit.Builder.baseUrl rejects a URL whose path does not.
     * username and password must be non-null whenever the auth condition reaches them.
     */
    public static TaskService createService(String baseUrl, String username, String password,Context context) {



        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        new SslClientFactory(context);

            // Application interceptors run once per call in the order added. HeaderInterceptor is
            // also added as a network interceptor, so it runs again on each network hop, such as a
            // redirect.
            httpClient.addInterceptor(new ReceivedCookiesInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addNetworkInterceptor(new HeaderInterceptor())
                .addInterceptor(new AddCookiesInterceptor());

            if (!AppSettings.isDocumentMode() && AppSettings.isDomainLogin() && !username.isEmpty() && !password.isEmpty()) {
                httpClient.addInterceptor(new AuthInterceptor(username, password)).build();
            }

       OkHttpClient client = null;
        if (!baseUrl.contains("portal.customer.example")) {
            client = httpClient.build();
              retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }else{
            // This branch does not use httpClient, so none of the interceptors added above apply
            // to the returned client.
            client = SslClientFactory.getClient();
              retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }


        service = retrofit.create(TaskService.class);

        return service;
    }
}

/*
 * Adds an HTTP Basic Authorization header, built once from the given credentials, to every request
 * passing through the chain.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private String authHeader;

    public AuthInterceptor(String username, String password) {
        // build the Basic auth header once
        this.authHeader = Credentials.basic(username, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header already on the request instead of adding a
        // second one.
        Request newRequest = chain.request().newBuilder()
                .header("Authorization", authHeader)
                .build();
        return chain.proceed(newRequest);
    }
}

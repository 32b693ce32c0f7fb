package com.welrorix.tarasolsuite.ApiConnection.interceptors;

import com.welrorix.tarasolsuite.Utils.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the token saved from the last login as the Token header; before login, or after logout,
 * the request goes out unchanged.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SessionManager.getToken();
        if (token == null || token.isEmpty())
            return chain.proceed(request);
        return chain.proceed(request.newBuilder().header("Token", token).build());
    }
}

/*
 * Lets each request complete first, then merges any Set-Cookie values from the response into the
 * stored cookie set so later requests can send them.
 */
package com.welrorix.tarasolsuite.ApiConnection.interceptors;

import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.HashSet;

import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * This interceptor class gets the Set-Cookie response headers and saves them with the stored cookies
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Response originalResponse = chain.proceed(chain.request());

        try {
            // Storage is touched only when Set-Cookie headers exist. The HashSet drops exact
            // repeated strings only.
            if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = AppUtils.getCookies();
                cookies.addAll(originalResponse.headers("Set-Cookie"));
                AppUtils.saveCookies(cookies);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogSender.logEvent("ReceivedCookiesInterceptor", "save cookies", " Exception ::", ex.getMessage(), "Exception");

        }
        // The response is returned unchanged even if saving the cookies fails.
        return originalResponse;
    }

}

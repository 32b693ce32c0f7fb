/*
 * Adds every stored cookie to each outgoing request as its own Cookie header before passing the
 * request on.
 */
package com.welrorix.tarasolsuite.ApiConnection.interceptors;

import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request.Builder builder = chain.request().newBuilder();

        try {
            for (String cookie : AppUtils.getCookies() ) {
                builder.addHeader("Cookie", cookie);
            }
        } catch (Exception e) {
            // If reading cookies fails, the error is logged and the request still goes out with
            // whatever headers were added before the failure.
            e.printStackTrace();
            LogSender.logEvent("AddCookiesInterceptor", "get cookies", " Exception ::", e.getMessage(), "Exception");
        }
        return chain.proceed(builder.build());
    }

}

package com.welrorix.tarasolsuite.ApiConnection.interceptors;

import com.welrorix.tarasolsuite.Utils.LogUtils;
import com.welrorix.tarasolsuite.Utils.Utils;

import java.util.HashSet;

import k.e0;
import k.x;

/**
 * This interceptor class gets the Set-Cookie response headers and saves them with the stored cookies
 */
public class ReceivedCookiesInterceptor implements x {

    @Override
    public e0 a(x.a_2 chain) {
        e0 originalResponse = chain.a(chain.c());

        try {
            // New Set-Cookie values are added to the stored set. Only identical strings collapse,
            // so a changed value for the same cookie name sits beside the older one. A failure
            // here is logged, and the response is still returned.
            if (!originalResponse.w("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = Utils.getCookies();
                cookies.addAll(originalResponse.w("Set-Cookie"));
                Utils.saveCookies(cookies);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.write("ReceivedCookiesInterceptor", "save cookies", " Exception ::", ex.getMessage(), "Exception");

        }
        return originalResponse;
    }

}

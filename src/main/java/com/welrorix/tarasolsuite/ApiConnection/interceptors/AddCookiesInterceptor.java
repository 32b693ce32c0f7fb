package com.welrorix.tarasolsuite.ApiConnection.interceptors;

import com.welrorix.tarasolsuite.Utils.LogUtils;
import com.welrorix.tarasolsuite.Utils.Utils;

import k.c0;
import k.e0;
import k.x;

public class AddCookiesInterceptor implements x {

    @Override
    public e0 a(x.a_2 chain) {
        // Each stored cookie goes out as its own Cookie header. If reading the cookies fails, the
        // request is still sent with whatever headers were already added.
        c0.a_2 builder = chain.c().i();

        try {
            for (String cookie : Utils.getCookies() ) {
                builder.a("Cookie", cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.write("AddCookiesInterceptor", "get cookies", " Exception ::", e.getMessage(), "Exception");
        }
        return chain.a(builder.b());
    }

}

package com.welrorix.tarasolsuite.ApiConnection;

import i.a0.c.a_2;
import i.a0.d.k_2;

final class TarasolApiFactory extends k_2 implements a_2<CorrespondenceService> {
    public static final TarasolApiFactory INSTANCE = new TarasolApiFactory();

    TarasolApiFactory() {
        super(0);
    }

    @Override
    public final CorrespondenceService a() {
        // Uses ApiHolder's shared instance, so this service has the same base URL and client.
        return ApiHolder.getRetrofitInstance2().b(CorrespondenceService.class);
    }
}

/*
 * Builds the TarasolAPI proxy for ApiHolder from the shared Retrofit instance, which
 * getRetrofitInstance2 builds first when it does not yet exist.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TarasolApiFactory extends Lambda<TarasolAPI> implements Function0<TarasolAPI> {
    public static final TarasolApiFactory INSTANCE = new TarasolApiFactory();

    TarasolApiFactory() {
        super(0);
    }

    @Override
    public final TarasolAPI invoke() {
        return ApiHolder.getRetrofitInstance2().create(TarasolAPI.class);
    }
}

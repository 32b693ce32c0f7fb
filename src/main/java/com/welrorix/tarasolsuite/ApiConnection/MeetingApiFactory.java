/*
 * Builds the MeetingAPI proxy for ApiHolder from the shared Retrofit instance, so it uses that
 * instance's base URL and client.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MeetingApiFactory extends Lambda<MeetingAPI> implements Function0<MeetingAPI> {
    public static final MeetingApiFactory INSTANCE = new MeetingApiFactory();

    MeetingApiFactory() {
        super(0);
    }

    @Override
    public final MeetingAPI invoke() {
        return ApiHolder.getRetrofitInstance2().create(MeetingAPI.class);
    }
}

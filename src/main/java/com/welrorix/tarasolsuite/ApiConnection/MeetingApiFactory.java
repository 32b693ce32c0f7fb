package com.welrorix.tarasolsuite.ApiConnection;

import i.a0.c.a_2;
import i.a0.d.k_2;

final class MeetingApiFactory extends k_2 implements a_2<MeetingAPI> {
    public static final MeetingApiFactory INSTANCE = new MeetingApiFactory();

    MeetingApiFactory() {
        super(0);
    }

    @Override
    public final MeetingAPI a() {
        // Goes through ApiHolder.getRetrofitInstance2, so this service shares that instance's
        // client.
        return ApiHolder.getRetrofitInstance2().b(MeetingAPI.class);
    }
}

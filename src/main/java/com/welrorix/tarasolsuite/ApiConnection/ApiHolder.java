package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;

import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Utils.ResettableLazy;
import com.welrorix.tarasolsuite.Utils.ResettableLazyKt;
import com.welrorix.tarasolsuite.Utils.ResettableRegistry;

import i.c0.f_2;

public final class ApiHolder {
    /**
     * Read once when the class loads, so it keeps whatever AppController.getInstance() returned at
     * that moment.
     */
    private static final Context appContext = AppController.getInstance();
    /**
     * Starts as an empty builder; RetrofitFactory.a replaces it through setClientBuilder before it
     * is used to build.
     */
    private static k.a0.a_2 clientBuilder = new k.a0.a_2();
    /**
     * All four delegates register here, so clearStore covers each of them in one call.
     */
    private static final ResettableRegistry storeHolder = new ResettableRegistry();
    private static final ResettableLazy retrofitDelegate = ResettableLazyKt.resettableLazy(storeHolder, RetrofitFactory.INSTANCE);
    private static final ResettableLazy tarasolApiDelegate = ResettableLazyKt.resettableLazy(storeHolder, TarasolApiFactory.INSTANCE);
    private static final ResettableLazy taskApiDelegate = ResettableLazyKt.resettableLazy(storeHolder, TaskApiFactory.INSTANCE);
    private static final ResettableLazy meetingApiDelegate = ResettableLazyKt.resettableLazy(storeHolder, MeetingApiFactory.INSTANCE);

    // Property references handed to the resettable lazy delegates
    static final f_2<Object>[] delegates = new f_2[]{
            i.a0.d.r.e(new i.a0.d.n_2(i.a0.d.r.d(ApiHolder.class, "app_kuwaitRelease"), "retrofitInstance", "getRetrofitInstance()Lretrofit2/Retrofit;")),
            i.a0.d.r.e(new i.a0.d.n_2(i.a0.d.r.d(ApiHolder.class, "app_kuwaitRelease"), "tarasolAPI", "getTarasolAPI()Lcom/welrorix/tarasolsuite/ApiConnection/TarasolAPI;")),
            i.a0.d.r.e(new i.a0.d.n_2(i.a0.d.r.d(ApiHolder.class, "app_kuwaitRelease"), "taskAPI", "getTaskAPI()Lcom/welrorix/tarasolsuite/ApiConnection/TaskAPI;")),
            i.a0.d.r.e(new i.a0.d.n_2(i.a0.d.r.d(ApiHolder.class, "app_kuwaitRelease"), "meetingAPI", "getMeetingAPI()Lcom/welrorix/tarasolsuite/ApiConnection/MeetingAPI;"))
    };

    public static Context getAppContext() {
        return appContext;
    }

    public static k.a0.a_2 getClientBuilder() {
        return clientBuilder;
    }

    public static MeetingAPI getMeetingApi() {
        // Index 3 must stay the meetingAPI reference.
        return (MeetingAPI) meetingApiDelegate.getValue(null, delegates[3]);
    }

    public static n.u getRetrofitInstance2() {
        return (n.u) retrofitDelegate.getValue(null, delegates[0]);
    }

    public static CorrespondenceService getTarasolAPI2() {
        return (CorrespondenceService) tarasolApiDelegate.getValue(null, delegates[1]);
    }

    public static TaskService getTaskAPI2() {
        return (TaskService) taskApiDelegate.getValue(null, delegates[2]);
    }

    public static void clearStore() {
        // The three service delegates obtain their values from getRetrofitInstance2, which is
        // reset here as well.
        storeHolder.invalidateAll();
    }

    public static void setClientBuilder(k.a0.a_2 _clientBuilder) {
        clientBuilder = _clientBuilder;
    }
}

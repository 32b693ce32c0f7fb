/*
 * Keeps the app's networking objects as static values that are built lazily: one Retrofit
 * instance, plus the Tarasol, task and meeting service proxies made from it. Each getter reads a
 * ResettableLazy delegate that was created with storeHolder and a factory. Each service factory
 * calls getRetrofitInstance2, so the first service request also builds Retrofit. RetrofitFactory
 * sets clientBuilder through setClientBuilder before it builds Retrofit. clearStore calls
 * invalidateAll on the registry that all four delegates share.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;

import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Utils.ResettableLazy;
import com.welrorix.tarasolsuite.Utils.ResettableLazyKt;
import com.welrorix.tarasolsuite.Utils.ResettableRegistry;

import kotlin.reflect.KProperty;

public final class ApiHolder {
    /**
     * Read once, when the class loads, so AppController.getInstance() must already return the
     * application by the first use of ApiHolder. RetrofitFactory passes this context on to
     * SslClientFactory.
     */
    private static final Context appContext = AppController.getInstance();
    /**
     * Starts as an empty builder and is replaced by RetrofitFactory.invoke. getClientBuilder
     * returns whichever builder was set last.
     */
    private static okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
    /**
     * All four delegates below are created with this one registry, which clearStore invalidates.
     */
    private static final ResettableRegistry storeHolder = new ResettableRegistry();
    private static final ResettableLazy retrofitDelegate = ResettableLazyKt.resettableLazy(storeHolder, RetrofitFactory.INSTANCE);
    private static final ResettableLazy tarasolApiDelegate = ResettableLazyKt.resettableLazy(storeHolder, TarasolApiFactory.INSTANCE);
    private static final ResettableLazy taskApiDelegate = ResettableLazyKt.resettableLazy(storeHolder, TaskApiFactory.INSTANCE);
    private static final ResettableLazy meetingApiDelegate = ResettableLazyKt.resettableLazy(storeHolder, MeetingApiFactory.INSTANCE);

    // Property references handed to the resettable lazy delegates
    static final KProperty<Object>[] delegates = new KProperty[]{
            kotlin.jvm.internal.Reflection.property0(new kotlin.jvm.internal.PropertyReference0Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(ApiHolder.class, "app_kuwaitRelease"), "retrofitInstance", "getRetrofitInstance()Lretrofit2/Retrofit;")),
            kotlin.jvm.internal.Reflection.property0(new kotlin.jvm.internal.PropertyReference0Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(ApiHolder.class, "app_kuwaitRelease"), "tarasolAPI", "getTarasolAPI()Lcom/welrorix/tarasolsuite/ApiConnection/TarasolAPI;")),
            kotlin.jvm.internal.Reflection.property0(new kotlin.jvm.internal.PropertyReference0Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(ApiHolder.class, "app_kuwaitRelease"), "taskAPI", "getTaskAPI()Lcom/welrorix/tarasolsuite/ApiConnection/TaskAPI;")),
            kotlin.jvm.internal.Reflection.property0(new kotlin.jvm.internal.PropertyReference0Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(ApiHolder.class, "app_kuwaitRelease"), "meetingAPI", "getMeetingAPI()Lcom/welrorix/tarasolsuite/ApiConnection/MeetingAPI;"))
    };

    public static Context getAppContext() {
        return appContext;
    }

    public static okhttp3.OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    public static MeetingAPI getMeetingApi() {
        // The property reference must match the delegate being read: index 0 is Retrofit, 1 is
        // Tarasol, 2 is task and 3 is meeting.
        return (MeetingAPI) meetingApiDelegate.getValue(null, delegates[3]);
    }

    public static retrofit2.Retrofit getRetrofitInstance2() {
        return (retrofit2.Retrofit) retrofitDelegate.getValue(null, delegates[0]);
    }

    public static TarasolAPI getTarasolAPI2() {
        return (TarasolAPI) tarasolApiDelegate.getValue(null, delegates[1]);
    }

    public static TaskService getTaskAPI2() {
        return (TaskService) taskApiDelegate.getValue(null, delegates[2]);
    }

    public static void clearStore() {
        storeHolder.invalidateAll();
    }

    /**
     * An already built Retrofit keeps the client built from the earlier builder, so a new builder
     * set here affects only Retrofit instances built afterwards.
     */
    public static void setClientBuilder(okhttp3.OkHttpClient.Builder _clientBuilder) {
        clientBuilder = _clientBuilder;
    }
}

/*
 * Builds the TaskService proxy held by ApiHolder from the shared Retrofit instance, taking on its
 * base URL, interceptors and timeouts.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TaskApiFactory extends Lambda<TaskService> implements Function0<TaskService> {
    public static final TaskApiFactory INSTANCE = new TaskApiFactory();

    TaskApiFactory() {
        super(0);
    }

    @Override
    public final TaskService invoke() {
        return ApiHolder.getRetrofitInstance2().create(TaskService.class);
    }
}

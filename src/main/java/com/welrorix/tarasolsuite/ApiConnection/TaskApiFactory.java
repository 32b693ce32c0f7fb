package com.welrorix.tarasolsuite.ApiConnection;

import i.a0.c.a_2;
import i.a0.d.k_2;

final class TaskApiFactory extends k_2 implements a_2<TaskService> {
    public static final TaskApiFactory INSTANCE = new TaskApiFactory();

    TaskApiFactory() {
        super(0);
    }

    @Override
    public final TaskService a() {
        // Uses ApiHolder's shared instance, so the same base URL and client apply.
        return ApiHolder.getRetrofitInstance2().b(TaskService.class);
    }
}

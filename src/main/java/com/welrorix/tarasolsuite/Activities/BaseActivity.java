package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;

/**
 * Base of the task screens: the screen as context, one API error handler and the result intent,
 * each under the names the screens use.
 */
public class BaseActivity extends BaseActivity4 {
    protected Context context, activityContext, resourceCache;
    protected final ApiErrorHandler errorHandler = new ApiErrorHandler(), apiErrorHandler = errorHandler;
    protected final ErrorHandler errorCallback = errorHandler, apiCallback = errorHandler;
    protected final Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activityContext = resourceCache = this;
    }

    protected void setAppBarTitle(String title) {
        setupToolbar(title);
    }
}

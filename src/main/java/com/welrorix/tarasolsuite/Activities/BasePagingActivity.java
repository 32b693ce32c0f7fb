package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Fragments.PagingActivity;

/**
 * Paged session list: PagingActivity's page state under the names it uses, an API error handler
 * and the screen as context.
 */
public class BasePagingActivity extends PagingActivity {
    protected final ApiErrorHandler intentFilter = new ApiErrorHandler();
    protected Context loginForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginForm = this;
    }

    protected void resetPage() {
        resetPaging();
    }

    protected void markLastPage() {
        markExhausted();
    }

    protected void startLoading() {
        showLoading();
    }

    protected void stopLoading() {
        hideLoading();
    }

    protected void attachPaging(RecyclerView list) {
        setupPaging(list);
    }
}

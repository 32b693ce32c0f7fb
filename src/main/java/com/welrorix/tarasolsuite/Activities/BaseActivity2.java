package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Fragments.PagingActivity;
import com.welrorix.tarasolsuite.R;

/**
 * Paged meeting lists: PagingActivity's page state under the names they use, the screen as
 * context and an API error handler.
 */
public class BaseActivity2 extends PagingActivity {
    protected Context context;
    protected final ApiErrorHandler errorHandler = new ApiErrorHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    protected int getPageNumber() {
        return getPage();
    }

    protected int getCurrentPage() {
        return getPage();
    }

    protected void resetPage() {
        resetPaging();
    }

    /**
     * Back to page 1, which the screen fetches itself: counted as loading, so that the pager does
     * not ask for page 1 too when the screen clears its list.
     */
    protected void resetPageNumber() {
        page = 1;
        showLoading();
    }

    protected void resetLastPage() {
        exhausted = false;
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

    protected void finishLoading() {
        hideLoading();
    }

    /**
     * Shows the spinner of the layout's swipeRefreshLayout; the screen hides it when the page
     * arrives.
     */
    protected void showLoadingView() {
        ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
    }

    protected void setupPagination(RecyclerView list) {
        setupPaging(list);
    }
}

/*
 * Renames PagingActivity's paging calls for the correspondence list screen. Each method only
 * forwards to one inherited call, so the page number, last-page flag and loading state are kept by
 * PagingActivity and none here.
 */
package com.welrorix.tarasolsuite.Activities;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Fragments.PagingActivity;

/**
 * Paged correspondence list: PagingActivity's page state under the names it uses.
 */
public class BaseActivity3 extends PagingActivity {
    protected int getCurrentPage() {
        return getPage();
    }

    protected void incrementPage() {
        nextPage();
    }

    protected void resetPage() {
        resetPaging();
    }

    protected void setLastPage() {
        markExhausted();
    }

    protected void startLoading() {
        showLoading();
    }

    protected void stopLoading() {
        hideLoading();
    }

    protected void attachPagingListener(RecyclerView list) {
        setupPaging(list);
    }
}

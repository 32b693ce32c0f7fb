package com.welrorix.tarasolsuite.Activities;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.Fragments.PagingActivity;

/**
 * Paged, searchable task pickers: PagingActivity's page state under the names they use and an
 * API error handler. Search results come as one page, so no more pages are asked for while they
 * are shown.
 */
public class PagedActivity extends PagingActivity {
    protected final ErrorHandler apiCallback = new ApiErrorHandler();
    private boolean searching = false;

    @Override
    public boolean hasLoadedAllItems() {
        return searching || super.hasLoadedAllItems();
    }

    protected int getCurrentPage() {
        return getPage();
    }

    protected int getPageIndex() {
        return getPage();
    }

    protected void prepareNextPage() {
        nextPage();
    }

    protected void resetPage() {
        resetPaging();
    }

    protected void setLastPage() {
        markExhausted();
    }

    protected void stopPaging() {
        markExhausted();
    }

    protected void finishLoading() {
        hideLoading();
    }

    protected void setupPagination(RecyclerView list) {
        setupPaging(list);
    }

    /**
     * A request for the list starts.
     */
    protected void prepareSearch() {
        showLoading();
    }

    /**
     * A new search text starts again at page 1.
     */
    protected void onSearchQuery() {
        resetPaging();
    }

    protected void onPageLoaded() {
        searching = false;
    }

    protected void onSearchPageLoaded() {
        searching = true;
    }
}

/*
 * Base for fragments that page through a RecyclerView with the Paginate library: setupPaging
 * installs a vertical layout manager and a Paginate instance that calls back into this fragment.
 * The protected helpers let subclasses turn loading on and off, advance or reset the page counter,
 * and mark the end of the data. Paginate reads isLoading and hasLoadedAllItems to decide whether
 * to ask for more.
 */
package com.welrorix.tarasolsuite.Fragments;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;

public abstract class PaginatedFragment extends Fragment implements Paginate.Callbacks {
    protected int pageSize = 20;
    private Paginate paginator;
    private boolean loading = false;
    private boolean endReached = false;
    private boolean hasMore = true;
    /**
     * One-based; resetPaging sets it back to 1 and clears endReached but leaves loading and
     * hasMore unchanged.
     */
    private int page = 1;

    // Paging callback: whether more pages may still be requested
    public boolean A() {
        return hasMore;
    }

    protected void disableHasMore() {
        this.hasMore = false;
    }

    protected void enableHasMore() {
        this.hasMore = true;
    }

    protected void stopLoading() {
        this.loading = false;
    }

    protected void markEndReached() {
        this.endReached = true;
    }

    protected int getPage() {
        return page;
    }

    protected void nextPage() {
        this.page = page + 1;
    }

    protected void resetPaging() {
        this.page = 1;
        this.endReached = false;
    }

    protected void setupPaging(RecyclerView list) {
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the items in normal
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        layoutManager.setReverseLayout(false);
        list.setLayoutManager(layoutManager);
        // A threshold of 1 requests more items when the list is scrolled to within one item of the
        // end, and a loading row is shown while loading.
        paginator = Paginate.with(list, this)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();
    }

    // Paging callback: whether a page is currently loading
    @Override
    public boolean isLoading() {
        return loading;
    }

    protected void startLoading2() {
        this.loading = true;
    }

    // Paging callback: whether all items have been loaded
    @Override
    public boolean hasLoadedAllItems() {
        return this.endReached;
    }
}

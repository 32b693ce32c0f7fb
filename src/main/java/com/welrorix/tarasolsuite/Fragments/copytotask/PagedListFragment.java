/*
 * Keeps the paging state for an endless RecyclerView list and answers Paginate from it: isLoading
 * returns the flag set by startLoading and cleared by stopLoading, and hasLoadedAllItems returns
 * the flag set by markEndReached. Subclasses advance with nextPage before loading and restart at
 * page 1 with resetPaging.
 */
package com.welrorix.tarasolsuite.Fragments.copytotask;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;

import com.welrorix.tarasolsuite.Fragments.NetworkAwareFragment;

public class PagedListFragment extends NetworkAwareFragment implements Paginate.Callbacks {
    private boolean loading = false;
    private boolean endReached = false;
    private boolean hasMore = true;
    private int page = 1;

    public boolean A() {
        return hasMore;
    }

    @Override
    public void onLoadMore() {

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
        this.page++;
    }

    /**
     * The loading flag is left as it is; callers set it through loadPage.
     */
    protected void resetPaging() {
        page = 1;
        endReached = false;
    }

    protected void setupEndlessScroll(RecyclerView recyclerView) {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Threshold 1 asks for onLoadMore once the list scrolls within one item of its end, and a
        // loading row is shown below the items.
        Paginate.with(recyclerView, this).setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();
    }

    protected void startLoading() {
        this.loading = true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return endReached;
    }
}

package com.welrorix.tarasolsuite.Fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paginate.Paginate;

import com.welrorix.tarasolsuite.Activities.BaseActivity4;

/**
 * Keeps page, loading and exhausted state for Paginate callbacks; subclasses load in onLoadMore() and call
 * nextPage after each successful page.
 */
public class PagingActivity extends BaseActivity4 implements Paginate.Callbacks {

    private Paginate paginator;
    private boolean loading = false;
    protected boolean exhausted = false;
    /**
     * Pages are 1-based; resetPaging returns to 1.
     */
    protected int page = 1;
    protected int pageSize=10;


    public boolean A() {
        return true;
    }

    protected void showLoading(){
        loading = true;
    }

    protected void hideLoading(){
        loading = false;
    }

    protected void markExhausted(){
        exhausted = true;
    }

    // reports whether a page request is in progress
    @Override
    public boolean isLoading() {
        return loading;
    }

    // reports whether all pages have been loaded
    @Override
    public boolean hasLoadedAllItems() {
        return exhausted;
    }

    // called when the next page should be loaded
    @Override
    public void onLoadMore() {
    }

    protected int getPage() {
        return page;
    }

    protected void nextPage() {
        page++;
    }

    /**
     * loading is left unchanged, so a request still in flight keeps blocking further loads.
     */
    protected void resetPaging(){
        page =1;
        exhausted=false;
    }

    /**
     * May be called more than once: an existing paginator is unbound before a new one is built, and
     * this replaces any layout manager the caller set.
     */
    protected void setupPaging(RecyclerView recyclerView){
        if(paginator!=null){
            paginator.unbind();
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        paginator = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .build();
    }


}

package com.welrorix.tarasolsuite.Fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.h.a_2;

import com.welrorix.tarasolsuite.Activities.BaseActivity4;

/**
 * Keeps page, loading and exhausted state for a_2 callbacks; subclasses load in F() and call
 * nextPage after each successful page.
 */
public class PagingActivity extends BaseActivity4 implements a_2.a_3 {

    private a_2 paginator;
    private boolean loading = false;
    private boolean exhausted = false;
    /**
     * Pages are 1-based; resetPaging returns to 1.
     */
    private int page = 1;
    protected int pageSize=10;


    @Override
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
    public boolean p() {
        return loading;
    }

    // reports whether all pages have been loaded
    @Override
    public boolean t() {
        return exhausted;
    }

    // called when the next page should be loaded
    @Override
    public void F() {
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
     * May be called more than once: an existing paginator gets a() before a new one is built, and
     * this replaces any layout manager the caller set.
     */
    protected void setupPaging(RecyclerView recyclerView){
        if(paginator!=null){
            paginator.a();
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.D2(false);
        recyclerView.setLayoutManager(layoutManager);
        paginator = a_2.b(recyclerView, this)
                .c(1)
                .a(true)
                .b();
    }


}

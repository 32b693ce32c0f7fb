package com.welrorix.tarasolsuite.Tools;

import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment;

import f.b.a.b.o_2;

import i.v.l_2;

import java.util.List;

/**
 * Default no-op implementations for [MultiSelectPresenter] methods.
 */
public final class MultiSelectPresenterDefaults {
    
    /**
     * Each default ignores all its arguments, including the presenter.
     */
    public static <T> boolean isSelectionEnabled(MultiSelectPresenter<T> presenter) {
        return false;
    }
    
    public static <T> boolean isLoadingMore(MultiSelectPresenter<T> presenter) {
        return false;
    }
    
    public static <T> void setItems(MultiSelectPresenter<T> presenter, List<? extends T> list) {
        // No-op
    }
    
    /**
     * Reports non-empty by default, even when no items were ever set.
     */
    public static <T> boolean isEmpty(MultiSelectPresenter<T> presenter) {
        return false;
    }
    
    public static <T> o_2<ListState.PagedList<T>> fetchExpanded(
        MultiSelectPresenter<T> presenter,
        T parent,
        int targetPage
    ) {
        // Ignores parent and targetPage. Every call returns the same fixed construction from
        // l_2.f() and 0.
        return o_2.u(new ListState.PagedList<>(l_2.f(), 0));
    }
    
    public static <T> void updateNote(
        MultiSelectPresenter<T> presenter,
        T item,
        String newNote
    ) {
        // No-op
    }
    
    public static <T> void onItemSelected(
        MultiSelectPresenter<T> presenter,
        ItemData<T> item,
        boolean isvisible,
        MultiSelectGenericFragment<T> fragment
    ) {
        // No-op
    }
}

/*
 * Supplies the fallback behaviour for MultiSelectPresenter's default methods as static helpers
 * that take the presenter but never read it. Together they describe a list with selection off and
 * nothing loading. The list is never reported empty and has no expandable children, and edits and
 * selections are ignored.
 */
package com.welrorix.tarasolsuite.Tools;

import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment;

import io.reactivex.rxjava3.core.Single;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Default no-op implementations for [MultiSelectPresenter] methods.
 */
public final class MultiSelectPresenterDefaults {
    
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
     * Reports non-empty even when there are no items, so a screen relying on this default never
     * gets an empty state from it.
     */
    public static <T> boolean isEmpty(MultiSelectPresenter<T> presenter) {
        return false;
    }
    
    public static <T> Single<ListState.PagedList<T>> fetchExpanded(
        MultiSelectPresenter<T> presenter,
        T parent,
        int targetPage
    ) {
        // Ignores parent and targetPage. Every call returns the same fixed construction from
        // CollectionsKt.emptyList() and 0.
        return Single.just(new ListState.PagedList<>(CollectionsKt.emptyList(), 0));
    }
    
    public static <T> void updateNote(
        MultiSelectPresenter<T> presenter,
        T item,
        String newNote
    ) {
        // No-op
    }
    
    /**
     * Selection changes reach neither the item nor the fragment here, so a presenter must override
     * onItemSelected to react to them.
     */
    public static <T> void onItemSelected(
        MultiSelectPresenter<T> presenter,
        ItemData<T> item,
        boolean isvisible,
        MultiSelectGenericFragment<T> fragment
    ) {
        // No-op
    }
}

/*
 * Defines the data source behind a generic multi-select list screen. An implementer must supply
 * fetchPage, which loads one page for an optional search query, and createItem, which wraps a raw
 * value for display. Every other hook has a default: isSearchEnabled returns false inline, and the
 * rest delegate to MultiSelectPresenterDefaults. A presenter therefore overrides only what its
 * screen needs.
 */
package com.welrorix.tarasolsuite.Tools;

import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface MultiSelectPresenter<T> {

    default boolean isSelectionEnabled() { return MultiSelectPresenterDefaults.isSelectionEnabled(this); }

    default boolean isSearchEnabled() { return false; }

    default boolean isLoadingMore() { return MultiSelectPresenterDefaults.isLoadingMore(this); }

    default void setItems(List<? extends T> list) { MultiSelectPresenterDefaults.setItems(this, list); }

    default boolean isEmpty() { return MultiSelectPresenterDefaults.isEmpty(this); }

    default Single<ListState.PagedList<T>> fetchExpanded(T parent, int targetPage) { return MultiSelectPresenterDefaults.fetchExpanded(this, parent, targetPage); }

    Single<ListState.LoadedList<T>> fetchPage(int page, int pageSize, String query, boolean reset);

    default void updateNote(T item, String newNote) { MultiSelectPresenterDefaults.updateNote(this, item, newNote); }

    default void onItemSelected(ItemData<T> item, boolean isvisible,
                        MultiSelectGenericFragment<T> fragment) { MultiSelectPresenterDefaults.onItemSelected(this, item, isvisible, fragment); }

    ItemData<T> createItem(T original);
}

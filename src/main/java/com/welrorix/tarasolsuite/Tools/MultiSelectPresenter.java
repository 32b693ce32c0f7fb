package com.welrorix.tarasolsuite.Tools;

import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Presenter contract for a multi-select list of T. MultiSelectPresenterDefaults has fallbacks for
 * everything except fetchPage and createItem.
 */
public interface MultiSelectPresenter<T> {

    boolean isSelectionEnabled();

    boolean isLoadingMore();

    void setItems(List<? extends T> list);

    boolean isEmpty();

    Single<ListState.PagedList<T>> fetchExpanded(T parent, int targetPage);

    Single<ListState.LoadedList<T>> fetchPage(int page, int pageSize, String query, boolean reset);

    void updateNote(T item, String newNote);

    void onItemSelected(ItemData<T> item, boolean isvisible,
                        MultiSelectGenericFragment<T> fragment);

    ItemData<T> createItem(T original);
}

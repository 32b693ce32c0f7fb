package com.welrorix.tarasolsuite.Tools;

import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment;

import f.b.a.b.o_2;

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

    o_2<ListState.PagedList<T>> fetchExpanded(T parent, int targetPage);

    o_2<ListState.LoadedList<T>> fetchPage(int page, int pageSize, String query, boolean reset);

    void updateNote(T item, String newNote);

    void onItemSelected(ItemData<T> item, boolean isvisible,
                        MultiSelectGenericFragment<T> fragment);

    ItemData<T> createItem(T original);
}

/*
 * Presenter for the resend picker. It turns address entries into chip data and loads them either
 * from a cached file or from paged server requests. It reads the host's correspondence and
 * fromPositionId at fetch time.
 */
package com.welrorix.tarasolsuite.Activities;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Model.clsAddressToList;
import com.welrorix.tarasolsuite.Model.clsItemsListObject;
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;

class ResendSelectionListener implements MultiSelectPresenter<clsItemsListObject> {
    final ActionActivity host;

    ResendSelectionListener(ActionActivity host) {
        this.host = host;
    }

    @Override
    public ItemData<clsItemsListObject> createItem(clsItemsListObject object) {
        // Items are keyed by UID, carry both names, are always removable, and are highlighted when
        // they are a favorite or a suggestion.
        return new ItemData<>(object, object.getUID(), object.getEName(), object.getLName(), true,
                object.isFavorite() || object.isSuggestion());
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public Single<ListState.LoadedList<clsItemsListObject>> fetchPage(int page, int pageSize, String query, boolean fromCache) {
        if (fromCache) {
            // The cache is keyed by correspondence UID and from-position. Items are kept when
            // either name contains the query, ignoring case. Errors give an empty list, and cached
            // results are one final page.
            String cached = DataBaseManager.readDecryptedFile(
                    DataBaseManager.getAddressToFilePath(host.correspondence.getUID().getValue(), host.fromPositionId));
            Type listType = new ResendListTypeToken().getType();
            return Single.just(cached)
                    .map(json -> ((clsAddressToList) new Gson().fromJson(json, listType)).getItemsListObject())
                    .flattenAsFlowable(list -> list)
                    .filter(item -> item.getEName().toLowerCase().contains(query.toLowerCase())
                            || item.getLName().toLowerCase().contains(query.toLowerCase()))
                    .toList()
                    .onErrorReturnItem(new ArrayList<>())
                    .map(items -> new ListState.LoadedList<>(items, true));
        }
        // The server query includes the classification and the search text. A page is the last
        // once page >= numberOfPages; page 2 of 2, for example, ends paging.
        return ApiRequests.loadAddressTo(host.correspondence.getUID().getValue(),
                        host.correspondence.getClassificationID().getValue(),
                        host.fromPositionId, query, page, pageSize)
                .map(response -> new ListState.LoadedList<>(
                        response.getItemsListObject(),
                        page >= response.getNumberOfPages()));
    }

    @Override
    public boolean isEmpty() {
        // Returns true for every call.
        return true;
    }
}

/*
 * Presenter for the forward-to picker. It turns each clsForward into chip data and loads
 * candidates from a cached file or the server, filtered by the query text. It reads the host
 * activity's correspondence and fromPositionId on each fetch, so results follow the current
 * from-position. The selection flag passed in decides isSelectionEnabled.
 */
package com.welrorix.tarasolsuite.Activities;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Fragments.ItemData;
import com.welrorix.tarasolsuite.Fragments.ListState;
import com.welrorix.tarasolsuite.Model.clsForward;
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import io.reactivex.rxjava3.core.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class ForwardSelectionListener implements MultiSelectPresenter<clsForward> {
    final boolean selectionEnabled;
    final ActionActivity host;

    ForwardSelectionListener(ActionActivity host, boolean offline) {
        this.host = host;
        this.selectionEnabled = offline;
    }

    @Override
    public ItemData<clsForward> createItem(clsForward forward) {
        // Items are keyed by user name, or by UID when no user is set. The same text is used for
        // both names, every item is removable, and favorites and suggestions are highlighted.
        return new ItemData<>(forward, forward.getUser() != null ? forward.getUser() : forward.getUIDString(),
                forward.getText(), forward.getText(), true, forward.isFavorite() || forward.isSuggestion());
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public Single<ListState.LoadedList<clsForward>> fetchPage(int page, int pageSize, String query, boolean fromCache) {
        String corUid = host.correspondence.getUID().getValue();
        // The cache file is keyed by correspondence UID and from-position. Read or parse errors
        // give an empty list. The page arguments are not used, and each result is one page marked
        // as the last.
        if (fromCache) {
            String cached = DataBaseManager.readDecryptedFile(DataBaseManager.getForwardListFilePath(corUid, host.fromPositionId));
            Type listType = new ForwardListTypeToken().getType();
            return Single.just(cached)
                    .map(json -> (List<clsForward>) new Gson().fromJson(json, listType))
                    .flattenAsFlowable(list -> list)
                    .filter(item -> item.getText().toLowerCase().contains(query.toLowerCase()))
                    .toList()
                    .onErrorReturnItem(new ArrayList<>())
                    .map(items -> new ListState.LoadedList<>(items, true));
        }
        // Document mode sends no activity UID. The server list is filtered by case-insensitive
        // substring on the item text.
        String positionUid = AppSettings.isDocumentMode() ? null : host.correspondence.getActivityUID().getValue();
        return ApiRequests.loadForwardList(corUid, positionUid, host.fromPositionId, host.correspondence.isSecrecyRestricted())
                .flattenAsFlowable(list -> list)
                .filter(item -> item.getText().toLowerCase().contains(query.toLowerCase()))
                .toList()
                .map(items -> new ListState.LoadedList<>(items, true));
    }

    @Override
    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    @Override
    public boolean isEmpty() {
        // Returns true for every call.
        return true;
    }
}

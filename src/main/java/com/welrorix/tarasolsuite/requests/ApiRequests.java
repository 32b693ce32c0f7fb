/*
 * Builds and sends the app's server requests as static helpers that return RxJava Single values.
 * Each method fills a RequestParams map, posts it to a named endpoint through
 * ApiHolder.getTarasolAPI2(), and passes the call to ApiCalls.request, or to
 * ApiCalls.requestAndCache with a DataBaseManager directory and key, along with a parser that
 * turns the reply into a model type. Settings are read from AppSettings when each request is
 * built, above all document mode, and they change parameter names, endpoints and sort codes, so
 * the same caller can produce a different request after a settings change. Most list loaders also
 * pass the returned documents to CorrespondenceLoader.refreshChangedDocuments once the reply
 * parses.
 */
package com.welrorix.tarasolsuite.requests;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.ApiConnection.ResultCallback;
import com.welrorix.tarasolsuite.Model.clsActivitiesCountList;
import com.welrorix.tarasolsuite.Model.clsAddressToList;
import com.welrorix.tarasolsuite.Model.clsComplexRoute;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsDashboardData;
import com.welrorix.tarasolsuite.Model.clsFilePageByte;
import com.welrorix.tarasolsuite.Model.clsForward;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsNotificationHeaderList;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.Model.clsTypeSignaturePassword;
import com.welrorix.tarasolsuite.Model.clsUserSettings;
import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignState;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.parsers.ForwardParser;
import com.welrorix.tarasolsuite.parsers.GenericParser;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class ApiRequests {
    /**
     * Loads one page of a mailbox filtered by a saved search or custom inbox. In document mode the
     * id goes under CustomInboxId, otherwise under SavedSearchId. The cache key is the mailbox
     * type's qualified name, so every search id for the same type passes the same key. A null
     * query leaves FilterString out of the request.
     */
    public static Single<clsCorrespondenceHeader> searchCorrespondences(MailboxType type, String searchId, int pageIndex, int pageSize, String query) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(type.getCode()));
        request.put("CurrentPage", String.valueOf(pageIndex));
        request.put("MaxItemsPerPage", String.valueOf(pageSize));
        request.put("SearchNotArcived", String.valueOf(true));
        // Example: copyToInbox outside document mode skips this filter, and so does any type in
        // document mode. Only other types outside document mode send "Incoming or Complaint".
        if (!type.equals(MailboxType.copyToInbox) && !AppSettings.isDocumentMode()) {
            request.put("MessageTypeFilter", "Incoming or Complaint");
        }
        request.put("SearchInExpiredDocuments", "false");
        request.put(AppSettings.isDocumentMode() ? "CustomInboxId" : "SavedSearchId", searchId);
        if (query != null) {
            request.put("FilterString", query);
        }
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), type.getQualifiedName());
    }

    public static Single<clsTypeSignaturePassword> loadTypeSignaturePassword() {
        RequestParams request = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("GetTypeSignaturePassword", request), new GenericParser<>(clsTypeSignaturePassword.class));
    }

    public static Single<clsSuccess> hideAllNotifications() {
        RequestParams request = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("HideAllNotifications", request), new GenericParser<>(clsSuccess.class));
    }

    /**
     * The action's correspondence and its UID must be set, because DocUID is read through both
     * without a null check. DocUID is the only value sent.
     */
    public static Single<clsSuccess> hideCopyTo(Action action) {
        RequestParams request = new RequestParams();
        request.put("DocUID", action.getCorrespondence().getUID().getValue());
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("HideCopyTo", request), new GenericParser<>(clsSuccess.class));
    }

    public static Single<clsSuccess> hideNotification(String notificationId) {
        RequestParams request = new RequestParams();
        request.put("NotificationID", notificationId);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("HideNotification", request), new GenericParser<>(clsSuccess.class));
    }

    /**
     * Loads one page of recipient choices for the AddressTo drop-down of a document. The reply is
     * cached in a directory for docId under the key userPosition, so each position keeps its own
     * entry per document. IsResend is always sent as true.
     */
    public static Single<clsAddressToList> loadAddressTo(String docId, String documentTypeUid, String userPosition, String query, int pageIndex, int pageSize) {
        RequestParams request = new RequestParams();
        request.put("MethodName", "AddressTo");
        request.put("VariableType", "DropDownList");
        request.put("FilterString", query);
        request.put("DocID", docId);
        request.put("DocumentTypeUID", documentTypeUid);
        request.put("UserPosition", userPosition);
        request.put("IsResend", "true");
        request.put("CurrentPage", String.valueOf(pageIndex));
        request.put("MaxNumberItems", String.valueOf(pageSize));

        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("ListGet", request), new GenericParser<>(clsAddressToList.class), DataBaseManager.getAddressToDirectory(docId), userPosition);
    }

    /**
     * Starts the download with no callback, so the outcome is not reported to anyone.
     */
    public static void ensureFileCached(String url) {
        cacheFile(url, null);
    }

    /**
     * Downloads url to the custom logo path unless a file already exists there. The callback, when
     * given, receives true only after a successful download. It receives false both when the file
     * was already present and when the download failed, so false alone does not tell those two
     * cases apart. Once the file exists, the url passed in makes no difference.
     */
    public static void cacheFile(String url, ResultCallback<Boolean> callback) {
        // Nothing to download when the file is already present.
        if (new File(DataBaseManager.getCustomLogoPath()).exists()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        String path = DataBaseManager.getCustomLogoPath();
        // The download starts here through subscribe. The returned Disposable is not kept, so
        // nothing in this method can cancel it, and both outcomes end only in the callback.
        fetchText(path, url).subscribe(v -> {
            if (callback != null) {
                callback.onResult(true);
            }
        }, throwable -> {
            if (callback != null) {
                callback.onResult(false);
            }
        });
    }

    /**
     * Loads one notification page with an empty filter, and markRead is sent as FlagAsRead. The
     * reply is cached under the notification type's qualified name in the same other directory
     * that the mailbox lists use.
     */
    public static Single<clsNotificationHeaderList> loadNotifications(int pageIndex, boolean markRead) {
        RequestParams request = new RequestParams();
        request.put("FilterString", "");
        request.put("CurrentPage", String.valueOf(pageIndex));
        request.put("FlagAsRead", String.valueOf(markRead));
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("NotificationListLoad", request), new GenericParser<>(clsNotificationHeaderList.class), DataBaseManager.getOtherDirectory(), MailboxType.notification.getQualifiedName());
    }

    /**
     * Fetches the route diagram of a document as page bytes, with Width fixed at 600 and the
     * expired flag passed through. The reply is not cached.
     */
    public static Single<clsFilePageByte> loadRoute(String docUid, boolean expired) {
        RequestParams request = new RequestParams();
        request.put("DocUID", docUid);
        request.put("Width", String.valueOf(600));
        request.put("IsExpiredDocument", String.valueOf(expired));
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("RouteImageGet", request), new GenericParser<>(clsFilePageByte.class));
    }

    /**
     * Loads a saved-search page and always caches it under the searchAll key, while type still
     * sets PageStatus. Outside document mode it sends sort code "0", where the other list loaders
     * here send "1". Every list loader sends "7" in document mode.
     */
    public static Single<clsCorrespondenceHeader> loadSavedSearchPage(MailboxType type, int pageIndex, int pageSize, String savedSearchId) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(type.getCode()));
        request.put("CurrentPage", String.valueOf(pageIndex));
        request.put("MaxItemsPerPage", String.valueOf(pageSize));
        request.put("SavedSearchId", savedSearchId);
        request.put("isFoldersEnabled", String.valueOf(AppSettings.isFoldersEnabled()));
        request.put("SortSearchResult", AppSettings.isDocumentMode() ? "7" : "0");
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), MailboxType.searchAll.getQualifiedName())
                .doOnSuccess(result -> CorrespondenceLoader.refreshChangedDocuments(result.getDocuments(), MailboxType.searchAll));
    }

    /**
     * Free-form search. Each null filter (folder, dates, query, reference number) is left out
     * rather than sent empty. Outside document mode folderId goes under folderId, and in document
     * mode under CustomInboxId. CorrYear is sent only in document mode. Example: outside document
     * mode with only fromDate set, the request carries SearchFromDate, isFoldersEnabled,
     * SortSearchResult "1" and SearchInExpiredDocuments, besides the paging fields.
     */
    public static Single<clsCorrespondenceHeader> searchCorrespondencesAdvanced(MailboxType type, int pageIndex, int pageSize, String fromDate, String toDate, String query, String referenceNumber, String folderId, boolean searchExpired, String corrYear) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(type.getCode()));
        request.put("CurrentPage", String.valueOf(pageIndex));
        request.put("MaxItemsPerPage", String.valueOf(pageSize));
        if (folderId != null) {
            request.put(!AppSettings.isDocumentMode() ? "folderId" : "CustomInboxId", folderId);
        }
        if (fromDate != null) {
            request.put("SearchFromDate", fromDate);
        }
        if (toDate != null) {
            request.put("SearchToDate", toDate);
        }
        if (query != null) {
            request.put("FilterString", query);
        }
        if (referenceNumber != null) {
            request.put("SearchReferenceNumber", referenceNumber);
        }
        request.put("isFoldersEnabled", String.valueOf(AppSettings.isFoldersEnabled()));
        request.put("SortSearchResult", AppSettings.isDocumentMode() ? "7" : "1");
        request.put("SearchInExpiredDocuments", String.valueOf(searchExpired));
        if (AppSettings.isDocumentMode()) {
            request.put("CorrYear", corrYear);
        }
        // Uses the same directory, cache key and refresh mailbox as loadSavedSearchPage and
        // searchCorrespondenceFilters, so all three searches pass searchAll both as the cache key
        // and as the mailbox given to refreshChangedDocuments.
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), MailboxType.searchAll.getQualifiedName())
                .doOnSuccess(result -> CorrespondenceLoader.refreshChangedDocuments(result.getDocuments(), MailboxType.searchAll));
    }

    /**
     * Filter search that always asks for page 1, with SignatureDefaults.maxLength as the page
     * size, so one request returns the filtered set up to that count. The four boolean flags are
     * always sent, whether true or false. Dates, form type and message type are left out when
     * null. CustomInboxId is sent in both modes.
     */
    public static Single<clsCorrespondenceHeader> searchCorrespondenceFilters(MailboxType type, String fromDate, String toDate, String htmlFormType, String messageType, String customInboxId, boolean needReply, boolean approved, boolean delayed, boolean isDraft) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(type.getCode()));
        request.put("CurrentPage", "1");
        request.put("MaxItemsPerPage", String.valueOf(SignatureDefaults.maxLength));
        if (fromDate != null) {
            request.put("SearchFromDate", fromDate);
        }
        if (toDate != null) {
            request.put("SearchToDate", toDate);
        }
        if (htmlFormType != null) {
            request.put("searchHtmlFormType", htmlFormType);
        }
        if (messageType != null) {
            request.put("searchMessageType", messageType);
        }
        request.put("CustomInboxId", customInboxId);
        request.put("searchNeedReply", String.valueOf(needReply));
        request.put("searchApproved", String.valueOf(approved));
        request.put("searchDelayed", String.valueOf(delayed));
        request.put("searchIsDraft", String.valueOf(isDraft));
        request.put("isFoldersEnabled", String.valueOf(AppSettings.isFoldersEnabled()));
        if (AppSettings.isDocumentMode()) {
            request.put("SortSearchResult", "7");
        } else {
            request.put("SortSearchResult", "1");
        }
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), MailboxType.searchAll.getQualifiedName())
                .doOnSuccess(result -> CorrespondenceLoader.refreshChangedDocuments(result.getDocuments(), MailboxType.searchAll));
    }

    /**
     * Sends the copy-to request for the action's correspondence, serialized whole with Gson as the
     * JSON body. Outside document mode it goes to CorrespondenceApplyChanges, with the action key
     * as PageGuid and blank position, user and folder fields. In document mode it goes to
     * AddCirculateCopyTo with none of those fields.
     */
    public static Single<clsSuccess> sendTo(Action action) {
        RequestParams request = new RequestParams();
        String method;

        if (!AppSettings.isDocumentMode()) {
            request.put("PageGuid", action.getKey());
            request.put("IsCopyTo", "true");
            request.put("WebdavLastFolder", "");
            request.put("CurrentPosition", "");
            request.put("CurrentUserName", "");
            method = "CorrespondenceApplyChanges";
        } else {
            method = "AddCirculateCopyTo";
        }

        // PageStatus is added after the branch, so both endpoints receive CopyTo.
        request.put("PageStatus", "CopyTo");
        String json = new Gson().toJson(action.getCorrespondence());
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody(method, request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsSuccess.class));
    }

    public static Single<clsActivitiesCountList> loadActivitiesCount() {
        // Settings are read from the encrypted UserSettings file and stored in AppSettings before
        // any parameter is built. The unread-count flag and the choice of endpoint below both read
        // AppSettings, so moving this step after them would use the settings that were in place
        // before this call.
        clsUserSettings settings = new Gson().fromJson(DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("UserSettings")), clsUserSettings.class);
        AppSettings.setUserSettings(settings);
        RequestParams request = new RequestParams();
        request.put("FilterString", "");
        request.put("UnReadInboxCountEnabled", String.valueOf(AppSettings.isUnreadInboxCountEnabled()));
        // Uses DocumentsCountGet in document mode and ActivitiesCountGet otherwise. Both replies
        // are cached under the same ActivitiesCount key.
        String method = AppSettings.isDocumentMode() ? "DocumentsCountGet" : "ActivitiesCountGet";
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post(method, request), new GenericParser<>(clsActivitiesCountList.class), DataBaseManager.getOtherDirectory(), "ActivitiesCount");
    }

    /**
     * Approves and forwards in one call, with the caller's JSON as the body. addStampOnly takes
     * the value of the shared SignState.isSigned at the moment the request is built, so callers
     * must set it before calling.
     */
    public static Single<clsSuccess> approveDocument(Action action, String json) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", action.getKey());
        request.put("WithOutSave", String.valueOf(true));
        request.put("addStampOnly", SignState.isSigned);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceApproveForward", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsSuccess.class));
    }

    /**
     * ShowAllTransactions is always false, so this never asks for all transactions of a document's
     * route history. The reply is not cached.
     */
    public static Single<clsComplexRoute> loadRouteHistory(String docUid, boolean expired) {
        RequestParams request = new RequestParams();
        request.put("DocUID", docUid);
        request.put("isExpiredDocument", String.valueOf(expired));
        request.put("ShowAllTransactions", "false");
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("RouteHistoryGet", request), new GenericParser<>(clsComplexRoute.class));
    }

    public static Single<clsSuccess> checkinCorrespondence(String docId) {
        RequestParams request = new RequestParams();
        request.put("DocID", docId);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("CorrespondeceCheckin", request), new GenericParser<>(clsSuccess.class));
    }

    /**
     * Uploads the multipart part callback as the Word file, along with the document and activity
     * ids. The endpoint is CorrespondenceCheckinWordFile in document mode and
     * CorrespondeceCheckinWordFile otherwise. The reply comes back as raw JSON.
     */
    public static Single<JsonElement> checkinWordFile(String docId, String activityUid, okhttp3.MultipartBody.Part callback) {
        RequestParams request = new RequestParams();
        request.put("DocID", docId);
        request.put("ActivityUID", activityUid);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postMultipart(AppSettings.isDocumentMode() ? "CorrespondenceCheckinWordFile" : "CorrespondeceCheckinWordFile", request, callback), new GenericParser<>(JsonElement.class));
    }

    /**
     * Asks the server to prepare a new correspondence from the JSON body, optionally as a reply
     * based on baseDocUid. The parsed result is cached under the one key InitCorrespondence,
     * whatever the base document is.
     */
    public static Single<clsCorrespondence> initCorrespondence(String pageGuid, boolean createReply, boolean withDependencies, String baseDocUid, String json) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", pageGuid);
        request.put("BaseDocUID", baseDocUid);
        request.put("IsCreateReply", String.valueOf(createReply));
        request.put("WithDependencies", String.valueOf(withDependencies));
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceCreateInitialization", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsCorrespondence.class), DataBaseManager.getOtherDirectory(), "InitCorrespondence");
    }

    /**
     * Posts to the same endpoint as initCorrespondence, with IsCreateReply fixed to false and
     * WithDependencies to true. The reply stays a raw JsonObject and is not cached.
     */
    public static Single<JsonObject> initNewCorrespondence(String pageGuid, String baseDocUid, String json) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", pageGuid);
        request.put("BaseDocUID", baseDocUid);
        request.put("IsCreateReply", String.valueOf(false));
        request.put("WithDependencies", String.valueOf(true));
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceCreateInitialization", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(JsonObject.class));
    }

    /**
     * The base id is sent as BaseDocUID in document mode and as BaseActivityUID otherwise, so
     * callers must pass a document UID or an activity UID to match the mode. TakeAction is always
     * true.
     */
    public static Single<clsCorrespondence> createReply(String currentPosition, String baseUid, String pageStatus, String pageGuid, String json) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", pageGuid);
        request.put("CurrentPosition", currentPosition);
        request.put(AppSettings.isDocumentMode() ? "BaseDocUID" : "BaseActivityUID", baseUid);
        request.put("PageStatus", pageStatus);
        request.put("TakeAction", String.valueOf(true));
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceCreateReply", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsCorrespondence.class));
    }

    /**
     * Loads one correspondence with its body, with HTMLBody false, and with its dependencies, and
     * sends FlagAsRead as false. The cache directory depends on both docUid and pageStatus, so the
     * same document opened under two page statuses goes to two directories, each keyed by docUid.
     */
    public static Single<clsCorrespondence> loadCorrespondence(String docUid, String activityUid, String pageStatus, boolean expired, String mainDocId, String requestFromLink) {
        RequestParams request = new RequestParams();
        request.put("DocUID", docUid);
        request.put("ActivityUID", activityUid);
        request.put("PageStatus", pageStatus);
        request.put("WithBody", String.valueOf(true));
        request.put("HTMLBody", String.valueOf(false));
        request.put("WithDependencies", String.valueOf(true));
        request.put("FlagAsRead", String.valueOf(false));
        request.put("isExpired", String.valueOf(expired));
        request.put("MainDocID", mainDocId);
        request.put("CorrRequestFromLink", requestFromLink);
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceGet", request), new GenericParser<>(clsCorrespondence.class), DataBaseManager.getCorrespondenceSubDirectory(docUid, pageStatus), docUid);
    }

    /**
     * Edit variant of loadCorrespondence. PageStatus is fixed to Edit, no expired, main-document
     * or link parameters are sent, and the raw JSON is returned without caching.
     */
    public static Single<JsonObject> loadCorrespondenceForEdit(String docUid, String activityUid) {
        RequestParams request = new RequestParams();
        request.put("DocUID", docUid);
        request.put("ActivityUID", activityUid);
        request.put("PageStatus", "Edit");
        request.put("WithBody", String.valueOf(true));
        request.put("HTMLBody", String.valueOf(false));
        request.put("WithDependencies", String.valueOf(true));
        request.put("FlagAsRead", String.valueOf(false));
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("CorrespondenceGet", request), new GenericParser<>(JsonObject.class));
    }

    /**
     * Uses a fixed page size of 25, with the type's qualified name as the cache key.
     */
    public static Single<clsCorrespondenceHeader> loadCorrespondencePage(MailboxType pageType, int pageNumber) {
        return loadCorrespondencePageSized(pageType, pageNumber, 25, pageType.getQualifiedName());
    }

    /**
     * queryId is only the cache key. The server receives just the type, page, size, folders flag
     * and sort code. Example: loadCorrespondencePage(T, 2) sends CurrentPage 2 and MaxItemsPerPage
     * 25 and caches under T's qualified name.
     */
    public static Single<clsCorrespondenceHeader> loadCorrespondencePageSized(MailboxType pageType, int pageNumber, int pageSize, String queryId) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(pageType.getCode()));
        request.put("CurrentPage", String.valueOf(pageNumber));
        request.put("MaxItemsPerPage", String.valueOf(pageSize));
        request.put("isFoldersEnabled", String.valueOf(AppSettings.isFoldersEnabled()));
        request.put("SortSearchResult", AppSettings.isDocumentMode() ? "7" : "1");
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), queryId)
                .doOnSuccess(result -> CorrespondenceLoader.refreshChangedDocuments(result.getDocuments(), pageType));
    }

    /**
     * LongLogTag is suppressed because the tag CorrespondenceMoveNextStep has 26 characters, more
     * than the 23 that Android lint allows for log tags.
     */
    @SuppressLint("LongLogTag")
    public static Single<clsSuccess> moveDocument(Action action, String json) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", action.getKey());
        request.put("withOutSave", "true");
        Log.d("CorrespondenceMoveNextStep", new Gson().toJson(request));
        Log.d("CorrespondenceMoveNextStep", json);
        // Only ActionType.MoveNext moves forward. Every other action type goes to
        // CorrespondenceMovePreviousStep.
        String method = !action.getType().equals(ActionType.MoveNext) ? "CorrespondenceMovePreviousStep" : "CorrespondenceMoveNextStep";
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody(method, request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsSuccess.class));
    }

    /**
     * Marks a correspondence read, with parameters that depend on the mode. Outside document mode
     * it sends the activity, template, instance and document ids. In document mode it sends DocID
     * and possibly PosID. Both branches post to CorrespondenceRead, and the reply is parsed as a
     * plain Boolean.
     */
    public static Single<Boolean> markCorrespondenceRead(String activityUid, String docUid, String instanceUid, String pageStatus, String templateName) {
        String method;
        RequestParams request = new RequestParams();

        if (!AppSettings.isDocumentMode()) {
            request.put("ActivityUID", activityUid);
            request.put("EZIFlowTemplateName", templateName);
            request.put("InstanceUID", instanceUid);
            request.put("DocUID", docUid);
            method = "CorrespondenceRead";
        } else {
            request.put("DocID", docUid);
            method = "CorrespondenceRead";

            List<clsFromPosition> positions = DataRepository.getFromPositionsList();
            // A null or empty list leaves PosID out instead of failing. Otherwise only the first
            // position's UID is used.
            if (positions != null && !positions.isEmpty()) {
                request.put("PosID", positions.get(0).getUID());
            }
        }

        // Added after the branch, so PageStatus goes with the request in both modes.
        request.put("PageStatus", pageStatus);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post(method, request), new GenericParser<>(Boolean.class));
    }

    /**
     * Recalls the action's correspondence with the caller's JSON as the body. PageStatus comes
     * from the name of the action's item, and no PageGuid is sent, unlike in the other action
     * methods here.
     */
    @SuppressLint("LongLogTag")
    public static Single<clsSuccess> recallDocument(Action action, String json, String currentPosition) {
        RequestParams request = new RequestParams();

        request.put("CurrentPosition", currentPosition);
        request.put("PageStatus", action.getItem().getName());

        return ApiCalls.request(ApiHolder.getTarasolAPI2()
                .postWithBody("CorrespondenceRecall", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsSuccess.class));
    }

    /**
     * A null or empty pageGuid is replaced with a random UUID, so every update carries a PageGuid.
     * For example, "" becomes a fresh 36-character UUID string. The two unlock flags come from
     * shared SignState values read at this moment, so they reflect whatever the caller set before
     * calling.
     */
    public static Single<clsSuccess> updateCorrespondence(String pageGuid, String json) {
        if (pageGuid == null || pageGuid.isEmpty()) {
            pageGuid = UUID.randomUUID().toString();
        }
        RequestParams request = new RequestParams();
        request.put("PageGuid", pageGuid);
        request.put("IsDirtyForm", "true");
        request.put("UnLockWordCorrFile", SignState.sentState);
        request.put("UnLockCorrFile", SignState.draftSaved);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceUpdate", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsSuccess.class));
    }

    /**
     * Creates a correspondence of the given document type for the given position, with payload as
     * the JSON body. The created record is parsed but not cached.
     */
    public static Single<clsCorrespondence> createCorrespondence(String pageGuid, String correspondenceType, String currentPosition, String payload) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", pageGuid);
        request.put("DocTypeUID", correspondenceType);
        request.put("CurrentPosition", currentPosition);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceCreate", request, AppUtils.createJsonRequestBody(payload)), new GenericParser<>(clsCorrespondence.class));
    }

    /**
     * Like searchCorrespondences without the message-type and expired filters. It also sends the
     * mode's sort code and refreshes changed documents for the given type. The id key switches
     * with the mode in the same way.
     */
    public static Single<clsCorrespondenceHeader> loadSavedSearchList(MailboxType type, int pageIndex, int pageSize, String searchId) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(type.getCode()));
        request.put("CurrentPage", String.valueOf(pageIndex));
        request.put("MaxItemsPerPage", String.valueOf(pageSize));
        request.put(AppSettings.isDocumentMode() ? "CustomInboxId" : "SavedSearchId", searchId);
        request.put("isFoldersEnabled", String.valueOf(AppSettings.isFoldersEnabled()));
        request.put("SortSearchResult", AppSettings.isDocumentMode() ? "7" : "1");
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), type.getQualifiedName())
                .doOnSuccess(resp -> CorrespondenceLoader.refreshChangedDocuments(resp.getDocuments(), type));
    }

    public static Single<JsonObject> getDefaultRouteOption() {
        RequestParams request = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("DefaultRouteOptionGet", request), new GenericParser<>(JsonObject.class));
    }

    /**
     * Writes the downloaded response to destinationPath through ApiCalls.downloadFile. The request
     * carries no parameters beyond the url.
     */
    public static Single<String> fetchText(String destinationPath, String url) {
        RequestParams request = new RequestParams();
        return ApiCalls.downloadFile(ApiHolder.getTarasolAPI2().download(url, request), destinationPath);
    }

    /**
     * Signs the file with the given UID in the context of an activity and page. EZIFlowVarName is
     * fixed to TemplateFile, the JSON goes as the body, and the reply is returned raw.
     */
    public static Single<JsonObject> signFile(String fileUid, String activityUid, String pageGuid, String json) {
        RequestParams request = new RequestParams();
        request.put("FileUID", fileUid);
        request.put("ActivityUID", activityUid);
        request.put("PageGuid", pageGuid);
        request.put("EZIFlowVarName", "TemplateFile");
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("FileSign", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(JsonObject.class));
    }

    /**
     * Finishes the action's correspondence with signatureJson as the body. PageStatus comes from
     * the action's item name, as in recallDocument. The first log runs before any parameter is
     * put, so it shows the empty map.
     */
    public static Single<clsSuccess> finishDocument(Action action, String signatureJson) {
        RequestParams request = new RequestParams();
        Log.d("requestParams", request.toString() + "request");
        request.put("PageGuid", action.getKey());
        request.put("PageStatus", action.getItem().getName());
        request.put("WithOutSave", String.valueOf(true));
        Log.d("requestParamsff", request.toString() + "request2");
        Log.d("documentObjectff", signatureJson + "ff");
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceFinish", request, AppUtils.createJsonRequestBody(signatureJson)), new GenericParser<>(clsSuccess.class));
    }

    /**
     * Loads a folder page. folderId is sent as folderId outside document mode and as CustomInboxId
     * inside it, and it is put even when null. The cache key is the type's qualified name, the
     * same key that loadSavedSearchList and loadCorrespondencePage use for that type.
     */
    public static Single<clsCorrespondenceHeader> loadFolderCorrespondences(MailboxType type, int page, String folderId, int pageSize) {
        RequestParams request = new RequestParams();
        request.put("PageStatus", String.valueOf(type.getCode()));
        request.put("CurrentPage", String.valueOf(page));
        request.put("MaxItemsPerPage", String.valueOf(pageSize));
        request.put(!AppSettings.isDocumentMode() ? "folderId" : "CustomInboxId", folderId);
        request.put("isFoldersEnabled", String.valueOf(AppSettings.isFoldersEnabled()));
        request.put("SortSearchResult", AppSettings.isDocumentMode() ? "7" : "1");
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("CorrespondenceListLoad", request), new GenericParser<>(clsCorrespondenceHeader.class), DataBaseManager.getOtherDirectory(), type.getQualifiedName())
                .doOnSuccess(result -> CorrespondenceLoader.refreshChangedDocuments(result.getDocuments(), type));
    }

    /**
     * Forwards with the caller's JSON as the body. WithSign follows action.isFlagged() and
     * FolderId follows action.getLocation(). IsReSend is true only when the action type is Resend,
     * so the same endpoint serves both forward and resend.
     */
    public static Single<clsSuccess> forwardDocument(Action action, String json) {
        RequestParams request = new RequestParams();
        request.put("PageGuid", action.getKey());
        request.put("WithSign", String.valueOf(action.isFlagged()));
        request.put("WithOutSave", String.valueOf(true));
        request.put("FolderId", action.getLocation());
        request.put("IsReSend", String.valueOf(action.getType() == ActionType.Resend));
        Log.d("ForwardAction", new Gson().toJson(request));
        Log.d("ForwardAction", json);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().postWithBody("CorrespondenceForward", request, AppUtils.createJsonRequestBody(json)), new GenericParser<>(clsSuccess.class));
    }

    /**
     * Uses ForwardParser instead of GenericParser because the result is a list. It is cached in a
     * per-document directory under actorId, so each actor keeps its own forward list for a
     * document.
     */
    public static Single<List<clsForward>> loadForwardList(String documentUid, String activityUid, String actorId, boolean secrecy) {
        RequestParams request = new RequestParams();
        request.put("ActivityUID", activityUid);
        request.put("DocumentUID", documentUid);
        request.put("ActorID", actorId);
        request.put("IsSecrecy", String.valueOf(secrecy));
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().post("ForwardList", request), new ForwardParser(), DataBaseManager.getForwardListDirectory(documentUid), actorId);
    }

    /**
     * Loads dashboard data for the given type string, without caching.
     */
    public static Single<clsDashboardData> loadDashboardData(String dashboardType) {
        RequestParams request = new RequestParams();
        request.put("Type", dashboardType);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().post("getListDashboardData", request), new GenericParser<>(clsDashboardData.class));
    }
}

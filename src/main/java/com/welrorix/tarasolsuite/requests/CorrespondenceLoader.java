/*
 * Fetches correspondence details for mailbox documents and stores them locally, using RxJava
 * chains. preloadCorrespondences walks a list of documents. For each one it either runs the full
 * load in loadCorrespondenceForDocument or, when a correspondence is already stored, refetches
 * only a forward or resend list whose decrypted file is empty. The full load is a chain: the API
 * call, then an optional forward-list fetch, an optional resend-list fetch and an optional copy-to
 * fetch, then saving the document header, all under a one-minute timeout. refreshChangedDocuments
 * compares each saved header with the fresh one and deletes that document's stored files when they
 * differ, and loadFolders fetches the folder list and saves it as JSON.
 */
package com.welrorix.tarasolsuite.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;
import com.welrorix.tarasolsuite.Model.clsAddressToList;
import com.welrorix.tarasolsuite.Model.clsCopyToList;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.Model.clsForward;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.constants.FolderKind;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CorrespondenceLoader {
    /**
     * Every method is static, so callers reach them through the class rather than this instance.
     */
    public static final CorrespondenceLoader instance = new CorrespondenceLoader();

    private CorrespondenceLoader() {
    }

    /**
     * Sends one request per from-position held by DataRepository. flatMapSingle merges them, so
     * the lists come out in the order the requests finish, not in position order.
     */
    public static Flowable<List<clsForward>> loadForwardLists(String uid, String activityUid, boolean isSecrecy) {
        return Flowable.fromIterable(DataRepository.getFromPositionsList())
                .flatMapSingle((position) -> loadForwardListAt(uid, activityUid, isSecrecy, position));
    }

    private static SingleSource loadForwardListAt(String uid, String activityUid, boolean isSecrecy, clsFromPosition clsFromPosition) {
        return ApiRequests.loadForwardList(uid, activityUid, clsFromPosition.getUID(), isSecrecy);
    }

    public static Flowable<clsAddressToList> loadResendLists(String uid, String docUid) {
        return Flowable.fromIterable(DataRepository.getFromPositionsList())
                .flatMapSingle(position -> ApiRequests.loadAddressTo(uid, docUid, position.getUID(), "", 1, 25));
    }


    /**
     * Each document is loaded on the io scheduler, and delayErrors is true, so one failing
     * document does not cancel the others. When every load has ended, the Single yields true, or
     * it fails if any load failed. An empty list completes at once with true.
     */
    public static Single<Boolean> preloadCorrespondences(final List<? extends clsDocuments> documents,
                                                      final MailboxType pageStatus) {

        return Observable.fromIterable(documents)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(document -> {
                    return loadDocumentCorrespondence(pageStatus, document);
                }, true)
                .toList()
                .map(o -> mapToTrue(o));
    }

    /**
     * There are three outcomes. With no stored correspondence, the full chain runs. With a stored
     * one, a missing forward or resend list is refetched. In every other case the result is an
     * immediate true.
     */
    private static SingleSource<?> loadDocumentCorrespondence(MailboxType pageStatus, clsDocuments document) {
        if (!DataRepository.hasCorrespondence(document.getUID(), pageStatus)) {
            return loadCorrespondenceForDocument(document.getUID(), document.getActivityUID(),
                    pageStatus.getFolder(), "",
                    "false", document)
                    .doOnSuccess( loadedCorrespondence ->
                            logSuccess(loadedCorrespondence))
                    .doOnError( error ->
                            logFailure(error));
        }

        // Already stored: only reload the forward/resend lists that are still missing.
        clsCorrespondence correspondence = DataRepository.getCorrespondence(document.getUID(), pageStatus);
        // The list file paths are built from the from-position ID, so without it nothing can be
        // checked and the method falls through to true.
        if (correspondence != null && correspondence.getFromPosID() != null) {
            if (document.hasCommandFlag4()) {
                CharSequence forwardListObject = DataBaseManager.readDecryptedFile(DataBaseManager.getForwardListFilePath(
                        document.getUID(), correspondence.getFromPosID().getValue()));
                clsPropertyObj activityUID = correspondence.getActivityUID();
                String activityUid = activityUID != null && activityUID.getValue() != null ? activityUID.getValue() : "";
                if (forwardListObject.length() == 0) {
                    String uid = correspondence.getUID().getValue();
                    // Returning here means the resend check below is skipped on this pass. For
                    // example, when both flags are set and both files are empty, only the forward
                    // lists are reloaded.
                    return loadForwardLists(uid, activityUid, correspondence.isSecrecyRestricted())
                            .toList();
                }
            }

            if (document.hasCommandFlag1000000()) {
                CharSequence resendListObject = DataBaseManager.readDecryptedFile(DataBaseManager.getAddressToFilePath(
                        document.getUID(), correspondence.getFromPosID().getValue()));
                if (resendListObject.length() == 0) {
                    String uid = correspondence.getUID().getValue();
                    clsPropertyObj docTypeID = correspondence.getDocTypeID();
                    return loadResendLists(uid, docTypeID != null ? docTypeID.getValue() : null)
                            .toList();
                }
            }
        }

        return Single.just(true);
    }

    private static void logSuccess(clsCorrespondence correspondence) {
        Log.i("RxCorr", "Success: " + correspondence.getUID().getValue());
    }

    private static void logFailure(Throwable throwable) {
        // Appending "" turns a null exception message into the text "null", so Log.e always
        // receives a string.
        Log.e("RxCorr", throwable.getMessage() + "");
        LogSender.logEvent("LoadingTask", "onFailure: rxControllerAdapter correspondenceDetailsLoad",
                "Error", throwable.getMessage(), "Exception");
    }

    private static Boolean mapToTrue(List list) {
        return true;
    }

    /**
     * Passes no document, so isExpired is false, the forward and resend lists load only when the
     * correspondence's own flags ask for them, and no header is saved.
     */
    public static Single<clsCorrespondence> loadCorrespondence(String uid, String activityUid, FolderKind correspondenceMode,
                                                            String mainDocId, String corrRequestFromLink) {
        return loadCorrespondenceForDocument(uid, activityUid, correspondenceMode, mainDocId, corrRequestFromLink, null);
    }

    public static Single<clsCorrespondence> loadCorrespondenceForDocument(final String uid, final String activityUid,
                                                                       final FolderKind correspondenceMode,
                                                                       final String mainDocId, final String corrRequestFromLink,
                                                                       final clsDocuments documents) {
        final boolean isExpired = documents != null && documents.isExpiredDocument();

        // The Single is turned into a Flowable so the later steps can be chained; firstOrError
        // turns it back into a Single. If the whole chain has not finished within one minute, the
        // timeout subscribes to emitConnectionError, and subscribers get an ApiException with
        // ConnectionError.
        return ApiRequests.loadCorrespondence(uid, activityUid, correspondenceMode.getName(), isExpired,
                mainDocId, corrRequestFromLink)
                .toFlowable()
        .flatMapSingle( correspondence ->
                attachForwardList(documents, activityUid, correspondence))
            .flatMapSingle( correspondence ->
                        attachResendList(documents, correspondence))
                .switchMapSingle( correspondence ->
                attachCopyToList(uid, correspondence))
                .firstOrError()
                .doOnSuccess(  correspondence ->
                        saveHeader(documents, uid, correspondenceMode, correspondence))
                .timeout( 1L, TimeUnit.MINUTES, emitter ->
                        emitConnectionError(emitter));

    }

    private static SingleSource<clsCorrespondence> attachForwardList(clsDocuments documents, String activityUid,
                                                clsCorrespondence correspondence) {
        // When documents is null, the ternary gives null and Boolean.TRUE.equals gives false. In
        // that case only correspondence.isForward() decides whether the forward lists are loaded.
        if (!Boolean.TRUE.equals((documents == null) ? null : documents.hasCommandFlag4())
                && !correspondence.isForward()) {
            return Single.just(correspondence);
        } else {
            // Diagnostic logging for one specific test subject.
            if (correspondence.getSubject().getEText().equals("Alex123")) {
                LogSender.logEvent("Alex",
                        "LoadCorr",
                        "Subject",
                        correspondence.getSubject().toString(),
                        "Exp");
                // The length check keeps the do-while from reading index 0 of an empty array. Each
                // pass logs one dependency's field name and visibility, joined by dots.
                int index = 0;
                int length = correspondence.getDependencies().length;
                if (length > 0) {
                    do {
                        int i2 = index + 1;
                        LogSender.logEvent("Alex",
                                "LoadCorr",
                                "Dependency",
                                (new StringBuilder())
                                       .append(correspondence.getDependencies()[index].getFieldName())
                                       .append("........")
                                      .append(correspondence.getDependencies()[index].isVisible())
                                       .toString(),
                                "Exp");
                        index = i2;
                    } while (index < length);
                }
            }

            String uid = correspondence.getUID().getValue();
            // If the forward-list requests fail, an empty list takes their place, so the
            // correspondence still loads.
            return loadForwardLists(uid, activityUid, correspondence.isSecrecyRestricted())
                    .toList()
                    .onErrorReturnItem( CollectionsKt.emptyList())
                    .map(list -> withForwardList(correspondence, list));
        }
    }

    /**
     * Returns the same correspondence object; the fetched list is not stored on it here.
     */
    private static clsCorrespondence withForwardList(clsCorrespondence correspondence, List it) {
        return correspondence;
    }

    private static SingleSource<clsCorrespondence> attachResendList(clsDocuments documents, clsCorrespondence correspondence) {
        // This check mirrors attachForwardList. With a null document, only
        // correspondence.isReSend() decides whether the resend lists are fetched.
        if (!Boolean.TRUE.equals( (documents == null) ? null : documents.hasCommandFlag1000000())
                && !correspondence.isReSend()) {
            return Single.just(correspondence);
        } else {
            String uid = correspondence.getUID().getValue();
            clsPropertyObj docTypeID = correspondence.getDocTypeID();
            // As with forward lists, a failed resend fetch becomes an empty list, so the chain
            // goes on.
            return loadResendLists(uid, docTypeID != null ? docTypeID.getValue() : null)
                    .toList()
                    .onErrorReturnItem( CollectionsKt.emptyList())
                    .map(list -> withResendList(correspondence, list));
        }
    }

    private static clsCorrespondence withResendList(clsCorrespondence correspondence, List it) {
        return correspondence;
    }

    // Loads the copy-to list for each editable, visible CopyToID dependency when the setting is on.
    private static SingleSource<clsCorrespondence> attachCopyToList(String uid, clsCorrespondence correspondence) {
        // The setting is read as a string, and only the exact value "true" turns the copy-to fetch
        // on.
        if ("true".equals(AppSettings.getForwardCopyTo())) {
            clsDependencies[] dependencyArray = correspondence.getDependencies();
            // concatMap sends the requests one at a time, in dependency order.
            // first(correspondence) takes the first result and cancels the rest, and it emits the
            // correspondence itself when no dependency matches.
            return Observable.fromArray(Arrays.copyOf(dependencyArray, dependencyArray.length))
                    .filter( d -> isCopyToDependency(d))
                    .concatMap( dependencies ->
                            loadCopyToList(uid, correspondence, dependencies))
                    .map( list ->
                            withCopyToList(correspondence, list))
                    .first(correspondence);
        } else {
            return Single.just(correspondence);
        }
    }

    private static boolean isCopyToDependency(clsDependencies d) {
        // A dependency counts only when all three hold: the field is CopyToID, it is editable and
        // it is visible.
        return "CopyToID".equals(d.getFieldName()) && d.isEditable() && d.isVisible();
    }

    private static io.reactivex.rxjava3.core.ObservableSource<clsCopyToList> loadCopyToList(String uid, clsCorrespondence correspondence,
                                                          clsDependencies dependencies) {
        // The dependency argument is not used, so every request is built from the correspondence's
        // document type and message type codes only.
        return TarasolRequests.getCopyToList(uid, correspondence.getDocTypeID().getValue(),
                correspondence.getMessageTypeID().getCode(), null, "",
                25, 1).toObservable();
    }

    private static clsCorrespondence withCopyToList(clsCorrespondence correspondence, clsCopyToList list) {
        return correspondence;
    }

    /**
     * What is saved is the clsDocuments header, not the loaded correspondence, and nothing is
     * saved when the document is null.
     */
    private static void saveHeader(clsDocuments documents, String uid, FolderKind correspondenceMode, clsCorrespondence it) {
        if (documents != null) {
            DataBaseManager.saveFile(DataBaseManager.getCorrespondenceSubDirectory(uid, correspondenceMode.getName()),
                    "Header", (new Gson()).toJson(documents));
        }
    }

    private static void emitConnectionError(SingleObserver observer) {
        // The message text comes from the app's string resources, through the application context.
        observer.onError(new ApiException(ApiErrorCode.ConnectionError, AppUtils.getAppContext().getString(
                R.string.msg_connection_error)));
    }

    // Drops the stored correspondence when its header changed (sync GUID or processing state).
    public static void refreshChangedDocuments( List<? extends clsDocuments> documentList,
                                                MailboxType  pageStatus) {
        // A null list does nothing.
        if (documentList != null) {
            for (clsDocuments document: documentList) {
                // The stored header text is parsed back with Gson. When Gson returns null for that
                // text, oldHeader is null and the check below treats it as changed.
                clsDocuments oldHeader = (new Gson()).fromJson(
                        DataBaseManager.readDecryptedFile(DataBaseManager.getCorrespondenceHeaderPath(
                                document.getUID(), pageStatus.getFolder().getName())), clsDocuments.class);
                // Stored data is dropped in three cases: no readable header exists, the stored
                // sync GUID (after StringsKt.m0) is non-empty and differs from the new one, or the
                // processing state flipped. An empty stored GUID never counts as a change.
                if (oldHeader == null || (StringsKt.trim(oldHeader.getSyncGUID()).toString().length() > 0
                        && !StringsKt.trim(oldHeader.getSyncGUID()).toString().equals(document.getSyncGUID()))
                        || oldHeader.isInstanceProcessing() != document.isInstanceProcessing()) {
                    // Example: a stored GUID of " abc " trims to "abc" and matches a new "abc".
                    // With a readable header and an unchanged processing flag, such a document
                    // never reaches this deletion.
                    AppUtils.deleteCorrespondenceFiles(document.getUID());

                    // Besides the correspondence files, this also deletes the entry named after
                    // the current folder under the document's correspondence directory.
                    DataBaseManager.deleteFile(DataBaseManager.getCorrespondenceDirectory(document.getUID()),
                            pageStatus.getFolder().getName());
                }

            }
        }

    }

    /**
     * In document mode, the folder list is taken from the items inside the inbox folder list
     * response. Otherwise the inbox folders come back directly. Either way, the list is saved as
     * "AddToFolders" only on success.
     */
    public static Single<ArrayList<FolderItem2>> loadFolders() {

        final Single<ArrayList<FolderItem2>> single;
        if (AppSettings.isDocumentMode()) {
            single = DocumentFolderApi.getInboxFolderList()
                    .map( folderList -> folderList.getItemsListObject());
        } else {
            single = DocumentFolderApi.getInboxFolders();
        }

        return single
        .doOnSuccess(it ->
                        DataBaseManager.saveFile(DataBaseManager.getOtherDirectory(),
                        "AddToFolders", (new Gson()).toJson(it)));
    }
}

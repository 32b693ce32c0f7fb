/*
 * Marks a correspondence as read on the server. After a confirmed success, it also marks it read
 * in the locally cached mailbox header and then requests the activities count. setLocalAsRead
 * patches the decrypted cached JSON and writes it back.
 */
package com.welrorix.tarasolsuite.pdf;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.Utils.LogSender;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SetCorrAsReadTask {
    public static void callRead(final String recordUid, final String fromUid, final MailboxType mailboxType, final String uID, final String registerInfo) {
        String folderName = mailboxType.getFolder().getName();
        ApiRequests.markCorrespondenceRead(recordUid, fromUid, uID, folderName, registerInfo)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .doOnError(throwable -> {
                    // The cast requires each failure reaching here to be an ApiException so that
                    // its error code can be logged.
                    ApiException apiException = (ApiException) throwable;

                    LogSender.logEvent("SetCorrAsReadTask",
                            "callRead",
                            "errorCode " + apiException.getErrorCode(),
                            throwable.getMessage(),
                            "Exception"
                    );
                })
                .concatMapMaybe(done -> {
                    if (done) {
                        // The local document is matched by fromUid, not recordUid, and a false
                        // result skips both the local update and the count request.
                        setLocalAsRead(fromUid, mailboxType);
                        return ApiRequests.loadActivitiesCount()
                                .toMaybe();
                    }
                    return Maybe.empty();
                })
                .subscribe(result -> { }, throwable -> { });
    }

    private static void setLocalAsRead(String recordUid, MailboxType mailboxType) {
        try {
            String path = DataBaseManager.getOtherDirectory() + "/" + mailboxType.getQualifiedName();
            String json = DataBaseManager.readDecryptedFile(path);
            Gson gson = new Gson();
            clsCorrespondenceHeader correspondence = gson.fromJson(json, clsCorrespondenceHeader.class);
            for (int i = 0; i < correspondence.getDocuments().size(); i++) {
                clsDocuments document = (clsDocuments) correspondence.getDocuments().get(i);
                if (document.getUID().equals(recordUid)) {
                    // Only the first document with a matching UID changes, and if none matches the
                    // header is still re-serialized and saved.
                    document.setIsRead(-1);
                    break;
                }
            }
            String newJson = gson.toJson(correspondence);
            DataBaseManager.saveFile(DataBaseManager.getOtherDirectory(), mailboxType.getQualifiedName(), newJson);
        } catch (Exception e) {
            LogSender.logEvent("SetCorrAsReadTask",
                    "setLocalAsRead",
                    "Exception",
                    e.getMessage(),
                    "Exception");
        }
    }
}

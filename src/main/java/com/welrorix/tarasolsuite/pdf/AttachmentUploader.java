/*
 * Uploads the document tied to a file path: it resolves the file through
 * AppUtils.getCorrespondenceDocxFile, wraps it as a multipart form part, and returns the Single
 * from ApiRequests.checkinWordFile for the caller to subscribe to.
 */
package com.welrorix.tarasolsuite.pdf;

import android.content.Context;

import com.google.gson.JsonElement;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class AttachmentUploader {
    public static int maxRetries = 8;
    private final Context context;
    private final String token;
    private final String filePath;
    private final CompositeDisposable disposables;

    public AttachmentUploader(Context context, String token, String filePath) {
        this.context = context;
        this.token = token;


        this.filePath = filePath;
        this.disposables = new CompositeDisposable();

    }

    public Single<JsonElement> uploadFile() {

        File wordFile = AppUtils.getCorrespondenceDocxFile(filePath);

        MultipartBody.Part
                filePart =
                MultipartBody.Part.createFormData("file",

                        wordFile.getName(), okhttp3.RequestBody.create(wordFile, MediaType.get("*/*")));
        return ApiRequests.checkinWordFile(filePath, token, filePart);

    }


    /**
     * A disposed CompositeDisposable also disposes anything added to it later, so an uploader
     * cannot be reused after cancel.
     */
    public void cancel() {
        disposables.dispose();
    }
}

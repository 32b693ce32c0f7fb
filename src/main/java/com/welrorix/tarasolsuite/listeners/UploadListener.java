/*
 * Callbacks for an upload's result with its multipart part and status code, and for status
 * changes.
 */
package com.welrorix.tarasolsuite.listeners;

import okhttp3.MultipartBody;

public interface UploadListener {

    void onUploadResult(MultipartBody.Part part, Boolean success, String message,int statusCode);

    void onStatusChanged(int statusCode, Boolean isDownloading);
}

package com.welrorix.tarasolsuite.listeners;

import k.z;

public interface UploadListener {

    /**
     * Reports each part's outcome with its status code. onStatusChanged also flags downloading.
     */
    void onUploadResult(z.c_2 part, Boolean success, String message,int statusCode);

    void onStatusChanged(int statusCode, Boolean isDownloading);
}

/*
 * Ensures an attachment file exists in the internal correspondence attachments folder, downloading
 * it from the URL only when needed, and reports through EnableCallback: onEnable on success or
 * reuse, onDisable when offline or on a download error. start must run first, since it sets the
 * file that the success path uses for the notification.
 */
package com.welrorix.tarasolsuite.pdf;

import android.content.Context;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.EnableCallback;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import java.io.File;

public class FileDownloader {
    private Context context;
    private EnableCallback callback;
    private String fileName;
    private String folderPath;
    private String url;
    private File file;
    private boolean openOnFinish;

    public FileDownloader(Context context, boolean openOnFinish, String folderPath, String fileName, String url, EnableCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.folderPath = folderPath;
        this.callback = callback;
        this.openOnFinish = openOnFinish;

    }

    private void download(String filePath) {


        // Passes the target absolute path along with the URL; success goes to onDownloaded and any
        // error's message goes to onDisable.
        ApiRequests.fetchText(filePath, url).subscribe(this::onDownloaded, this::onDownloadError);

    }

    private void onDownloaded(String response) {
        if (openOnFinish) {
            AppUtils.showDownloadNotification(context, file);
        }
        callback.onEnable(true, "Success");

    }

    private void onDownloadError(Throwable throwable) {
        callback.onDisable(false, throwable.getMessage());
    }

    public void start() {
        file = new File(DataBaseManager.getInternalCorrespondenceAttachmentsDir(folderPath) + "/" + fileName);
        if (!file.exists()) {
            if (!AppUtils.isConnected()) {
                callback.onDisable(false, context.getResources().getString(R.string.cant_download_attachments_offline));
                return;
            }
        } else {
            // Size is counted in whole kilobytes by integer division, so any file under 1024 bytes
            // counts as 0: a 900-byte file is deleted and fetched again, while a 2048-byte file
            // counts as 2 and is reused.
            int length = Integer.parseInt(String.valueOf(file.length() / 1024));

            if (length != 0) {
                callback.onEnable(true, "exists");
                if (openOnFinish) {
                    AppUtils.showDownloadNotification(context, file);
                }

                return;
            } else {
                file.delete();
            }
        }


        download(file.getAbsolutePath());
    }
}

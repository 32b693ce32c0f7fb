package com.welrorix.tarasolsuite.pdf;

import android.content.Context;

import com.google.gson.j_2;
import com.welrorix.tarasolsuite.Utils.DisplayUtils;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import f.b.a.b.o_2;
import f.b.a.c.a_2;

import java.io.File;

import k.y;
import k.z;

public class AttachmentUploader {
    /**
     * Public and mutable, so any code can change this cap, which all instances share.
     */
    public static int maxRetries = 8;
    private final Context context;
    private final String token;
    private final String filePath;
    private final a_2 disposables;

    public AttachmentUploader(Context context, String token, String filePath) {
        this.context = context;
        this.token = token;


        this.filePath = filePath;
        this.disposables = new a_2();

    }

    /**
     * Uploads the docx found from filePath under form field "file". It keeps its own name and uses
     * a wildcard media type.
     */
    public o_2<j_2> uploadFile() {

        File wordFile = DisplayUtils.getCorrespondenceDocxFile(filePath);

        z.c_2
                filePart =
                z.c_2.c("file",

                        wordFile.getName(), k.d0.c(wordFile, y.g("*/*")));
        return ApiRequests.checkinWordFile(filePath, token, filePart);

    }


    /**
     * Cancels only the work held in disposables.
     */
    public void cancel() {
        disposables.i();
    }
}

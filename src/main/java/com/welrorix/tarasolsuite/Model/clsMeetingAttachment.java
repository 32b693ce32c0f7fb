/*
 * Describes one meeting attachment read from JSON; only the file caption and the file UID have
 * getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingAttachment {
    @SerializedName("ObjectID")
    private String objectId;

    /**
     * Has no annotation, so Gson fills it only from a key spelled attachmentType.
     */
    private String attachmentType;

    @SerializedName("UID")
    private String attachmentId;


    @SerializedName("FileUID")
    private String fileId;

    @SerializedName("FileCaption")
    private String fileCaption;

    @SerializedName("FilePath")
    private String filePath;

    public String getFileCaption() {
        return fileCaption;
    }

    public String getFileId() {
        return fileId;
    }
}

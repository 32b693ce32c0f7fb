/*
 * Holds one link between a main document and a linked document as Gson maps it from JSON, keyed by
 * the names in each @SerializedName. Getters expose only the linked document's details and the
 * link activity UID.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsLink implements Serializable {
    @SerializedName("MainDocUID")
    String MainDocUID;
    @SerializedName("LinkDocUID")
    String LinkDocUID;
    @SerializedName("LinkReferenceNumber")
    String LinkReferenceNumber;
    @SerializedName("LinkSubject")
    String LinkSubject;
    @SerializedName("Type")
    String Type;
    @SerializedName("LinkCreationDate")
    String LinkCreationDate;
    @SerializedName("RefStatus")
    String RefStatus;
    @SerializedName("UID")
    String UID;
    /**
     * These flags are primitives, so they stay false when the JSON omits them.
     */
    @SerializedName("AllowDelete")
    boolean AllowDelete;
    @SerializedName("IsShown")
    boolean IsShown;

    /**
     * The JSON key LinkActivityUID differs in case from the field name, so the annotation alone
     * connects them.
     */
    @SerializedName("LinkActivityUID")
    private String linkActivityUid;

    public String getLinkActivityUid() {
        return linkActivityUid;
    }

    public String getLinkCreationDate() {
        return LinkCreationDate;
    }

    public String getLinkDocUID() {
        return LinkDocUID;
    }

    public String getLinkReferenceNumber() {
        return LinkReferenceNumber;
    }

    public String getLinkSubject() {
        return LinkSubject;
    }
}

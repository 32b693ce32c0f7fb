/*
 * Represents a workflow tied to a document: names in two variants, a type, the creator, and an
 * ordered list of clsWorkFlowStage objects parsed from the Stages key. Identity is the UID, which
 * equals relies on, so lists of workflows match entries by id whatever the other fields hold.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsWorkFlow implements Serializable {

    @SerializedName(value = "CreationUser")
    String CreationUser;
    @SerializedName(value = "EName")
    String EName;
    @SerializedName(value = "UID")
    String UID;

    @SerializedName(value = "TypeID")
    private String TypeID;

    @SerializedName(value = "TypeName")
    private String TypeName;
    @SerializedName(value = "DocumentUid")
    private String DocumentUid;
    @SerializedName(value = "DocumentCreationEName")
    private String DocumentCreationEName;
    @SerializedName(value = "DocumentCreationLName")
    private String DocumentCreationLName;

    @SerializedName(value = "Stages")
    private List<clsWorkFlowStage> Stages;
    @SerializedName(value = "LName")
    String LName;

    /**
     * As a primitive int, Type stays 0 when the key is absent.
     */
    @SerializedName(value = "Type")
    int Type;

    public String getDocumentCreationEName() {
        return DocumentCreationEName;
    }

    public String getDocumentCreationLName() {
        return DocumentCreationLName;
    }

    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public List<clsWorkFlowStage> getStages() {
        return Stages;
    }

    /**
     * Two workflows are equal when their UID strings match, even if their names or stages differ;
     * an object of any other type compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof clsWorkFlow) {
            clsWorkFlow mo = (clsWorkFlow) o;
            return UID.equals(mo.UID);
        }
        return false;
    }

    public String getUID() {
        return UID;
    }

}

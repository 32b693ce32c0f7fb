package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * A workflow with its stages and the names of the document that created it.
 */
public class clsWorkFlow implements Serializable {

    @c_2(value = "CreationUser")
    String CreationUser;
    @c_2(value = "EName")
    String EName;
    @c_2(value = "UID")
    String UID;

    @c_2(value = "TypeID")
    private String TypeID;

    @c_2(value = "TypeName")
    private String TypeName;
    @c_2(value = "DocumentUid")
    private String DocumentUid;
    @c_2(value = "DocumentCreationEName")
    private String DocumentCreationEName;
    @c_2(value = "DocumentCreationLName")
    private String DocumentCreationLName;

    @c_2(value = "Stages")
    private List<clsWorkFlowStage> Stages;
    @c_2(value = "LName")
    String LName;

    /**
     * Type is a primitive int, while TypeID is a string.
     */
    @c_2(value = "Type")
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
     * Equality rests on UID alone, so workflows with the same UID are equal whatever their names
     * or stages. UID must be non-null on the receiver.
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

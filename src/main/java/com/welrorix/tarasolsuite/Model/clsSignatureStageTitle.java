/*
 * Gson-mapped pair of a stage ID and a signature title ID whose equality rests on StageID alone,
 * so list lookups such as contains or indexOf match entries by stage and ignore the title.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSignatureStageTitle {
    @SerializedName("StageID")
    private String StageID ;

    public void setSignTitleID(String signTitleID) {
        SignTitleID = signTitleID;
    }

    @SerializedName("SignTitleID")
    private String SignTitleID ;
    public void setStageID(String stageID) {
        StageID = stageID;
    }

    @Override
    public boolean equals(Object obj) {
        // A null StageID makes this return false for every argument, the same instance included;
        // SignTitleID never takes part in the comparison.
        if (obj instanceof clsSignatureStageTitle && StageID!=null)
            return StageID.equals(((clsSignatureStageTitle) obj).StageID);
        else return false;
    }
}

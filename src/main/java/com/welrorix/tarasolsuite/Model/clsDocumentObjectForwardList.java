/*
 * Holds one forward entry for a document as five Gson-mapped String fields set by its setters.
 * toString turns it into Gson JSON, which is the form clsDocumentObject writes inside its
 * ForwardItems array.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsDocumentObjectForwardList implements Serializable {

    public clsDocumentObjectForwardList() {
    }

    public void setForwardType(String forwardType) {
        ForwardType = forwardType;
    }

    public String getToUserName() {
        return ToUserName;
    }

    public void setToUserName(String toUserName) {
        ToUserName = toUserName;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public void setToPosID(String toPosID) {
        ToPosID = toPosID;
    }

    public void setFromPosID(String fromPosID) {
        FromPosID = fromPosID;
    }

    @SerializedName("ForwardType")
    private String ForwardType;

    @SerializedName("ToUserName")
    private String ToUserName;

    @SerializedName("Notes")
    private String Notes;

    @SerializedName("ToPosID")
    private String ToPosID;

    @SerializedName("FromPosID")
    private String FromPosID;

    @Override
    public String toString() {
        // A default Gson leaves out null fields, so an entry with only ToPosID set is written as
        // {"ToPosID":"..."}.
        Gson json = new Gson();
        return json.toJson(this);
    }
}

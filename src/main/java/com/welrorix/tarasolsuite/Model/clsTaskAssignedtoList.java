/*
 * Gson-mapped assignment candidate naming the user, position, rank and forward flags, plus a local
 * checked flag; equality rests on UIDString alone.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskAssignedtoList implements Serializable {

    @SerializedName("DelegatedToUserFullName")
    String DelegatedToUserFullName;
    @SerializedName("ForwardType")
    int ForwardType;
    @SerializedName("FullName")
    String FullName;
    @SerializedName("IsExpandedItem")
    boolean IsExpandedItem;
    @SerializedName("IsFavorite")
    boolean IsFavorite;
    @SerializedName("IsSuggestion")
    boolean IsSuggestion;
    @SerializedName("PositionFullName")
    String PositionFullName;
    @SerializedName("PositionName")
    String PositionName;
    @SerializedName("Rank")
    int Rank;
    @SerializedName("Text")
    String Text;
    @SerializedName("UIDString")
    String UIDString;
    @SerializedName("User")
    String User;
    @SerializedName("isForwardedUser")
    boolean isForwardedUser;
    @SerializedName("positionID")
    String positionID;
    private boolean IsChecked;

    public String getText() {
        return Text;
    }

    public String getUIDString() {
        return UIDString;
    }
    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only UIDString, so two entries with the same ID but different checked states
        // are equal; it calls equals on this object's UIDString, so that field must be non-null.
        if (obj instanceof clsTaskAssignedtoList)
            return UIDString.equals(((clsTaskAssignedtoList)obj).getUIDString());
        else  return false;

    }
}

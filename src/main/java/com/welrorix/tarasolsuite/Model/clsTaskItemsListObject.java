/*
 * Describes one entry of a task item list, mapped by Gson from JSON keys to package-private fields
 * with no accessors.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskItemsListObject implements Serializable {


    /**
     * Boolean keys absent from the JSON leave their fields false, so an absent flag reads the same
     * as an explicit false.
     */
    @SerializedName("ForwardType")
    boolean ForwardType;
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
    /**
     * Primitive int, so a missing "Rank" key gives 0 rather than null.
     */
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

    @SerializedName("DelegatedToUserFullName")
    String DelegatedToUserFullName;


}

/*
 * Serializable Gson-mapped entry with a forward type, display names and text, user and position
 * identifiers, and favorite, suggestion, selected and isForwardedUser flags. Getters expose only
 * part of these fields.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsForward implements Serializable {
    /**
     * DelegatedToUserFullName and PositionName are typed Object, so Gson stores whatever JSON
     * value arrives there, such as a string, map or list; no getter exposes them.
     */
    @SerializedName("DelegatedToUserFullName")
    private Object DelegatedToUserFullName;
    @SerializedName("ForwardType")
    private int ForwardType;
    @SerializedName("FullName")
    private String FullName;
    @SerializedName("IsFavorite")
    private boolean IsFavorite;
    @SerializedName("IsSuggestion")
    private boolean IsSuggestion;
    @SerializedName("PositionFullName")
    private String PositionFullName;
    @SerializedName("PositionName")
    private Object PositionName;
    @SerializedName("Text")
    private String Text;
    @SerializedName("UIDString")
    private String UIDString;
    @SerializedName("User")
    private String User;

    /**
     * Unlike the capitalized keys above, positionID, selected and isForwardedUser match
     * lowercase-first JSON keys, and Gson's key matching is case-sensitive.
     */
    @SerializedName("positionID")
    private String positionID;

    @SerializedName("selected")
    private boolean selected;

    /**
     * A boxed Boolean, so getIsForwardedUser returns null rather than false when the key is
     * missing, and unboxing that result directly throws.
     */
    @SerializedName("isForwardedUser")
    private Boolean isForwardedUser;

    private int index;

    public int getForwardType() {
        return ForwardType;
    }

    public Boolean getIsForwardedUser() {
        return isForwardedUser;
    }

    public String getPositionID() {
        return positionID;
    }

    public String getText() {
        return Text;
    }

    public String getUIDString() {
        return UIDString;
    }

    public String getUser() {
        return User;
    }

    public boolean isFavorite() {
        return IsFavorite;
    }

    public boolean isSuggestion() {
        return IsSuggestion;
    }
}

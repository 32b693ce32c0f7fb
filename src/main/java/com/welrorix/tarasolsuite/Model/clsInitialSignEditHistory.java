/*
 * Holds one initial-sign history entry from JSON: an image URL, date, signer name, position id,
 * user name and an isUpdate string. It adds isCanceled and isAbleToNew, which have no
 * SerializedName and start false. Several accessors use names that differ from their fields:
 * setEnglishName sets initialSignerName, setTemporary and isTemporary work on isUpdate, and isNew
 * and setNew work on isAbleToNew.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsInitialSignEditHistory {
    @SerializedName(value = "ImageURL")
    public String imageURL;
    @SerializedName(value = "InitialSignDate")
    public String initialSignDate;
    @SerializedName(value = "InitialSignerName")
    public String initialSignerName;
    @SerializedName(value = "InitialSignerPositionID")
    public String initialSignerPositionID;
    @SerializedName(value = "InitialSignerUserName")
    public String initialSignerUserName;
    @SerializedName(value = "isUpdate")
    public String isUpdate;
    /**
     * isCanceled has package access, while isAbleToNew is public, so isAbleToNew can change
     * without going through setNew.
     */
    boolean isCanceled = false;
    public boolean isAbleToNew = false;

    public String getImageUrl() {
        return imageURL;
    }

    public String getSignDate() {
        return initialSignDate;
    }

    public String getSignerName() {
        return initialSignerName;
    }

    public String getPositionId() {
        return initialSignerPositionID;
    }

    public String getUserName() {
        return initialSignerUserName;
    }

    public boolean isNew() {
        return isAbleToNew;
    }

    public void setNew(boolean ableToNew) {
        isAbleToNew = ableToNew;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setImageUrl(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setSignDate(String initialSignDate) {
        this.initialSignDate = initialSignDate;
    }

    public void setEnglishName(String initialSignerName) {
        this.initialSignerName = initialSignerName;
    }

    public void setPositionId(String initialSignerPositionID) {
        this.initialSignerPositionID = initialSignerPositionID;
    }

    public void setUserName(String initialSignerUserName) {
        this.initialSignerUserName = initialSignerUserName;
    }

    public void setTemporary(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * isUpdate is kept as text, and only the exact lowercase string "true" counts; "True", "1" or
     * null all give false.
     */
    public boolean isTemporary() {
        return "true".equals(isUpdate);
    }
}

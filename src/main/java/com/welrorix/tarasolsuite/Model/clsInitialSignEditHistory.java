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
    /**
     * isUpdate is bound as a string, not a boolean.
     */
    @SerializedName(value = "isUpdate")
    public String isUpdate;
    boolean isCanceled = false;
    public boolean isAbleToNew = false;

    public String getImageURL() {
        return imageURL;
    }

    public String getInitialSignDate() {
        return initialSignDate;
    }

    public String getInitialSignerName() {
        return initialSignerName;
    }

    public String getInitialSignerPositionID() {
        return initialSignerPositionID;
    }

    public String getInitialSignerUserName() {
        return initialSignerUserName;
    }

    public boolean isAbleToNew() {
        return isAbleToNew;
    }

    public void setAbleToNew(boolean ableToNew) {
        isAbleToNew = ableToNew;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setInitialSignDate(String initialSignDate) {
        this.initialSignDate = initialSignDate;
    }

    public void setInitialSignerName(String initialSignerName) {
        this.initialSignerName = initialSignerName;
    }

    public void setInitialSignerPositionID(String initialSignerPositionID) {
        this.initialSignerPositionID = initialSignerPositionID;
    }

    public void setInitialSignerUserName(String initialSignerUserName) {
        this.initialSignerUserName = initialSignerUserName;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }
}

/*
 * Records one signature entry. Gson fills the annotated public strings from JSON, while
 * isCanceled, isAbleToNew and fullSignatureString are extra state that defaults to false, false
 * and an empty string. Getters and setters cover only some of the fields; the rest are public and
 * read directly.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSignEditHistory {

    @SerializedName("UserName")
    public String userName;

    @SerializedName("SignDate")
    public String signDate;

    @SerializedName("Comment")
    public String comment;

    @SerializedName("SignerName")
    public String signerName;

    @SerializedName("SignerAttribute")
    public String signerAttribute;

    @SerializedName("PositionSpliter")
    public String positionSpliter;

    @SerializedName("ImageURL")
    public String imageURL;

    @SerializedName("DelegatedFrom")
    public String delegatedFrom;

    /**
     * IsValid arrives as a String, so callers compare text rather than test a boolean.
     */
    @SerializedName("IsValid")
    public String isValid;

    @SerializedName("SignerTitle")
    public String signerTitle;

    @SerializedName("SignerLocalTitle")
    public String signerLocalTitle;

    // Indicates whether this signature is canceled
    boolean isCanceled = false;
    public boolean isAbleToNew = false;

    @SerializedName("PadUID")
    public String padUID;
    @SerializedName("EncryptedData")
    public String encryptedData;

    public String fullSignatureString = "";

    public String getUserName() {
        return userName;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getComment() {
        return comment;
    }

    public String getSignerName() {
        return signerName;
    }

    public String getSignerAttribute() {
        return signerAttribute;
    }

    public String getPositionSpliter() {
        return positionSpliter;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * isNew and setNew read and write isAbleToNew; the method names do not match the field name.
     */
    public boolean isNew() {
        return isAbleToNew;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setNew(boolean ableToNew) {
        isAbleToNew = ableToNew;
    }

    public void setPositionSpliter(String positionSpliter) {
        this.positionSpliter = positionSpliter;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setSignerAttribute(String signerAttribute) {
        this.signerAttribute = signerAttribute;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

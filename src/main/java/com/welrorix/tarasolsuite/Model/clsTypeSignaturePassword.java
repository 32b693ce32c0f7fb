/*
 * Carries a user's signature settings as Gson reads them. Every flag is kept as a string, and only
 * the signature type is interpreted, through isSignatureTypeOne.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsTypeSignaturePassword {
    @SerializedName("SignatureType")
    private String SignatureType;
    @SerializedName("IsSignaturePasswordExist")
    private String IsSignaturePasswordExist;
    @SerializedName("IsHasDigitalSign")
    private String IsHasDigitalSign;
    @SerializedName("IsSignatureOTPEnabled")
    private String IsSignatureOTPEnabled;

    private String getSignatureType() {
        return SignatureType;
    }

    /**
     * Parses the raw string on each call. "1" or "01" gives true and "2" gives false, while a null
     * or non-numeric value throws NumberFormatException.
     */
    public boolean isSignatureTypeOne() {
        return Integer.parseInt(getSignatureType()) == 1;
    }


    public String getIsHasDigitalSign() {
        return IsHasDigitalSign;
    }

    public String getIsSignatureOTPEnabled() {
        return IsSignatureOTPEnabled;
    }

    public String getIsSignaturePasswordExist() {
        return IsSignaturePasswordExist;
    }
}

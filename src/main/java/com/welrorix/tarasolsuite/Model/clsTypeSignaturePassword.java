package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

public class clsTypeSignaturePassword {
    @c_2("SignatureType")
    private String SignatureType;
    /**
     * These flags are kept as strings, not booleans, so callers must compare the text themselves.
     */
    @c_2("IsSignaturePasswordExist")
    private String IsSignaturePasswordExist;
    @c_2("IsHasDigitalSign")
    private String IsHasDigitalSign;
    @c_2("IsSignatureOTPEnabled")
    private String IsSignatureOTPEnabled;

    private String getSignatureType() {
        return SignatureType;
    }

    /**
     * Only the value 1 gives true. A null or non-numeric SignatureType makes Integer.parseInt
     * throw NumberFormatException.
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

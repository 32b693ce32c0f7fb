/*
 * Holds one digital signature record parsed by Gson; with no accessors, its values leave the
 * object only through reflection, such as Gson serialization.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsDigitalSignInfo {

    @SerializedName("SignatureCountry")
    private String signatureCountry;

    @SerializedName("SignatureDate")
    private String signatureDate;

    @SerializedName("SignatureTitle")
    private String signatureTitle;

    @SerializedName("SignerName")
    private String signerName;

    /**
     * The Java field signatureReason is filled from the JSON key SignReason.
     */
    @SerializedName("SignReason")
    private String signatureReason;

    @SerializedName("SignCheckSignedData")
    private boolean signCheckSignedData;

    @SerializedName("SignatureCoversWholeDocument")
    private boolean signatureCoversWholeDocument;


}

/*
 * Holds a scan-attachment reply read by Gson as three strings: message, result and
 * additionalValue, with no accessors.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsScanAttachmentResponse implements Serializable {

    @SerializedName("message")
    String message;

    @SerializedName("result")
    private String result;

    @SerializedName("additionalValue")
    String additionalValue;
}

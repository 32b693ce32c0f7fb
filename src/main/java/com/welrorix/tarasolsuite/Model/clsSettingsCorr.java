/*
 * Holds settings read by Gson, including size limits kept as strings and a list of attachment
 * extensions. Only three of the six values have getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class clsSettingsCorr implements Serializable {
    @SerializedName("MaxSubjectSize")
    private String maxSubjectSize;
    /**
     * Typed as Object, so Gson fills it with its generic structures (maps, lists, strings or
     * doubles), depending on the JSON shape.
     */
    @SerializedName("WordParameters")
    private Object wordParameters;
    @SerializedName("MaxFileSize")
    private String maxFileSize;
    @SerializedName("EnableMultiForwrd")
    private Boolean enableMultiForwrd;
    @SerializedName("FinishNeedReplyAction")
    private String finishNeedReplyAction;
    /**
     * Stays null when the key is absent, and the getter then returns null.
     */
    @SerializedName("AttachmentsExtensions")
    private List<String> attachmentsExtensions = null;


    public List<String> getAttachmentsExtensions() {
        return attachmentsExtensions;
    }

    public String getMaxFileSize() {
        return maxFileSize;
    }

    public String getMaxSubjectSize() {
        return maxSubjectSize;
    }
}

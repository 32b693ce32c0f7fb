/*
 * Holds one entry of a transaction history as parsed by Gson. It covers the action date, action
 * name, from and to positions and notes, each in two language variants marked by the E and L key
 * prefixes, plus a counter. Every value arrives as a string and is read through getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsTransactionsList {

    @SerializedName("ActionDate")
    private String ActionDate;
    @SerializedName("EActionName")
    private String EActionName;
    /**
     * The JSON key and the field name differ here and below (EFrom to EngFromText, LFrom to
     * ArFromText). Gson binds by the annotation, so renaming the field keeps parsing intact, while
     * editing the annotation string does not.
     */
    @SerializedName("EFrom")
    private String EngFromText;
    @SerializedName("ETo")
    private String EPositionNameTo;
    @SerializedName("Notes")
    private String Notes;

    @SerializedName("LActionName")
    private String LActionName;
    @SerializedName("LFrom")
    private String ArFromText;
    @SerializedName("LTo")
    private String LPositionNameTo;
    @SerializedName("Counter")
    private String Counter;

    public String getActionDate() {
        return ActionDate;
    }

    public String getEActionName() {
        return EActionName;
    }

    public String getEngFromText() {
        return EngFromText;
    }

    public String getEPositionNameTo() {
        return EPositionNameTo;
    }

    public String getNotes() {
        return Notes;
    }

    public String getLActionName() {
        return LActionName;
    }

    public String getArFromText() {
        return ArFromText;
    }

    public String getLPositionNameTo() {
        return LPositionNameTo;
    }


}

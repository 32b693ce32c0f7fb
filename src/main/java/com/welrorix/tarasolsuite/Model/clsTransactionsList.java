package com.welrorix.tarasolsuite.Model;

import com.google.gson.v.c_2;

/**
 * One transaction row. E-prefixed and L-prefixed fields come in pairs that hold the same item in
 * two forms.
 */
public class clsTransactionsList {

    @c_2("ActionDate")
    private String ActionDate;
    @c_2("EActionName")
    private String EActionName;
    /**
     * Field names here do not match their annotation strings (EFrom, ETo, LFrom, LTo). Keep the
     * strings as they are when renaming fields.
     */
    @c_2("EFrom")
    private String EngFromText;
    @c_2("ETo")
    private String EPositionNameTo;
    @c_2("Notes")
    private String Notes;

    @c_2("LActionName")
    private String LActionName;
    @c_2("LFrom")
    private String ArFromText;
    @c_2("LTo")
    private String LPositionNameTo;
    @c_2("Counter")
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

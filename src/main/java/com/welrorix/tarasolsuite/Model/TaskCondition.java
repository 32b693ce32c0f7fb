/*
 * Condition object for Gson, filled through its setters and written out as JSON. Only four of its
 * six fields have setters; LName and EName get values only by deserialization.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class TaskCondition {

    private String FieldName;
    private String LogicOP;
    /**
     * The JSON key really is spelled "Opertation", so Operation is read and written under that key
     * rather than under its field name.
     */
    @SerializedName("Opertation")
    private String Operation;
    private String Value;
    private String LName;
    private String EName;


    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public void setLogicOP(String logicOP) {
        LogicOP = logicOP;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public void setValue(String value) {
        Value = value;
    }
}

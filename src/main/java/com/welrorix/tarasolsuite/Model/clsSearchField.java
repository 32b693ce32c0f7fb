/*
 * Holds one search criterion as six strings that Gson maps to the keys EName, LName, FieldName,
 * Opertation, LogicOP and Value.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSearchField {
    @SerializedName("EName")
    String EName;
    @SerializedName("LName")
    String LName;
    @SerializedName("FieldName")
    String FieldName;
    @SerializedName("Opertation")
    String Opertation;
    @SerializedName("LogicOP")
    String LogicOP;
    @SerializedName("Value")
    String Value;

    /**
     * Wraps EName, LName and Value in single quotes but prints FieldName, Opertation and LogicOP
     * bare, so a null shows as 'null' in the first group and as null in the second.
     */
    @Override
    public String toString() {
        return "clsSearchField{" +
                "EName='" + EName + '\'' +
                ", LName='" + LName + '\'' +
                ", FieldName=" + FieldName +
                ", Opertation=" + Opertation +
                ", LogicOP=" + LogicOP +
                ", Value='" + Value + '\'' +
                '}';
    }
}

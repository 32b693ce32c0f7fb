/*
 * Serializable Gson model of an addressee, holding a type, a UID and English and local names.
 * toString renders the non-null fields as a JSON-like object string.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsAddressTo implements Serializable {

    @SerializedName("Type")
    private String Type;
    @SerializedName("UID")
    private String UID;
    @SerializedName("EName")
    private String EName;
    @SerializedName("LName")
    private String LName;



    public String getEName() {
        return EName;
    }

    public String getLName() {
        return LName;
    }

    public String getType() {
        return Type;
    }

    public String getUID() {
        return UID;
    }

    @Override
    public String toString() {
        // Appends UID, Type, EName and LName in that order, skipping nulls. Every part after UID
        // is added with a leading comma.
        String addressToItem = "{";
        if (getUID() !=null){
            addressToItem +="\"UID\":\""+UID+"\"";
        }
        if (getType() != null){
            addressToItem +=",\"Type\":\""+Type+"\"";
        }
        if (getEName() != null){
            addressToItem +=",\"EName\":\""+EName+"\"";
        }
        if (getLName() != null){
            addressToItem +=",\"LName\":\""+LName+"\"";
        }
        // Drops the comma left when UID is null. Example: UID null and Type "T" first give
        // {,"Type":"T" and become {"Type":"T"}. When all four fields are null the result is {}.
        if (addressToItem.startsWith("{,")){
            addressToItem = "{" + addressToItem.substring(2);
        }
        addressToItem +="}";
        return addressToItem;
    }
}

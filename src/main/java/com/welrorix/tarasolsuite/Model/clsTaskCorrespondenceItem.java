/*
 * Gson-mapped coded value with a code, name, object type, preferred flag and UID, reused by
 * clsTaskCorrespondenceDocuments for its nested fields; it has no accessors and its fields are
 * package-private.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTaskCorrespondenceItem implements Serializable {


    @SerializedName("Code")
    String Code;
    @SerializedName("Name")
    String Name;
    @SerializedName("ObjectType")
    String ObjectType;
    @SerializedName("Prefered")
    boolean Prefered;
    @SerializedName("UID")
    String UID;


}

/*
 * Gson-mapped result of a server call: a numeric Code, a DocUID, a Message and a ReferenceNumber.
 * Code can be set but not read through this class, and ReferenceNumber has no accessor at all.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSuccess {

    @SerializedName("Code")
    private int Code;
    @SerializedName("DocUID")
    private String DocUID;
    @SerializedName("Message")
    private String Message;
    @SerializedName("ReferenceNumber")
    private String ReferenceNumber;



    public String getDocUID() {
        return DocUID;
    }

    public String getMessage() {
        return Message;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setDocUID(String docUID) {
        DocUID = docUID;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

/*
 * Gson model of a route, holding a reference number, subject, status and a list of
 * clsTransactionsList entries. It is read through getters after deserialization.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class clsComplexRoute {

        @SerializedName("ReferenceNumber")
        private String ReferenceNumber;
        @SerializedName("Subject")
        private String Subject;
        @SerializedName("Status")
        private String Status;
        @SerializedName("TransactionsList")
        private ArrayList<clsTransactionsList> TransactionsList ;

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public String getSubject() {
        return Subject;
    }

    /**
     * Returns the ArrayList field itself as a List, so changes made by the caller show up in this
     * object.
     */
    public List<clsTransactionsList> getTransactionsList() {
        return TransactionsList;
    }
}

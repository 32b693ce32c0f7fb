/*
 * Receives the JSON EZIFiles array as clsPropertyObj items, returned as is by getItems.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsEZIFiles implements Serializable {
    @SerializedName("EZIFiles")
    private clsPropertyObj[] Links;

    public clsPropertyObj[] getItems() {
        return Links;
    }
}

/*
 * Wraps the JSON array under the key Links; getItems returns that array as parsed, or null when
 * the key is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsLinks implements Serializable {
    @SerializedName("Links")
    clsLink []Links;
    public clsLink[] getItems() {
        return Links;
    }
}

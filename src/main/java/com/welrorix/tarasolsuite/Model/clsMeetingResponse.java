/*
 * Holds the single Value string of a JSON reply. No accessor is declared for it.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingResponse {
    @SerializedName("Value")
    private String Value;
}

/*
 * Request body whose only content is a UID, which Gson writes under the key "UID".
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsCopyToItemRequest {
    @SerializedName("UID")
    private String UID;

    public void setUID(String UID) {
        this.UID = UID;
    }
}

/*
 * Carries the single TotalCount number from a JSON reply. The boxed Integer is null when that key
 * is absent, so unboxing it needs a check first.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingNotificationCount {
    @SerializedName("TotalCount")
    private Integer TotalCount;

    public Integer getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(Integer totalCount) {
        TotalCount = totalCount;
    }
}

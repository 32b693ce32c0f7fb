/*
 * Holds a user who can be picked for specific comments: role ID, user name, full name and type,
 * all read by Gson.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsMeetingSpecificCommentsUsers implements Serializable {
    @SerializedName("RoleID")
    String RoleID;
    @SerializedName("UserName")
    String UserName;
    @SerializedName("UserFullName")
    String UserFullName;
    @SerializedName("Type")
    String Type;

    public String getUserFullName() {
        return UserFullName;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Equality depends on UserName alone. Two entries with the same user name but a different role
     * or type count as equal, so List.contains and remove treat them as one user. This object's
     * UserName must not be null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof clsMeetingSpecificCommentsUsers) {
            return ((clsMeetingSpecificCommentsUsers) o).UserName.equals(UserName);
        }
        else
            return false;
    }
}

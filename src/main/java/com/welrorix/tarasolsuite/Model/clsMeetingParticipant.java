/*
 * Holds one meeting participant read by Gson: a display name, an attendance code and the committee
 * role in its E and L forms.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsMeetingParticipant {
    @SerializedName("UID")
    private String participantId;

    @SerializedName("SessionID")
    private String sessionId;

    @SerializedName("UserName")
    private String participantName;

    @SerializedName("RoleLName")
    private String committeeRoleLName;

    @SerializedName("RoleEName")
    private String committeeRoleEName;

    @SerializedName("AttendStatus")
    private Integer attendanceStatus;

    /**
     * Returns the boxed attendance code, or null when the AttendStatus key was absent.
     */
    public Integer getAttendStatus() {
        return attendanceStatus;
    }

    /**
     * Gives the E role name, and getArabicRole gives the L one. The participant and session IDs
     * have no getters here.
     */
    public String getRole() {
        return committeeRoleEName;
    }

    public String getArabicRole() {
        return committeeRoleLName;
    }

    public String getName() {
        return participantName;
    }

}

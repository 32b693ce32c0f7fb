/*
 * Holds the details of a meeting session: the invitees, any conflicting appointments, the location
 * and the room reservation state. roomReserveStatus works as a small state value. setRoomReserved
 * sets 1, and setRoomReservationRequested sets 3 or 2 depending on
 * AppSettings.isInsertMeetingEnabled. isRoomReservationPending reports any value other than 1, so
 * the default 0 also counts as pending.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class clsMeetingSessionInformation{

    @SerializedName("InviteesList")
    private List<JsonObject> inviteesList;

    @SerializedName("ConflictAppointments")
    private List<JsonObject> conflictAppointments;

    @SerializedName("SessionStatus")
    private int sessionStatus;

    @SerializedName("Location")
    private String location;

    @SerializedName("RoomReserveStatus")
    private int roomReserveStatus;

    @SerializedName("SendInvitationFlag")
    private String sendInvitationFlag;

    @SerializedName("ScheduleID")
    private String scheduleID;

    @SerializedName("UID")
    private String UID;


    /**
     * Folds the invitee list through an Observable reduce that starts from "" and adds a comma
     * only once the text is non-empty. For example, invitees "a" and "b" give "a,b". blockingGet
     * returns the joined text to the caller directly. Each invitee object must carry an
     * EziFlowUserName string, otherwise getAsString fails on the missing member.
     */
    public String getInviteesNames() {

        // A missing invitee list yields an empty string, the same result as an empty list.
        if (inviteesList == null) return "";

        // comma-separated user names of all invitees
        return Observable.fromIterable(inviteesList)
                .reduce("", (names, invitee) -> names + (names.isEmpty() ? "" : ",") + invitee.get("EziFlowUserName").getAsString())
                .blockingGet();
    }

    public String getLocation() {
        return location;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    public String getSendInvitationFlag() {
        return sendInvitationFlag;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public String getUID() {
        return UID;
    }

    /**
     * Treats a missing ConflictAppointments list the same as an empty one: both count as having no
     * conflicts.
     */
    public boolean hasNoConflicts() {
        if (conflictAppointments == null) return true;
        return conflictAppointments.isEmpty();
    }

    public boolean isRoomReservationPending() {
        return this.roomReserveStatus != 1;
    }

    public void setRoomReservationRequested() {
        // Records the request as 3 when inserting meetings is enabled in AppSettings, and as 2
        // otherwise. Either value keeps isRoomReservationPending true.
        roomReserveStatus = AppSettings.isInsertMeetingEnabled()? 3 : 2;
    }

    public void setRoomReserved() {
        roomReserveStatus = 1;
    }
}

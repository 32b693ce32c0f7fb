/*
 * Carries the details behind one meeting notification as Gson maps them from a JSON reply. These
 * cover meeting and session identifiers, room names, attendance, decision, voting question and
 * answer, preparation and reservation status, and time fields. Most texts come as E and L variants
 * side by side, and the getters return both unchanged for the caller to choose between. Only part
 * of the fields have getters.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsMeetingAllNotificationDetails implements Serializable {
    /**
     * Several JSON keys map to fields with other names, e.g. MeetingSubject to meetingTitle,
     * LVotingAnswer to LVotingOption and VotingAnswerID to votingOptionID; the annotation string,
     * not the field name, decides the mapping.
     */
    @SerializedName("MeetingSubject")
    private String meetingTitle;

    @SerializedName("SessionID")
    private String SesssionID;

    @SerializedName("RoomEName")
    private String meetingRoomEName;

    @SerializedName("RoomLName")
    private String meetingRoomLName;

    @SerializedName("BasicDate")
    private String basicDate;

    /**
     * Has no annotation, so Gson fills it only from a key spelled sessionTitle.
     */
    private String sessionTitle;

    /**
     * The status and flag fields declared as Integer or Boolean stay null when their key is
     * missing, so callers of getters such as getAttendStatus must check for null before unboxing
     * to int.
     */
    @SerializedName("AttendStatus")
    private Integer attendStatus;

    @SerializedName("DecisionID")
    private String decisionId;

    @SerializedName("DecisionDescription")
    private String decisionDescription;

    @SerializedName("LVotingQuestion")
    private String LVotingQuestion;


    @SerializedName("LVotingAnswer")
    private String LVotingOption;


    @SerializedName("EVotingQuestion")
    private String EVotingQuestion;

    @SerializedName("EVotingAnswer")
    private String EVotingOption;


    @SerializedName("Time")
    private String Time;
    @SerializedName("ISRoomAvailable")
    private Integer isRoomAvailable;

    @SerializedName("LastAttendDecisionEName")
    private String lastAttendDecisionEName;

    @SerializedName("LastAttendDecisionLName")
    private String lastAttendDecisionLName;

    @SerializedName("IsOwner")
    private Boolean isOwner;

    @SerializedName("PrepareStatus")
    private Integer prepareStatus;

    @SerializedName("ReserveStatus")
    private Integer reserveStatue;


    @SerializedName("PrepareStatusEName")
    private String PrepareStatusEName;

    @SerializedName("PrepareStatusLName")
    private String PrepareStatusLName;


    @SerializedName("ReserveStatusEName")
    private String ReserveStatusEName;

    @SerializedName("ReserveStatusLName")
    private String ReserveStatusLName;


    /**
     * Unlike the boxed status fields, this is a primitive int that reads as 0 when SessionStatus
     * is absent, so a missing value looks the same as 0.
     */
    @SerializedName("SessionStatus")
    private int sessionStatus;


    @SerializedName("ScheduleID")
    private String scheduleID;

    @SerializedName("SessionDate")
    private String sessionDate;


    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("EndTime")
    private String endTime;

    @SerializedName("Title")
    private String title;

    @SerializedName("ItemID")
    private String itemId;

    @SerializedName("VotingAnswerID")
    private String votingOptionID;


    public Integer getAttendStatus() {
        return attendStatus;
    }

    public String getDecisionDescription() {
        return decisionDescription;
    }

    public String getEVotingQuestion() {
        return EVotingQuestion;
    }

    public Integer getIsRoomAvailable() {
        return isRoomAvailable;
    }

    public String getLVotingQuestion() {
        return LVotingQuestion;
    }

    public String getLastAttendDecisionEName() {
        return lastAttendDecisionEName;
    }

    public String getLastAttendDecisionLName() {
        return lastAttendDecisionLName;
    }

    public String getMeetingRoomEName() {
        return meetingRoomEName;
    }

    public String getMeetingRoomLName() {
        return meetingRoomLName;
    }

    public Integer getPrepareStatus() {
        return prepareStatus;
    }

    public String getPrepareStatusEName() {
        return PrepareStatusEName;
    }

    public String getPrepareStatusLName() {
        return PrepareStatusLName;
    }

    public Integer getReserveStatue() {
        return reserveStatue;
    }

    public String getReserveStatusEName() {
        return ReserveStatusEName;
    }

    public String getReserveStatusLName() {
        return ReserveStatusLName;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    /**
     * Returns the SessionID key's value, held in the field SesssionID.
     */
    public String getSessionID() {
        return SesssionID;
    }

    public String getVotingOptionID() {
        return votingOptionID;
    }
}

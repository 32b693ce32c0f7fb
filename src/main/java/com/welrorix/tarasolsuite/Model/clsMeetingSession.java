/*
 * Represents one meeting session read by Gson, with setters so code can also build or update a
 * session itself. Dates and times stay as strings. getFormattedStartDate is the only method that
 * parses one, and it falls back to the raw text when parsing fails. The class is Serializable, so
 * a session can be stored or passed as one object.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class clsMeetingSession implements Serializable{

    @SerializedName("MeetingID")
    private String meetingId;

    @SerializedName("MeetingSubject")
    private String title;

    /**
     * When reading JSON, Gson accepts either BaseDate or BasicDate for this field. If both keys
     * appear, the one read last wins. When writing, Gson always uses BaseDate.
     */
    @SerializedName(value = "BaseDate", alternate = "BasicDate")
    private String baseDate;

    @SerializedName("CommitteeEName")
    private String committeeEName;

    @SerializedName("CommitteeLName")
    private String committeeLName;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("Duration")
    private String duration;

    @SerializedName("EndDate")
    private String endDate;

    /**
     * A primitive int, so a missing AppointmentStatus key reads as 0.
     */
    @SerializedName("AppointmentStatus")
    private int status;

    /**
     * These primitive flags read as false when their keys are absent, so isHasEditable and isOwner
     * then return false.
     */
    @SerializedName("HasEditable")
    private boolean hasEditable;

    @SerializedName("IsOwner")
    private boolean isOwner;



    @SerializedName("UID")
    private String UID;

    @SerializedName("SessionID")
    private String sessionId;

    @SerializedName("MeetingRoomId")
    private String meetingRoomId;

    @SerializedName("RoomLName")
    private String roomArabicName;

    @SerializedName("RoomEName")
    private String roomEnglishName;

    @SerializedName("ScheduleID")
    private String scheduleID;

    @SerializedName("MeetingBody")
    private String body;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public String getBaseDate() {
        return baseDate;
    }

    public String getBody() {
        return body;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isHasEditable() {
        return hasEditable;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingRoomId() {
        return meetingRoomId;
    }

    /**
     * Parses startDate with the dd/MM/yyyy pattern and prints it back with the same pattern, which
     * normalizes its form: a one-digit day or month gains a leading zero. SimpleDateFormat is
     * lenient by default, so a day past the month's end rolls into the next month. It also reads
     * only the leading date, so any text after it is dropped.
     */
    public String getFormattedStartDate() {
        // A new formatter is built on each call, so no formatter state is shared between callers.
        SimpleDateFormat inputDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date tempDate = null;
        // A null start date is returned at once, because parse would throw on null.
        if (startDate == null) {
            return startDate;
        }
        try {
            tempDate = inputDate.parse(startDate);
            return inputDate.format(tempDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return startDate;
        }
    }

    public String getRoomArabicName() {
        return roomArabicName;
    }

    public String getRoomEnglishName() {
        return roomEnglishName;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUID() {
        return UID;
    }

    public boolean isOwner() {
        return isOwner;
    }


    public void setBody(String body) {
        this.body = body;
    }

    public void setCommitteeEName(String committeeEName) {
        this.committeeEName = committeeEName;
    }

    public void setCommitteeLName(String committeeLName) {
        this.committeeLName = committeeLName;
    }


    public void setHasEditable(boolean hasEditable) {
        this.hasEditable = hasEditable;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }


    public void setRoomArabicName(String roomArabicName) {
        this.roomArabicName = roomArabicName;
    }

    public void setRoomEnglishName(String roomEnglishName) {
        this.roomEnglishName = roomEnglishName;
    }

    public void setScheduleID(String scheduleID) {
        this.scheduleID = scheduleID;
    }
}

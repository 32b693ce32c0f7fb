/*
 * Holds one meeting notification that Gson fills from the JSON keys named in each @SerializedName,
 * and sorts it into a meeting item category by its numeric action code. getNotificationType and
 * isActionRequired both resolve that code through NotificationType.fromCode, so they agree: each
 * type that isActionRequired accepts maps to Room, Invitation or Voting. The class is
 * Serializable, so a whole notification can be stored or passed as one object. After parsing, only
 * notificationStatus and actionDone can change, through the two setters at the end.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.enums.MeetingItemType;
import com.welrorix.tarasolsuite.enums.NotificationType;

import java.io.Serializable;

public class clsMeetingNotification implements Serializable {



    @SerializedName("ItemID")
    private String ItemID;

    @SerializedName("ActionEName")
    private String actionNameEnglish;

    @SerializedName("ActionLName")
    private String actionNameArabic;

    @SerializedName("ActionID")
	private Integer actionID;

    @SerializedName("NotificationTextEName")
    private String textEnglish;

    @SerializedName("NotificationTextLName")
    private String textArabic;

    @SerializedName("UID")
    private String id;

    @SerializedName("Creationdate")
    private String creationDate;

    @SerializedName("EndDate")
    private String endDate;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("ActionDone")
    private String actionDone;

    @SerializedName("ScheduleStatus")
    private Integer scheduleStatus;

    @SerializedName("IsExpired")
    private Boolean isExpired;

    private Boolean isDeleted;

    @SerializedName("NotificationStatus")
    private Integer notificationStatus;

    @SerializedName("SessionID")
    private String sessionId;

    @SerializedName("ObjectID")
    private String objectID;

    @SerializedName("ObjectType")
    private String objectType;

    /**
     * This is a primitive int, so a missing AllowAction key leaves 0 rather than null.
     * getNotificationAction then boxes that 0 into an Integer.
     */
    @SerializedName("AllowAction")
    private int notificationAction;

    @SerializedName("Details")
    private clsMeetingAllNotificationDetails AllNotificationDetails;

    /**
     * withDetails has no annotation, so Gson reads it only from a key named "withDetails". It
     * defaults to false when that key is absent.
     */
    private boolean withDetails;

    public Integer getNotificationStatus() {
        return notificationStatus;
    }


    public String getActionDone() {
        return actionDone;
    }

    public Integer getActionID() {
        return actionID;
    }

    public String getActionNameArabic() {
        return actionNameArabic;
    }

    public String getActionNameEnglish() {
        return actionNameEnglish;
    }

    public clsMeetingAllNotificationDetails getAllNotificationDetails() {
        return AllNotificationDetails;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Boolean getIsExpired() {
        return isExpired;
    }

    public String getId() {
        return id;
    }

    public String getItemID() {
        return ItemID;
    }
    public Integer getNotificationAction() {
        return notificationAction;

    }

    public String getObjectID() {
        return objectID;
    }

    /**
     * Chooses the category through a fall-through switch. For example, a code that resolves to
     * MeetingCancellation gives NoDetailsNotification, and RoomReservationRequest gives Room. Any
     * resolved type not listed reaches default and also gives Session.
     */
    public MeetingItemType getNotificationType() {
        NotificationType type = NotificationType.fromCode(actionID);

        // unknown action codes are treated as session notifications
        if (type == null) {
            return MeetingItemType.Session;
        }

        switch (type) {
            case CancelRoomPreparation:
            case CancelRoomReservation:
            case InvitationReply:
            case MeetingCancellation:
                return MeetingItemType.NoDetailsNotification;

            case RoomPreparationRequest:
            case RoomReservationRequest:
                return MeetingItemType.Room;

            case Invitation:
                return MeetingItemType.Invitation;

            case VotingNotification:
                return MeetingItemType.Voting;

            default:
                return MeetingItemType.Session;
        }
    }

    public String getTextArabic() {
        return textArabic;
    }

    public String getTextEnglish() {
        return textEnglish;
    }

    /**
     * Returns true only for the four types that need a user response. An unknown code resolves to
     * null, matches none of the four and gives false.
     */
    public boolean isActionRequired() {
        NotificationType actionType = NotificationType.fromCode(getActionID());
        return actionType == NotificationType.Invitation || actionType == NotificationType.RoomPreparationRequest || actionType == NotificationType.RoomReservationRequest || actionType == NotificationType.VotingNotification ;
    }


    /**
     * Together with setActionDone, this is the only way to change a notification after parsing.
     * Every other field keeps what Gson read.
     */
    public void setNotificationStatus(Integer notificationStatus) {
        this.notificationStatus = notificationStatus;
    }


    public void setActionDone(String actionDone) {
        this.actionDone = actionDone;
    }
}

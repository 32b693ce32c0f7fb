/*
 * Links each notification kind to a numeric code from 50 to 63, in declaration order.
 */
package com.welrorix.tarasolsuite.enums;

public enum NotificationType {
    Invitation,
    MeetingCancellation,
    AttendanceDecision,
    StartSession,
    RoomReservationRequest,
    RoomPreparationRequest,
    CancelRoomReservation,
    CancelRoomPreparation,
    InvitationReply,
    DecisionNotification,
    NoteNotification,
    GeneralDecisionNotification,
    GeneralNoteNotification,
    VotingNotification;

    /**
     * Unknown codes fall back to Invitation, so fromCode(99) followed by toCode gives 50. Callers
     * cannot tell an invitation apart from an unrecognised code.
     */
    public static NotificationType fromCode(int code) {
        switch (code) {
            case 50:
                return Invitation;
            case 51:
                return MeetingCancellation;
            case 52:
                return AttendanceDecision;
            case 53:
                return StartSession;
            case 54:
                return RoomReservationRequest;
            case 55:
                return RoomPreparationRequest;
            case 56:
                return CancelRoomReservation;
            case 57:
                return CancelRoomPreparation;
            case 58:
                return InvitationReply;
            case 59:
                return DecisionNotification;
            case 60:
                return NoteNotification;
            case 61:
                return GeneralDecisionNotification;
            case 62:
                return GeneralNoteNotification;
            case 63:
                return VotingNotification;
            default:
                return Invitation;
        }
    }

    /**
     * All fourteen constants have a case, so the trailing 0 is not reached for a non-null
     * argument; a null argument throws when it is switched on.
     */
    public static Integer toCode(NotificationType type) {
        switch (type) {
            case Invitation:
                return 50;
            case MeetingCancellation:
                return 51;
            case AttendanceDecision:
                return 52;
            case StartSession:
                return 53;
            case RoomReservationRequest:
                return 54;
            case RoomPreparationRequest:
                return 55;
            case CancelRoomReservation:
                return 56;
            case CancelRoomPreparation:
                return 57;
            case InvitationReply:
                return 58;
            case DecisionNotification:
                return 59;
            case NoteNotification:
                return 60;
            case GeneralDecisionNotification:
                return 61;
            case GeneralNoteNotification:
                return 62;
            case VotingNotification:
                return 63;
        }
        return 0;
    }
}

/*
 * Builds the meeting-module requests as RxJava Singles. Every method fills a RequestParams with
 * its arguments, asks ApiHolder for either the meeting API or the second task API, names a server
 * method, and passes the resulting call to ApiCalls.request. A parser turns the response into the
 * model type: usually GenericParser bound to the result class, and a dedicated parser for list
 * results. The class holds no state, so calls can be made in any order; only addComment sends a
 * JSON body, and only the comment paths read the login user.
 */
package com.welrorix.tarasolsuite.requests;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.Model.clsListSessionAgendaItem;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeetingAgendaItemsCount;
import com.welrorix.tarasolsuite.Model.clsMeetingAttachment;
import com.welrorix.tarasolsuite.Model.clsMeetingGeneralComments;
import com.welrorix.tarasolsuite.Model.clsMeetingListDecision;
import com.welrorix.tarasolsuite.Model.clsMeetingListNote;
import com.welrorix.tarasolsuite.Model.clsMeetingListParticipant;
import com.welrorix.tarasolsuite.Model.clsMeetingListSession;
import com.welrorix.tarasolsuite.Model.clsMeetingResponse;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.Model.clsMeetingSessionInformation;
import com.welrorix.tarasolsuite.Model.clsMeetingSpecificCommentsUsers;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.DateFormatUtils;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.parsers.MeetingAttachmentsParser;
import com.welrorix.tarasolsuite.parsers.MeetingGeneralCommentsParser;
import com.welrorix.tarasolsuite.parsers.GenericParser;
import com.welrorix.tarasolsuite.parsers.MeetingSpecificCommentsUsersParser;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRequests {

    /**
     * Posts a comment on an object. UserIDs is turned into a JSON array, one entry per element,
     * and Status, CommentType and ObjType go as strings while commentSource goes as the number 5.
     */
    public static Single<clsMeetingResponse> addComment(String objectID, String text, int commentType,
                                                     ArrayList UserIDs) {
        // Stays empty: everything for this call travels in the JSON body.
        RequestParams params = new RequestParams();
        clsLogin loginuser = SessionManager.getLoginUser();
        JSONObject body = new JSONObject();
        try {
            body.put("UserID", loginuser.getUserName());
            body.put("Status", "0");
            body.put("ObjectID", objectID);
            body.put("commentSource", 5);
            body.put("Users", new JSONArray(UserIDs));
            body.put("CommentType", String.valueOf(commentType));
            body.put("ObjType", "0");
            // Each backslash is doubled before JSONObject applies its own escaping, so a text
            // holding one backslash reaches the serialized body as four.
            body.put("Text", text.replace("\\", "\\\\"));

        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        // The body string is wrapped by AppUtils.createJsonRequestBody and sent through
        // callMethodWithBody, with the response parsed as clsMeetingResponse.
        return ApiCalls.request(ApiHolder.getTaskAPI2().callMethodWithBody("AddComment", params,
                AppUtils.createJsonRequestBody(body.toString())), new GenericParser<>(clsMeetingResponse.class));
    }

    /**
     * Fetches attachments for an agenda item via the second task API and parses them into a list
     * with MeetingAttachmentsParser.
     */
    public static Single<List<clsMeetingAttachment>> getAttachments(clsSessionMeetingAgendaItem item) {
        RequestParams params = new RequestParams();
        params.put("ObjectID", item.getItemID());
        // Uses the same source value 5 that addComment sends as commentSource.
        params.put("Attachmentsource", "5");
        return ApiCalls.request(ApiHolder.getTaskAPI2().callMethod("GetAttachment", params), new MeetingAttachmentsParser());
    }

    public static Single<List<clsMeetingGeneralComments>> getComments(clsSessionMeetingAgendaItem item) {
        RequestParams params = new RequestParams();
        clsLogin loginuser = SessionManager.getLoginUser();
        params.put("ObjectID", item.getItemID());
        // Comments are requested on behalf of the logged-in user, whose name goes as UserID.
        params.put("UserID", loginuser.getUserName());
        return ApiCalls.request(ApiHolder.getTaskAPI2().callMethod("GetComments", params), new MeetingGeneralCommentsParser());
    }

    public static Single<clsMeetingListDecision> getDecisions(clsSessionMeetingAgendaItem item) {
        RequestParams params = new RequestParams();
        // Both keys come from the agenda item, its session ID and its own item ID; getNotes sends
        // the same pair to a different server method.
        params.put("MeetingSessionID", item.getSessionId());
        params.put("ItemID", item.getItemID());
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("SessionItemDecisionsGet", params),
                new GenericParser<>(clsMeetingListDecision.class));
    }

    public static Single<clsMeetingListNote> getNotes(clsSessionMeetingAgendaItem item) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", item.getSessionId());
        params.put("ItemID", item.getItemID());
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("SessionItemNotesGet", params),
                new GenericParser<>(clsMeetingListNote.class));
    }


    /**
     * Asks whether the room is free for the given slot; all values pass through unchanged as
     * strings, and updateSchedule sends the same slot fields.
     */
    public static Single<clsMeetingSessionInformation> checkAvailability(String currentScheduleID, String roomID, String basicDate,
                                                                      String startTime, String duration) {
        RequestParams params = new RequestParams();
        params.put("CurrentScheduleID", currentScheduleID);
        params.put("RoomID", roomID);
        params.put("BasicDate", basicDate);
        params.put("StartTime", startTime);
        params.put("Duration", duration);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("AppointmentAvailabilityCheck", params),
                new GenericParser<>(clsMeetingSessionInformation.class));
    }

    /**
     * Returns the raw JsonObject from the server; like the other JsonObject methods, nothing is
     * mapped to a model.
     */
    public static Single<JsonObject> cancelRoomRequest(String sessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        // The request type is fixed at "2" for every cancellation.
        params.put("RequestType", "2");
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("CancelRoomRequest", params),
                new GenericParser<>(JsonObject.class));
    }

    /**
     * Same result type as getDecisions but for the whole session, since no ItemID is sent.
     */
    public static Single<clsMeetingListDecision> getDecisionsBySession(String sessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("DecisionsGet", params),
                new GenericParser<>(clsMeetingListDecision.class));
    }
    public static Single<clsMeetingAgendaItemsCount> getSessionItemChildCount(String itemID, String sessionID,
                                                                           String meetingSessionID) {
        RequestParams params = new RequestParams();
        params.put("ItemID", itemID);
        // Two separate session keys are sent, the lower-case sessionID and MeetingSessionID, each
        // filled from its own argument.
        params.put("sessionID", sessionID);
        params.put("MeetingSessionID", meetingSessionID);
        // callMethodWithMap receives an empty extra map here, as in getAttendees and
        // getSessionItems.
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethodWithMap("SessionItemChildCountGet",
                params, new HashMap<>()), new GenericParser<>(clsMeetingAgendaItemsCount.class));
    }


    /**
     * getMySessions, getMySessionsByDate and getSessionsDescending all call MySessionListGet and
     * differ only in parameters. This one fixes sessionMode "4" and pages by CurrentPage and
     * MAXNumberItems, e.g. page 2 of 10 sends "2" and "10".
     */
    public static Single<clsMeetingListSession> getMySessions(int currentPage, int max) {
        RequestParams params = new RequestParams();
        params.put("sessionMode", "4");
        params.put("CurrentPage", String.valueOf(currentPage));
        params.put("MAXNumberItems", String.valueOf(max));
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MySessionListGet", params),
                new GenericParser<>(clsMeetingListSession.class));
    }


    public static Single<clsMeetingListSession> getMySessionsByDate(Date dateFrom, Date dateTo) {
        RequestParams params = new RequestParams();
        // Both bounds are formatted day/month/year, with two-digit day and month and a four-digit
        // year; no sessionMode or paging values are sent with them.
        params.put("FromDate", DateFormatUtils.formatDate(dateFrom, "dd/MM/yyyy"));
        params.put("ToDate", DateFormatUtils.formatDate(dateTo, "dd/MM/yyyy"));
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MySessionListGet", params),
                new GenericParser<>(clsMeetingListSession.class));
    }

    /**
     * Attendees come back wrapped in a single clsMeetingListParticipant rather than a list.
     */
    public static Single<clsMeetingListParticipant> getAttendees(String meetingSessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", meetingSessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethodWithMap("AttendeesGet", params, new HashMap<>()),
                new GenericParser<>(clsMeetingListParticipant.class));
    }

    public static Single<clsMeetingListSession> getSessionsDescending(int currentPage, int max) {
        RequestParams params = new RequestParams();
        // sessionMode "2" with IsDesc "true" requests the list in descending order, paged like
        // getMySessions.
        params.put("sessionMode", "2");
        params.put("IsDesc", "true");
        params.put("CurrentPage", String.valueOf(currentPage));
        params.put("MAXNumberItems", String.valueOf(max));
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MySessionListGet", params),
                new GenericParser<>(clsMeetingListSession.class));
    }


    public static Single<clsListSessionAgendaItem> getSessionItems(clsMeetingSession meetingSession,
                                                                int currentPage, int max) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", meetingSession.getSessionId());
        params.put("CurrentPage", String.valueOf(currentPage));
        params.put("MAXNumberItems", String.valueOf(max));
        // CurrentPageName is the literal class name clsMeetingSession, not a value taken from the
        // argument.
        params.put("CurrentPageName", "clsMeetingSession");
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethodWithMap("SessionItemsGet",
                params, new HashMap<>()), new GenericParser<>(clsListSessionAgendaItem.class));
    }

    public static Single<List<clsMeetingSpecificCommentsUsers>> getSessionUsers(String sessionID, String userID, String meetingSessionID, int lang) {
        RequestParams params = new RequestParams();
        params.put("SessionID", sessionID);
        params.put("UserID", userID);
        params.put("MeetingSessionID", meetingSessionID);
        // The language number is sent as text, e.g. 1 becomes "1"; the response is read into a
        // list by MeetingSpecificCommentsUsersParser.
        params.put("lang", String.valueOf(lang));

        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("SessionUsersGet", params),
                new MeetingSpecificCommentsUsersParser());
    }

    public static Single<JsonObject> sendEmailInvitations(String sessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MeetingEmailInvitationSend", params),
                new GenericParser<>(JsonObject.class));
    }

    public static Single<clsMeetingSessionInformation> getMySessionInformation(String meetingID, String meetingSessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", meetingSessionID);
        // The key here is lower-case meetingID, unlike MeetingID in prepareSession.
        params.put("meetingID", meetingID);

        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MeetingGetMySessionInformation", params),
                new GenericParser<>(clsMeetingSessionInformation.class));
    }

    public static Single<JsonObject> sendNotificationInvitations(String sessionID, String inviteesID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        // inviteesID is sent as one string; any joining of several IDs is left to the caller.
        params.put("InviteesID", inviteesID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MeetingNotificationInvitationSend", params),
                new GenericParser<>(JsonObject.class));
    }

    public static Single<JsonObject> prepareCancellation(String sessionID, String invitees, Integer cancellationWay) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        params.put("Invitees", invitees);
        // When null, the key is left out of the request rather than sent empty; otherwise e.g. 1
        // goes as "1".
        if (cancellationWay != null)
            params.put("CancellationWay", String.valueOf(cancellationWay));
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MeetingSessionCancelPrepare", params),
                new GenericParser<>(JsonObject.class));
    }

    /**
     * Sends the meeting and session IDs to MeetingSessionPrepare and maps the reply to
     * clsMeetingSessionInformation, the type checkAvailability and updateSchedule also return.
     */
    public static Single<clsMeetingSessionInformation> prepareSession(String meetingID, String sessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingID", meetingID);
        params.put("MeetingSessionID", sessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("MeetingSessionPrepare", params),
                new GenericParser<>(clsMeetingSessionInformation.class));

    }

    public static Single<clsMeetingListNote> getSessionNotes(String sessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("SessionNotesGet", params),
                new GenericParser<>(clsMeetingListNote.class));
    }

    /**
     * Only the session ID is sent; no room or time argument travels with this call.
     */
    public static Single<JsonObject> reserveRoom(String sessionID) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("RoomReserve", params),
                new GenericParser<>(JsonObject.class));
    }

    /**
     * Looks up one schedule by its UID and maps it to clsMeetingSession.
     */
    public static Single<clsMeetingSession> getScheduleByUid(String uid) {
        RequestParams params = new RequestParams();
        params.put("UID", uid);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("ScheduleGetByUID", params),
                new GenericParser<>(clsMeetingSession.class));
    }

    public static Single<clsMeetingSessionInformation> updateSchedule(String sessionID, String currentScheduleID,
                                                                   String roomID, String basicDate,
                                                                   String startTime, String duration) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", sessionID);
        // The schedule is sent as ScheduleID here, whereas checkAvailability sends the same
        // argument as CurrentScheduleID; the slot fields match that check.
        params.put("ScheduleID", currentScheduleID);
        params.put("RoomID", roomID);
        params.put("BasicDate", basicDate);
        params.put("StartTime", startTime);
        params.put("Duration", duration);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("ScheduleUpdate", params),
                new GenericParser<>(clsMeetingSessionInformation.class));
    }

    /**
     * Returns a single agenda item, unlike getSessionItemChildCount, which returns only a count
     * object.
     */
    public static Single<clsSessionMeetingAgendaItem> getSessionItemWithChildCount(String itemID, String sessionID) {
        RequestParams params = new RequestParams();
        params.put("ItemID", itemID);
        params.put("MeetingSessionID", sessionID);
        return ApiCalls.request(ApiHolder.getMeetingApi().callMethod("GetSessionItemWithChildCount", params),
                new GenericParser<>(clsSessionMeetingAgendaItem.class));
    }
}

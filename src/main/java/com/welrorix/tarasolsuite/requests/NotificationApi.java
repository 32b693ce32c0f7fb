/*
 * Static helpers for notification calls on the meeting service: listing, fetching one, voting,
 * hiding all, counting, and updating attendance or room reservation status. Each builds a
 * RequestParams from its arguments or from fields of a clsMeetingNotification and returns
 * ApiCalls.request with a GenericParser for the expected model. The count call instead uses
 * ApiCalls.requestAndCache with a directory from DataBaseManager. Enum arguments are turned into
 * wire values through their own toFlag, toValue, fromCode and toCode helpers.
 */
package com.welrorix.tarasolsuite.requests;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeetingAllNotificationDetails;
import com.welrorix.tarasolsuite.Model.clsMeetingNotification;
import com.welrorix.tarasolsuite.Model.clsMeetingNotificationCount;
import com.welrorix.tarasolsuite.Model.clsMeetingNotificationList;
import com.welrorix.tarasolsuite.Model.clsMeetingPreAnswerDetails;
import com.welrorix.tarasolsuite.Model.clsMeetingVotingSetWithOptions;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.enums.NotificationType;
import com.welrorix.tarasolsuite.enums.AttendanceStatus;
import com.welrorix.tarasolsuite.enums.AttendanceStatus2;
import com.welrorix.tarasolsuite.parsers.GenericParser;

import io.reactivex.rxjava3.core.Single;

public class NotificationApi {
    /**
     * Meeting notifications use NotificationType "2" and are paged by CurrentPage and
     * MAXNumberItems.
     */
    public static Single<clsMeetingNotificationList> getMeetingNotifications(int currentPage, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("CurrentPage", String.valueOf(currentPage));
        params.put("MAXNumberItems", String.valueOf(pageSize));
        params.put("NotificationType", "2");
        return ApiCalls.request(ApiHolder.getMeetingApi().call("NotificationsGet", params), new GenericParser<>(clsMeetingNotificationList.class));
    }

    /**
     * Request notifications use NotificationType "1" and send no paging parameters.
     */
    public static Single<clsMeetingNotificationList> getRequestNotifications() {
        RequestParams params = new RequestParams();
        params.put("NotificationType", "1");
        return ApiCalls.request(ApiHolder.getMeetingApi().call("NotificationsGet", params), new GenericParser<>(clsMeetingNotificationList.class));
    }

    public static Single<clsMeetingNotification> getNotification(String notId, String notType) {
        RequestParams params = new RequestParams();
        params.put("UID", notId);
        params.put("Type", notType);
        return ApiCalls.request(ApiHolder.getMeetingApi().call("NotificationGetByUID", params), new GenericParser<>(clsMeetingNotification.class));
    }

    public static Single<clsMeetingVotingSetWithOptions> getVotingSet(clsMeetingNotification notification) {
        RequestParams params = new RequestParams();
        // The notification's ObjectID is sent as the DecisionID of the voting set.
        params.put("DecisionID", notification.getObjectID());
        return ApiCalls.request(ApiHolder.getMeetingApi().call("VotingGet", params), new GenericParser<>(clsMeetingVotingSetWithOptions.class));
    }

    public static Single<clsSuccess> hideAllNotifications() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getMeetingApi().call("HideAllNotifications", params), new GenericParser<>(clsSuccess.class));
    }

    public static Single<JsonObject> updateAttendStatus(clsMeetingNotification notification, AttendanceStatus2 status) {
        // Requires a logged-in session; the UserID parameter carries the login's user name, and
        // the status is converted by AttendanceStatus2.toFlag before toString.
        clsLogin login = SessionManager.getLogin();
        RequestParams params = new RequestParams();
        params.put("NotificationID", notification.getId());
        params.put("MeetingSessionID", notification.getObjectID());
        params.put("UserID", login.getUserName());
        params.put("Status", AttendanceStatus2.toFlag(status).toString());
        return ApiCalls.request(ApiHolder.getMeetingApi().call("AttendStatusForMyInvitationUpdate", params), new GenericParser<>(JsonObject.class));
    }

    public static Single<clsMeetingNotificationCount> getNotificationCount() {
        RequestParams params = new RequestParams();
        params.put("withRecent", "false");
        // Passes a directory from DataBaseManager and the endpoint name as the key to
        // requestAndCache; withRecent is always "false".
        return ApiCalls.requestAndCache(ApiHolder.getMeetingApi().call("MeetingNotificationCountGet", params),
                new GenericParser<>(clsMeetingNotificationCount.class), DataBaseManager.getOtherDirectory(), "MeetingNotificationCountGet");
    }

    public static Single<JsonObject> updateReserveStatus(clsMeetingAllNotificationDetails schedule, clsMeetingNotification notification, AttendanceStatus status) {
        RequestParams params = new RequestParams();
        params.put("MeetingSessionID", notification.getObjectID());
        params.put("ScheduleID", schedule.getScheduleID());
        params.put("ReserveStatus", AttendanceStatus.toValue(status).toString());
        // RequestType is "2" when the action ID decodes to RoomReservationRequest and "4" when it
        // equals the code of RoomPreparationRequest; any other action sends no RequestType.
        if (NotificationType.fromCode(notification.getActionID()) == NotificationType.RoomReservationRequest) {
            params.put("RequestType", "2");
        } else if (NotificationType.toCode(NotificationType.RoomPreparationRequest).equals(notification.getActionID())) {
            params.put("RequestType", "4");
        }
        return ApiCalls.request(ApiHolder.getMeetingApi().call("ScheduleReserveStatusUpdate", params), new GenericParser<>(JsonObject.class));
    }

    /**
     * Sends the decision and the chosen option UIDs; the reply is parsed as
     * clsMeetingPreAnswerDetails.
     */
    public static Single<clsMeetingPreAnswerDetails> submitVotingAnswer(String id, String optionUid) {
        RequestParams params = new RequestParams();
        params.put("DecisionID", id);
        params.put("OptionID", optionUid);
        return ApiCalls.request(ApiHolder.getMeetingApi().call("VotingAnswerInsert", params), new GenericParser<>(clsMeetingPreAnswerDetails.class));
    }
}

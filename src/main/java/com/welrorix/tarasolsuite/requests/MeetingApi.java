/*
 * Static helpers for the meeting service reached through ApiHolder.getMeetingApi: reference-number
 * checks, committee, room and session lists, single meetings, defaults, paged lists, and creating
 * or updating a meeting. Each builds a RequestParams, sometimes a JSON body, and returns
 * ApiCalls.request with a GenericParser for the expected model. Insert and update share one body
 * layout: flat fields, comma-joined invitee IDs, and a schedule object converted from JSON text to
 * XML through JsonToXml and stored as a string field. The schedule type is chosen by occasionNo,
 * and in the weekly case WEEKDAY_NAMES pairs by index with the caller's weekDays list.
 */
package com.welrorix.tarasolsuite.requests;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.Model.clsItemsListObject;
import com.welrorix.tarasolsuite.Model.clsMeeting;
import com.welrorix.tarasolsuite.Model.clsMeetingItem;
import com.welrorix.tarasolsuite.Model.clsMeetingItemList;
import com.welrorix.tarasolsuite.Model.clsMeetingList;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.Model.clsUserMeeting;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.parsers.GenericParser;

import fr.arnaudguyon.xmltojsonlib.JsonToXml;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MeetingApi {
    /**
     * Keys used in the weekly schedule, Sunday first; index i is paired with weekDays.get(i), so
     * the list order here fixes which flag lands under which day name. The field is public and not
     * final, so any change to it changes the keys sent.
     */
    public static List<String> WEEKDAY_NAMES = Arrays.asList("sunday", "monday", "thuesday", "wednesday", "thursday", "friday", "saturday");

    /**
     * The server reply is parsed as an Integer and mapped to true only when it equals 1; any other
     * number gives false.
     */
    public static Single<Boolean> checkMeetingRefNumber(String refNo) {
        RequestParams params = new RequestParams();
        params.put("Ref", refNo);
        return ApiCalls.request(ApiHolder.getMeetingApi().call("CheckMeetingRefNumber", params), new GenericParser<>(Integer.class))
                .map(i -> i == 1);
    }

    public static Single<clsMeetingItemList> getCommitteeList() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getMeetingApi().call("CommitteeGetList", params), new GenericParser<>(clsMeetingItemList.class));
    }

    /**
     * Parsed into a raw List, so callers get no element type from this method.
     */
    public static Single<List> getMeetingSettings() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getMeetingApi().call("MeetingSettingsGet", params), new GenericParser<>(List.class));
    }

    public static Single<clsMeeting> getMeeting(String meetingId) {
        RequestParams params = new RequestParams();
        params.put("UID", meetingId);
        // withUpdateLastOpen is always sent as "true" with every fetch by UID.
        params.put("withUpdateLastOpen", "true");
        return ApiCalls.request(ApiHolder.getMeetingApi().call("MeetingGetByUID", params), new GenericParser<>(clsMeeting.class));
    }

    public static Single<clsMeetingItemList> getMeetingSessions(String meetingId) {
        RequestParams params = new RequestParams();
        params.put("MeetingID", meetingId);
        return ApiCalls.request(ApiHolder.getMeetingApi().call("MeetingGetMySessionList", params), new GenericParser<>(clsMeetingItemList.class));
    }

    /**
     * Returns the created item parsed as clsMeetingItem; no query parameters are set, everything
     * travels in the JSON body.
     */
    public static Single<clsMeetingItem> insertMeeting(String refNo, String userId, String deptId, String committeeId, String roomId, String subject,
                                                    String body, int occasionNo, List<clsUserMeeting> invitedPeople, List<clsItemsListObject> invitedPeopleExternal,
                                                    String beginDate, String endDate, String time, String hours, List<Boolean> weekDays) {
        RequestParams params = new RequestParams();
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("CommitteeID", committeeId);
        bodyJson.addProperty("RefNO", refNo);
        bodyJson.addProperty("Subject", subject);
        bodyJson.addProperty("Body", body);
        // Joins user IDs with commas and no leading comma: for ids a, b, c the reduce goes "" →
        // "a" → "a,b" → "a,b,c"; an empty list gives "". blockingGet runs this in-memory stream on
        // the calling thread.
        String invitees = Observable.fromIterable(invitedPeople).map(u -> u.getUserId()).reduce("", (x, y) -> x + (x.isEmpty() ? "" : ",") + y).blockingGet();
        // Same join over the external invitees' UIDs.
        String invitesExt = Observable.fromIterable(invitedPeopleExternal).map(e -> e.getUID()).reduce("", (x, y) -> x + (x.isEmpty() ? "" : ",") + y).blockingGet();
        bodyJson.addProperty("Invitees", invitees);
        bodyJson.addProperty("ExternalInvitees", invitesExt);
        bodyJson.addProperty("OwnerID", userId);
        bodyJson.addProperty("DepartmentID", deptId);
        bodyJson.addProperty("RoomID", roomId);
        // AddByName and AddBy are always sent as empty strings.
        bodyJson.addProperty("AddByName", "");
        bodyJson.addProperty("AddBy", "");
        bodyJson.addProperty("StartDate", beginDate);
        bodyJson.addProperty("EndDate", endDate);
        // Type carries the occasion number as text, e.g. 1 becomes "1".
        bodyJson.addProperty("Type", String.valueOf(occasionNo));
        JsonObject defJson = new JsonObject();
        JsonObject scheduelJson = new JsonObject();
        scheduelJson.addProperty("meetingroomid", roomId);
        scheduelJson.addProperty("date", beginDate);
        scheduelJson.addProperty("starttime", time);
        scheduelJson.addProperty("duration", hours);
        // occasionNo 0 gives type "Once"; 1 gives "Weekly" plus weekly start and end dates and
        // seven day flags; any other value leaves "type" out of the schedule.
        if (occasionNo == 0) {
            scheduelJson.addProperty("type", "Once");
        }
        if (occasionNo == 1) {
            scheduelJson.addProperty("type", "Weekly");
            scheduelJson.addProperty("wsatrtdate", beginDate);
            scheduelJson.addProperty("wenddate", endDate);
            for (int i = 0; i < WEEKDAY_NAMES.size(); i++) {
                // Each flag is written as text, e.g. weekDays [false, true, false, false, false,
                // false, false] puts "true" only under monday; weekDays needs at least seven
                // entries here or get throws IndexOutOfBoundsException.
                scheduelJson.addProperty(WEEKDAY_NAMES.get(i), String.valueOf(weekDays.get(i)));
            }
        }
        defJson.add("schedulexml", scheduelJson);
        // The schedule sits under "schedulexml". The JSON text of that wrapper goes through
        // JsonToXml, and the result is sent as DefintionXml.
        bodyJson.addProperty("DefintionXml", new JsonToXml.Builder(defJson.toString()).build().toFormattedString());

        // The body is sent as JSON on MeetingInsert with empty query parameters.
        return ApiCalls.request(
                ApiHolder.getMeetingApi().callWithBody("MeetingInsert", params, AppUtils.createJsonRequestBody(bodyJson.toString())),
                new GenericParser<>(clsMeetingItem.class)
        );
    }

    public static Single<clsMeetingItemList> getMeetingRooms() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getMeetingApi().call("MeetingRoomGetList", params), new GenericParser<clsMeetingItemList>(clsMeetingItemList.class));
    }

    /**
     * Builds the same body as insertMeeting but sends the meeting UID as a query parameter, omits
     * AddBy, and parses the reply as clsSuccess.
     */
    public static Single<clsSuccess> updateMeeting(String uid, String refNo, String userId, String deptId, String committeeId, String roomId, String subject,
                                                String body, int occasionNo, List<clsUserMeeting> invitedPeople, List<clsItemsListObject> invitedPeopleExternal,
                                                String beginDate, String endDate, String time, String hours, List<Boolean> weekDays) {
        RequestParams params = new RequestParams();
        params.put("UID", uid);
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("CommitteeID", committeeId);
        bodyJson.addProperty("RefNO", refNo);
        bodyJson.addProperty("Subject", subject);
        bodyJson.addProperty("Body", body);
        // Comma join with no leading comma, same as in insertMeeting; an empty list gives "".
        String invitees = Observable.fromIterable(invitedPeople).map(u -> u.getUserId()).reduce("", (x, y) -> x + (x.isEmpty() ? "" : ",") + y).blockingGet();
        String invitesExt = Observable.fromIterable(invitedPeopleExternal).map(e -> e.getUID()).reduce("", (x, y) -> x + (x.isEmpty() ? "" : ",") + y).blockingGet();
        bodyJson.addProperty("Invitees", invitees);
        bodyJson.addProperty("ExternalInvitees", invitesExt);
        bodyJson.addProperty("OwnerID", userId);
        bodyJson.addProperty("DepartmentID", deptId);
        bodyJson.addProperty("RoomID", roomId);
        bodyJson.addProperty("AddByName", "");
        bodyJson.addProperty("StartDate", beginDate);
        bodyJson.addProperty("EndDate", endDate);
        bodyJson.addProperty("Type", String.valueOf(occasionNo));
        JsonObject defJson = new JsonObject();
        JsonObject scheduelJson = new JsonObject();
        scheduelJson.addProperty("meetingroomid", roomId);
        scheduelJson.addProperty("date", beginDate);
        scheduelJson.addProperty("starttime", time);
        scheduelJson.addProperty("duration", hours);
        // Same choice as insert: 0 is "Once", 1 is "Weekly" with seven day flags, other values add
        // no type.
        if (occasionNo == 0) {
            scheduelJson.addProperty("type", "Once");
        }
        if (occasionNo == 1) {
            scheduelJson.addProperty("type", "Weekly");
            scheduelJson.addProperty("wsatrtdate", beginDate);
            scheduelJson.addProperty("wenddate", endDate);
            for (int i = 0; i < WEEKDAY_NAMES.size(); i++) {
                scheduelJson.addProperty(WEEKDAY_NAMES.get(i), String.valueOf(weekDays.get(i)));
            }
        }
        defJson.add("schedulexml", scheduelJson);
        // Same JSON-to-XML conversion of the wrapped schedule as in insertMeeting.
        bodyJson.addProperty("DefintionXml", new JsonToXml.Builder(defJson.toString()).build().toFormattedString());

        return ApiCalls.request(
                ApiHolder.getMeetingApi().callWithBody("MeetingUpdate", params, AppUtils.createJsonRequestBody(bodyJson.toString())),
                new GenericParser<>(clsSuccess.class)
        );
    }

    public static Single<clsMeeting> getDefaultMeeting() {
        RequestParams params = new RequestParams();
        // Asks for committee and room defaults but not owner defaults; the reply is mapped onto
        // clsMeeting.
        params.put("CommitteeDefault", "true");
        params.put("RoomDefault", "true");
        params.put("OwnerDefault", "false");
        return ApiCalls.request(ApiHolder.getMeetingApi().call("MeetingsDefaultValuesGet", params), new GenericParser<>(clsMeeting.class));
    }

    /**
     * Page and size go as text parameters; callWithMap receives a new empty map each time.
     */
    public static Single<clsMeetingList> getMeetings(int page, int size) {
        RequestParams params = new RequestParams();
        params.put("CurrentPage", String.valueOf(page));
        params.put("MaxNumberItems", String.valueOf(size));
        return ApiCalls.request(ApiHolder.getMeetingApi().callWithMap("MeetingsGet", params, new HashMap<>()), new GenericParser<>(clsMeetingList.class));
    }
}

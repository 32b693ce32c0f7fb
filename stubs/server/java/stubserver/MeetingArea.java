package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.State.b;
import static stubserver.State.bad;
import static stubserver.State.has;
import static stubserver.State.i;
import static stubserver.State.map;
import static stubserver.State.obj;
import static stubserver.State.s;
import static stubserver.State.t;

/** Meetings, their sessions (schedules), agenda items, decisions, notes, attendees and rooms. */
final class MeetingArea {
    /** Session status bits as the agenda screen reads them; the last two tell how the invitations went out. */
    static final int INITIAL = 1, PREPARED = 2, BY_SYSTEM = 0x20, BY_EMAIL = 0x40;
    static final String[] DAYS = {"sunday", "monday", "thuesday", "wednesday", "thursday", "friday", "saturday"};

    private MeetingArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("meeting", "MeetingSettingsGet", r -> State.array(List.of(obj("Name", "meetingtype", "Value", "0"), obj("Name", "defaultduration", "Value", "1"))));
        srv.on("meeting", "MeetingsGet", r -> {
            List<JsonObject> mine = st.where("meetings", m -> involved(m, r.me()));
            mine.sort(Comparator.comparingLong(State::t).reversed());
            return State.paged(r, "ListItems", map(mine, m -> meetingJson(st, m)), "MaxNumberItems", 0);
        });
        srv.on("meeting", "MeetingGetByUID", r -> meetingJson(st, meeting(st, r, r.q("UID"))));
        srv.on("meeting", "MeetingsDefaultValuesGet", r -> {
            JsonObject dept = st.get("departments", s(r.user(), "Dept"));
            return obj("CommitteeID", s(st.all("committees").get(0), "UID"), "DefintionXml", "<schedulexml><meetingroomid>" + s(st.all("rooms").get(0), "UID") + "</meetingroomid></schedulexml>",
                    "DepartmentID", s(dept, "UID"),
                    "DepartmentName", State.name(dept, r.lang()), "DepartmentEName", s(dept, "EName"), "DepartmentLName", s(dept, "LName"),
                    "OwnerID", r.me(), "OwnerName", st.fullName(r.me(), r.lang()), "StartDate", State.day(System.currentTimeMillis() + State.DAY),
                    "InviteesList", new JsonArray(), "ExternalInviteesList", new JsonArray());
        });
        srv.on("meeting", "CommitteeGetList", r -> itemList(st, r, "committees"));
        srv.on("meeting", "MeetingRoomGetList", r -> itemList(st, r, "rooms"));
        srv.on("meeting", "CheckMeetingRefNumber", r -> new JsonPrimitive(st.find("meetings", "RefNO", r.q("Ref")) == null ? 0 : 1));
        srv.on("meeting", "MeetingInsert", r -> {
            JsonObject b = r.body();
            if (s(b, "Subject").isEmpty()) throw bad("The subject is required");
            if (!s(b, "RefNO").isEmpty() && st.find("meetings", "RefNO", s(b, "RefNO")) != null) throw bad("The reference number " + s(b, "RefNO") + " is taken");
            JsonObject m = st.add("meetings", obj("UID", st.newId("M"), "T", System.currentTimeMillis()));
            save(st, r, m, b);
            return obj("Text", s(m, "Subject"), "Value", s(m, "UID"));
        });
        srv.on("meeting", "MeetingUpdate", r -> {
            JsonObject m = meeting(st, r, r.q("UID"));
            if (!s(m, "Owner").equals(r.me())) throw bad("Only the owner can change the meeting");
            save(st, r, m, r.body());
            return obj("Code", 0, "DocUID", s(m, "UID"), "Message", "Saved", "ReferenceNumber", s(m, "RefNO"));
        });
        srv.on("meeting", "MeetingGetMySessionList", r -> obj("CountofRecords", sessionsOf(st, meeting(st, r, r.q("MeetingID"))).size(), "NumberOfPages", 1,
                "ListItems", map(sessionsOf(st, meeting(st, r, r.q("MeetingID"))), x -> obj("Text", State.day(t(x)) + " " + s(x, "Start"), "Value", s(x, "UID")))));
        srv.on("meeting", "MySessionListGet", r -> {
            long today = State.parseDay(State.day(System.currentTimeMillis())), from = State.parseDay(r.q("FromDate")), to = State.parseDay(r.q("ToDate"));
            String mode = r.q("sessionMode");
            List<JsonObject> list = st.where("sessions", x -> {
                JsonObject m = st.get("meetings", s(x, "Meeting"));
                if (m == null || !involved(m, r.me())) return false;
                if (from > 0 || to > 0) return (from < 0 || t(x) >= from) && (to < 0 || t(x) < to + State.DAY);
                return !mode.equals("4") || t(x) < today;
            });
            list.sort(r.flag("IsDesc") ? Comparator.comparingLong(State::t).reversed() : Comparator.comparingLong(State::t));
            return obj("Sessions", map(State.page(list, r.n("CurrentPage", 1), r.n("MAXNumberItems", 0)), x -> sessionJson(st, r, x)));
        });
        srv.on("meeting", "MeetingGetMySessionInformation", r -> info(st, r, session(st, r)));
        srv.on("meeting", "MeetingSessionPrepare", r -> {
            JsonObject ses = owned(st, r);
            ses.addProperty("Status", PREPARED);
            return info(st, r, ses);
        });
        srv.on("meeting", "MeetingSessionCancelPrepare", r -> {
            JsonObject ses = owned(st, r);
            ses.addProperty("Status", INITIAL);
            // the invitees are told through the meeting system unless the cancellation goes by e-mail only (way 2)
            if (!r.q("CancellationWay").equals("2"))
                for (String u : r.q("Invitees").split(",")) if (st.user(u.trim()) != null) NotificationArea.meetingNotice(st, u.trim(), 51, ses, s(ses, "UID"));
            return obj("Value", "true", "SessionStatus", INITIAL);
        });
        srv.on("meeting", "SessionItemsGet", r -> {
            JsonObject ses = session(st, r);
            return obj("ListItems", map(State.page(st.where("agendaItems", x -> s(x, "Session").equals(s(ses, "UID"))), r.n("CurrentPage", 1),
                    r.n("MAXNumberItems", 0)), x -> itemJson(st, x)));
        });
        srv.on("meeting", "SessionItemChildCountGet", r -> itemJson(st, st.need("agendaItems", "ItemID", r.q("ItemID"))));
        srv.on("meeting", "GetSessionItemWithChildCount", r -> itemJson(st, st.need("agendaItems", "ItemID", r.q("ItemID"))));
        srv.on("meeting", "AttendeesGet", r -> {
            JsonObject ses = session(st, r), m = st.get("meetings", s(ses, "Meeting"));
            return obj("ListItems", map(members(m), u -> {
                boolean chair = u.equals(s(m, "Owner"));
                return obj("UID", u, "SessionID", s(ses, "UID"), "UserName", st.fullName(u, r.lang()), "RoleEName", chair ? "Chair" : "Member",
                        "RoleLName", chair ? "الرئيس" : "عضو", "AttendStatus", chair ? 1 : i(ses.getAsJsonObject("Attend"), u));
            }));
        });
        srv.on("meeting", "SessionUsersGet", r -> {
            List<String> users = members(st.get("meetings", s(st.need("sessions", "UID", r.any("MeetingSessionID", "SessionID")), "Meeting")));
            users.remove(r.me());
            return SettingsArea.usersJson(st, r, users);
        });
        srv.on("meeting", "SessionItemDecisionsGet", r -> children(st, r, "meetingDecisions", true));
        srv.on("meeting", "DecisionsGet", r -> children(st, r, "meetingDecisions", false));
        srv.on("meeting", "SessionItemNotesGet", r -> children(st, r, "meetingNotes", true));
        srv.on("meeting", "SessionNotesGet", r -> children(st, r, "meetingNotes", false));
        srv.on("meeting", "AppointmentAvailabilityCheck", r -> {
            String sid = r.q("CurrentScheduleID").replaceFirst("^SCH-", "");
            return availability(st, r, st.get("sessions", sid), sid);
        });
        srv.on("meeting", "ScheduleUpdate", r -> {
            JsonObject ses = owned(st, r), res = availability(st, r, ses, s(ses, "UID"));
            if (res.getAsJsonArray("ConflictAppointments").size() > 0) return res;
            long day = State.parseDay(r.q("BasicDate"));
            if (day > 0) ses.addProperty("T", day + minutes(r.q("StartTime").isEmpty() ? s(ses, "Start") : r.q("StartTime")) * 60_000L);
            for (String[] k : new String[][]{{"StartTime", "Start"}, {"Duration", "Duration"}, {"RoomID", "Room"}})
                if (!r.q(k[0]).isEmpty()) ses.addProperty(k[1], r.q(k[0]));
            return info(st, r, ses);
        });
        srv.on("meeting", "ScheduleGetByUID", r -> {
            JsonObject x = st.need("sessions", "UID", r.q("UID").replaceFirst("^SCH-", ""));
            return State.with(sessionJson(st, r, x), "StartDate", State.day(t(x)));
        });
        srv.on("meeting", "RoomReserve", r -> {
            JsonObject ses = session(st, r);
            for (JsonObject u : st.where("users", u -> b(u, "Admin"))) NotificationArea.meetingNotice(st, s(u, "UserName"), NotificationArea.ROOM_RESERVATION, ses, s(ses, "UID"));
            return reserve(ses, 2);
        });
        srv.on("meeting", "CancelRoomRequest", r -> reserve(session(st, r), 0));
        srv.on("meeting", "MeetingEmailInvitationSend", r -> {
            JsonObject ses = owned(st, r);
            ses.addProperty("Status", i(ses, "Status") | BY_EMAIL);
            return obj("Value", "The invitations were e-mailed to " + State.arr(st.get("meetings", s(ses, "Meeting")), "Invitees").size() + " invitees.");
        });
        srv.on("meeting", "MeetingNotificationInvitationSend", r -> {
            JsonObject ses = owned(st, r);
            List<String> to = new ArrayList<>();
            for (String u : r.q("InviteesID").split(",")) if (!u.trim().isEmpty()) to.add(u.trim());
            if (to.isEmpty()) to = CorrespondenceArea.names(State.arr(st.get("meetings", s(ses, "Meeting")), "Invitees"));
            ses.addProperty("Status", i(ses, "Status") | BY_SYSTEM);
            return obj("Value", "The invitations were sent to " + invite(st, ses, to) + " invitees through the meeting system.");
        });
    }

    static boolean involved(JsonObject m, String user) {
        return s(m, "Owner").equals(user) || has(State.arr(m, "Invitees"), user);
    }

    static List<String> members(JsonObject m) {
        List<String> out = CorrespondenceArea.names(State.arr(m, "Invitees"));
        out.add(0, s(m, "Owner"));
        return out;
    }

    static JsonObject meeting(State st, StubServer.Req r, String uid) {
        JsonObject m = st.get("meetings", uid);
        if (m == null || !involved(m, r.me())) throw State.gone("No meeting '" + uid + "'");
        return m;
    }

    static JsonObject session(State st, StubServer.Req r) {
        JsonObject ses = st.need("sessions", "UID", r.q("MeetingSessionID"));
        meeting(st, r, s(ses, "Meeting"));
        return ses;
    }

    /** The request's session, which the user must own. */
    static JsonObject owned(State st, StubServer.Req r) {
        JsonObject ses = session(st, r);
        if (!s(st.get("meetings", s(ses, "Meeting")), "Owner").equals(r.me())) throw bad("Only the meeting owner can do this");
        return ses;
    }

    static JsonObject reserve(JsonObject ses, int status) {
        ses.addProperty("Reserve", status);
        return obj("Value", "true", "ReserveStatus", status);
    }

    static List<JsonObject> sessionsOf(State st, JsonObject m) {
        List<JsonObject> l = st.where("sessions", x -> s(x, "Meeting").equals(s(m, "UID")));
        l.sort(Comparator.comparingLong(State::t));
        return l;
    }

    static int minutes(String hhmm) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(hhmm);
        return m.find() ? Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) : 0;
    }

    static long length(String hhmm) {
        return minutes(hhmm) * 60_000L;
    }

    static String endTime(JsonObject ses) {
        int end = minutes(s(ses, "Start")) + (int) (length(s(ses, "Duration")) / 60_000L);
        return ses == null ? "" : String.format("%02d:%02d", (end / 60) % 24, end % 60);
    }

    static JsonObject itemList(State st, StubServer.Req r, String coll) {
        return obj("CountofRecords", st.arr(coll).size(), "NumberOfPages", 1, "ListItems",
                map(st.all(coll), o -> obj("Text", State.name(o, r.lang()), "Value", s(o, "UID"))));
    }

    static JsonObject meetingJson(State st, JsonObject m) {
        JsonObject dept = st.get("departments", s(m, "Dept"));
        List<JsonObject> sessions = sessionsOf(st, m);
        JsonArray externals = new JsonArray();
        for (String x : CorrespondenceArea.names(State.arr(m, "Externals")))
            if (st.get("externals", x) != null) externals.add(SettingsArea.positionItem(st, st.get("externals", x), 1, "External"));
        return obj("UID", s(m, "UID"), "RefNO", s(m, "RefNO"), "Subject", s(m, "Subject"), "Body", s(m, "Body"), "Type", i(m, "Type"),
                "CommitteeID", s(m, "Committee"), "DepartmentID", s(m, "Dept"), "DepartmentName", s(dept, "EName"), "DepartmentEName", s(dept, "EName"),
                "DepartmentLName", s(dept, "LName"), "OwnerID", s(m, "Owner"), "OwnerName", st.fullName(s(m, "Owner"), 0), "RoomID", s(m, "Room"),
                "StartDate", sessions.isEmpty() ? "" : State.day(t(sessions.get(0))), "DefintionXml", s(m, "Xml").isEmpty() ? scheduleXml(m, sessions) : s(m, "Xml"),
                "EndDate", sessions.isEmpty() ? "" : State.day(t(sessions.get(sessions.size() - 1))), "ExternalInviteesList", externals,
                "InviteesList", map(CorrespondenceArea.names(State.arr(m, "Invitees")), u -> SettingsArea.userItem(st.user(u))));
    }

    /** The schedule definition of a meeting stored without one, from its sessions (all in the first one's time and length). */
    static String scheduleXml(JsonObject m, List<JsonObject> sessions) {
        if (sessions.isEmpty()) return "";
        JsonObject x = sessions.get(0);
        long len = length(s(x, "Duration")) / 60_000L;
        StringBuilder xml = new StringBuilder("<schedulexml><meetingroomid>" + s(m, "Room") + "</meetingroomid><date>" + State.day(t(x)) + "</date><starttime>"
                + s(x, "Start") + "</starttime><duration>" + String.format("%02d:%02d", len / 60, len % 60) + "</duration>");
        if (i(m, "Type") == 1) {
            xml.append("<type>Weekly</type><wsatrtdate>").append(State.day(t(x))).append("</wsatrtdate><wenddate>")
                    .append(State.day(t(sessions.get(sessions.size() - 1)))).append("</wenddate>");
            boolean[] on = new boolean[7];
            Calendar cal = Calendar.getInstance();
            for (JsonObject y : sessions) {
                cal.setTimeInMillis(t(y));
                on[cal.get(Calendar.DAY_OF_WEEK) - 1] = true;
            }
            for (int d = 0; d < 7; d++) xml.append("<" + DAYS[d] + ">" + on[d] + "</" + DAYS[d] + ">");
        } else xml.append("<type>Once</type>");
        return xml.append("</schedulexml>").toString();
    }

    static JsonObject sessionJson(State st, StubServer.Req r, JsonObject x) {
        JsonObject m = st.get("meetings", s(x, "Meeting")), c = st.get("committees", s(m, "Committee")), room = st.get("rooms", s(x, "Room"));
        boolean own = s(m, "Owner").equals(r.me());
        String day = State.day(t(x));
        return obj("UID", s(x, "UID"), "SessionID", s(x, "UID"), "ScheduleID", "SCH-" + s(x, "UID"), "MeetingID", s(m, "UID"),
                "MeetingSubject", s(m, "Subject"), "MeetingBody", s(m, "Body"), "BaseDate", day, "StartDate", State.fmt(t(x), "yyyy/MM/dd HH:mm"),
                "EndDate", State.fmt(t(x) + length(s(x, "Duration")), "yyyy/MM/dd HH:mm"),
                "StartTime", s(x, "Start"), "Duration", s(x, "Duration"), "EndTime", endTime(x), "CommitteeEName", s(c, "EName"),
                "CommitteeLName", s(c, "LName"), "AppointmentStatus", i(x, "Status"), "HasEditable", own, "IsOwner", own,
                "MeetingRoomId", s(x, "Room"), "RoomEName", s(room, "EName"), "RoomLName", s(room, "LName"));
    }

    static JsonObject info(State st, StubServer.Req r, JsonObject ses) {
        JsonObject m = st.get("meetings", s(ses, "Meeting"));
        int status = i(ses, "Status"), reserve = i(ses, "Reserve");
        String sent = (status & BY_SYSTEM) != 0 ? "The invitations were sent through the meeting system." : "";
        if ((status & BY_EMAIL) != 0) sent += (sent.isEmpty() ? "" : "<br>") + "The invitations were e-mailed.";
        // the room dialog counts every reserve status but 1 as a pending request: a request (2) or a confirmed room (3)
        return obj("UID", s(ses, "UID"), "ScheduleID", "SCH-" + s(ses, "UID"), "SessionStatus", status,
                "Location", State.name(st.get("rooms", s(ses, "Room")), r.lang()), "RoomReserveStatus", reserve == 2 || reserve == 3 ? reserve : 1,
                "PrepareStatus", i(ses, "Prepare"), "SendInvitationFlag", sent.isEmpty() ? "The invitations have not been sent yet." : sent,
                "InviteesList", map(CorrespondenceArea.names(State.arr(m, "Invitees")), u -> obj("UserName", u, "EziFlowUserName", u,
                        "FullName", st.fullName(u, r.lang()), "AttendStatus", i(ses.getAsJsonObject("Attend"), u))),
                "ConflictAppointments", State.array(conflicts(st, s(ses, "Room"), t(ses), s(ses, "Duration"), s(ses, "UID"))));
    }

    /** Other live sessions in the room that overlap the given time. */
    static List<JsonObject> conflicts(State st, String room, long start, String duration, String except) {
        long end = start + length(duration);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.where("sessions", x -> s(x, "Room").equals(room) && !s(x, "UID").equals(except) && i(x, "Status") != 3))
            if (t(x) < end && start < t(x) + length(s(x, "Duration")))
                out.add(obj("UID", s(x, "UID"), "Subject", s(st.get("meetings", s(x, "Meeting")), "Subject"), "Date", State.day(t(x)),
                        "StartTime", s(x, "Start"), "Duration", s(x, "Duration")));
        return out;
    }

    static JsonObject availability(State st, StubServer.Req r, JsonObject ses, String except) {
        long day = State.parseDay(r.q("BasicDate"));
        if (day < 0) day = State.parseDay(State.day(ses == null ? System.currentTimeMillis() : t(ses)));
        long start = day + minutes(r.q("StartTime").isEmpty() ? s(ses, "Start") : r.q("StartTime")) * 60_000L;
        String room = r.q("RoomID").isEmpty() ? s(ses, "Room") : r.q("RoomID");
        List<JsonObject> c = conflicts(st, room, start, r.q("Duration").isEmpty() ? s(ses, "Duration") : r.q("Duration"), except);
        return obj("UID", except, "ScheduleID", "SCH-" + except, "SessionStatus", i(ses, "Status"), "Location", State.name(st.get("rooms", room), r.lang()),
                "RoomReserveStatus", c.isEmpty() ? 1 : 0, "SendInvitationFlag", "false", "InviteesList", new JsonArray(), "ConflictAppointments", State.array(c));
    }

    static JsonObject itemJson(State st, JsonObject x) {
        String id = s(x, "ItemID");
        return obj("ItemID", id, "SessionID", s(x, "Session"), "Title", s(x, "Title"), "Subject", s(x, "Subject"),
                "Comment", st.where("comments", c -> s(c, "Object").equals(id)).size(), "Attachment", FilesArea.attachments(st, id).size(),
                "Note", st.where("meetingNotes", n -> s(n, "Item").equals(id)).size(), "Decision", st.where("meetingDecisions", d -> s(d, "Item").equals(id)).size());
    }

    /** The decisions or notes of the request's session, or of one of its agenda items. */
    static JsonObject children(State st, StubServer.Req r, String coll, boolean byItem) {
        JsonObject ses = session(st, r);
        return obj("ListItems", map(st.where(coll, d -> s(d, "Session").equals(s(ses, "UID")) && (!byItem || s(d, "Item").equals(r.q("ItemID")))),
                d -> coll.equals("meetingNotes") ? obj("UID", s(d, "UID"), "UserName", st.fullName(s(d, "User"), r.lang()), "NoteBody", s(d, "NoteBody"))
                        : obj("DecisionID", s(d, "DecisionID"), "Description", s(d, "Description"), "DecisionBody", s(d, "DecisionBody"),
                        "HasVoting", State.arr(d, "Options").size() > 0, "Votes", NotificationArea.votesOf(d).size())));
    }

    static int invite(State st, JsonObject ses, List<String> users) {
        int n = 0;
        for (String u : users) if (st.user(u) != null) n += NotificationArea.meetingNotice(st, u, NotificationArea.INVITATION, ses, s(ses, "UID")) != null ? 1 : 0;
        return n;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">", Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** Stores the posted meeting fields; a new meeting gets its sessions (once or weekly) and invitations. */
    static void save(State st, StubServer.Req r, JsonObject m, JsonObject b) {
        for (String[] k : new String[][]{{"Subject", "Subject"}, {"Body", "Body"}, {"RefNO", "RefNO"}, {"CommitteeID", "Committee"},
                {"DepartmentID", "Dept"}, {"RoomID", "Room"}, {"Type", "Type"}, {"DefintionXml", "Xml"}})
            if (b.has(k[0])) m.addProperty(k[1], s(b, k[0]));
        m.addProperty("Owner", st.user(s(b, "OwnerID")) == null ? r.me() : s(b, "OwnerID"));
        JsonArray invitees = new JsonArray(), externals = new JsonArray();
        for (String u : s(b, "Invitees").split(",")) if (st.user(u.trim()) != null && !has(invitees, u.trim())) invitees.add(u.trim());
        for (String u : s(b, "ExternalInvitees").split(",")) if (!u.trim().isEmpty()) externals.add(u.trim());
        List<String> added = CorrespondenceArea.names(invitees);
        added.removeAll(CorrespondenceArea.names(State.arr(m, "Invitees")));
        m.add("Invitees", invitees);
        m.add("Externals", externals);
        List<JsonObject> sessions = sessionsOf(st, m);
        if (!sessions.isEmpty()) {
            for (JsonObject x : sessions) if (t(x) > System.currentTimeMillis()) {
                x.addProperty("Room", s(m, "Room"));
                invite(st, x, added);
            }
            return;
        }
        String xml = s(m, "Xml"), date = tag(xml, "date").isEmpty() ? s(b, "StartDate") : tag(xml, "date");
        String start = tag(xml, "starttime").isEmpty() ? "10:00" : tag(xml, "starttime"), hours = tag(xml, "duration").isEmpty() ? "01:00" : tag(xml, "duration");
        long first = State.parseDay(date) > 0 ? State.parseDay(date) : State.parseDay(State.day(System.currentTimeMillis() + State.DAY));
        List<Long> days = new ArrayList<>();
        if (tag(xml, "type").equalsIgnoreCase("Weekly")) {
            long end = State.parseDay(tag(xml, "wenddate").isEmpty() ? s(b, "EndDate") : tag(xml, "wenddate"));
            Calendar cal = Calendar.getInstance();
            for (long d = first; d <= end && days.size() < 20; d += State.DAY) {
                cal.setTimeInMillis(d);
                if ("true".equalsIgnoreCase(tag(xml, DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]))) days.add(d);
            }
        }
        if (days.isEmpty()) days.add(first);
        for (long d : days)
            invite(st, st.add("sessions", obj("UID", st.newId("S"), "Meeting", s(m, "UID"), "T", d + minutes(start) * 60_000L, "Start", start,
                    "Duration", hours, "Room", s(m, "Room"), "Status", 1, "Attend", new JsonObject())), CorrespondenceArea.names(invitees));
    }
}

package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stubserver.State.b;
import static stubserver.State.i;
import static stubserver.State.map;
import static stubserver.State.name;
import static stubserver.State.obj;
import static stubserver.State.s;
import static stubserver.State.t;

/** Correspondence notifications, meeting notifications (invitations, room requests, votes) and voting. */
final class NotificationArea {
    static final int INVITATION = 50, ROOM_RESERVATION = 54, ROOM_PREPARATION = 55, INVITATION_REPLY = 58, VOTING = 63;
    static final String[][] TEXTS = {{"50", "Invitation to", "دعوة إلى"}, {"51", "Cancelled:", "إلغاء:"}, {"54", "Room reservation request for", "طلب حجز قاعة لـ"},
            {"55", "Room preparation request for", "طلب تجهيز قاعة لـ"}, {"58", "Invitation reply for", "رد على دعوة"}, {"63", "Vote on", "تصويت على"}};

    /** Names of a room reservation's or preparation's status (none, maybe, request, confirmed, rejected), English and Arabic. */
    static final String[][] ROOM_STATUS = {{"None", "لا يوجد"}, {"Maybe", "ربما"}, {"Requested", "مطلوب"}, {"Confirmed", "مؤكد"}, {"Rejected", "مرفوض"}};
    /** The details screen's permission bits: attend, open the item's decision, confirm and reject a room request. */
    static final int INVITE_DECISION = 0x01, OPEN_ITEM_DECISION = 0x20, CONFIRM_ROOM = 0x80, REJECT_ROOM = 0x100;

    private NotificationArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("corr", "NotificationListLoad", r -> {
            List<JsonObject> mine = mine(st, r, "notifications");
            List<JsonObject> page = State.page(mine, r.n("CurrentPage", 1), 20);
            if (r.flag("FlagAsRead")) page.forEach(n -> n.addProperty("Read", true));
            return obj("Code", "0", "Title", "", "NumberOfPages", State.pages(mine.size(), 20), "NotificationItemsList", map(page, n -> {
                String en = s(n, "EName"), ar = s(n, "LName").isEmpty() ? en : s(n, "LName");
                return obj("UID", s(n, "UID"), "DocID", s(n, "Doc"), "ActivityUID", s(n, "Act"), "Description", r.lang() == 1 ? ar : en,
                        "EDescription", en, "LDescription", ar, "NotificationDate", State.date(t(n)), "IsRead", b(n, "Read"));
            }));
        });
        srv.on("corr", "HideNotification", r -> {
            JsonObject n = one(st, r, "notifications", r.q("NotificationID"));
            n.addProperty("Hidden", true);
            return obj("Code", 0, "DocUID", s(n, "Doc"), "Message", "Hidden");
        });
        srv.on("corr", "HideAllNotifications", r -> hideAll(st, r, "notifications"));
        srv.on("meeting", "HideAllNotifications", r -> hideAll(st, r, "meetingNotifications"));
        srv.on("meeting", "NotificationsGet", r -> {
            List<JsonObject> mine = mine(st, r, "meetingNotifications");
            if ("1".equals(r.q("NotificationType"))) mine.removeIf(n -> b(n, "Read") && !needsAction(n));
            return obj("UnreadCount", mine.stream().filter(n -> !b(n, "Read")).count(),
                    "ListItems", map(State.page(mine, r.n("CurrentPage", 1), r.n("MAXNumberItems", 0)), n -> meetingJson(st, r, n)));
        });
        srv.on("meeting", "NotificationGetByUID", r -> {
            JsonObject n = one(st, r, "meetingNotifications", r.q("UID"));
            n.addProperty("Read", true);
            return meetingJson(st, r, n);
        });
        srv.on("meeting", "MeetingNotificationCountGet", r -> obj("TotalCount", mine(st, r, "meetingNotifications").stream().filter(n -> !b(n, "Read")).count()));
        srv.on("meeting", "AttendStatusForMyInvitationUpdate", r -> {
            JsonObject n = st.get("meetingNotifications", r.q("NotificationID"));
            JsonObject ses = st.need("sessions", "UID", r.q("MeetingSessionID").isEmpty() ? s(n, "Session") : r.q("MeetingSessionID"));
            JsonObject m = MeetingArea.meeting(st, r, s(ses, "Meeting"));
            int status = r.n("Status", 1);
            ses.getAsJsonObject("Attend").addProperty(r.me(), status);
            if (n != null && s(n, "User").equals(r.me())) done(n);
            meetingNotice(st, s(m, "Owner"), INVITATION_REPLY, ses, s(ses, "UID")).addProperty("From", r.me());
            return obj("Value", "true", "AttendStatus", status);
        });
        srv.on("meeting", "ScheduleReserveStatusUpdate", r -> {
            JsonObject ses = st.need("sessions", "UID", r.q("MeetingSessionID"));
            String field = r.q("RequestType").equals("4") ? "Prepare" : "Reserve";
            ses.addProperty(field, r.n("ReserveStatus", 0));
            st.where("meetingNotifications", n -> s(n, "User").equals(r.me()) && s(n, "Session").equals(s(ses, "UID"))
                    && (i(n, "Action") == ROOM_RESERVATION || i(n, "Action") == ROOM_PREPARATION)).forEach(NotificationArea::done);
            return obj("Value", "true", "ReserveStatus", i(ses, field), "ReserveStatusName", ROOM_STATUS[i(ses, field) % 5][r.lang()]);
        });
        srv.on("meeting", "VotingGet", r -> {
            JsonObject dec = decision(st, r);
            return obj("Question", obj("UID", s(dec, "DecisionID"), "CreationDate", State.date(st.now0), "EQuestionTXT", s(dec, "Question"),
                    "LQuestionTXT", s(dec, "LQuestion")), "MyAnswer", s(votesOf(dec), r.me()), "OptionsList", map(State.objects(State.arr(dec, "Options")),
                    o -> obj("UID", s(o, "UID"), "VotingSetID", s(dec, "DecisionID"), "EOptionTxt", s(o, "E"), "LOptionTxt", s(o, "L"), "Count", votes(dec, s(o, "UID")))));
        });
        srv.on("meeting", "VotingAnswerInsert", r -> {
            JsonObject dec = decision(st, r), option = option(dec, r.q("OptionID"));
            if (option == null) throw State.bad("No voting option '" + r.q("OptionID") + "'");
            votesOf(dec).addProperty(r.me(), s(option, "UID"));
            st.where("meetingNotifications", n -> s(n, "User").equals(r.me()) && s(n, "Object").equals(s(dec, "DecisionID"))).forEach(NotificationArea::done);
            return obj("DecisionID", s(dec, "DecisionID"), "votingOptionID", s(option, "UID"), "OptionEText", s(option, "E"), "OptionLText", s(option, "L"),
                    "SessionStatus", i(st.get("sessions", s(dec, "Session")), "Status"), "Count", votes(dec, s(option, "UID")), "Total", votesOf(dec).size());
        });
    }

    private static List<JsonObject> mine(State st, StubServer.Req r, String coll) {
        List<JsonObject> l = st.where(coll, n -> s(n, "User").equals(r.me()) && !b(n, "Hidden"));
        l.sort(Comparator.comparingLong(State::t).reversed());
        return l;
    }

    private static JsonObject one(State st, StubServer.Req r, String coll, String uid) {
        JsonObject n = st.get(coll, uid);
        if (n == null || !s(n, "User").equals(r.me())) throw State.gone("No notification '" + uid + "'");
        return n;
    }

    private static Object hideAll(State st, StubServer.Req r, String coll) {
        List<JsonObject> mine = mine(st, r, coll);
        mine.forEach(n -> n.addProperty("Hidden", true));
        return obj("Code", 0, "Message", mine.size() + " hidden");
    }

    private static void done(JsonObject n) {
        n.addProperty("Done", true);
        n.addProperty("Read", true);
    }

    private static JsonObject decision(State st, StubServer.Req r) {
        JsonObject dec = st.need("meetingDecisions", "DecisionID", r.q("DecisionID"));
        MeetingArea.meeting(st, r, s(st.get("sessions", s(dec, "Session")), "Meeting"));
        return dec;
    }

    private static JsonObject option(JsonObject dec, String uid) {
        for (JsonElement e : State.arr(dec, "Options")) if (s(e.getAsJsonObject(), "UID").equals(uid)) return e.getAsJsonObject();
        return null;
    }

    static boolean needsAction(JsonObject n) {
        int a = i(n, "Action");
        return !b(n, "Done") && (a == INVITATION || a == ROOM_RESERVATION || a == ROOM_PREPARATION || a == VOTING);
    }

    static JsonObject votesOf(JsonObject dec) {
        if (!dec.has("Votes")) dec.add("Votes", new JsonObject());
        return dec.getAsJsonObject("Votes");
    }

    static int votes(JsonObject dec, String option) {
        return (int) votesOf(dec).entrySet().stream().filter(e -> e.getValue().getAsString().equals(option)).count();
    }

    /** Adds a correspondence notification for a user who received an item. */
    static void notify(State st, String user, JsonObject d, JsonObject act, String from) {
        JsonObject type = st.get("docTypes", s(d, "Type"));
        st.add("notifications", obj("UID", st.newId("N"), "User", user, "Doc", s(d, "UID"), "Act", s(act, "UID"), "T", System.currentTimeMillis(),
                "EName", "New " + name(type, 0).toLowerCase() + " from " + st.fullName(from, 0) + ": " + s(d, "Subject"),
                "LName", name(type, 1) + " جديد من " + st.fullName(from, 1) + ": " + s(d, "Subject")));
    }

    /** Adds a meeting notification (an action code 50..63) about a session or a decision. */
    static JsonObject meetingNotice(State st, String user, int action, JsonObject ses, String object) {
        return st.add("meetingNotifications", obj("UID", st.newId("MT"), "User", user, "Action", action, "Session", s(ses, "UID"), "Object", object,
                "T", System.currentTimeMillis()));
    }

    /** A meeting notification with the details of its session, meeting and decision. */
    static JsonObject meetingJson(State st, StubServer.Req r, JsonObject n) {
        int action = i(n, "Action");
        JsonObject ses = st.get("sessions", s(n, "Session")), m = st.get("meetings", s(ses, "Meeting")), room = st.get("rooms", s(ses, "Room"));
        JsonObject dec = st.find("meetingDecisions", "DecisionID", s(n, "Object"));
        String en = "Notification about", ar = "إشعار عن", date = ses == null ? "" : State.day(t(ses)), answer = dec == null ? "" : s(votesOf(dec), r.me());
        for (String[] x : TEXTS) if (x[0].equals(String.valueOf(action))) {
            en = x[1];
            ar = x[2];
        }
        String subject = dec != null ? s(dec, "Description") : s(m, "Subject") + (action == INVITATION_REPLY ? " (" + st.fullName(s(n, "From"), 0) + ")" : "");
        JsonObject chosen = dec == null ? null : option(dec, answer);
        JsonObject details = obj("MeetingSubject", s(m, "Subject"), "SessionID", s(ses, "UID"), "ScheduleID", "SCH-" + s(ses, "UID"),
                "RoomEName", s(room, "EName"), "RoomLName", s(room, "LName"), "BasicDate", date, "SessionDate", date, "StartTime", s(ses, "Start"),
                "EndTime", MeetingArea.endTime(ses), "Time", s(ses, "Start"), "Title", s(m, "Subject"), "SessionStatus", i(ses, "Status"),
                "AttendStatus", ses == null ? 0 : i(ses.getAsJsonObject("Attend"), s(n, "User")), "IsOwner", s(m, "Owner").equals(r.me()),
                "ReserveStatus", i(ses, "Reserve"), "PrepareStatus", i(ses, "Prepare"), "ReserveStatusEName", ROOM_STATUS[i(ses, "Reserve") % 5][0],
                "ReserveStatusLName", ROOM_STATUS[i(ses, "Reserve") % 5][1], "PrepareStatusEName", ROOM_STATUS[i(ses, "Prepare") % 5][0],
                "PrepareStatusLName", ROOM_STATUS[i(ses, "Prepare") % 5][1], "ISRoomAvailable", 1, "ItemID", s(n, "Item"),
                "DecisionID", s(dec, "DecisionID"), "DecisionDescription", s(dec, "Description"), "EVotingQuestion", s(dec, "Question"),
                "LVotingQuestion", s(dec, "LQuestion"), "VotingAnswerID", answer, "EVotingAnswer", s(chosen, "E"), "LVotingAnswer", s(chosen, "L"));
        String textEn = en + " " + subject + (date.isEmpty() ? "" : " on " + date), textAr = ar + " " + subject + " " + date;
        return obj("UID", s(n, "UID"), "ItemID", s(n, "Item"), "ActionID", action, "ActionEName", en, "ActionLName", ar,
                "NotificationTextEName", textEn, "NotificationTextLName", textAr, "TitleEn", en, "BodyEn", textEn, "TitleAr", ar, "BodyAr", textAr,
                "Creationdate", State.date(t(n)), "StartDate", date, "EndDate", date, "ActionDone", String.valueOf(b(n, "Done")),
                "ScheduleStatus", i(ses, "Reserve"), "IsExpired", ses != null && t(ses) < System.currentTimeMillis() - State.DAY,
                "NotificationStatus", b(n, "Read") ? 1 : 0, "SessionID", s(n, "Session"), "ObjectID", s(n, "Object"),
                "ObjectType", dec != null ? "Decision" : "Session", "AllowAction", allowed(n), "Details", details);
    }

    /** What the notification's type lets its user do: answer an invitation, open a vote's agenda item, decide a room request. */
    static int allowed(JsonObject n) {
        int a = i(n, "Action");
        if (a == INVITATION) return INVITE_DECISION;
        if (a == ROOM_RESERVATION || a == ROOM_PREPARATION) return CONFIRM_ROOM | REJECT_ROOM;
        return a == VOTING && !s(n, "Item").isEmpty() ? OPEN_ITEM_DECISION : 0;
    }
}

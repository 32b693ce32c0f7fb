/*
 * Answers the correspondence calls of the stub server from the shared in-memory State. Handlers
 * reach a document through visibleDoc, so a user sees only what they created, hold or sent an
 * activity on, or keep in their own folder. Activities are the mailbox entries, each with an
 * Owner, a From, an Open or Hidden state and an optional Box, where box 16 marks copies. Most
 * changing handlers edit the stored JSON in place and end in success, which raises the document
 * Version and the store's Rev behind the SyncGUIDs. Forward opens activities for its targets and
 * closes the sender's, and recall reverses that through the Prev link.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.State.array;
import static stubserver.State.b;
import static stubserver.State.has;
import static stubserver.State.i;
import static stubserver.State.name;
import static stubserver.State.obj;
import static stubserver.State.s;
import static stubserver.State.t;
import static stubserver.State.val;

/**
 * Correspondence: mailbox lists, search, counters, dashboard, details, route, creation, and the
 * actions (forward, approve, finish, copy-to, recall, notes). A correspondence reaches a user's
 * mailbox through an activity; forwarding closes the sender's activity and opens one for the target.
 */
final class CorrespondenceArea {
    /** Mailbox codes a user's activities are counted under, with their names. */
    static final String[][] BOXES = {{"0", "Incoming", "الوارد"}, {"1", "Outgoing", "الصادر"}, {"2", "Internal", "الداخلي"},
            {"3", "Circulate drafts", "مسودات التعميم"}, {"16", "Copies", "النسخ"}, {"19", "Decision drafts", "مسودات القرارات"},
            {"20", "Complaints", "الشكاوى"}, {"23", "Decision copies", "نسخ القرارات"}, {"26", "Circulate copies", "نسخ التعاميم"},
            {"34", "Transmittals", "الإحالات"}, {"14", "Sent items", "المرسل"}, {"6", "Notifications", "الإشعارات"}};
    /** The dashboard's count cards: the search flag each sets, and its names as the statistics screen reads them. */
    static final String[][] CARDS = {{"searchNeedReply", "Needs reply", "بحاجة إلى رد"}, {"searchApproved", "Approved", "معتمدة"},
            {"searchDelayed", "Delayed", "متأخرة"}, {"searchIsDraft", "Draft", "مسودة"}};
    /** Command-list bits: 2 hide, 4 forward, 8 approve, 0x10 route, 0x200 finish, 0x8000 recall, 0x1000000 resend. */
    static final int INBOX = 2 | 4 | 8 | 0x10 | 0x200, COPY = 2 | 0x10, SENT = 0x10 | 0x8000 | 0x1000000;

    /**
     * No instances are made; the class only holds static handlers and helpers.
     */
    private CorrespondenceArea() {
    }

    /**
     * Each handler closes over the one State taken here, so every call sees and changes the same
     * stored objects; a request is rejected by throwing what State.bad or State.gone builds.
     */
    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("corr", "CorrespondenceListLoad", r -> list(st, r));
        srv.on("corr", "ActivitiesCountGet", r -> counts(st, r));
        srv.on("corr", "DocumentsCountGet", r -> counts(st, r));
        srv.on("corr", "getListDashboardData", r -> dashboard(st, r));
        srv.on("corr", "CorrespondenceGet", r -> {
            JsonObject d = visibleDoc(st, r, r.any("DocUID", "DocID"));
            // The UID is stored only after visibleDoc has passed, and DefaultRouteOptionGet reads
            // it later.
            r.sess.lastDoc = s(d, "UID");
            // The view is built for the activity named by ActivityUID when the user owns or sent
            // it, else for their latest one, and that choice decides which actions are offered.
            return details(st, r, d, myAct(st, r, d, r.q("ActivityUID")));
        });
        srv.on("corr", "CorrespondenceRead", r -> {
            JsonObject d = visibleDoc(st, r, r.any("DocUID", "DocID"));
            JsonObject a = myAct(st, r, d, r.q("ActivityUID"));
            r.sess.lastDoc = s(d, "UID");
            // Only the first read of an unread activity sets Read and raises the revisions, so
            // reading it again leaves the SyncGUIDs unchanged.
            if (a != null && !b(a, "Read")) {
                a.addProperty("Read", true);
                touch(st, d);
            }
            // Answers true even when the user has no activity here, as a creator or a folder-only
            // viewer, and then nothing is marked.
            return new JsonPrimitive(true);
        });
        srv.on("corr", "RouteHistoryGet", r -> {
            JsonObject d = visibleDoc(st, r, r.q("DocUID"));
            // The header comes from the document, and the rows come from route, which merges the
            // activities and the Log oldest first.
            return obj("ReferenceNumber", s(d, "ReferenceNo"), "Subject", s(d, "Subject"), "Status", s(d, "Status"),
                    "TransactionsList", array(route(st, d)));
        });
        srv.on("corr", "RouteImageGet", r -> {
            JsonObject d = visibleDoc(st, r, r.q("DocUID"));
            List<String> lines = new ArrayList<>();
            lines.add(s(d, "ReferenceNo") + "  " + s(d, "Subject"));
            for (JsonObject e : route(st, d)) lines.add(s(e, "ActionDate") + "  " + s(e, "EActionName") + ": " + s(e, "EFrom") + " -> " + s(e, "ETo"));
            // The image is sized to its text: at least 200 pixels wide, and 30 plus 26 per line
            // high, so a header with two route entries makes 3 lines and 108 pixels.
            byte[] png = State.png(Math.max(200, r.n("Width", 600)), 30 + 26 * lines.size(), Color.WHITE, lines.toArray(new String[0]));
            // The PNG goes back Base64-encoded in Value, titled with the reference number.
            return obj("Code", "0", "Title", s(d, "ReferenceNo"), "Value", Base64.getEncoder().encodeToString(png));
        });
        // asked with no document: it answers for the correspondence the user opened last
        srv.on("corr", "DefaultRouteOptionGet", r -> obj("Value", b(st.get("correspondences", r.sess.lastDoc), "ComplexRoute") ? 1 : 0));
        srv.on("corr", "CorrespondenceCreateInitialization", r -> init(st, r));
        srv.on("corr", "CorrespondenceCreate", r -> create(st, r, false));
        srv.on("corr", "CorrespondenceCreateReply", r -> create(st, r, true));
        srv.on("corr", "CorrespondenceUpdate", r -> update(st, r));
        srv.on("corr", "CorrespondeceCheckin", r -> {
            JsonObject d = visibleDoc(st, r, r.q("DocID"));
            // Only the user recorded in CheckOut may check in. Removing it clears IsCheckOut, and
            // when Lock is zero as well it clears the locked state that offers
            // UnlockCorrespondenceFile.
            if (!s(d, "CheckOut").equals(r.me())) throw State.bad("The correspondence is not checked out by you");
            d.remove("CheckOut");
            log(d, "Check in", r.me(), "");
            return success(st, d, "Checked in");
        });
        srv.on("corr", "CorrespondenceForward", r -> forwardAction(st, r));
        srv.on("corr", "CorrespondenceApproveForward", r -> {
            // ApproveForward needs the user's own open activity; actionAct throws otherwise,
            // before anything has changed.
            JsonObject d = postedDoc(st, r), mine = actionAct(st, r, d, true);
            String pw = val(r.body(), "SignPassword"), own = s(r.user(), "SignPassword");
            if (!own.isEmpty() && !pw.isEmpty() && !pw.equals(own)) throw State.bad("The signature password is wrong");
            // Status becomes Approved before forwarding, so it holds whether or not any
            // ForwardItems were posted.
            d.addProperty("Status", "Approved");
            log(d, "Approve", r.me(), val(r.body(), "Notes"));
            // forward runs as a plain send, so the approver's activity closes only when at least
            // one target got an activity; the message tells which case happened.
            return success(st, d, forward(st, r, d, mine, false) > 0 ? "Approved and sent" : "Approved");
        });
        srv.on("corr", "CorrespondenceFinish", r -> {
            JsonObject d = postedDoc(st, r);
            // The user's own open activity is required, and it is closed as Finished.
            close(actionAct(st, r, d, true), "Finished");
            // The document itself becomes Finished only once no open activity outside the copies
            // box remains: open copies never hold it back, but another user's open forwarded
            // activity does.
            if (acts(st, d).stream().noneMatch(a -> open(a) && box(st, a) != 16)) d.addProperty("Status", "Finished");
            log(d, "Finish", r.me(), val(r.body(), "Notes"));
            return success(st, d, "Finished");
        });
        // One handler serves both copy-to calls. It only adds copy activities and leaves the
        // user's own activity open.
        StubServer.H copyTo = r -> {
            JsonObject d = postedDoc(st, r);
            int n = copies(st, r, d);
            // Zero means no position was listed, or every listed one had no user, was the caller's
            // own or already held an open copy. The call then fails before success, so no revision
            // is raised.
            if (n == 0) throw State.bad("No new copy-to recipient was given");
            return success(st, d, "Copied to " + n + " recipient(s)");
        };
        srv.on("corr", "CorrespondenceApplyChanges", copyTo);
        srv.on("corr", "AddCirculateCopyTo", copyTo);
        srv.on("corr", "CorrespondenceMoveNextStep", r -> moveStep(st, r, 1));
        srv.on("corr", "CorrespondenceMovePreviousStep", r -> moveStep(st, r, -1));
        srv.on("corr", "CorrespondenceRecall", r -> recall(st, r));
        srv.on("corr", "HideCopyTo", r -> {
            JsonObject d = visibleDoc(st, r, r.q("DocUID"));
            // Only the caller's own copies that are still open are hidden; their non-copy
            // activities are left alone.
            List<JsonObject> copies = acts(st, d).stream().filter(a -> mine(a, r) && box(st, a) == 16 && open(a)).collect(Collectors.toList());
            if (copies.isEmpty()) throw State.gone("There is no copy of this correspondence to hide");
            // Hidden makes open false, so these copies drop out of mailbox lists and counts. They
            // stay in the store, so the document stays visible and still shows them in its route.
            copies.forEach(a -> a.addProperty("Hidden", true));
            return success(st, d, "Hidden");
        });
    }

    // ---- helpers -----------------------------------------------------------------------------------

    static boolean open(JsonObject a) {
        // An activity with no Open field counts as open, and copy activities are stored without
        // one; Hidden overrides Open.
        return (!a.has("Open") || b(a, "Open")) && !b(a, "Hidden");
    }

    static boolean mine(JsonObject a, StubServer.Req r) {
        // Activities sent to an external party have an empty Owner, so they belong to nobody.
        return s(a, "Owner").equals(r.me());
    }

    /**
     * Only flags the activity; the revisions must be raised by the caller, usually through
     * success.
     */
    static void close(JsonObject a, String state) {
        a.addProperty("Open", false);
        a.addProperty("State", state);
    }

    static List<JsonObject> acts(State st, JsonObject d) {
        // Scans every stored activity for those whose Doc matches the UID, so each call is a pass
        // over the whole collection.
        return st.where("activities", a -> s(a, "Doc").equals(s(d, "UID")));
    }

    /** The mailbox of an activity: its own Box, else the message type of its correspondence's type. */
    static int box(State st, JsonObject a) {
        // An explicit Box wins: copies carry 16, and forwarded activities take over the sender's
        // box.
        if (a.has("Box")) return i(a, "Box");
        JsonObject d = st.get("correspondences", s(a, "Doc"));
        // Without a Box, the box is the MessageType of the document's type, so an activity on a
        // type with MessageType 0 lands in Incoming.
        return i(d == null ? null : st.get("docTypes", s(d, "Type")), "MessageType");
    }

    static void touch(State st, JsonObject d) {
        // Version feeds the per-document SyncGUID of list rows and details, so a client sees that
        // this document changed.
        d.addProperty("Version", i(d, "Version") + 1);
        // Rev is store-wide and feeds the counters' SyncGUID, so any change anywhere alters every
        // user's counter token.
        st.db.addProperty("Rev", i(st.db, "Rev") + 1);
    }

    static void log(JsonObject d, String action, String user, String note) {
        // Each entry gets the current time in T, which route uses to interleave log entries with
        // activities.
        State.arr(d, "Log").add(obj("Action", action, "User", user, "Notes", note, "T", System.currentTimeMillis()));
    }

    /** Marks the correspondence changed and answers with clsSuccess. */
    static JsonObject success(State st, JsonObject d, String message) {
        // It raises the revisions even for a no-op, as when update answers Nothing to save.
        touch(st, d);
        return obj("Code", 0, "DocUID", s(d, "UID"), "Message", message, "ReferenceNumber", s(d, "ReferenceNo"));
    }

    static boolean visible(State st, String me, JsonObject d) {
        String uid = s(d, "UID");
        // A document is visible in three ways: the user created it, the user is Owner or From on
        // any of its activities (open or closed), or its UID is in one of the user's own folders.
        return s(d, "CreatedBy").equals(me) || acts(st, d).stream().anyMatch(a -> s(a, "Owner").equals(me) || s(a, "From").equals(me))
                || st.all("folders").stream().anyMatch(f -> s(f, "Owner").equals(me) && has(State.arr(f, "Docs"), uid));
    }

    static JsonObject visibleDoc(State st, StubServer.Req r, String uid) {
        JsonObject d = st.get("correspondences", uid);
        // A missing document and one the user may not see give the same not-found answer.
        if (d == null || !visible(st, r.me(), d)) throw State.gone("The correspondence '" + uid + "' was not found");
        return d;
    }

    static JsonObject postedDoc(State st, StubServer.Req r) {
        // Action posts name the document by UID in the body, not in the query.
        return visibleDoc(st, r, val(r.body(), "UID"));
    }

    /** The user's activity on a correspondence: the given one if it is theirs, else their latest (open first). */
    static JsonObject myAct(State st, StubServer.Req r, JsonObject d, String actUid) {
        JsonObject a = st.get("activities", actUid);
        // A named activity is accepted only if it is on this document and the user owns or sent
        // it, so a stale or foreign UID falls through to the search below.
        if (a != null && s(a, "Doc").equals(s(d, "UID")) && (mine(a, r) || s(a, "From").equals(r.me()))) return a;
        List<JsonObject> own = acts(st, d).stream().filter(x -> mine(x, r)).collect(Collectors.toList());
        // The sort puts closed before open, then oldest first, and the last element is taken,
        // giving the newest open activity, else the newest closed one. Example: closed at time 5
        // and open at time 3 sort as [closed 5, open 3], so the open one is returned.
        own.sort(Comparator.comparing(CorrespondenceArea::open).thenComparing(State::t));
        // Null when the user owns no activity on the document, as for a creator or a sender.
        return own.isEmpty() ? null : own.get(own.size() - 1);
    }

    static JsonObject hdr(JsonObject o, int lang) {
        // An object without a Code shows its UID as its code.
        return obj("Code", s(o, "Code").isEmpty() ? s(o, "UID") : s(o, "Code"), "UID", s(o, "UID"), "Name", name(o, lang));
    }

    /** A position or external party by UID. */
    static JsonObject party(State st, String uid) {
        // Positions are looked up first, so a UID present in both collections resolves to the
        // position.
        JsonObject p = st.get("positions", uid);
        return p != null ? p : st.get("externals", uid);
    }

    // ---- lists -------------------------------------------------------------------------------------

    /** One list row (clsDocuments): a correspondence as seen through an activity (which may be null). */
    static JsonObject row(State st, StubServer.Req r, JsonObject d, JsonObject a, int commands) {
        int lang = r.lang();
        JsonObject type = st.get("docTypes", s(d, "Type"));
        // Without an activity the row reads from the creator and has no current holder; with one,
        // it reads from the activity's sender to its owner.
        String from = a == null ? s(d, "CreatedBy") : s(a, "From"), to = a == null ? "" : s(a, "Owner");
        // Positions come from the document's From and To parties when there is no activity. The To
        // side also falls back to the document's To when the activity has no owner, as for one
        // sent to an external party.
        JsonObject fromPos = a == null ? party(st, s(d, "From")) : st.posOf(from), toPos = a == null || to.isEmpty() ? party(st, s(d, "To")) : st.posOf(to);
        JsonArray folders = new JsonArray();
        for (JsonObject f : st.where("folders", f -> s(f, "Owner").equals(r.me()) && has(State.arr(f, "Docs"), s(d, "UID"))))
            folders.add(FolderArea.folderJson(f, lang));
        String atts = String.valueOf(State.arr(d, "Files").size());
        // The age is in whole days since the last transfer, rounded down by the integer division.
        long when = a == null ? t(d) : t(a), days = (System.currentTimeMillis() - when) / State.DAY;
        // SyncGUID joins the UID and Version, so it changes whenever touch runs for this document.
        // A row without an activity counts as read.
        return obj("UID", s(d, "UID"), "ActivityUID", a == null ? "" : s(a, "UID"), "InstanceUID", s(d, "UID"), "Subject", s(d, "Subject"),
                "ReferenceNo", s(d, "ReferenceNo"), "SystemNo", s(d, "UID"), "IsRead", a == null || b(a, "Read") ? 1 : 0,
                "CommandList", String.valueOf(commands), "SyncGUID", s(d, "UID") + "-v" + i(d, "Version"), "CreationDate", State.date(t(d)),
                "DbcreationDate", State.date(t(d)), "DueDate", State.date(State.due(d)), "LastForwaredDate", State.date(when), "Notes", a == null ? "" : s(a, "Note"),
                "FromUserName", st.fullName(from, lang), "ToUserName", to.isEmpty() ? name(toPos, lang) : st.fullName(to, lang),
                "CurrentUser", to.isEmpty() ? name(toPos, lang) : st.fullName(to, lang),
                "ActorFullName", st.fullName(from, lang), "CreationUsername", st.fullName(s(d, "CreatedBy"), lang),
                "FromPos", hdr(fromPos, lang), "ToPos", hdr(toPos, lang), "FromDep", hdr(st.get("departments", s(fromPos, "Dept")), lang),
                "ToDep", hdr(st.get("departments", s(toPos, "Dept")), lang), "CreationUser", hdr(st.user(s(d, "CreatedBy")), lang),
                "DocType", hdr(type, lang), "MessageType", obj("Code", s(type, "MessageType"), "UID", s(type, "MessageType"), "Name", name(type, lang)),
                "Priority", hdr(st.get("priorities", s(d, "Priority")), lang), "Secrecy", hdr(st.get("secrecy", s(d, "Secrecy")), lang),
                "Importance", hdr(st.get("importance", s(d, "Importance")), lang),
                "Classification", hdr(st.get("classifications", s(d, "Classification")), lang), "AttCount", atts, "AttachmentCount", atts,
                "TemplateName", s(type, "Code"), "IsArchived", s(d, "Status").equals("Finished"), "MessageStatus", s(d, "Status").equals("Approved") ? 1 : 0,
                "JobStatus", a != null && open(a) ? 0 : 1, "CopyToStatus", a != null && box(st, a) == 16 ? 1 : 0,
                "NumberOfDaysOfLastForward", String.valueOf(days), "NumberOfDaysOfLastForwardInt", days, "DocFolders", folders);
    }

    /** CorrespondenceListLoad: a mailbox, the sent items, a folder or a search, filtered, newest first, paged. */
    static Object list(State st, StubServer.Req r) {
        String me = r.me();
        // PageStatus selects the view: a sent-items code, a folder or search code, or a mailbox
        // code.
        int code = r.n("PageStatus", 0);
        // today is the start of the current day, got by formatting the day and parsing it back;
        // week is exactly seven days before now.
        long now = System.currentTimeMillis(), today = State.parseDay(State.day(now)), week = now - 7 * State.DAY;
        List<JsonObject[]> rows = new ArrayList<>();
        String folder = r.any("folderId", "CustomInboxId", "SavedSearchId");
        JsonObject f = st.get("folders", folder), saved = st.get("savedSearches", folder);
        // A named folder or saved search must belong to the caller.
        if (!folder.isEmpty() && !s(f == null ? saved : f, "Owner").equals(me)) throw State.gone("No folder '" + folder + "'");
        // Codes 8, 10, 13 and 14 list activities the caller sent: 8 those sent today, 10 those in
        // the seven days before today, 13 anything older than a week, and 14 all of them. Example:
        // an item sent three days ago shows under 10 and under 14.
        if (code == 8 || code == 10 || code == 13 || code == 14) {
            for (JsonObject a : st.where("activities", a -> s(a, "From").equals(me))) {
                long at = t(a);
                JsonObject d = st.get("correspondences", s(a, "Doc"));
                // The activity goes in twice: once as the activity the row is seen through, and
                // once in the third slot, which marks the row as sent.
                if (d != null && (code == 14 || (code == 8 ? at >= today : code == 10 ? at >= week && at < today : at < week)))
                    rows.add(new JsonObject[]{d, a, a});
            }
        } else if (f != null || saved != null || code == 15 || code == 39 || code == 36 || code == 37 || code == 43) {
            // A folder lists its documents by membership alone. Otherwise a document must be
            // visible and, for a saved search, match its Filter, because && binds tighter than ?:
            // here. Each row is seen through the caller's own activity, if any.
            for (JsonObject d : st.all("correspondences"))
                if (f != null ? has(State.arr(f, "Docs"), s(d, "UID")) : visible(st, me, d)
                        && (saved == null || State.matches(s(saved, "Filter"), s(d, "Subject"), s(d, "ReferenceNo"), s(d, "Body"))))
                    rows.add(new JsonObject[]{d, myAct(st, r, d, ""), null});
        } else {
            // A code outside BOXES lists every open activity of the caller, whatever its box; a
            // known code, such as 16 for Copies, lists only that box.
            boolean any = java.util.Arrays.stream(BOXES).noneMatch(x -> x[0].equals(String.valueOf(code)));
            for (JsonObject a : st.where("activities", a -> mine(a, r) && open(a) && (any || box(st, a) == code))) {
                JsonObject d = st.get("correspondences", s(a, "Doc"));
                if (d != null) rows.add(new JsonObject[]{d, a, null});
            }
        }
        // The search filters run on the whole set before paging, so PageCount and RecordsCount
        // reflect the filtered total.
        rows = rows.stream().filter(x -> keep(st, r, x[0], x[1])).collect(Collectors.toList());
        // Rows are sorted newest first by the activity's time, or by the document's time when
        // there is no activity.
        rows.sort(Comparator.comparingLong((JsonObject[] x) -> t(x[1] == null ? x[0] : x[1])).reversed());
        int size = r.n("MaxItemsPerPage", 25);
        List<JsonObject> docs = new ArrayList<>();
        for (JsonObject[] x : State.page(rows, r.n("CurrentPage", 1), size)) {
            JsonObject a = x[1];
            // Command bits by case. A row with no activity, or a received row whose activity is
            // not the caller's open one, gets route only (0x10). A sent row gets SENT while its
            // target still holds it, else route only. An open received copy gets COPY, and any
            // other open item gets INBOX. Example: an item still open at its target yields
            // 0x1008010, which is route plus recall plus resend.
            int cmd = a == null || x[2] == null && (!mine(a, r) || !open(a)) ? 0x10 : x[2] != null ? (open(a) ? SENT : 0x10) : box(st, a) == 16 ? COPY : INBOX;
            docs.add(row(st, r, x[0], a, cmd));
        }
        return obj("PageCount", State.pages(rows.size(), size), "RecordsCount", rows.size(), "Documents", array(docs));
    }

    /** The search filters of the list calls. */
    static boolean keep(State st, StubServer.Req r, JsonObject d, JsonObject a) {
        // A row stays only if all the filters below pass.
        JsonObject type = st.get("docTypes", s(d, "Type"));
        int mt = i(type, "MessageType");
        // The sender's name in both languages joins the free-text search; a row without an
        // activity contributes none.
        String fromName = a == null ? "" : st.fullName(s(a, "From"), 0) + " " + st.fullName(s(a, "From"), 1);
        // A date bound applies only when it parses above zero. The To date is inclusive: a
        // document passes if it was created before the day after SearchToDate begins.
        long from = State.parseDay(r.q("SearchFromDate")), to = State.parseDay(r.q("SearchToDate"));
        // A MessageTypeFilter containing incoming, in any case, keeps only message types 0 and 20,
        // and every dashboard card flag that is set must also hold for the document.
        return State.matches(r.q("FilterString"), s(d, "Subject"), s(d, "ReferenceNo"), s(d, "Body"), fromName)
                && State.matches(r.q("SearchReferenceNumber"), s(d, "ReferenceNo"))
                && !(from > 0 && t(d) < from || to > 0 && t(d) >= to + State.DAY)
                && (r.q("CorrYear").isEmpty() || State.fmt(t(d), "yyyy").equals(r.q("CorrYear")))
                && (!r.q("MessageTypeFilter").toLowerCase().contains("incoming") || mt == 0 || mt == 20)
                && (r.q("searchMessageType").isEmpty() || r.q("searchMessageType").equals(String.valueOf(mt)))
                && (r.q("searchHtmlFormType").isEmpty() || r.q("searchHtmlFormType").equalsIgnoreCase(s(d, "Type")))
                && java.util.Arrays.stream(CARDS).allMatch(c -> !r.flag(c[0]) || flagged(d, c[0]));
    }

    /** Whether the correspondence has the state a dashboard card's search flag asks for. */
    static boolean flagged(JsonObject d, String flag) {
        switch (flag) {
            case "searchApproved":
                return s(d, "Status").equals("Approved");
            case "searchIsDraft":
                return s(d, "Status").equals("Draft");
            case "searchNeedReply":
                return b(d, "NeedReply");
            // The default branch serves searchDelayed (and any other flag): the due date has
            // passed and the document is not Finished.
            default:
                return State.due(d) < System.currentTimeMillis() && !s(d, "Status").equals("Finished");
        }
    }

    static JsonObject count(String key, int n, String en, String ar, int k) {
        // The same key fills UID and id, and the same number fills Key and FolderCode.
        return obj("UID", key, "id", key, "Key", k, "FolderCode", k, "Count", n, "EName", en, "LName", ar);
    }

    /** ActivitiesCountGet: the user's open items per mailbox (unread only if asked), sent items, custom inboxes and saved searches. */
    static JsonObject counts(State st, StubServer.Req r) {
        // Every box of BOXES starts at zero, so each one is reported even when empty, in the
        // listed order.
        Map<String, Integer> c = new LinkedHashMap<>();
        for (String[] box : BOXES) c.put(box[0], 0);
        // Each open activity counts toward its box, but with UnReadInboxCountEnabled a read one
        // adds zero. Activities in a box outside BOXES are tallied but never reported.
        for (JsonObject a : st.where("activities", a -> mine(a, r) && open(a)))
            c.merge(String.valueOf(box(st, a)), r.flag("UnReadInboxCountEnabled") && b(a, "Read") ? 0 : 1, Integer::sum);
        // Sent items count every activity the caller sent, open or closed, replacing any tally
        // under 14.
        c.put("14", st.where("activities", a -> s(a, "From").equals(r.me())).size());
        // Box 6 is replaced by the number of the caller's notifications that are not hidden.
        c.put("6", st.where("notifications", n -> s(n, "User").equals(r.me()) && !b(n, "Hidden")).size());
        JsonArray jobs = new JsonArray(), custom = new JsonArray();
        for (String[] box : BOXES) jobs.add(count(box[0], c.get(box[0]), box[1], box[2], Integer.parseInt(box[0])));
        // Custom inboxes are the caller's folders flagged Custom; saved searches follow them with
        // IsCustomInbox false.
        for (JsonObject f : st.where("folders", f -> s(f, "Owner").equals(r.me()) && b(f, "Custom")))
            custom.add(obj("UID", s(f, "UID"), "EName", s(f, "EName"), "LName", s(f, "LName"), "IsCustomInbox", true));
        for (JsonObject q : st.where("savedSearches", q -> s(q, "Owner").equals(r.me())))
            custom.add(obj("UID", s(q, "UID"), "EName", s(q, "EName"), "LName", s(q, "LName"), "IsCustomInbox", false));
        // The same token fills all three sync fields and changes with any store change, through
        // Rev.
        String sync = r.me() + "-" + i(st.db, "Rev");
        return obj("SyncGUID", sync, "UserViewInboxSyncGUID", sync, "UserInboxSyncGUID", sync, "Jobs", jobs, "CustomMails", custom);
    }

    /** getListDashboardData: the count cards, and the visible correspondences per type, month (yyyy-MM) and message type. */
    static Object dashboard(State st, StubServer.Req r) {
        // Everything on the dashboard counts only the documents the caller can see.
        List<JsonObject> docs = st.where("correspondences", d -> visible(st, r.me(), d));
        JsonArray cards = new JsonArray(), types = new JsonArray(), months = new JsonArray(), messageTypes = new JsonArray();
        // Card keys run 1 to 4 in CARDS order, taken from the array size before each add.
        for (String[] c : CARDS) cards.add(count(c[0], (int) docs.stream().filter(d -> flagged(d, c[0])).count(), c[1], c[2], cards.size() + 1));
        for (JsonObject t : st.all("docTypes")) {
            // There is one entry per document type, so types sharing a MessageType give several
            // messageTypes entries with the same key rather than one merged entry.
            int n = (int) docs.stream().filter(d -> s(d, "Type").equals(s(t, "UID"))).count(), mt = i(t, "MessageType");
            types.add(count(s(t, "UID"), n, s(t, "EName"), s(t, "LName"), mt));
            messageTypes.add(count(String.valueOf(mt), n, s(t, "EName"), s(t, "LName"), mt));
        }
        // Sorting by time before grouping into a LinkedHashMap keeps the months in chronological
        // order. They are then numbered from 1 in that order, so documents from two months get
        // keys 1 and 2, the earlier month first.
        Map<String, Long> perMonth = docs.stream().sorted(Comparator.comparingLong(State::t))
                .collect(Collectors.groupingBy(d -> State.fmt(t(d), "yyyy-MM"), LinkedHashMap::new, Collectors.counting()));
        perMonth.forEach((m, n) -> months.add(count(m, n.intValue(), m, m, months.size() + 1)));
        return obj("Cards", cards, "DocumentTypes", types, "Documents", months, "MessageTypes", messageTypes);
    }

    // ---- details -----------------------------------------------------------------------------------

    /** A clsPropertyObj; en/ar default to the value. */
    static JsonObject prop(String field, Object value, String en, String ar) {
        // A null value becomes the empty string. The value fills both Value and ID, and missing
        // names fall back to the value itself.
        String v = value == null ? "" : value.toString();
        return obj("Value", v, "ID", v, "Name", field, "FieldName", field, "EName", en == null ? v : en, "LName", ar == null ? v : ar,
                "EText", en == null ? v : en, "LText", ar == null ? v : ar, "IsShown", true, "IsViewable", true);
    }

    /** A form field (clsDependencies) showing a property. */
    static JsonObject dep(String field, String type, String en, String ar, JsonObject p, boolean edit, int order) {
        // Value and texts are copied from the given property, and every field sits in section 1.
        return obj("FieldName", field, "Type", type, "SectionCode", 1, "Order", order, "ECaption", en, "LCaption", ar, "Caption", en,
                "Value", s(p, "Value"), "EText", s(p, "EText"), "LText", s(p, "LText"), "DefaultValue", "", "IsVisible", true,
                "IsEditable", edit, "EZIFlowFieldName", field);
    }

    static JsonObject fileProp(State.FileRec f, String field, String type) {
        JsonObject p = prop(field, f.name, null, null);
        p.addProperty("Type", type);
        p.addProperty("UID", f.uid);
        // Flag is true only for the PDF File type.
        p.addProperty("Flag", type.equals("PDF File"));
        return p;
    }

    /** The full correspondence (clsCorrespondence) as the given activity sees it. */
    static JsonObject details(State st, StubServer.Req r, JsonObject d, JsonObject a) {
        String uid = s(d, "UID"), owner = a == null ? "" : s(a, "Owner");
        JsonObject type = st.get("docTypes", s(d, "Type")), fromUser = st.user(a == null ? s(d, "CreatedBy") : s(a, "From"));
        String[] stages = names(State.arr(d, "Stages")).toArray(new String[0]);
        // -1 means the document is in no workflow stage. Example: at Stage 0 of three Stages, the
        // next name is the second entry and the previous name is empty.
        int stage = d.has("Stage") ? i(d, "Stage") : -1;
        JsonObject out = obj("SyncGuid", uid + "-v" + i(d, "Version"), "TemplateID", s(type, "UID"), "IsLocked", String.valueOf(i(d, "Lock")),
                "IsInstanteLock", false, "IsExpiredDocument", false, "WorkflowID", s(d, "Workflow"), "Code", "0",
                "NextStageName", stage + 1 < stages.length ? stages[stage + 1] : "", "PreviousStageName", stage > 0 ? stages[stage - 1] : "");
        // the notes: the last one the user added (add note, or the edit form's Notes), else the activity's
        String note = st.where("notes", n -> s(n, "Doc").equals(uid) && s(n, "User").equals(r.me())).stream().reduce((x, y) -> y)
                .map(n -> s(n, "Note")).orElse(a == null ? "" : s(a, "Note"));
        // InstanceUID is empty outside a workflow. PostToType is 1 when the To party has no User
        // value and 2 otherwise.
        String[][] plain = {{"UID", uid}, {"ActivityUID", a == null ? "" : s(a, "UID")}, {"InstanceUID", stage < 0 ? "" : uid}, {"Subject", s(d, "Subject")},
                {"Title", s(d, "Subject")}, {"Body", s(d, "Body")}, {"ReferenceNo", s(d, "ReferenceNo")}, {"SystemNo", uid},
                {"TemplateName", s(type, "Code")}, {"CreationUserID", s(d, "CreatedBy")}, {"CreationUsername", st.fullName(s(d, "CreatedBy"), r.lang())},
                {"CreationDate", State.date(t(d))}, {"DbcreationDate", State.date(t(d))}, {"IsCheckOut", String.valueOf(d.has("CheckOut"))},
                {"CheckOutUserName", s(d, "CheckOut")}, {"DueDate", State.day(State.due(d))}, {"LastForwaredDate", State.date(t(a == null ? d : a))},
                {"MessageTypeID", s(type, "MessageType")}, {"DocStatusID", s(d, "Status")}, {"NeedReply", String.valueOf(b(d, "NeedReply"))},
                {"IsArchived", String.valueOf(s(d, "Status").equals("Finished"))}, {"Notes", note},
                {"VIPNotes", notesJson(st, d).toString()}, {"AttCount", String.valueOf(State.arr(d, "Files").size())},
                {"AttachmentCount", String.valueOf(State.arr(d, "Files").size())}, {"TemplateFileUID", s(d, "MainFile")},
                {"ForwaredFullName", State.name(fromUser, r.lang())}, {"BaseDocID", s(d, "BaseDoc")},
                {"PostToType", s(party(st, s(d, "To")), "User").isEmpty() ? "1" : "2"}, {"FromDepID", s(party(st, s(d, "From")), "Dept")},
                {"ToDepID", s(party(st, s(d, "To")), "Dept")}};
        // Each plain value becomes a property whose names equal the value.
        for (String[] p : plain) out.add(p[0], prop(p[0], p[1], null, null));
        // the position the user acts from: theirs once they hold or sent an activity on it
        Object[][] named = {{"DocTypeID", type}, {"FromPosID", a == null ? party(st, s(d, "From")) : st.posOf(r.me())}, {"ToPosID", party(st, s(d, "To"))},
                {"PriorityID", st.get("priorities", s(d, "Priority"))}, {"SecrecyID", st.get("secrecy", s(d, "Secrecy"))},
                {"ImportanceID", st.get("importance", s(d, "Importance"))}, {"ClassificationID", st.get("classifications", s(d, "Classification"))},
                {"FromUserName", fromUser}, {"ToUserName", st.user(owner)}};
        // A looked-up object shows its UserName when it has one, else its UID, along with its
        // names in both languages.
        for (Object[] p : named) {
            JsonObject o = (JsonObject) p[1];
            out.add((String) p[0], prop((String) p[0], s(o, o != null && o.has("UserName") ? "UserName" : "UID"), name(o, 0), name(o, 1)));
        }
        JsonArray ezi = new JsonArray(), docFiles = new JsonArray();
        List<State.FileRec> files = new ArrayList<>();
        // The main file comes first, then the attachments, each only if it is still in the file
        // store.
        if (st.files.containsKey(s(d, "MainFile"))) files.add(st.files.get(s(d, "MainFile")));
        State.arr(d, "Files").forEach(e -> {
            if (st.files.containsKey(e.getAsString())) files.add(st.files.get(e.getAsString()));
        });
        for (State.FileRec f : files) {
            // The main file is listed as TemplateFile of type PDF File, and once more below under
            // its own UID with type 2.
            boolean main = f.uid.equals(s(d, "MainFile"));
            ezi.add(fileProp(f, main ? "TemplateFile" : "Attachments", main ? "PDF File" : "File"));
            // the signing reader names the template file (and its activity) by the item of type "2"
            if (main) ezi.add(fileProp(f, f.uid, "2"));
            // DocFiles mark the main file with Type 2 and Flag true, and attachments with Type 1.
            docFiles.add(obj("Caption", f.name, "FileUID", f.uid, "Name", f.name, "Type", main ? "2" : "1", "Value", f.uid, "IsShown", true,
                    "IsViewable", true, "Flag", main, "Status", 1));
        }
        JsonArray copyTo = new JsonArray(), links = new JsonArray(), tasks = new JsonArray(), deps = new JsonArray();
        // Every copy activity, whether open, hidden or closed, lists its owner's position under
        // CopyTo.
        for (JsonObject c : acts(st, d)) {
            JsonObject p = st.posOf(s(c, "Owner"));
            if (box(st, c) == 16) copyTo.add(prop("CopyTo", s(p, "UID"), name(p, 0), name(p, 1)));
        }
        // Links run both ways: documents replying to this one, and the one this document replies
        // to, all typed Reply.
        for (JsonObject o : st.where("correspondences", x -> s(x, "BaseDoc").equals(uid) || s(d, "BaseDoc").equals(s(x, "UID"))))
            links.add(obj("UID", "LK-" + s(o, "UID"), "MainDocUID", uid, "LinkDocUID", s(o, "UID"), "LinkReferenceNumber", s(o, "ReferenceNo"),
                    "LinkSubject", s(o, "Subject"), "Type", "Reply", "LinkCreationDate", State.date(t(o)), "RefStatus", s(o, "Status"), "IsShown", true));
        // Tasks attached to the document, with their assignees joined by commas.
        for (JsonObject k : st.where("tasks", x -> s(x, "Doc").equals(uid)))
            tasks.add(obj("UID", s(k, "UID"), "ObjectID", s(k, "UID"), "Subject", s(k, "Subject"), "ProjectName", s(k, "Project"),
                    "CreationDate", State.date(t(k)), "CreationUser", s(k, "From"), "DocID", uid, "DocRef", s(d, "ReferenceNo"),
                    "DocSubject", s(d, "Subject"), "DocTypeID", s(d, "Type"), "Notes", s(k, "Note"), "MainDoc", true, "LinkTYPE", 1,
                    "Assignedto", String.join(",", names(State.arr(k, "To")))));
        // The form fields in display order; their Order numbers run from 1 in this order.
        String[][] form = {{"Subject", "Subject", "الموضوع"}, {"ReferenceNo", "Reference number", "الرقم المرجعي"}, {"DocTypeID", "Type", "النوع"},
                {"FromPosID", "From", "من"}, {"ToPosID", "To", "إلى"}, {"CreationDate", "Date", "التاريخ"}, {"DueDate", "Due date", "تاريخ الاستحقاق"},
                {"PriorityID", "Priority", "الأولوية"}, {"Body", "Body", "النص"}, {"Notes", "Notes", "الملاحظات"},
                {"VIPNotes", "Notes history", "سجل الملاحظات"}, {"PDFDownload", "Document", "الوثيقة"}, {"AttachmentDownload", "Attachments", "المرفقات"}, {"AttachmentShow", "Attachments", "المرفقات"}};
        // the actions offered, from the user's rights on this activity: holding it, having sent it, the check-out and lock
        boolean holds = a != null && mine(a, r) && open(a) && box(st, a) != 16, locked = d.has("CheckOut") || i(d, "Lock") != 0;
        // holds excludes copies, so a copy's holder is offered only RouteShow, Comment and
        // possibly CheckIn. locked is true while the document is checked out or any Lock bit is
        // set.
        for (String[] f : form) {
            boolean button = f[0].endsWith("Download") || f[0].endsWith("Show");
            // the holder, who is offered Edit, may change the subject, body and due date
            boolean edit = button || f[0].equals("Notes") || holds && (f[0].equals("Subject") || f[0].equals("Body") || f[0].equals("DueDate"));
            // Download and Show fields are buttons and stay editable for any viewer, and so do
            // Notes.
            deps.add(dep(f[0], button ? "Button" : "String", f[1], f[2], out.getAsJsonObject(f[0]), edit, deps.size() + 1));
        }
        // sent means the caller sent an activity that is still open at someone else; it enables
        // ReSend and Recall.
        boolean sent = acts(st, d).stream().anyMatch(x -> s(x, "From").equals(r.me()) && !mine(x, r) && open(x));
        Object[][] actions = {{"FreeSigns", holds}, {"ApproveForword", holds}, {"Forward", holds}, {"Finish", holds}, {"AddCopyTo", holds},
                {"CreateReply", holds}, {"Edit", holds}, {"RouteShow", true}, {"Comment", true}, {"ReSend", sent}, {"Recall", sent},
                {"NextStage", holds && stage + 1 < stages.length}, {"PreviousStage", holds && stage > 0},
                {"CheckIn", s(d, "CheckOut").equals(r.me())}, {"UnlockCorrespondenceFile", holds && locked}};
        // For action buttons, the editable flag carries whether the action is offered.
        for (Object[] b : actions) deps.add(dep((String) b[0], "Button", (String) b[0], (String) b[0], null, (Boolean) b[1], deps.size() + 1));
        return State.with(out, "CopyTo", copyTo, "AddressTo", new JsonArray(), "EZIFiles", obj("EZIFiles", ezi), "DocFiles", obj("DocFiles", docFiles),
                "Dependencies", deps, "LabelsCaptionList", new JsonArray(), "Links", obj("Links", links), "TaskLinks", tasks, "SignatureStage", new JsonArray());
    }

    /**
     * Every note on the document, each named in the first language only.
     */
    static JsonArray notesJson(State st, JsonObject d) {
        JsonArray out = new JsonArray();
        for (JsonObject n : st.where("notes", n -> s(n, "Doc").equals(s(d, "UID"))))
            out.add(obj("Date", State.date(t(n)), "Note", s(n, "Note"), "Username", st.fullName(s(n, "User"), 0)));
        return out;
    }

    static List<String> names(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The route history: every transfer (activity) and every logged action, oldest first. */
    static List<JsonObject> route(State st, JsonObject d) {
        // English action names mapped to their second-language names, used for the L fields.
        String ar = "Forward=إحالة,Copy to=نسخة إلى,Approve=اعتماد,Finish=إنهاء,Recall=استرجاع,Note=ملاحظة,Create=إنشاء,Sign=توقيع,Attachment=مرفق";
        List<JsonObject> all = new ArrayList<>();
        // Each activity appears as a transfer, Copy to for box 16 and Forward otherwise, including
        // the first sends made at creation.
        for (JsonObject a : acts(st, d))
            all.add(obj("Action", box(st, a) == 16 ? "Copy to" : "Forward", "User", s(a, "From"), "To", s(a, "Owner"), "Notes", s(a, "Note"), "T", t(a)));
        State.arr(d, "Log").forEach(e -> all.add(e.getAsJsonObject()));
        // The transfers and the Log entries are merged and sorted by time.
        all.sort(Comparator.comparingLong(State::t));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : all) {
            String act = s(e, "Action"), lact = act;
            // Actions missing from the map, such as Check in, Reply or Unlock, keep the English
            // name in both fields.
            for (String p : ar.split(",")) if (p.startsWith(act + "=")) lact = p.substring(act.length() + 1);
            // Counter numbers the entries from 1 in time order.
            out.add(obj("ActionDate", State.date(t(e)), "EActionName", act, "LActionName", lact, "EFrom", st.fullName(s(e, "User"), 0),
                    "LFrom", st.fullName(s(e, "User"), 1), "ETo", st.fullName(s(e, "To"), 0), "LTo", st.fullName(s(e, "To"), 1),
                    "Notes", s(e, "Notes"), "Counter", String.valueOf(out.size() + 1)));
        }
        return out;
    }

    // ---- creation and editing --------------------------------------------------------------------------

    /** CorrespondenceCreateInitialization: an empty (or reply) form of the posted type, not stored yet, with whether the user signs digitally. */
    static Object init(State st, StubServer.Req r) {
        JsonObject body = r.body(), base = st.get("correspondences", r.q("BaseDocUID"));
        // The type comes from the body's UID, else from its DocTypeID.
        JsonObject type = st.get("docTypes", s(body, "UID").isEmpty() ? val(body, "DocTypeID") : s(body, "UID"));
        // The fallbacks are the replied-to document's type, then the first stored type, so at
        // least one type must exist.
        if (type == null) type = base != null ? st.get("docTypes", s(base, "Type")) : st.all("docTypes").get(0);
        // A reply draft takes the base's subject and is addressed to the base's From. Nothing is
        // stored, and UID stays empty.
        JsonObject draft = obj("UID", "", "Type", s(type, "UID"), "Subject", base == null ? "" : s(base, "Subject"), "CreatedBy", r.me(),
                "From", s(st.posOf(r.me()), "UID"), "To", base == null ? "" : s(base, "From"), "Priority", 1, "Secrecy", 1, "Importance", 1,
                "T", System.currentTimeMillis(), "Status", "Draft", "BaseDoc", s(base, "UID"));
        // The form is built with no activity, so holds is false and every holder action is off.
        JsonObject out = details(st, r, draft, null);
        out.add("IsDSExist", prop("IsDSExist", b(r.user(), "DigitalSign") ? "True" : "False", null, null));
        // the form's fields; the attachment permissions are fields too, editable unless the user's rights deny them
        JsonArray deps = new JsonArray(), denied = State.arr(r.user(), "Denied");
        for (String[] f : new String[][]{{"Subject", "String", "Subject", "الموضوع"}, {"FromPositionID", "ComboBox", "From", "من"},
                {"AddressToID", "ComboBox", "To", "إلى"}, {"Body", "String", "Body", "النص"}, {"Notes", "String", "Notes", "الملاحظات"},
                {"Attachment1", "File", "Attachment 1", "مرفق 1"}, {"Attachment2", "File", "Attachment 2", "مرفق 2"},
                {"Attachmentadd", "Permission", "Add attachments", "إضافة مرفقات"}, {"AttachmentDelete", "Permission", "Delete attachments", "حذف مرفقات"}})
            deps.add(dep(f[0], f[1], f[2], f[3], out.getAsJsonObject(f[0]), !has(denied, f[0]), deps.size() + 1));
        // These form fields replace the ones details built.
        out.add("Dependencies", deps);
        return out;
    }

    /** CorrespondenceCreate / CorrespondenceCreateReply: stores a new correspondence with the files uploaded to its page and sends it to its recipients. */
    static Object create(State st, StubServer.Req r, boolean reply) {
        // A reply finds its base through BaseActivityUID first, else through BaseDocUID or
        // BaseDocID.
        JsonObject body = r.body(), baseAct = st.get("activities", r.q("BaseActivityUID"));
        JsonObject base = !reply ? null : st.get("correspondences", baseAct != null ? s(baseAct, "Doc") : r.any("BaseDocUID", "BaseDocID"));
        if (reply && base == null) throw State.gone("The correspondence replied to was not found");
        String typeUid = r.q("DocTypeUID").isEmpty() ? val(body, "DocTypeID") : r.q("DocTypeUID");
        JsonObject type = st.get("docTypes", typeUid);
        // A reply with no known type falls back to the type whose MessageType is 2.
        if (type == null && reply) type = st.find("docTypes", "MessageType", "2");
        if (type == null) throw State.bad("Unknown correspondence type '" + typeUid + "'");
        String subject = val(body, "Subject"), fromPos = r.any("CurrentPosition"), toPos = val(body, "ToPosID");
        if (subject.isEmpty()) throw State.bad("The subject is required");
        // The sending position is CurrentPosition, else the posted FromPosID, else the caller's
        // own position.
        if (fromPos.isEmpty()) fromPos = val(body, "FromPosID").isEmpty() ? s(st.posOf(r.me()), "UID") : val(body, "FromPosID");
        JsonObject onBase = base == null ? null : myAct(st, r, base, r.q("BaseActivityUID"));
        // A reply without a target goes back to the position of whoever sent the caller's base
        // activity, else to the base's From.
        if (toPos.isEmpty() && base != null) toPos = onBase != null && st.posOf(s(onBase, "From")) != null ? s(st.posOf(s(onBase, "From")), "UID") : s(base, "From");
        // the recipients: the posted address list (position and note), else the one target
        List<String[]> to = new ArrayList<>();
        for (JsonElement e : State.arr(body, "AddressTo")) to.add(new String[]{s(e.getAsJsonObject(), "UID"), s(e.getAsJsonObject(), "sendToNote")});
        if (to.isEmpty()) to.add(new String[]{toPos, ""});
        // The first recipient becomes the document's To.
        toPos = to.get(0)[0];
        String uid = st.newId("C");
        // ReferenceNo joins the type Code, the current year and the UID without its first letter;
        // for example, UID C12 with code X gives X-year-12.
        JsonObject d = obj("UID", uid, "Type", s(type, "UID"), "Subject", subject, "Body", val(body, "Body"),
                "ReferenceNo", s(type, "Code") + "-" + State.fmt(System.currentTimeMillis(), "yyyy") + "-" + uid.substring(1),
                "CreatedBy", r.me(), "From", fromPos, "To", toPos, "Priority", val(body, "PriorityID").isEmpty() ? "1" : val(body, "PriorityID"),
                "Secrecy", "1", "Importance", "1", "T", System.currentTimeMillis(), "Version", 1, "Status", "Open",
                "BaseDoc", base == null ? "" : s(base, "UID"), "NeedReply", val(body, "NeedReply").equalsIgnoreCase("true"), "Files", new JsonArray());
        // The main PDF is generated from the new fields and recorded before the document is
        // stored.
        d.addProperty("MainFile", st.addFileRec(uid, s(d, "ReferenceNo") + ".pdf", "TemplateFile", r.me(), st.docPdf(d)).uid);
        st.add("correspondences", d);
        log(d, "Create", r.me(), "");
        for (String[] t : to) {
            JsonObject target = st.userOfPos(t[0]);
            // A position without a user still gets an activity, closed and with an empty Owner, so
            // the send shows in the route; only users are notified.
            JsonObject a = st.add("activities", obj("UID", st.newId("A"), "Doc", uid, "Owner", s(target, "UserName"), "From", r.me(),
                    "Note", t[1].isEmpty() ? val(body, "Notes") : t[1], "T", System.currentTimeMillis(), "Open", target != null));
            if (target != null) NotificationArea.notify(st, s(target, "UserName"), d, a, r.me());
        }
        String page = r.any("PageGuid", "PageGUID");
        // Files uploaded under the page GUID are attached, but only when a GUID is given. The loop
        // walks a copy of the file values, so attaching can change the store safely for the
        // iteration.
        for (State.FileRec f : new ArrayList<>(st.files.values())) if (!page.isEmpty() && page.equals(f.owner)) FilesArea.attach(st, r, d, f);
        // With TakeAction, the reply closes the caller's open activity on the base as Replied, and
        // logs it on the base.
        if (base != null && r.flag("TakeAction")) {
            if (onBase != null && open(onBase) && mine(onBase, r)) close(onBase, "Replied");
            log(base, "Reply", r.me(), s(d, "ReferenceNo"));
            touch(st, base);
        }
        // The new document comes back as seen without an activity. No success runs here, so
        // Version stays at 1.
        return details(st, r, d, null);
    }

    /** CorrespondenceUpdate: saves subject, body and a new note from the posted correspondence. */
    static Object update(State st, StubServer.Req r) {
        // The activity is the one named in the body if the caller owns or sent it, else the
        // caller's latest one.
        JsonObject body = r.body(), d = postedDoc(st, r), a = myAct(st, r, d, val(body, "ActivityUID"));
        boolean changed = false;
        for (String k : new String[]{"Subject", "Body"}) {
            String v = val(body, k);
            // An empty posted value never clears a field, and an equal one does not count as a
            // change.
            if (!v.isEmpty() && !v.equals(s(d, k))) {
                d.addProperty(k, v);
                changed = true;
            }
        }
        // EditNotes wins over Notes when it is a plain value, and surrounding spaces are dropped.
        String note = (body.has("EditNotes") && body.get("EditNotes").isJsonPrimitive() ? s(body, "EditNotes") : val(body, "Notes")).trim();
        // A note is stored only if it differs from the activity's own note and no identical note
        // exists on the document from anyone, so posting the same form again adds no duplicate.
        if (!note.isEmpty() && !note.equals(s(a, "Note")) && st.where("notes", n -> s(n, "Doc").equals(s(d, "UID")) && s(n, "Note").equals(note)).isEmpty()) {
            st.add("notes", obj("Doc", s(d, "UID"), "User", r.me(), "Note", note, "T", System.currentTimeMillis()));
            log(d, "Note", r.me(), note);
            changed = true;
        }
        // UnLockCorrFile clears the file lock (bit 1), UnLockWordCorrFile the word-edit lock (bit 2)
        int lock = i(d, "Lock"), unlock = (r.flag("UnLockCorrFile") ? 1 : 0) | (r.flag("UnLockWordCorrFile") ? 2 : 0);
        // Only requested bits that are currently set count, so asking to clear an unset lock is no
        // change. Example: Lock 3 with UnLockCorrFile leaves 2.
        if ((lock & unlock) != 0) {
            // Unlocking needs the caller's own open activity.
            if (a == null || !mine(a, r) || !open(a)) throw State.bad("You may not unlock this correspondence");
            d.addProperty("Lock", lock & ~unlock);
            log(d, "Unlock", r.me(), "");
            changed = true;
        }
        State.FileRec main = st.files.get(s(d, "MainFile"));
        // The main PDF is regenerated after a change unless the document is Signed, in which case
        // the signed file is kept as it is.
        if (changed && main != null && !b(d, "Signed")) main.data = st.docPdf(d);
        return success(st, d, changed ? "Saved" : "Nothing to save");
    }

    // ---- actions -----------------------------------------------------------------------------------

    /** The user's open activity on the posted correspondence, or (if required) an error. */
    static JsonObject actionAct(State st, StubServer.Req r, JsonObject d, boolean required) {
        JsonObject a = myAct(st, r, d, val(r.body(), "ActivityUID"));
        // myAct may give an activity the caller only sent, or a closed one; only the caller's own
        // open activity passes.
        if (a != null && mine(a, r) && open(a)) return a;
        if (required) throw State.gone("The correspondence is no longer in your mailbox");
        return null;
    }

    static JsonObject target(State st, JsonObject item) {
        // A ToPosID position that has a user wins over ToUserName.
        JsonObject u = st.userOfPos(s(item, "ToPosID"));
        return u != null ? u : st.user(s(item, "ToUserName"));
    }

    static boolean holds(State st, JsonObject d, String user, boolean copy) {
        // copy chooses between open copies (box 16) and open non-copy activities of that user.
        return acts(st, d).stream().anyMatch(a -> s(a, "Owner").equals(user) && open(a) && (box(st, a) == 16) == copy);
    }

    /** Sends the correspondence to every forward item; closes the sender's activity unless it is a resend. */
    static int forward(State st, StubServer.Req r, JsonObject d, JsonObject mine, boolean resend) {
        List<String[]> targets = new ArrayList<>();
        // All targets are checked before any activity is made, so an unknown target, or one
        // already holding the document, aborts the whole forward with nothing changed.
        for (JsonElement e : State.arr(r.body(), "ForwardItems")) {
            JsonObject item = e.getAsJsonObject(), u = target(st, item);
            String note = s(item, "Notes").isEmpty() ? val(r.body(), "Notes") : s(item, "Notes");
            // An external party with no user becomes a target with an empty owner.
            if (u == null && st.get("externals", s(item, "ToPosID")) != null) {
                targets.add(new String[]{"", note, s(item, "ToPosID")});
            } else if (u == null) {
                throw State.bad("Unknown forward target '" + s(item, "ToPosID") + s(item, "ToUserName") + "'");
            } else if (holds(st, d, s(u, "UserName"), false)) {
                throw State.bad("The correspondence already exists in the inbox of " + s(u, "EName"));
            } else {
                targets.add(new String[]{s(u, "UserName"), note, ""});
            }
        }
        for (String[] t : targets) {
            // New activities link back to the sender's through Prev, which recall uses; external
            // ones are stored as read and closed.
            JsonObject a = st.add("activities", obj("UID", st.newId("A"), "Doc", s(d, "UID"), "Owner", t[0], "From", r.me(), "Note", t[1],
                    "T", System.currentTimeMillis(), "Read", t[0].isEmpty(), "Open", !t[0].isEmpty(), "Prev", s(mine, "UID")));
            // A forwarded item keeps the sender's explicit box, except the copies box, so it lands
            // in the same mailbox.
            if (mine != null && mine.has("Box") && i(mine, "Box") != 16) a.addProperty("Box", i(mine, "Box"));
            // External sends record their destination in State and notify no one.
            if (t[0].isEmpty()) a.addProperty("State", "Sent to " + t[2]);
            else NotificationArea.notify(st, t[0], d, a, r.me());
        }
        // The sender's activity closes only if someone was targeted and this is not a resend.
        if (!targets.isEmpty() && mine != null && !resend) close(mine, "Forwarded");
        for (JsonElement e : State.arr(r.body(), "AddInboxFolders")) {
            // Folder entries may be objects holding a Value, or plain strings. Only the caller's
            // own folders take the document, and each takes it only once.
            JsonObject f = st.get("folders", e.isJsonObject() ? val(e.getAsJsonObject(), "Value") : e.getAsString());
            if (f != null && s(f, "Owner").equals(r.me()) && !has(State.arr(f, "Docs"), s(d, "UID"))) State.arr(f, "Docs").add(s(d, "UID"));
        }
        // Copy-to recipients posted with the forward are handled too, but they are not in the
        // returned count.
        copies(st, r, d);
        return targets.size();
    }

    static Object forwardAction(State st, StubServer.Req r) {
        // A resend may run without an activity of the caller's own.
        JsonObject d = postedDoc(st, r), mine = actionAct(st, r, d, false);
        boolean resend = r.flag("IsReSend");
        if (State.arr(r.body(), "ForwardItems").size() == 0) throw State.bad("No forward target was given");
        // Without an own open activity, a plain forward fails. It gives the already-in-inbox
        // message if the caller already sent the document to a listed target, and otherwise fails
        // through the required actionAct check.
        if (mine == null && !resend) {
            for (JsonElement e : State.arr(r.body(), "ForwardItems")) {
                JsonObject u = target(st, e.getAsJsonObject());
                if (u != null && acts(st, d).stream().anyMatch(a -> s(a, "Owner").equals(s(u, "UserName")) && s(a, "From").equals(r.me()) && open(a)))
                    throw State.bad("The correspondence already exists in the inbox of " + s(u, "EName"));
            }
            actionAct(st, r, d, true);
        }
        return success(st, d, "Sent to " + forward(st, r, d, mine, resend) + " recipient(s)");
    }

    /** Opens copy-to activities for the positions listed in CopyTo / clsCopyToItemRequests. */
    static int copies(State st, StubServer.Req r, JsonObject d) {
        int n = 0;
        // Both body keys are read. A position listed under both gets only one copy, because the
        // second entry finds the new copy already held.
        for (String key : new String[]{"CopyTo", "clsCopyToItemRequests"}) {
            for (JsonElement e : State.arr(r.body(), key)) {
                // An entry names its position by UID, else by Value.
                JsonObject c = e.getAsJsonObject(), u = st.userOfPos(s(c, "UID").isEmpty() ? s(c, "Value") : s(c, "UID"));
                // Skips positions without a user, the caller's own position, and users already
                // holding an open copy.
                if (u == null || s(u, "UserName").equals(r.me()) || holds(st, d, s(u, "UserName"), true)) continue;
                // Copies are stored with Box 16 and no Open field, so they count as open.
                JsonObject a = st.add("activities", obj("UID", st.newId("A"), "Doc", s(d, "UID"), "Owner", s(u, "UserName"), "From", r.me(),
                        "Box", 16, "Note", val(r.body(), "Notes"), "T", System.currentTimeMillis()));
                NotificationArea.notify(st, s(u, "UserName"), d, a, r.me());
                n++;
            }
        }
        return n;
    }

    static Object moveStep(State st, StubServer.Req r, int step) {
        JsonObject d = postedDoc(st, r);
        actionAct(st, r, d, true);
        // A document without Stage starts from -1, so its first next step moves to 0.
        int stage = (d.has("Stage") ? i(d, "Stage") : -1) + step;
        // The new stage must lie within the Stages list, so a document with no stages can never
        // move.
        if (stage < 0 || stage >= State.arr(d, "Stages").size()) throw State.bad("The correspondence has no such workflow stage");
        d.addProperty("Stage", stage);
        log(d, step > 0 ? "Next step" : "Previous step", r.me(), "Stage " + i(d, "Stage"));
        return success(st, d, "Stage " + i(d, "Stage"));
    }

    /** Takes back an item the user sent: the target's activity closes and the user's reopens. */
    static Object recall(State st, StubServer.Req r) {
        JsonObject d = postedDoc(st, r), a = st.get("activities", val(r.body(), "ActivityUID"));
        // Without a usable named activity, the last still-open activity the caller sent on this
        // document is taken, in the order acts returns them.
        if (a == null || !s(a, "From").equals(r.me()) || !open(a)) {
            List<JsonObject> sent = acts(st, d).stream().filter(x -> s(x, "From").equals(r.me()) && open(x)).collect(Collectors.toList());
            a = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        }
        // A recipient who has already forwarded or finished the item has closed it, so there is
        // nothing left to take back.
        if (a == null) throw State.bad("There is nothing to recall: the item is no longer open at its recipient");
        close(a, "Recalled");
        JsonObject prev = st.get("activities", s(a, "Prev"));
        // The caller's earlier activity is reopened, and its closing State dropped, when it
        // belongs to them.
        if (prev != null && mine(prev, r)) {
            prev.addProperty("Open", true);
            prev.remove("State");
        } else {
            // Otherwise a fresh, read activity back to the caller is made; having no Box, it lands
            // in the box of the document's type.
            st.add("activities", obj("UID", st.newId("A"), "Doc", s(d, "UID"), "Owner", r.me(), "From", r.me(), "Note", "Recalled",
                    "T", System.currentTimeMillis(), "Read", true));
        }
        // Status returns to Open whatever it was before, including Approved or Finished.
        d.addProperty("Status", "Open");
        log(d, "Recall", r.me(), "From " + st.fullName(s(a, "Owner"), 0));
        return success(st, d, "Recalled");
    }
}

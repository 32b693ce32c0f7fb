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
import java.util.TreeSet;
import java.util.function.Predicate;

import static stubserver.State.bad;
import static stubserver.State.has;
import static stubserver.State.i;
import static stubserver.State.map;
import static stubserver.State.name;
import static stubserver.State.obj;
import static stubserver.State.s;
import static stubserver.State.t;

/** Tasks (assigned, sent, department), their updates and history, comments, links and correspondence links. */
final class TaskArea {
    static final String[][] STATUS = {{"1", "Not started", "لم تبدأ"}, {"2", "In progress", "قيد التنفيذ"}, {"3", "Paused", "متوقفة"}, {"4", "Done", "منجزة"}};
    static final String PRIVILEGES = "Projects,Stages,Status,Categories,Tasks,Reports,Setting,StatisticReport,ProductivityReport,TasksInMyDepartment,"
            + "AddAttachments,AddAttachmentsToSentTasks,CreateProject,Share,StagesTree,TaskCorrLinks,AssignToMyDep,TaskDiagram,OpenCorrFromLinks,"
            + "ActiveTasksReport,IncomingCorrsTasksReport,ActualWorkReport,SendSMS,SendEmail,hasViewAttachmentsInSecretCorrPrivilege,"
            + "hasDeleteAttachmentsPrivilege,hasAddAttachmentsPrivilege,hasViewAttachmentsPrivilege";

    private TaskArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        for (JsonObject k : st.all("tasks"))
            if (!s(k, "Doc").isEmpty()) st.add("corrLinks", obj("UID", st.newId("CL"), "Object", s(k, "UID"), "Doc", s(k, "Doc"), "By", s(k, "From"), "T", t(k)));
        srv.on("task", "GetTaskAssignedToMe", r -> taskList(st, r, "TasksAssignedToMeList", k -> has(State.arr(k, "To"), r.me())));
        srv.on("task", "GetSentTasks", r -> taskList(st, r, "SentTasksList", k -> s(k, "From").equals(r.me())));
        srv.on("task", "GetTasksAssignedToDepartment", r -> taskList(st, r, "TasksAssignedToDepartmentList", k -> s(k, "Dept").equals(s(r.user(), "Dept"))));
        srv.on("task", "GetTaskInfo", r -> {
            JsonObject k = task(st, r, r.any("TaskID", "UID"));
            return obj("Task", taskJson(st, r, k), "AttachmentList", FilesArea.attachments(st, s(k, "UID")), "Comments", comments(st, r, s(k, "UID")),
                    "Links", links(st, s(k, "UID")), "TaskFlow", s(k, "UID"), "Code", "0", "DocUID", s(k, "UID"), "Title", s(k, "Subject"));
        });
        srv.on("task", "TaskFLowGet", r -> {
            JsonObject k = task(st, r, r.q("ObjectID"));
            JsonArray history = history(st, r, k);
            List<String> lines = new ArrayList<>(List.of(s(k, "Subject")));
            history.forEach(e -> lines.add(s(e.getAsJsonObject(), "DateTime") + "  " + s(e.getAsJsonObject(), "ActionName")));
            byte[] png = State.png(Math.max(200, r.n("width", 600)), 30 + 26 * lines.size(), Color.WHITE, lines.toArray(new String[0]));
            return obj("Code", "0", "CreationUser", s(k, "From"), "DocUID", s(k, "UID"), "Title", s(k, "Subject"), "TaskHistory", history,
                    "Response", response(Base64.getEncoder().encodeToString(png), ""));
        });
        srv.on("task", "AssignToListLoad", r -> State.paged(r, "ItemsListObject", map(SettingsArea.filter(st.all("users"), r.q("FilterString")),
                u -> assignee(st, r, u)), "MaxNumberItems", 0));
        srv.on("task", "TaskMobileUpdate", r -> update(st, r));
        srv.on("task", "getstatusList", r -> {
            // a department task (type 0) is not paused
            List<String[]> statuses = r.q("type").equals("0") ? List.of(STATUS[0], STATUS[1], STATUS[3]) : List.of(STATUS);
            return obj("CountofRecords", statuses.size(), "NumberOfPages", 1,
                    "ListItems", map(statuses, x -> obj("Value", x[0], "Text", x[1 + r.lang()])));
        });
        srv.on("task", "TaskManagementPrivilegesGet", r -> {
            JsonObject o = new JsonObject();
            for (String k : PRIVILEGES.split(",")) o.addProperty(k, String.valueOf(!has(State.arr(r.user(), "Denied"), k)));
            return o;
        });
        srv.on("task", "GetTaskUsers", r -> {
            JsonObject k = task(st, r, r.q("TaskID"));
            TreeSet<String> names = new TreeSet<>(CorrespondenceArea.names(State.arr(k, "To")));
            names.add(s(k, "From"));
            names.remove(r.me());
            return SettingsArea.usersJson(st, r, names);
        });
        srv.on("task", "GetComments", r -> comments(st, r, r.q("ObjectID")));
        srv.on("task", "AddComment", r -> addComment(st, r));
        srv.on("task", "GetLinks", r -> links(st, r.q("ObjectID")));
        srv.on("task", "LinkInsert", r -> {
            JsonObject b = r.body();
            String object = r.any("ObjectID", "ProjectID").isEmpty() ? s(b, "ProjectID") : r.any("ObjectID", "ProjectID");
            if (s(b, "Url").isEmpty()) throw bad("The link address is required");
            st.add("links", obj("UID", st.newId("L"), "Object", object, "Title", s(b, "Title").isEmpty() ? s(b, "Url") : s(b, "Title"), "Url", s(b, "Url"),
                    "By", r.me(), "T", System.currentTimeMillis()));
            return new JsonPrimitive(1);
        });
        srv.on("task", "LinkDelete", r -> new JsonPrimitive(st.arr("links").remove(st.get("links", r.q("UID"))) ? 1 : 0));
        srv.on("task", "CorrLinksGet", r -> {
            JsonObject k = st.get("tasks", r.q("ObjectID"));
            JsonArray items = new JsonArray();
            for (JsonObject l : st.where("corrLinks", l -> s(l, "Object").equals(r.q("ObjectID")))) {
                JsonObject d = st.get("correspondences", s(l, "Doc")), a = d == null ? null : CorrespondenceArea.myAct(st, r, d, "");
                if (d != null) items.add(obj("UID", s(l, "UID"), "ObjectID", s(l, "Object"), "DocID", s(d, "UID"), "ArchivedDocumentID", s(d, "UID"),
                        "DocRef", s(d, "ReferenceNo"), "DocSubject", s(d, "Subject"), "DocTypeID", s(d, "Type"), "ActivityUID", s(a, "UID"), "LinkTYPE", 1,
                        "MainDoc", s(d, "UID").equals(s(k, "Doc")), "CreationDate", State.date(t(l)), "CreationUser", s(l, "By"), "ProjectName", s(k, "Project"),
                        "Subject", s(k, "Subject"), "Notes", "", "NumberOfPages", 1, "Code", "0"));
            }
            return obj("Code", "0", "CountofRecords", items.size(), "NumberOfPages", 1, "ListItems", items, "ParentName", s(k, "Subject"),
                    "DocUID", r.q("ObjectID"), "Title", s(k, "Subject"));
        });
        srv.on("task", "CorrLinkDelete", r -> {
            JsonObject l = st.get("corrLinks", r.bodyText.replace("\"", "").trim());
            if (l == null) l = st.get("corrLinks", r.q("UID"));
            if (l == null) throw State.gone("No such correspondence link");
            st.arr("corrLinks").remove(l);
            return response(s(l, "UID"), "Deleted");
        });
        srv.on("task", "MobileCorrLinkAdd", r -> {
            JsonObject k = task(st, r, r.q("ObjectID")), d = CorrespondenceArea.visibleDoc(st, r, r.q("DocID"));
            if (st.all("corrLinks").stream().anyMatch(l -> s(l, "Object").equals(s(k, "UID")) && s(l, "Doc").equals(s(d, "UID"))))
                throw bad("The correspondence is already linked to this task");
            return response(s(st.add("corrLinks", obj("UID", st.newId("CL"), "Object", s(k, "UID"), "Doc", s(d, "UID"), "By", r.me(),
                    "T", System.currentTimeMillis())), "UID"), "Linked");
        });
    }

    /** A clsTaskResponse / clsMeetingResponse success. */
    static JsonObject response(String value, String message) {
        return obj("Code", "0", "Value", value, "Message", message, "DocUID", value, "Title", "");
    }

    static JsonObject task(State st, StubServer.Req r, String uid) {
        JsonObject k = st.get("tasks", uid);
        if (k == null || !(s(k, "From").equals(r.me()) || has(State.arr(k, "To"), r.me()) || s(k, "Dept").equals(s(r.user(), "Dept"))))
            throw State.gone("No task '" + uid + "'");
        return k;
    }

    static String status(int code, int lang) {
        for (String[] x : STATUS) if (x[0].equals(String.valueOf(code))) return x[1 + lang];
        return STATUS[0][1 + lang];
    }

    static JsonObject assignee(State st, StubServer.Req r, JsonObject u) {
        JsonObject p = st.posOf(s(u, "UserName"));
        return obj("UIDString", s(u, "UserName"), "User", s(u, "UserName"), "FullName", name(u, r.lang()), "Text", name(u, r.lang()),
                "PositionName", name(p, r.lang()), "PositionFullName", name(p, r.lang()) + " - " + name(u, r.lang()), "positionID", s(p, "UID"), "ForwardType", 1);
    }

    /** A task in the union of the assigned-task and sent-task shapes. */
    static JsonObject taskJson(State st, StubServer.Req r, JsonObject k) {
        int lang = r.lang(), status = i(k, "Status"), progress = i(k, "Progress");
        JsonObject d = st.get("correspondences", s(k, "Doc"));
        String assigned = String.join(",", CorrespondenceArea.names(State.arr(k, "To"))), subject = s(k, "Subject"), from = s(k, "From");
        String modified = State.date(k.has("Modified") ? k.get("Modified").getAsLong() : t(k)), due = State.day(State.due(k));
        return obj("UID", s(k, "UID"), "Subject", subject, "Name", subject, "TName", subject, "TLName", subject, "LName", subject, "Note", s(k, "Note"),
                "AssignedFrom", from, "CreatedFrom", from, "CreationUser", from, "CreatedFromName", st.fullName(from, lang), "ComingFromName", st.fullName(from, lang),
                "CreationDate", State.date(t(k)), "AssignDate", State.date(t(k)), "StartDate", State.day(t(k)), "DeadLine", due, "EstimateFinish", due,
                "Estimatetime", i(k, "Estimate"), "Status", status, "StatusName", status(status, lang), "TaskStatusName", status(status, lang),
                "Progress", progress, "ProgressName", progress + "%", "TaskProgressName", progress + "%", "Priority", i(k, "Priority"),
                "Priorityorder", i(k, "Priority"), "PriorityName", name(st.get("priorities", s(k, "Priority")), lang), "ProjectID", s(k, "Project"),
                "ProjectName", s(k, "Project"), "ProjectLName", s(k, "Project"), "Assignedto", assigned, "Assignto", assigned,
                "AssignedtoList", map(CorrespondenceArea.names(State.arr(k, "To")), u -> assignee(st, r, st.user(u))),
                "AssigntoTypeID", s(k, "Dept").isEmpty() ? "1" : "2", "Type", s(k, "Dept").isEmpty() ? 1 : 0, "DepartmentName", name(st.get("departments", s(k, "Dept")), lang), "UserID", r.me(),
                "ISCreator", String.valueOf(from.equals(r.me())), "HasLinkedDocs", String.valueOf(st.find("corrLinks", "Object", s(k, "UID")) != null),
                "MainDocUID", s(d, "UID"), "MainDocSubject", s(d, "Subject"), "ModifyDate", modified, "ModifyUser", s(k, "ModifiedBy"),
                "TaskAge", (System.currentTimeMillis() - t(k)) / State.DAY, "Level", "1", "Parent", "", "ParentName", "", "StageID", "", "StageName", "",
                "Category", "", "CategoryName", "", "ActualDays", "0", "ActualFinish", status == 4 ? modified : "", "hasAssignEditor", "false",
                "NotifyMeByTaskManagement", true);
    }

    /** One of the three task lists, with the optional JSON filter/order body applied, newest first, paged. */
    static Object taskList(State st, StubServer.Req r, String key, Predicate<JsonObject> which) {
        List<JsonObject> tasks = st.where("tasks", which);
        tasks.sort(Comparator.comparingLong(State::t).reversed());
        List<JsonObject> rows = State.objects(map(tasks, k -> taskJson(st, r, k)));
        List<JsonObject> conditions = State.objects(State.arr(r.body(), "SearchList"));
        rows.removeIf(x -> {
            Boolean keep = null;
            for (JsonObject c : conditions) {
                String field = s(c, "FieldName"), value = s(c, "Value").toLowerCase(), op = s(c, "Opertation").toLowerCase(), v = s(x, field).toLowerCase();
                if (field.isEmpty() || value.isEmpty()) continue;
                boolean m = op.contains("like") || op.contains("contain") ? v.contains(value) : (op.contains("<>") || op.contains("!=")) != v.equals(value);
                keep = keep == null ? m : s(c, "LogicOP").equalsIgnoreCase("or") ? keep || m : keep && m;
            }
            return keep != null && !keep;
        });
        for (JsonObject o : State.objects(State.arr(r.body(), "OrderList"))) {
            Comparator<JsonObject> c = Comparator.comparing(x -> s(x, s(o, "OrderFieldName")));
            rows.sort(s(o, "Type").toLowerCase().startsWith("desc") ? c.reversed() : c);
        }
        JsonObject out = State.paged(r, key, State.array(rows), "MaxNumberItems", 15);
        for (String k : new String[]{"SentTasksList", "TasksAssignedToMeList", "TasksAssignedToDepartmentList"}) if (!out.has(k)) out.add(k, new JsonArray());
        return State.with(out, "Code", "0", "CountofRecords", String.valueOf(rows.size()), "NumberOfPages", s(out, "NumberOfPages"));
    }

    /** TaskMobileUpdate: applies [{"Text":field,"Value":v}] changes (status, progress, estimate, assignees) and records them. */
    static Object update(State st, StubServer.Req r) {
        JsonObject k = task(st, r, r.q("UID"));
        for (JsonObject c : State.objects(r.bodyArray())) {
            String field = s(c, "Text"), value = s(c, "Value");
            int n = value.matches("-?\\d+") ? Integer.parseInt(value) : -1;
            switch (field.toLowerCase()) {
                case "status":
                    if (n < 1 || n > 4) throw bad("Unknown status " + value);
                    change(k, r, "Status", n, status(n, 0));
                    break;
                case "progress":
                    if (n < 0 || n > 100) throw bad("Progress must be 0 to 100");
                    change(k, r, "Progress", n, n + "%");
                    break;
                case "estimatetime":
                    change(k, r, "Estimate", Math.max(n, 0), value);
                    break;
                case "assignedto":
                    JsonArray to = new JsonArray();
                    for (String u : value.split(",")) if (st.user(u.trim()) != null) to.add(u.trim());
                    if (!to.equals(State.arr(k, "To"))) State.arr(k, "History").add(obj("Action", "Assigned to", "User", r.me(), "Value", to.toString(), "T", now()));
                    k.add("To", to);
                    break;
                default:
                    throw bad("Unknown task field '" + field + "'");
            }
        }
        State.with(k, "Modified", now(), "ModifiedBy", r.me());
        return response(s(k, "UID"), "Updated");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static void change(JsonObject k, StubServer.Req r, String field, int value, String shown) {
        if (i(k, field) == value) return;
        k.addProperty(field, value);
        State.arr(k, "History").add(obj("Action", field + " changed", "User", r.me(), "Field", field, "Value", shown, "T", now()));
    }

    static JsonArray history(State st, StubServer.Req r, JsonObject k) {
        List<JsonObject> entries = new ArrayList<>(List.of(obj("Action", "Created", "User", s(k, "From"), "Value", s(k, "Subject"), "T", t(k))));
        entries.addAll(State.objects(State.arr(k, "History")));
        return map(entries, h -> obj("UID", s(k, "UID") + "-" + (entries.indexOf(h) + 1), "ACTION", s(h, "Action"),
                "ActionName", s(h, "Action") + " (" + st.fullName(s(h, "User"), r.lang()) + ")", "UserID", s(h, "User"), "ValueName", s(h, "Field"),
                "Value", s(h, "Value"), "DateTime", State.date(t(h)), "TaskDescription", s(k, "Note"), "TaskID", s(k, "UID"), "ProjectName", s(k, "Project"),
                "StatusName", status(i(k, "Status"), r.lang()), "TName", s(k, "Subject"), "TLName", s(k, "Subject")));
    }

    static JsonArray links(State st, String object) {
        return map(st.where("links", l -> s(l, "Object").equals(object)), l -> obj("UID", s(l, "UID"), "Title", s(l, "Title"), "Url", s(l, "Url"),
                "ProjectID", s(l, "Object"), "CreationUser", s(l, "By"), "CreationDate", State.date(t(l)), "ModifyUser", "", "ModifyDate", "", "Code", "0"));
    }

    /** Comments on any object (task, correspondence, agenda item), grouped by day; private ones only for their audience. */
    static JsonArray comments(State st, StubServer.Req r, String object) {
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        List<JsonObject> all = st.where("comments", c -> s(c, "Object").equals(object)
                && (State.arr(c, "Users").size() == 0 || s(c, "User").equals(r.me()) || has(State.arr(c, "Users"), r.me())));
        all.sort(Comparator.comparingLong(State::t));
        for (JsonObject c : all) {
            JsonObject u = st.user(s(c, "User"));
            State.FileRec f = st.files.get(s(c, "File"));
            byDay.computeIfAbsent(State.day(t(c)), x -> new JsonArray()).add(obj("ID", s(c, "ID"), "Text", s(c, "Text"), "Comment_User_ID", s(c, "User"),
                    "DateTime", State.date(t(c)), "FullEName", s(u, "EName"), "FullLName", s(u, "LName"), "Object_ID", object,
                    "AttachmentCaption", f == null ? "" : f.name, "AttachmentPath", f == null ? "" : f.uid, "LinkUid", s(c, "LinkUid"),
                    "LinkReferenceNumber", s(c, "LinkRef"), "Type", i(c, "CommentType"), "Seen", true, "RoleID", "",
                    "AvailableUsers", String.join(",", CorrespondenceArea.names(State.arr(c, "Users")))));
        }
        JsonArray out = new JsonArray();
        byDay.forEach((day, list) -> out.add(obj("CommentsDate", day, "CommentsList", list, "Code", "0", "DocUID", object, "Title", "")));
        return out;
    }

    /** AddComment in its JSON, multipart-JSON and multipart-fields forms, with an optional file; type 1 is for listed users, 3 private. */
    static Object addComment(State st, StubServer.Req r) {
        JsonObject b = r.body();
        String object = s(b, "ObjectID").isEmpty() ? r.q("ObjectID") : s(b, "ObjectID"), text = s(b, "Text").isEmpty() ? r.q("Text") : s(b, "Text");
        int type = b.has("CommentType") ? i(b, "CommentType") : r.n("CommentType", 0);
        if (object.isEmpty()) throw bad("ObjectID is required");
        if (text.trim().isEmpty() && r.uploads.isEmpty()) throw bad("The comment is empty");
        JsonArray users = new JsonArray();
        if (type == 3) users.add(r.me());
        else if (type == 1 && b.get("Users") instanceof JsonArray) b.getAsJsonArray("Users").forEach(e -> {
            if (!e.getAsString().trim().isEmpty()) users.add(e.getAsString().trim());
        });
        else if (type == 1) for (String u : r.q("Users").split(",")) if (!u.trim().isEmpty()) users.add(u.trim());
        JsonObject c = st.add("comments", obj("ID", st.newId("CM"), "Object", object, "User", r.me(), "Text", text.replace("\\\\", "\\"),
                "CommentType", type, "Users", users, "LinkUid", r.q("LinkUid"), "LinkRef", r.q("LinkRefNum"), "T", now()));
        if (!r.uploads.isEmpty()) c.addProperty("File", st.addFileRec(object, r.uploads.get(0).name, "CommentFile", r.me(), r.uploads.get(0).data).uid);
        return response(s(c, "ID"), "Comment added");
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import static stubserver.State.b;
import static stubserver.State.has;
import static stubserver.State.i;
import static stubserver.State.map;
import static stubserver.State.matches;
import static stubserver.State.name;
import static stubserver.State.obj;
import static stubserver.State.s;

/** Bootstrap files, settings, and lookups: lists, positions, forward targets, workflow, users. */
final class SettingsArea {
    private SettingsArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("*", "settings.json", r -> st.db.get("settings"));
        srv.on("*", "resources.json", r -> st.db.get("resources"));
        srv.on("*", "custom_logo.png", r -> new StubServer.Bin(State.png(128, 128, new Color(0x1F6FB5), "Stub", "server"), "image/png", "custom_logo.png"));
        srv.on("corr", "UserSettingGet", r -> {
            JsonObject pos = st.posOf(r.me());
            return obj("DefaultUserPositionID", s(pos, "UID"), "DefaultUserPositionName", name(pos, r.lang()), "IsInboxesFoldersEnabled", true,
                    "UnReadInboxCountEnabled", b(r.user(), "UnreadCounts"));
        });
        srv.on("corr", "*GeneralSettingGet", r -> {
            JsonObject all = st.db.getAsJsonObject("generalSettings");
            JsonArray out = new JsonArray();
            for (JsonElement e : r.bodyArray().size() > 0 ? r.bodyArray() : map(List.copyOf(all.keySet()), k -> obj("Text", k))) {
                String k = s(e.getAsJsonObject(), "Text");
                out.add(obj("Text", k, "Key", k, "Value", s(all, k)));
            }
            return out;
        });
        srv.on("corr", "CorrSettingGet", r -> obj("MaxSubjectSize", "250", "MaxFileSize", "30720", "EnableMultiForwrd", true,
                "FinishNeedReplyAction", "false", "AttachmentsExtensions", State.strings("pdf", "png", "jpg", "docx")));
        srv.on("corr", "ModulesGet", r -> new JsonPrimitive(15));
        srv.on("corr", "IsMultiForwardEnabled", r -> obj("Value", "true"));
        srv.on("corr", "CheckFinishNeedReplyAction", r -> obj("Value", "false"));
        srv.on("corr", "getThePathOfEziflow", r -> obj("Value", "workflow"));
        srv.on("corr", "*CalendarGet", r -> obj("Value", "Gregorian"));
        srv.on("corr", "CalenderDateGet", r -> obj("Value", State.day(System.currentTimeMillis() + r.n("Days", 0) * State.DAY)));
        srv.on("corr", "GetDefaultReplyForm", r -> obj("Value", s(st.find("docTypes", "MessageType", "2"), "UID")));
        StubServer.H privileges = r -> map(r.json != null && r.json.isJsonArray() ? State.elements(r.bodyArray()) : List.<JsonElement>of(r.body()), e -> {
            JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            return obj("Flag", !has(State.arr(r.user(), "Denied"), s(a, "PrivilegeNumber")), "AttributeNumber", s(a, "AttributeNumber"),
                    "PrivilegeNumber", i(a, "PrivilegeNumber"));
        });
        srv.on("corr", "CheckPrivilege", privileges);
        srv.on("task", "CheckPrivilegeList", privileges);
        srv.on("corr", "ListGet", r -> listGet(st, r));
        srv.on("corr", "ArcMateClassificationGet", r -> {
            JsonArray items = map(filter(st.all("classifications"), r.q("FilterString")), c -> obj("UID", s(c, "UID"), "EName", s(c, "EName"),
                    "LName", s(c, "LName"), "Code", s(c, "Code"), "ArcMateClassificationKey", s(c, "Code"), "ArcMateClassificationName", name(c, r.lang()),
                    "ArcMateClassificationUID", s(c, "UID"), "ArcMateClassificationParentId", s(c, "ParentID")));
            return obj("ItemsListObject", items, "CountofRecords", items.size(), "NumberOfPages", 1);
        });
        srv.on("corr", "ForwardList", r -> {
            JsonObject d = st.get("correspondences", r.any("DocumentUID", "DocUID"));
            JsonObject mine = d == null ? null : CorrespondenceArea.myAct(st, r, d, r.q("ActivityUID"));
            // the sender of the user's open activity is flagged: send back goes to them
            String sender = mine != null && CorrespondenceArea.mine(mine, r) && CorrespondenceArea.open(mine) ? s(mine, "From") : "";
            return map(st.where("positions", p -> !s(p, "User").equals(r.me())), p -> {
                String user = s(p, "User"), full = st.fullName(user, r.lang());
                boolean has = user.equals(sender);
                return obj("UIDString", s(p, "UID"), "positionID", s(p, "UID"), "ForwardType", 1, "User", user, "FullName", full, "Text", full,
                        "PositionName", name(p, r.lang()), "PositionFullName", name(p, r.lang()) + " - " + full, "isForwardedUser", has);
            });
        });
        srv.on("workflow", "GetWorkflowDetails", r -> workflow(st, r, r.any("DocID", "DocumentId")));
        StubServer.H workflows = r -> {
            JsonObject d = st.get("correspondences", r.any("DocumentId", "DocID"));
            return d == null ? new JsonArray() : State.array(List.of(workflow(st, r, s(d, "UID"))));
        };
        srv.on("corr", "GetWorkflowList", workflows);
        srv.on("workflow", "GetWorkflowList", workflows);
        StubServer.H actors = r -> map(State.page(filter(st.all("positions"), r.q("FilterString")), r.n("CurrentPage", 1), r.n("MaxNumberItems", 0)),
                p -> obj("ActorType", 1, "UID", s(p, "UID"), "EName", s(p, "EName"), "LName", s(p, "LName"), "UserName", s(p, "User"),
                        "NickName", st.fullName(s(p, "User"), r.lang())));
        srv.on("corr", "GetStageActors", actors);
        srv.on("workflow", "GetStageActors", actors);
        srv.on("workflow", "GetSignatureTitles", r -> {
            JsonObject p = st.get("positions", r.q("UserPosID"));
            if (p == null) p = st.posOf(r.me());
            return State.array(List.of(obj("UID", "ST-" + s(p, "UID"), "SignTitleID", "ST-" + s(p, "UID"), "SignTitleEName", s(p, "EName"),
                    "SignTitleLName", s(p, "LName"), "IsActive", true, "IsDefault", true, "IsDefaultSelected", true, "Username", s(p, "User"))));
        });
        srv.on("corr", "GetSignatureStages", r -> new JsonArray());
        srv.on("corr", "GetCorrUsers", r -> {
            JsonObject d = CorrespondenceArea.visibleDoc(st, r, r.any("DocUID", "DocID"));
            TreeSet<String> names = new TreeSet<>(List.of(s(d, "CreatedBy")));
            for (JsonObject a : CorrespondenceArea.acts(st, d)) names.addAll(List.of(s(a, "Owner"), s(a, "From")));
            names.remove(r.me());
            return usersJson(st, r, names);
        });
    }

    /** Users (clsMeetingSpecificCommentsUsers) matching the request's FilterString. */
    static JsonArray usersJson(State st, StubServer.Req r, Iterable<String> names) {
        JsonArray out = new JsonArray();
        for (String n : names) {
            String full = st.fullName(n, r.lang());
            if (!n.isEmpty() && matches(r.q("FilterString"), n, full)) out.add(obj("RoleID", "", "UserName", n, "UserFullName", full, "Type", "1"));
        }
        return out;
    }

    /** A user as the meeting screens read it (clsUserMeeting). */
    static JsonObject userItem(JsonObject u) {
        return obj("UserName", s(u, "UserName"), "UserUID", s(u, "UserName"), "EziFlowUserName", s(u, "UserName"),
                "EziFlowUserFullName", s(u, "EName"), "EziFlowUserLFullName", s(u, "LName"), "NickName", s(u, "EName"));
    }

    /** A position or external party as a list item (clsItemsListObject). */
    static JsonObject positionItem(State st, JsonObject p, int type, String objectType) {
        JsonObject dept = st.get("departments", s(p, "Dept"));
        String user = s(p, "User"), en = s(p, "EName"), ar = s(p, "LName");
        return obj("UID", s(p, "UID"), "EName", user.isEmpty() ? en : en + " - " + st.fullName(user, 0), "LName", user.isEmpty() ? ar : ar + " - " + st.fullName(user, 1),
                "ETitle", dept == null ? en : s(dept, "EName"), "LTitle", dept == null ? ar : s(dept, "LName"), "Code", s(p, "Code").isEmpty() ? s(p, "UID") : s(p, "Code"),
                "ObjectType", objectType, "Type", type, "UserName", user, "ParentID", s(p, "Dept"), "Prefered", b(p, "Preferred"));
    }

    static JsonObject fromPosition(JsonObject p) {
        return obj("UID", s(p, "UID"), "DepID", s(p, "Dept"), "EPositionName", s(p, "EName"), "LPositionName", s(p, "LName"), "ETitle", s(p, "EName"),
                "LTitle", s(p, "LName"), "OriginalEPositionName", s(p, "EName"), "OriginalLPositionName", s(p, "LName"), "ObjectType", "Position");
    }

    static List<JsonObject> filter(List<JsonObject> in, String query) {
        in.removeIf(o -> !matches(query, s(o, "EName"), s(o, "LName"), s(o, "Code"), s(o, "UserName")));
        return in;
    }

    static JsonArray lookup(State st, String coll, String objectType) {
        return map(st.all(coll), o -> State.with(o.deepCopy(), "ObjectType", objectType, "ID", s(o, "UID"), "Value", s(o, "UID")));
    }

    /** ListGet: one call, many lists, chosen by MethodName. */
    static Object listGet(State st, StubServer.Req r) {
        String m = r.q("MethodName").toLowerCase(), f = r.q("FilterString");
        switch (m) {
            case "addressto":
            case "internalpositionsget":
            case "externaltargetlist": {
                JsonArray items = new JsonArray();
                if (!m.equals("externaltargetlist")) st.all("positions").forEach(p -> items.add(positionItem(st, p, 2, "Position")));
                if (!m.equals("internalpositionsget")) st.all("externals").forEach(e -> items.add(positionItem(st, e, 3, "External")));
                return State.paged(r, "ItemsListObject", map(filter(State.objects(items), f), o -> o), "MaxNumberItems", 0);
            }
            case "copyto":
                return State.paged(r, "ItemsListObject", map(filter(State.objects(map(st.where("positions", p -> !s(p, "User").equals(r.me())),
                        p -> positionItem(st, p, 2, "Position"))), f), o -> o), "MaxNumberItems", 0);
            case "classificationlist": {
                String parent = r.q("ParentUID");
                Predicate<JsonObject> level = c -> parent.isEmpty() ? s(c, "ParentID").isEmpty() || r.flag("ShowAllItems") : parent.equals(s(c, "ParentID"));
                return State.paged(r, "ClassificationList", map(filter(st.where("classifications", level), f), c -> {
                    boolean kids = st.find("classifications", "ParentID", s(c, "UID")) != null;
                    return obj("UID", s(c, "UID"), "Code", s(c, "Code"), "EName", s(c, "EName"), "LName", s(c, "LName"), "ParentID", s(c, "ParentID"),
                            "ENameAndCode", s(c, "Code") + " - " + s(c, "EName"), "LNameAndCode", s(c, "Code") + " - " + s(c, "LName"), "IsParent", kids, "HasChilds", kids);
                }), "MaxNumberItems", 0);
            }
            case "getcomboboxlistitem": {
                String v = r.q("VariableName").toLowerCase();
                String coll = v.contains("prior") ? "priorities" : v.contains("secr") ? "secrecy" : v.contains("import") ? "importance"
                        : v.contains("class") ? "classifications" : v.contains("decision") ? "decisions" : "docTypes";
                return map(st.all(coll), o -> obj("ENameItem", s(o, "EName"), "LNameItem", s(o, "LName"), "ValueItem", s(o, o.has("UID") ? "UID" : "ID")));
            }
            case "htmlformlist":
                return obj("CorrespondenceTypeList", map(st.all("docTypes"), SettingsArea::docType), "ShowDetails", true);
            case "documenttypelist":
                return map(st.all("docTypes"), SettingsArea::docType);
            case "fromuserpositionslistget": {
                List<JsonObject> mine = st.where("positions", p -> s(p, "User").equals(r.me()));
                return obj("PositionsList", map(mine, SettingsArea::fromPosition), "SelectedPosition", mine.isEmpty() ? "" : s(mine.get(0), "UID"));
            }
            case "positionslist":
                return map(st.all("positions"), SettingsArea::fromPosition);
            case "decisionlist":
                return map(st.all("decisions"), d -> State.with(d.deepCopy(), "UID", s(d, "ID"), "Value", s(d, "ID"), "DecisionName", name(d, r.lang()),
                        "EText", s(d, "EName"), "LText", s(d, "LName")));
            case "prioritylist":
                return lookup(st, "priorities", "Priority");
            case "secrecylist":
                return lookup(st, "secrecy", "Secrecy");
            case "importancelist":
                return lookup(st, "importance", "Importance");
            case "correspondenceyearlistget": {
                TreeSet<String> years = new TreeSet<>();
                st.all("correspondences").forEach(d -> years.add(State.fmt(State.t(d), "yyyy")));
                return State.strings(years.descendingSet().toArray(new String[0]));
            }
            case "labelscaptionlist":
                return map(List.of("Subject:Subject:الموضوع", "ReferenceNo:Reference number:الرقم المرجعي", "DocTypeID:Type:النوع", "FromPosID:From:من",
                        "ToPosID:To:إلى", "CreationDate:Date:التاريخ", "DueDate:Due date:تاريخ الاستحقاق", "Notes:Notes:الملاحظات"), l -> {
                    String[] p = l.split(":");
                    return obj("Name", p[0], "Caption", p[1], "ECaption", p[1], "ACaption", p[2], "FCaption", p[1], "IsShown", true,
                            "SectionCode", "1", "Type", "String", "Order", "1");
                });
            case "departmentlist":
                return State.paged(r, "DepartmentList", map(filter(st.all("departments"), f), o -> o), "MaxNumberItems", 0);
            case "userlistload":
                return State.paged(r, "ItemsListObject", map(filter(st.all("users"), f), SettingsArea::userItem), "MaxNumberItems", 0);
            default:
                throw State.bad("Unknown list method '" + r.q("MethodName") + "'");
        }
    }

    static JsonObject docType(JsonObject t) {
        return obj("UID", s(t, "UID"), "Code", s(t, "Code"), "EName", s(t, "EName"), "LName", s(t, "LName"), "MessageType", i(t, "MessageType"),
                "ECategoryName", s(t, "EName"), "LCategoryName", s(t, "LName"), "EZIFlowTemplateName", s(t, "Code"), "IsPublic", 1,
                "ShowAddressTo", true, "ApproveForward", true, "VersionNo", "1");
    }

    /** The route a correspondence took, as a workflow whose stages are its transfers. */
    static JsonObject workflow(State st, StubServer.Req r, String docId) {
        JsonObject d = CorrespondenceArea.visibleDoc(st, r, docId);
        List<JsonObject> acts = CorrespondenceArea.acts(st, d);
        acts.sort((a, b2) -> Long.compare(State.t(a), State.t(b2)));
        JsonArray stages = map(acts, a -> {
            String id = "WS-" + s(a, "UID");
            JsonObject p = st.posOf(s(a, "Owner"));
            return obj("UID", id, "WorkflowID", "WF-" + docId, "Order", acts.indexOf(a) + 1, "Status", CorrespondenceArea.open(a) ? 0 : 1,
                    "ActionDate", State.date(State.t(a)), "Actors", State.array(List.of(obj("UID", s(p, "UID"), "ActorID", s(p, "UID"), "StageID", id,
                            "Type", 1, "EName", st.fullName(s(a, "Owner"), 0), "LName", st.fullName(s(a, "Owner"), 1)))),
                    "StageType", obj("UID", "1", "EName", "Review", "LName", "مراجعة", "Color", "#1F6FB5"));
        });
        return obj("UID", "WF-" + docId, "EName", "Route of " + s(d, "ReferenceNo"), "LName", "مسار " + s(d, "ReferenceNo"), "CreationUser", s(d, "CreatedBy"),
                "Type", 1, "TypeID", s(d, "Type"), "TypeName", s(d, "Type"), "DocumentUid", docId, "DocumentCreationEName", st.fullName(s(d, "CreatedBy"), 0),
                "DocumentCreationLName", st.fullName(s(d, "CreatedBy"), 1), "Stages", stages);
    }
}

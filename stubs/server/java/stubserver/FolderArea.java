package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stubserver.State.b;
import static stubserver.State.obj;
import static stubserver.State.s;

/** The user's inbox folders and the correspondences filed in them. */
final class FolderArea {
    private FolderArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("corr", "InboxFoldersGet", r -> {
            JsonArray items = new JsonArray();
            for (JsonObject f : st.where("folders", f -> s(f, "Owner").equals(r.me()) && State.matches(r.q("FilterString"), s(f, "EName"), s(f, "LName"))))
                items.add(folderJson(f, r.lang()));
            if (!r.p.containsKey("FilterString")) return items;
            return obj("ItemsListObject", items, "NumberOfPages", 1, "CountofRecords", items.size());
        });
        srv.on("corr", "DocumentFolderAdd", r -> file(st, r, true));
        srv.on("corr", "DocumentFoldersAdd", r -> file(st, r, true));
        srv.on("corr", "DocumentFolderDelete", r -> file(st, r, false));
    }

    /** A folder as the app's folder items read it (the folder tree, and a document's folder list: Name and Color, hex without '#'). */
    static JsonObject folderJson(JsonObject f, int lang) {
        return obj("UID", s(f, "UID"), "FolderId", s(f, "UID"), "EName", s(f, "EName"), "LName", s(f, "LName"), "Name", State.name(f, lang), "Color", s(f, "Color"),
                "Path", s(f, "UID"), "ParentPath", "", "Disabled", 0, "FolderType", b(f, "Custom") ? 1 : 0,
                "IsCustomInbox", b(f, "Custom"), "Count", State.arr(f, "Docs").size());
    }

    /** Adds the document to, or removes it from, the folders named by FolderUID or the body array. */
    private static Object file(State st, StubServer.Req r, boolean add) {
        JsonObject d = CorrespondenceArea.visibleDoc(st, r, r.any("DocumentUID", "DocUID"));
        List<String> ids = new ArrayList<>();
        if (!r.q("FolderUID").isEmpty()) ids.add(r.q("FolderUID"));
        for (JsonElement e : r.bodyArray()) ids.add(e.isJsonObject() ? State.val(e.getAsJsonObject(), "Value") : e.getAsString());
        if (ids.isEmpty()) throw State.bad("No folder was given");
        JsonPrimitive doc = new JsonPrimitive(s(d, "UID"));
        int changed = 0;
        for (String id : ids) {
            JsonObject f = st.find("folders", "UID", id);
            if (f == null || !s(f, "Owner").equals(r.me())) throw State.gone("No folder '" + id + "'");
            JsonArray docs = State.arr(f, "Docs");
            if (add && !docs.contains(doc)) {
                docs.add(doc);
                changed++;
            } else if (!add && docs.remove(doc)) {
                changed++;
            }
        }
        CorrespondenceArea.touch(st, d);
        return obj("Value", "true", "Count", changed);
    }
}

/*
 * Registers the server's file handlers, which share the State's files map of FileRec entries keyed
 * by UID. Uploads become new records: several PDFs are merged into one, and the record takes a
 * requested id when that id is free. Downloads pick a record by id, by file name, by flow variable
 * or as the document's main file. Attaching or deleting a file keeps a correspondence's Files
 * array, log and modification stamp in step. When a file belongs to a correspondence, visibleDoc
 * is called before it is downloaded, deleted or signed. Signing stamps posted images or text onto
 * PDF pages, and signature passwords, OTPs and PINs are checked against fields of the current
 * user's JSON.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.apache.pdfbox.multipdf.PDFMergerUtility;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stubserver.State.b;
import static stubserver.State.obj;
import static stubserver.State.s;
import static stubserver.State.val;

/** File download and upload (documents, attachments, scans, comment files), signing and signature passwords. */
final class FilesArea {
    private FilesArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("corr", "FileDownload", r -> download(st, r, corrFile(st, r)));
        srv.on("corr", "ScanFileGet", r -> download(st, r, corrFile(st, r)));
        srv.on("task", "FileDownload", r -> {
            State.FileRec f = st.files.get(r.q("FileUID"));
            if (f == null) throw State.gone("No file '" + r.q("FileUID") + "'");
            return download(st, r, f);
        });
        srv.on("corr", "ScanFileUpload", r -> {
            State.FileRec f = store(st, r, r.any("FileGUID"), r.q("OrignalFileName"), r.q("PageGUID"));
            return obj("message", "The file was uploaded", "result", "true", "additionalValue", f.uid);
        });
        srv.on("*", "FileUpload", r -> {
            State.FileRec f = store(st, r, r.any("FileGUID"), "", r.q("PageGUID"));
            if (!r.q("EZIFlowVariableName").isEmpty()) f.type = r.q("EZIFlowVariableName");
            return TaskArea.response(f.uid, f.name);
        });
        srv.on("*", "addFileToPage", r -> {
            State.FileRec f = need(st, r.q("FileGUID"));
            f.owner = r.q("PageGUID");
            return TaskArea.response(f.uid, "Added to the page");
        });
        srv.on("*", "getFlowVariable", r -> {
            JsonArray out = new JsonArray();
            for (State.FileRec f : st.files.values()) if (r.q("PageGUID").equals(f.owner)) out.add(st.fileJson(f));
            return out;
        });
        srv.on("*", "addAttachment", r -> {
            JsonObject d;
            if (!r.q("DocUID").isEmpty()) d = CorrespondenceArea.visibleDoc(st, r, r.q("DocUID"));
            else {
                JsonObject a = st.need("activities", "UID", r.q("ActivityUID"));
                d = CorrespondenceArea.visibleDoc(st, r, s(a, "Doc"));
            }
            State.FileRec f = need(st, r.q("FileGUID"));
            if (!r.q("OrignalFileName").isEmpty()) f.name = r.q("OrignalFileName").replaceAll(".*[/\\\\]", "");
            attach(st, r, d, f);
            return TaskArea.response(f.uid, "Attached to " + s(d, "ReferenceNo"));
        });
        srv.on("*", "FileDelete", r -> new JsonPrimitive(delete(st, r, r.any("FileUID", "FileGUID"))));
        srv.on("*", "ScanFileDelete", r -> TaskArea.response(r.any("FileUID", "FileGUID"), delete(st, r, r.any("FileUID", "FileGUID")) ? "Deleted" : "Not found"));
        srv.on("*", "ScanFileUpdate", r -> obj("Value", String.valueOf(st.files.containsKey(r.any("FileUID", "FileGUID")))));
        srv.on("task", "GetAttachment", r -> {
            JsonObject d = st.find("correspondences", "UID", r.q("ObjectID"));
            if (d != null) CorrespondenceArea.visibleDoc(st, r, r.q("ObjectID"));
            return attachments(st, r.q("ObjectID"));
        });
        srv.on("task", "AttchmentUpload", r -> {
            if (r.uploads.isEmpty()) throw State.bad("No file was sent");
            String object = r.q("ObjectID");
            JsonObject d = st.find("correspondences", "UID", object);
            State.FileRec last = null;
            for (State.Upload u : r.uploads) {
                last = st.addFileRec(object, u.name, "ObjAttachment", r.me(), u.data);
                if (d != null) attach(st, r, CorrespondenceArea.visibleDoc(st, r, object), last);
            }
            return TaskArea.response(last.uid, r.uploads.size() + " file(s) uploaded");
        });
        srv.on("task", "DeleteAttachment", r -> {
            // the new-correspondence form names the file by its page (UID) and the form field it fills (FileUID)
            String uid = r.q("FileUID");
            for (State.FileRec f : st.files.values()) if (r.q("UID").equals(f.owner) && f.type.equalsIgnoreCase(r.q("FileUID"))) uid = f.uid;
            return new JsonPrimitive(delete(st, r, uid) ? 1 : 0);
        });
        srv.on("corr", "CorrespondeceCheckinWordFile", r -> checkinWord(st, r));
        srv.on("corr", "CorrespondenceCheckinWordFile", r -> checkinWord(st, r));
        srv.on("corr", "FileSign", r -> sign(st, r));
        srv.on("corr", "GetTypeSignaturePassword", r -> obj("SignatureType", "1",
                "IsSignaturePasswordExist", String.valueOf(!s(r.user(), "SignPassword").isEmpty()), "IsHasDigitalSign", String.valueOf(b(r.user(), "DigitalSign")),
                "IsSignatureOTPEnabled", "false"));
        srv.on("corr", "UserSignaturePasswordSave", r -> {
            String current = s(r.user(), "SignPassword"), given = r.bodyValue("CurrentSignaturePassword");
            String pw = r.bodyValue("SignaturePassword"), confirm = r.bodyValue("SignaturePasswordConfirmation");
            if (!current.isEmpty() && !current.equals(given)) return obj("Code", "2005", "Message", "The current signature password is wrong");
            if (pw.isEmpty() || !pw.equals(confirm)) throw State.bad("The new password and its confirmation differ");
            r.user().addProperty("SignPassword", pw);
            return obj("Code", "200", "Value", "true", "Message", "The signature password was saved");
        });
        srv.on("corr", "UserSignaturePasswordCheckValidity", r -> {
            boolean ok = !s(r.user(), "SignPassword").isEmpty() && s(r.user(), "SignPassword").equals(r.bodyValue("SignaturePassword"));
            String otp = s(r.user(), "OTP");
            if (!ok && !otp.isEmpty() && otp.equals(r.bodyValue("SignaturePassword"))) ok = true;
            return obj("Value", String.valueOf(ok), "Message", ok ? "Valid" : "The signature password is wrong");
        });
        srv.on("corr", "CheckDigitalSignature", r -> {
            boolean ok = s(r.user(), "SignPassword").equals(r.bodyValue("PINDS"));
            return obj("Value", String.valueOf(ok), "Message", ok ? "Valid" : "The PIN is wrong");
        });
        srv.on("corr", "UserSignatureGet", r -> new JsonPrimitive("data:image/png;base64," + Base64.getEncoder().encodeToString(signature(r.user(), "signature"))));
        StubServer.H image = r -> {
            JsonObject u = st.user(r.q("username"));
            if (u == null) throw State.gone("No user '" + r.q("username") + "'");
            return new StubServer.Bin(signature(u, r.q("ActionName")), "image/png", null);
        };
        srv.on("*", "SignImageLoad.ashx", image);
        srv.on("*", "eziflowimageservice.ashx", image);
    }

    static byte[] signature(JsonObject u, String kind) {
        String label = kind.toLowerCase().contains("stamp") ? "Approved - " + State.latin(s(u, "EName"))
                : kind.toLowerCase().contains("initial") ? initials(s(u, "EName")) : State.latin(s(u, "EName"));
        return State.png(240, 80, null, label, State.latin(s(u, "UserName")));
    }

    private static String initials(String name) {
        StringBuilder b = new StringBuilder();
        for (String p : name.split(" ")) if (!p.isEmpty()) b.append(p.charAt(0)).append('.');
        return b.toString();
    }

    static State.FileRec need(State st, String uid) {
        State.FileRec f = st.files.get(uid);
        if (f == null) throw State.gone("No uploaded file '" + uid + "'");
        return f;
    }

    static StubServer.Bin download(State st, StubServer.Req r, State.FileRec f) {
        JsonObject d = st.find("correspondences", "UID", f.owner);
        if (d != null) CorrespondenceArea.visibleDoc(st, r, f.owner);
        String name = f.name.toLowerCase();
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new StubServer.Bin(f.data, type, State.latin(f.name).replace("\"", ""));
    }

    /** The file a Corr/FileDownload URL names: by FileUID (or any id parameter), by file name, or the document's main file. */
    static State.FileRec corrFile(State st, StubServer.Req r) {
        for (String k : new String[]{"FileUID", "FileGUID"}) if (st.files.containsKey(r.q(k))) return st.files.get(r.q(k));
        JsonObject d = null;
        for (String k : new String[]{"CurrentDocUID", "DocUID", "DocID", "ActivityUID", "FileUID"}) {
            String v = r.q(k);
            if (v.isEmpty()) continue;
            d = st.find("correspondences", "UID", v);
            JsonObject a = d == null ? st.find("activities", "UID", v) : null;
            if (a != null) d = st.find("correspondences", "UID", s(a, "Doc"));
            if (d != null) break;
        }
        if (d == null) throw State.gone("No such file");
        String var = r.q("EZIFlowVarName");
        for (Map.Entry<String, String> p : r.p.entrySet()) {
            for (State.FileRec f : st.files.values()) {
                if (s(d, "UID").equals(f.owner) && !p.getKey().equalsIgnoreCase("EZIFlowVarName") && f.name.equalsIgnoreCase(p.getValue())) return f;
            }
        }
        if (!var.isEmpty() && !var.equalsIgnoreCase("TemplateFile")) {
            for (State.FileRec f : st.files.values()) if (s(d, "UID").equals(f.owner) && f.type.equalsIgnoreCase(var)) return f;
        }
        return need(st, s(d, "MainFile"));
    }

    /** Stores the uploaded parts as one file (several PDFs are merged), under the given id when there is one. */
    static State.FileRec store(State st, StubServer.Req r, String id, String name, String page) throws Exception {
        if (r.uploads.isEmpty()) throw State.bad("No file was sent");
        byte[] data = r.uploads.get(0).data;
        if (r.uploads.size() > 1 && r.uploads.stream().allMatch(u -> isPdf(u.data))) {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (State.Upload u : r.uploads) merger.addSource(new ByteArrayInputStream(u.data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            merger.setDestinationStream(out);
            merger.mergeDocuments(null);
            data = out.toByteArray();
        }
        String fileName = name.isEmpty() ? r.uploads.get(0).name : name.replaceAll(".*[/\\\\]", "");
        State.FileRec f = st.addFileRec(page, fileName, "Upload", r.me(), data);
        if (!id.isEmpty() && !st.files.containsKey(id)) {
            st.files.remove(f.uid);
            f.uid = id;
            st.files.put(id, f);
        }
        return f;
    }

    static boolean isPdf(byte[] data) {
        return data.length > 4 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F';
    }

    static void attach(State st, StubServer.Req r, JsonObject d, State.FileRec f) {
        f.owner = s(d, "UID");
        f.type = "Attachments";
        JsonArray files = State.arr(d, "Files");
        if (!files.contains(new JsonPrimitive(f.uid))) files.add(f.uid);
        CorrespondenceArea.log(d, "Attachment", r.me(), f.name);
        CorrespondenceArea.touch(st, d);
    }

    static boolean delete(State st, StubServer.Req r, String uid) {
        State.FileRec f = st.files.get(uid);
        if (f == null || f.type.equals("TemplateFile")) return false;
        JsonObject d = st.find("correspondences", "UID", f.owner);
        if (d != null) {
            CorrespondenceArea.visibleDoc(st, r, f.owner);
            State.arr(d, "Files").remove(new JsonPrimitive(uid));
            CorrespondenceArea.log(d, "Attachment deleted", r.me(), f.name);
            CorrespondenceArea.touch(st, d);
        }
        st.files.remove(uid);
        return true;
    }

    /** The files attached to an object (task, agenda item or correspondence), main documents left out. */
    static JsonArray attachments(State st, String object) {
        JsonArray out = new JsonArray();
        for (State.FileRec f : st.files.values()) {
            if (!object.equals(f.owner) || f.type.equals("TemplateFile") || f.type.equals("CommentFile")) continue;
            JsonObject u = st.user(f.by);
            String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.') + 1) : "";
            out.add(obj("UID", f.uid, "FileUID", f.uid, "ObjectID", object, "FileCaption", f.name, "FilePath", f.uid, "Title", f.name,
                    "Type", ext, "ObjectType", st.find("correspondences", "UID", object) != null ? "Correspondence" : "Object",
                    "CreationDate", State.date(f.time), "CreationUser", f.by, "CreationUserFullName", s(u, "EName"),
                    "ModifyDate", State.date(f.time), "ModifyUser", f.by, "ModifyUserFullName", s(u, "EName"), "Note", "", "Flags", 0,
                    "Code", "0", "DocUID", object));
        }
        return out;
    }

    static Object checkinWord(State st, StubServer.Req r) {
        JsonObject d = CorrespondenceArea.visibleDoc(st, r, r.q("DocID"));
        if (r.uploads.isEmpty()) throw State.bad("No file was sent");
        State.Upload u = r.uploads.get(0);
        State.FileRec f = st.addFileRec(s(d, "UID"), u.name, "WordFile", r.me(), u.data);
        d.addProperty("WordFile", f.uid);
        CorrespondenceArea.log(d, "Update", r.me(), "Word file " + u.name);
        CorrespondenceArea.touch(st, d);
        return obj("Value", "true", "FileUID", f.uid);
    }

    /**
     * FileSign: draws the posted signature (image or text) on the PDF the request's FileUID names. The app names
     * the file and the activity by the EZIFiles item of type "2" (the template file's UID); an activity UID, when
     * given, must be on that file's correspondence. Each posted image is kept in "signatures" with its size.
     */
    static Object sign(State st, StubServer.Req r) throws Exception {
        if (r.q("FileUID").isEmpty()) throw State.bad("No file to sign was named");
        State.FileRec f = st.files.get(r.q("FileUID"));
        if (f == null) throw State.gone("No file '" + r.q("FileUID") + "'");
        JsonObject d = st.find("correspondences", "UID", f.owner), a = st.find("activities", "UID", r.q("ActivityUID"));
        if (d != null) CorrespondenceArea.visibleDoc(st, r, f.owner);
        if (a != null && !s(a, "Doc").equals(f.owner)) throw State.bad("The activity is not on the file's correspondence");
        if (!isPdf(f.data)) throw State.bad("Only PDF files can be signed");
        List<JsonElement> signs = r.json != null && r.json.isJsonArray() ? State.elements(r.bodyArray()) : List.of(r.body());
        if (signs.isEmpty()) throw State.bad("No signature was posted");
        for (JsonElement e : signs) {
            JsonObject b = e.getAsJsonObject();
            int x1 = State.i(b, "X1"), x2 = State.i(b, "X2"), y1 = State.i(b, "Y1"), y2 = State.i(b, "Y2");
            byte[] png = null;
            String text = val(b.has("TextSign") && b.get("TextSign").isJsonObject() ? b.getAsJsonObject("TextSign") : new JsonObject(), "Text");
            JsonElement img = b.get("ImageSign");
            if (img != null && img.isJsonObject() && !s(img.getAsJsonObject(), "SignatureImageContent").isEmpty()) {
                String c = s(img.getAsJsonObject(), "SignatureImageContent").replaceFirst("^data:[^,]*,", "");
                png = Base64.getMimeDecoder().decode(c);
            } else if (text.isEmpty()) {
                png = signature(r.user(), "signature");
            }
            f.data = State.stamp(f.data, Math.max(1, State.i(b, "PageNumber")), Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1),
                    Math.abs(y2 - y1), png, text.isEmpty() ? s(r.user(), "EName") : text);
            if (d != null) CorrespondenceArea.log(d, "Sign", r.me(), f.name);
            java.awt.image.BufferedImage image = png == null ? null : javax.imageio.ImageIO.read(new ByteArrayInputStream(png));
            if (image != null) st.arr("signatures").add(obj("Doc", f.owner, "File", f.uid, "Width", image.getWidth(), "Height", image.getHeight()));
        }
        if (d != null) {
            d.addProperty("Signed", true);
            CorrespondenceArea.touch(st, d);
        }
        return obj("Code", "0", "Value", "true", "Message", "Signed", "FileUID", f.uid, "Title", f.name);
    }
}

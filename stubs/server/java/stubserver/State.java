package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in server's state: every collection of seed.json held as Gson objects and changed in
 * place, the stored files, the open sessions, and helpers shared by the areas.
 */
final class State {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final int SESSION_MINUTES = 30;
    static final long DAY = 86_400_000L;

    /** An open login session. */
    static final class Sess {
        String id;
        JsonObject user;
        int lang;
        long expires;
        String lastDoc = "";
    }

    /** A stored file: a document's PDF, an attachment or an upload. */
    static final class FileRec {
        String uid, name, type, owner, by;
        byte[] data;
        long time;
    }

    /** A file part of a multipart request. */
    static final class Upload {
        final String field, name;
        final byte[] data;

        Upload(String field, String name, byte[] data) {
            this.field = field;
            this.name = name;
            this.data = data;
        }
    }

    final JsonObject db;
    final Map<String, Sess> sessions = new HashMap<>();
    final Map<String, FileRec> files = new LinkedHashMap<>();
    final long now0 = System.currentTimeMillis();
    private int seq = 1000;

    State() throws IOException {
        db = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (JsonObject d : all("correspondences")) {
            d.addProperty("T", ago(d));
            d.addProperty("Version", 1);
            if (!d.has("Status")) d.addProperty("Status", "Open");
            FileRec main = addFileRec(d.get("UID").getAsString(), s(d, "ReferenceNo") + ".pdf", "TemplateFile", s(d, "CreatedBy"),
                    docPdf(d));
            d.addProperty("MainFile", main.uid);
            JsonArray atts = new JsonArray();
            for (JsonElement a : arr(d, "Attachments")) {
                String name = a.getAsString();
                atts.add(addFileRec(d.get("UID").getAsString(), name, "Attachments", s(d, "CreatedBy"),
                        pdf(name.replaceAll("\\.pdf$", ""), "Attachment to " + s(d, "ReferenceNo"), s(d, "Subject"))).uid);
            }
            d.add("Files", atts);
        }
        // Omar's sixteen checks for Lina, older than the other tasks: his sent list and her assigned list run to two pages
        for (char n = 'A'; n <= 'P'; n++)
            add("tasks", obj("UID", "TK" + n, "Subject", "Check fire exit " + n, "From", "omar", "To", strings("lina"), "Status", 1, "Priority", 1,
                    "Project", "Safety", "Ago", 20 + n - 'A'));
        for (String c : new String[]{"activities", "tasks", "notifications", "meetingNotifications", "notes", "comments", "links", "meetings"}) {
            for (JsonObject o : all(c)) o.addProperty("T", ago(o));
        }
        for (JsonObject x : all("sessions")) x.addProperty("T", parseDay(day(ago(x))) + MeetingArea.minutes(s(x, "Start")) * 60_000L);
        for (JsonObject o : all("objectFiles")) {
            String name = s(o, "Name");
            addFileRec(s(o, "Object"), name, "ObjAttachment", s(o, "By"), pdf(name.replaceAll("\\.pdf$", ""), "Attachment to " + s(o, "Object")));
        }
    }

    private static String readSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        List<Path> tries = new ArrayList<>();
        if (prop != null) tries.add(Paths.get(prop));
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            tries.add(p.resolve("stubs/server/seed.json"));
            tries.add(p.resolve("seed.json"));
        }
        for (Path p : tries) if (Files.isRegularFile(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        try (InputStream in = State.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found (looked for stubs/server/seed.json from the working directory up)");
    }

    // ---- sessions ------------------------------------------------------------------------------

    Sess open(JsonObject user, int lang) {
        Sess s = new Sess();
        s.id = UUID.randomUUID().toString();
        s.user = user;
        s.lang = lang;
        s.expires = System.currentTimeMillis() + SESSION_MINUTES * 60_000L;
        sessions.put(s.id, s);
        return s;
    }

    /** The request's live session, from its SessionID parameters, cookie or body; else a 4520 error. */
    Sess session(StubServer.Req r) {
        List<String> ids = new ArrayList<>(r.sids);
        ids.add(r.q("SessionId"));
        if (r.cookieSid != null) ids.add(r.cookieSid);
        ids.add(r.bodyValue("sessionID"));
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> s.expires < now);
        for (String id : ids) {
            Sess s = id == null ? null : sessions.get(id.trim());
            if (s != null) {
                s.expires = now + SESSION_MINUTES * 60_000L;
                return s;
            }
        }
        throw new StubServer.Fail(4520, "CanceledSession: the session is unknown or has expired");
    }

    // ---- collections -----------------------------------------------------------------------------

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static JsonArray arr(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(name)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        return all(name).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) if (s(o, key).equalsIgnoreCase(value == null ? "" : value.trim())) return o;
        return null;
    }

    /** find, or a 3040 (deleted object) error naming what was missing. */
    JsonObject get(String name, String uid) {
        return find(name, "UID", uid);
    }

    static boolean has(JsonArray a, String value) {
        return a.contains(new JsonPrimitive(value));
    }

    /** The due time of a correspondence or task: its time plus DueDays (7 by default). */
    static long due(JsonObject o) {
        return t(o) + (long) ((o.has("DueDays") ? o.get("DueDays").getAsDouble() : 7) * DAY);
    }

    JsonObject need(String name, String key, String value) {
        JsonObject o = find(name, key, value);
        if (o == null) throw gone("No " + name + " with " + key + " '" + value + "'");
        return o;
    }

    String newId(String prefix) {
        return prefix + (++seq);
    }

    JsonObject add(String name, JsonObject o) {
        arr(name).add(o);
        return o;
    }

    // ---- people ------------------------------------------------------------------------------------

    JsonObject user(String name) {
        return find("users", "UserName", name);
    }

    JsonObject posOf(String user) {
        return find("positions", "User", user);
    }

    JsonObject userOfPos(String pos) {
        JsonObject p = find("positions", "UID", pos);
        return p == null ? null : user(s(p, "User"));
    }

    String fullName(String user, int lang) {
        JsonObject u = user(user);
        return u == null ? user : name(u, lang);
    }

    static String name(JsonObject o, int lang) {
        if (o == null) return "";
        String l = s(o, "LName");
        return lang == 1 && !l.isEmpty() ? l : s(o, "EName");
    }

    // ---- JSON helpers ------------------------------------------------------------------------------

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A property that may be a plain value or a {"Value":...} wrapper. */
    static String val(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        if (e.isJsonObject()) return s(e.getAsJsonObject(), "Value");
        return e.isJsonPrimitive() ? e.getAsString() : "";
    }

    static int i(JsonObject o, String k) {
        try {
            return Integer.parseInt(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return s(o, k).equalsIgnoreCase("true") || s(o, k).equals("1");
    }

    static long t(JsonObject o) {
        return o.has("T") ? o.get("T").getAsLong() : 0;
    }

    /** Builds an object from key/value pairs; values may be JsonElements, numbers, booleans or strings. */
    static JsonObject obj(Object... kv) {
        return with(new JsonObject(), kv);
    }

    /** Adds key/value pairs to an object and returns it. */
    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    /** A rejected request (code 1: the app shows the message). */
    static StubServer.Fail bad(String message) {
        return new StubServer.Fail(StubServer.BAD, message);
    }

    /** A missing or deleted object (code 3040). */
    static StubServer.Fail gone(String message) {
        return new StubServer.Fail(3040, message);
    }

    static <T> JsonArray map(List<T> items, java.util.function.Function<T, ? extends JsonElement> f) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(f.apply(x)));
        return a;
    }

    /** One page of a list with its counts, in both spellings the app's models use. */
    static JsonObject paged(StubServer.Req r, String key, JsonArray all, String sizeKey, int defSize) {
        int size = r.n(sizeKey, defSize);
        return obj(key, array(page(elements(all), r.n("CurrentPage", 1), size)), "CountOfRecords", all.size(), "CountofRecords", all.size(),
                "NumberOfPages", pages(all.size(), size));
    }

    static List<JsonElement> elements(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonArray strings(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(new JsonPrimitive(s));
        return a;
    }

    /** Keeps one page of a list: page numbers start at 1, a size below 1 keeps everything. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size < 1) return all;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static int pages(int count, int size) {
        return size < 1 ? 1 : Math.max(1, (count + size - 1) / size);
    }

    static boolean matches(String query, String... fields) {
        if (query == null || query.trim().isEmpty()) return true;
        String q = query.trim().toLowerCase();
        for (String f : fields) if (f != null && f.toLowerCase().contains(q)) return true;
        return false;
    }

    // ---- time ------------------------------------------------------------------------------------

    /** The time of a seeded object: its "Ago" days (and "Hour") before start. */
    long ago(JsonObject o) {
        if (o.has("T")) return o.get("T").getAsLong();
        double days = o.has("Ago") ? o.get("Ago").getAsDouble() : 0;
        return now0 - (long) (days * DAY);
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    static String date(long t) {
        return fmt(t, "dd/MM/yyyy HH:mm");
    }

    static String day(long t) {
        return fmt(t, "dd/MM/yyyy");
    }

    /** Parses dd/MM/yyyy (or yyyy-MM-dd); -1 when empty or unreadable. */
    static long parseDay(String s) {
        for (String p : new String[]{"dd/MM/yyyy", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(s.trim()).getTime();
            } catch (ParseException | RuntimeException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    // ---- files, PDF and images --------------------------------------------------------------------

    JsonObject fileJson(FileRec f) {
        return obj("UID", f.uid, "FileUID", f.uid, "Name", f.name);
    }

    FileRec addFileRec(String owner, String name, String type, String by, byte[] data) {
        FileRec f = new FileRec();
        f.uid = newId("FL");
        f.owner = owner;
        f.name = name;
        f.type = type;
        f.by = by;
        f.data = data;
        f.time = System.currentTimeMillis();
        files.put(f.uid, f);
        return f;
    }

    byte[] docPdf(JsonObject d) {
        JsonObject type = find("docTypes", "UID", s(d, "Type"));
        return pdf(s(d, "Subject"), "Reference: " + s(d, "ReferenceNo"), "Type: " + name(type, 0),
                "Date: " + date(t(d)), "From: " + fullName(s(d, "CreatedBy"), 0), "", s(d, "Body"));
    }

    /** A one-page A4 PDF with a title and lines of text (long lines are wrapped). */
    static byte[] pdf(String title, String... lines) {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream c = new PDPageContentStream(doc, page)) {
                c.beginText();
                c.setFont(PDType1Font.HELVETICA_BOLD, 16);
                c.newLineAtOffset(50, 780);
                c.showText(latin(title));
                c.setFont(PDType1Font.HELVETICA, 11);
                c.newLineAtOffset(0, -10);
                for (String line : lines) {
                    for (String part : wrap(latin(line), 90)) {
                        c.newLineAtOffset(0, -16);
                        c.showText(part);
                    }
                }
                c.endText();
            }
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws a signature (image or text) into a page of a PDF and returns the new bytes. */
    static byte[] stamp(byte[] pdf, int pageNo, float x, float y, float w, float h, byte[] png, String text) throws IOException {
        try (PDDocument doc = PDDocument.load(pdf); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int n = Math.min(Math.max(pageNo, 1), doc.getNumberOfPages()) - 1;
            PDPage page = doc.getPage(n);
            float ph = page.getMediaBox().getHeight();
            if (w <= 0) w = 150;
            if (h <= 0) h = 50;
            try (PDPageContentStream c = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true)) {
                if (png != null) {
                    c.drawImage(PDImageXObject.createFromByteArray(doc, png, "sign"), x, ph - y - h, w, h);
                } else {
                    c.beginText();
                    c.setFont(PDType1Font.HELVETICA_OBLIQUE, 12);
                    c.newLineAtOffset(x, ph - y - h / 2);
                    c.showText(latin(text));
                    c.endText();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    static String latin(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) b.append(c >= 32 && c < 127 ? c : c == '\n' ? ' ' : '?');
        return b.toString();
    }

    static List<String> wrap(String s, int width) {
        List<String> out = new ArrayList<>();
        while (s.length() > width) {
            int cut = s.lastIndexOf(' ', width);
            if (cut <= 0) cut = width;
            out.add(s.substring(0, cut));
            s = s.substring(cut).trim();
        }
        out.add(s);
        return out;
    }

    /** A PNG of the given size with lines of text. */
    static byte[] png(int w, int h, Color bg, String... lines) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (bg != null) {
            g.setColor(bg);
            g.fillRect(0, 0, w, h);
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(18, h / Math.max(2, lines.length + 1)))));
        int y = g.getFontMetrics().getHeight();
        for (String line : lines) {
            g.drawString(line, 8, y);
            y += g.getFontMetrics().getHeight() + 4;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

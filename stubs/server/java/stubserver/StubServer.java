package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's server (correspondence, tasks, meetings and notifications) so the app
 * and its tests can run without the real one. It listens on 127.0.0.1 only, keeps its state in
 * memory (seeded from stubs/server/seed.json) and computes every reply from that state and the
 * request. Errors follow the server's envelope: HTTP 200 with {"Code":n,"ExceptionMessage":"..."}.
 * Paths are matched on the area (Corr, Task, Meeting, WorkFlow) and the method name after it,
 * case-insensitively, whatever comes before the area and however often the method name repeats.
 */
public class StubServer {
    /** One call's handler; returns a JsonElement, a Bin or any object Gson can write. */
    interface H {
        Object run(Req r) throws Exception;
    }

    /** A failure sent back as the server's error envelope. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A binary reply. */
    static final class Bin {
        final byte[] data;
        final String type;
        final String name;

        Bin(byte[] data, String type, String name) {
            this.data = data;
            this.type = type;
            this.name = name;
        }
    }

    /** Error code for a rejected request (the app shows its message). */
    static final int BAD = 1;
    static final Set<String> AREAS = new HashSet<>(Arrays.asList("corr", "task", "meeting", "workflow"));
    /** Calls answered without a session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("settings.json", "resources.json",
            "custom_logo.png", "login", "externalloginbyidentity", "signimageload.ashx", "eziflowimageservice.ashx"));

    final State st;
    final Map<String, H> routes = new HashMap<>();
    private final HttpServer http;

    /** Held so PDFBox's font messages stay quiet. */
    private static final java.util.logging.Logger PDFBOX_LOG = java.util.logging.Logger.getLogger("org.apache.pdfbox");

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        PDFBOX_LOG.setLevel(java.util.logging.Level.SEVERE);
        st = new State();
        SessionArea.register(this);
        SettingsArea.register(this);
        CorrespondenceArea.register(this);
        FilesArea.register(this);
        FolderArea.register(this);
        TaskArea.register(this);
        MeetingArea.register(this);
        NotificationArea.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on 127.0.0.1 and the given port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's server URL setting, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println("Stub server listening on " + s.baseUrl());
    }

    /** Registers a handler for a method of an area ("*" = any area); a method "*Xyz" matches every name ending in Xyz. */
    void on(String area, String method, H h) {
        routes.put(area.toLowerCase() + "/" + method.toLowerCase(), h);
    }

    private H route(Req r) {
        H h = routes.get(r.area + "/" + r.name);
        if (h == null) h = routes.get("*/" + r.name);
        for (Map.Entry<String, H> e : routes.entrySet()) {
            String[] k = e.getKey().split("/\\*", 2);
            if (h == null && k.length == 2 && k[0].equals(r.area) && r.name.endsWith(k[1])) h = e.getValue();
        }
        return h;
    }

    private void handle(HttpExchange ex) {
        Object out;
        int status = 200;
        Map<String, String> headers = new HashMap<>();
        try {
            Req r = parse(ex);
            H h = route(r);
            if (h == null) {
                status = 404;
                out = error(404, "No such method: " + r.path);
            } else {
                synchronized (st) {
                    if (!OPEN.contains(r.name)) r.sess = st.session(r);
                    out = h.run(r);
                }
                if (r.setCookie != null) headers.put("Set-Cookie", r.setCookie);
            }
        } catch (Fail f) {
            out = error(f.code, f.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            status = 500;
            out = error(500, String.valueOf(t));
        }
        try {
            byte[] data;
            String type;
            if (out instanceof Bin) {
                Bin b = (Bin) out;
                data = b.data;
                type = b.type;
                if (b.name != null) headers.put("Content-Disposition", "inline; filename=\"" + b.name + "\"");
            } else {
                JsonElement e = out instanceof JsonElement ? (JsonElement) out : State.G.toJsonTree(out);
                data = State.G.toJson(e == null ? JsonNull.INSTANCE : e).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("ExceptionMessage", message);
        return o;
    }

    // ---- request parsing -------------------------------------------------------------------

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        // toString keeps a leading "//" that getPath would read as an authority
        String uri = ex.getRequestURI().toString();
        int q = uri.indexOf('?');
        String path = q < 0 ? uri : uri.substring(0, q);
        if (path.matches("(?i)^https?://.*")) path = path.replaceFirst("(?i)^https?://[^/]*", "");
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) {
            for (String t : decode(s).split("/")) if (!t.isEmpty()) segs.add(t);
        }
        r.path = String.join("/", segs);
        r.area = "";
        r.name = segs.isEmpty() ? "" : segs.get(segs.size() - 1).toLowerCase();
        for (int i = segs.size() - 2; i >= 0; i--) {
            if (AREAS.contains(segs.get(i).toLowerCase())) {
                r.area = segs.get(i).toLowerCase();
                r.name = segs.get(i + 1).toLowerCase();
                break;
            }
        }
        if (q >= 0) r.addPairs(uri.substring(q + 1));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : ex.getRequestHeaders().get("Cookie")) {
                for (String kv : c.split(";")) {
                    String[] p = kv.trim().split("=", 2);
                    if (p.length == 2 && p[0].equalsIgnoreCase("SessionID")) r.cookieSid = p[1];
                }
            }
        }
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        r.raw = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (ct.startsWith("multipart/")) {
            r.multipart(ct, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            r.addPairs(new String(r.raw, StandardCharsets.UTF_8));
        } else if (r.raw.length > 0) {
            r.setBody(new String(r.raw, StandardCharsets.UTF_8));
        }
        return r;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A parsed request: method name, parameters (query, then form fields), JSON body, uploads. */
    static final class Req {
        String method, area, name, path, auth, cookieSid, setCookie, bodyText = "";
        byte[] raw = new byte[0];
        JsonElement json;
        State.Sess sess;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<String> sids = new ArrayList<>();
        final List<State.Upload> uploads = new ArrayList<>();

        void put(String k, String v) {
            if (k.equalsIgnoreCase("SessionID")) sids.add(v);
            if (!p.containsKey(k) || p.get(k).isEmpty()) p.put(k, v);
        }

        void addPairs(String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                String[] a = kv.split("=", 2);
                put(decode(a[0]), a.length > 1 ? decodeValue(a[1]) : "");
            }
        }

        private static String decodeValue(String v) {
            try {
                return URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                return v;
            }
        }

        void setBody(String text) {
            bodyText = text;
            String t = text.trim();
            if (t.startsWith("{") || t.startsWith("[") || t.startsWith("\"")) {
                try {
                    json = JsonParser.parseString(t);
                    if (json.isJsonPrimitive()) bodyText = json.getAsString();
                } catch (Exception ignored) {
                    json = null;
                }
            }
        }

        void multipart(String ctLower, String ct) {
            int i = ctLower.indexOf("boundary=");
            if (i < 0) return;
            String boundary = ct.substring(i + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(raw, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null && data.length > 0) {
                    uploads.add(new State.Upload(name, decode(file), data));
                } else if (name != null) {
                    String v = new String(data, StandardCharsets.UTF_8);
                    put(name, v);
                    if (name.equalsIgnoreCase("data")) setBody(v);
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        // ---- accessors used by the areas ----

        String q(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** The first non-empty parameter among the keys. */
        String any(String... keys) {
            for (String k : keys) if (!q(k).isEmpty()) return q(k);
            return "";
        }

        int n(String k, int def) {
            try {
                return Integer.parseInt(q(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean flag(String k) {
            return q(k).equalsIgnoreCase("true") || q(k).equals("1");
        }

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        JsonArray bodyArray() {
            return json != null && json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        }

        /** A value from a body of [{"Text":k,"Value":v}] pairs or from a property of a body object. */
        String bodyValue(String key) {
            for (JsonElement e : bodyArray()) {
                if (e.isJsonObject() && key.equalsIgnoreCase(State.s(e.getAsJsonObject(), "Text")))
                    return State.s(e.getAsJsonObject(), "Value");
            }
            JsonObject b = body();
            if (key.equalsIgnoreCase(State.s(b, "Text"))) return State.s(b, "Value");
            return State.val(b, key);
        }

        JsonObject user() {
            return sess.user;
        }

        String me() {
            return State.s(sess.user, "UserName");
        }

        int lang() {
            return sess == null ? 0 : sess.lang;
        }

        /** Basic credentials, as "user:password", or null. */
        String basic() {
            if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            try {
                return new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}

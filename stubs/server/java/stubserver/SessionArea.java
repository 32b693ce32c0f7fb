package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.State.obj;
import static stubserver.State.s;

/** Login, logout, session refresh, delegation and version calls. */
final class SessionArea {
    private SessionArea() {
    }

    static void register(StubServer srv) {
        State st = srv.st;
        srv.on("*", "login", r -> login(st, r));
        srv.on("*", "EXternalLoginByIdentity", r -> {
            throw new StubServer.Fail(-10, "No account is linked to this identity");
        });
        srv.on("corr", "RefreshSession", r -> obj("Value", "true", "ExpiredDuration", State.SESSION_MINUTES));
        srv.on("corr", "LogOut", r -> {
            st.sessions.remove(r.sess.id);
            return obj("Value", "true");
        });
        srv.on("corr", "IsDelegationEnabled", r -> obj("Value", String.valueOf(State.b(r.user(), "Delegated"))));
        srv.on("corr", "APIVersionGet", r -> obj("Value", s(st.db.getAsJsonObject("settings"), "APIVersion")));
        srv.on("corr", "SendOneTimePassword", r -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            r.user().addProperty("OTP", code);
            System.out.println("Stub server: one-time password for " + r.me() + " is " + code);
            return obj("Value", "true", "Message", "A one-time password was sent");
        });
    }

    /** Checks the user name and password (JSON body, or Basic DOMAIN\\user:password) and opens a session. */
    static Object login(State st, StubServer.Req r) {
        JsonObject b = r.body();
        String user = s(b, "Username"), pass = s(b, "Password");
        String basic = r.basic();
        if (basic != null && basic.contains(":")) {
            user = basic.substring(0, basic.indexOf(':'));
            user = user.substring(user.lastIndexOf('\\') + 1);
            pass = basic.substring(basic.indexOf(':') + 1);
        }
        JsonObject u = st.user(user);
        if (u == null || !pass.equals(s(u, "Password"))) {
            throw new StubServer.Fail(4810, "Engine-4810:Invalid user name or password");
        }
        State.Sess sess = st.open(u, "1".equals(s(b, "Language")) ? 1 : 0);
        if (!s(b, "NotificationToken").isEmpty()) u.add("NotificationToken", new JsonPrimitive(s(b, "NotificationToken")));
        r.setCookie = "SessionID=" + sess.id + "; Path=/";
        String name = s(u, "UserName");
        return obj("UserName", name, "UserID", name, "LoginName", name, "Permission", State.b(u, "Admin") ? "Admin" : "User",
                "IsAdmin", State.b(u, "Admin"), "IsLoggedIN", true, "SessionID", sess.id, "SessionKey", sess.id,
                "ExpiredDuration", State.SESSION_MINUTES, "ResultMessage", "Success", "UserFullEName", s(u, "EName"),
                "UserFullLName", s(u, "LName"), "Token", java.util.UUID.randomUUID().toString(), "Message", "", "Title", "",
                "Code", "0", "PrivilegeAttributeNumber", "0", "PrivilegeNumber", "0", "Modules", "15",
                "HasOTPLoginAuthentication", 0, "IsHasDigitalSign", false);
    }
}

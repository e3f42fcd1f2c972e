// Stands in for the sign-in library's cloud server ("教育云平台" of com.zenreren.auth.sdk): GET
// UserMgr/Login/API/Login.ashx?method=M&params=p1|p2|..&datatype=json[&token=T], answered as {"error":n,"data":{..}}
// from its own accounts in data/zenreren.json. It answers at the root and under the virtual directory named there.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ZenrerenRoutes {

    static final String PATH = "UserMgr/Login/API/Login.ashx";
    /** a session not seen (login, user info, token check) for this long has lapsed */
    static final long SESSION_MS = 3 * 60 * 1000;

    /** data/zenreren.json */
    static class Data {
        String folder;
        List<User> users;
    }

    /** "account" (or UserID) and "password" log in; the other fields are what GetUserInfo answers */
    static class User {
        String account = "", password = "";
        String UserID = "", UserName = "", Gender = "", GradeID = "", GradeName = "", GlobalGrade = "",
                GroupID = "", GroupName = "", SubjectIDs = "", SubjectNames = "", PhotoPath = "", ShortName = "",
                Sign = "", SchoolID = "", SchoolName = "", UpdateTime = "", LoginInfo = "";
        int UserType, UserClass;
        /** the login before the current one */
        String PreLoginTime = "", PreLoginIP = "";
        transient String loginTime = "", loginIP = "";
    }

    static class Session {
        User user;
        /** Installation.id() of the device that logged in */
        String device;
        long seen;
    }

    public static void register(StubServer s) {
        Data data = StubServer.readData("zenreren.json", Data.class);
        Map<String, Session> sessions = new HashMap<>();
        StubServer.Handler handler = req -> {
            String method = req.param("method");
            String[] p = req.param("params") == null ? new String[0] : req.param("params").split("\\|", -1);
            long now = System.currentTimeMillis();
            sessions.values().removeIf(x -> now - x.seen > SESSION_MS);
            Session session = sessions.get(req.param("token"));
            if (session != null) {
                session.seen = now;
            }
            if ("Login".equals(method) && p.length >= 6) {
                User u = data.users.stream().filter(x -> x.account.equals(p[0]) || x.UserID.equals(p[0]))
                        .findFirst().orElse(null);
                if (u == null || !reverseMD5(u.password).equals(p[1])) {
                    return result(u == null ? 2 : 3);
                }
                if (sessions.values().stream().anyMatch(x -> x.user == u && !x.device.equals(p[5]))) {
                    return result(4);
                }
                sessions.values().removeIf(x -> x.user == u);
                Session n = new Session();
                n.user = u;
                n.device = p[5];
                n.seen = now;
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, n);
                u.PreLoginTime = u.loginTime;
                u.PreLoginIP = u.loginIP;
                u.loginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
                u.loginIP = p.length > 4 ? p[4] : "";
                Map<String, Object> d = result(1);
                ((JsonObject) d.get("data")).addProperty("token", token);
                return d;
            } else if ("GetUserInfo".equals(method) && session != null) {
                JsonObject info = new JsonObject();
                for (Map.Entry<String, JsonElement> e : StubServer.GSON.toJsonTree(session.user).getAsJsonObject().entrySet()) {
                    if (e.getValue().getAsJsonPrimitive().isString()) {
                        info.addProperty(e.getKey(), URLEncoder.encode(e.getValue().getAsString(), StandardCharsets.UTF_8));
                    } else {
                        info.add(e.getKey(), e.getValue());
                    }
                }
                info.remove("account");
                info.remove("password");
                return reply(0, info);
            } else if ("TokenCheck".equals(method)) {
                return result(String.valueOf(session != null));
            } else if ("Logout".equals(method)) {
                return result(String.valueOf(session != null && sessions.remove(req.param("token")) != null));
            } else if ("IsOnline".equals(method) && session != null && p.length == 1) {
                boolean online = sessions.values().stream().anyMatch(x -> x.user.UserID.equals(p[0]));
                return result(p[0] + "%7C" + (online ? 1 : 0));
            }
            // no method (the bare address check): 1; an unknown method, a bad request or no valid token: 2
            return reply(method == null ? 1 : 2, new JsonObject());
        };
        s.on("/" + PATH, handler);
        s.on("/" + data.folder + "/" + PATH, handler);
    }

    static Map<String, Object> reply(int error, JsonObject data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> result(Object result) {
        JsonObject d = new JsonObject();
        d.add("result", StubServer.GSON.toJsonTree(result));
        return reply(0, d);
    }

    /** the library's EncryptUtil.reverseMD5: the MD5 hex of the password, reversed */
    static String reverseMD5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.reverse().toString();
    }
}

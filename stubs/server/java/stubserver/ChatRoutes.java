// Part of the stand-in for the app's own server (see StubServer): friends (with version numbers), friend
// requests, blacklist, user search and browse, chat group members. Seeded from data/chat.json; the chat groups
// are also created on the chat service's in-process stand-in (com.hyphenate.chat.EMHub), and each change of a
// friendship is told to the other user by a command message through it, as the real server does through Easemob.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoutes {

    /** How one user sees another (ConfigConstants.FriendType name), with the version of its last change. */
    static class Relation {
        String from;
        String to;
        String type = "stranger";
        String applyMsg;
        long versionNo;
        Date updateTime;
    }

    static class Group {
        String groupId;
        String name;
        String owner;
        List<String> members = new ArrayList<>();
    }

    static class Data {
        Map<String, String> signatures = new HashMap<>();
        List<Relation> relations = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }

    private final StubServer server;
    private final Data data;
    /** by "from/to" */
    private final Map<String, Relation> relations = new LinkedHashMap<>();
    private long version;

    private ChatRoutes(StubServer server) {
        this.server = server;
        data = StubServer.readData("chat.json", new TypeToken<Data>() {}.getType());
        for (Relation r : data.relations) {
            r.versionNo = ++version;
            r.updateTime = new Date();
            relations.put(r.from + "/" + r.to, r);
        }
        for (Group g : data.groups) {
            EMHub.createGroup(g.groupId, g.name, g.owner, g.members);
        }
    }

    public static void register(StubServer s) {
        ChatRoutes c = new ChatRoutes(s);
        s.on("/api/v1.1/friends", c::friends);
        s.on("/api/v1.0/friends/apply", c::apply);
        s.on("/api/v1.0/friends/add", c::accept);
        s.on("/api/v1.0/friends/del", c::remove);
        s.on("/api/v1.0/blacklist/add", c::blacklistAdd);
        s.on("/api/v1.0/blacklist/del", c::blacklistRemove);
        s.on("/rest/user/search", c::search);
        s.on("/rest/user/browse", c::browse);
        s.on("/api/v1.0/user/browse", c::browse);
        s.on("/api/v1.1/easemob/group/members", c::groupMembers);
    }

    private Relation relation(Account from, Account to) {
        Relation r = relations.get(from.loginName + "/" + to.loginName);
        if (r == null) {
            r = new Relation();
            r.from = from.loginName;
            r.to = to.loginName;
            r.updateTime = new Date();
            relations.put(r.from + "/" + r.to, r);
        }
        return r;
    }

    private Relation change(Account from, Account to, String type, String applyMsg) {
        Relation r = relation(from, to);
        r.type = type;
        if (applyMsg != null) {
            r.applyMsg = applyMsg;
        }
        r.versionNo = ++version;
        r.updateTime = new Date();
        return r;
    }

    /** The app's FriendInfoDTO of r.to as seen by r.from. */
    private JsonObject dto(Relation r) {
        Account a = server.state.account(r.to);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.userNo);
        o.addProperty("loginName", a.loginName);
        o.addProperty("name", a.name);
        o.addProperty("headUrl", a.headUrl);
        o.addProperty("sex", a.sex);
        o.addProperty("vip", a.vip);
        o.addProperty("friendType", r.type);
        o.addProperty("applyMsg", r.applyMsg);
        o.addProperty("updateTime", r.updateTime.getTime());
        o.addProperty("currVersionNo", r.versionNo);
        return o;
    }

    private JsonObject reply(Relation... rs) {
        List<JsonObject> dtos = new ArrayList<>();
        for (Relation r : rs) {
            dtos.add(dto(r));
        }
        return Replies.ok(Collections.singletonMap("dtos", dtos));
    }

    /** Tells the other user of a relation about its change (a command message with the FriendInfoDTO as "data"). */
    private void push(String action, Relation r) {
        EMHub.sendCmd("admin", r.from, action, Collections.singletonMap("data", StubServer.GSON.toJson(dto(r))));
    }

    private Account other(Request req, Account me) {
        Account a = null;
        long id = req.intParam("friendId", -1);
        for (Account x : server.state.accounts.values()) {
            if (x.userNo == id) {
                a = x;
            }
        }
        if (a == null) {
            throw new Replies.Fail(1, "用户不存在");
        }
        if (a == me) {
            throw new Replies.Fail(2, "不能对自己操作");
        }
        return a;
    }

    /** The relations of the user changed after currVersionNo. */
    private Object friends(Request req) {
        Account me = req.needUser();
        long since = req.intParam("currVersionNo", 0);
        List<Relation> list = new ArrayList<>();
        for (Relation r : relations.values()) {
            if (r.from.equals(me.loginName) && r.versionNo > since) {
                list.add(r);
            }
        }
        return reply(list.toArray(new Relation[0]));
    }

    private Object apply(Request req) {
        Account me = req.needUser();
        Account to = other(req, me);
        Relation theirs = relation(to, me);
        if ("blackList".equals(theirs.type)) {
            throw new Replies.Fail(3, "对方已将您加入黑名单");
        }
        Relation mine = relation(me, to);
        if ("friend".equals(mine.type)) {
            return reply(mine);
        }
        if ("applyed".equals(mine.type)) {
            // both asked: they are friends now
            return accept(req);
        }
        if (!"friend".equals(theirs.type)) {
            push("friendsApply", change(to, me, "applyed", req.param("applyMsg")));
        }
        return reply(mine);
    }

    private Object accept(Request req) {
        Account me = req.needUser();
        Account from = other(req, me);
        Relation mine = relation(me, from);
        if (!"applyed".equals(mine.type) && !"friend".equals(mine.type)) {
            throw new Replies.Fail(4, "对方没有申请加您为好友");
        }
        mine = change(me, from, "friend", null);
        push("friendsAdd", change(from, me, "friend", null));
        return reply(mine);
    }

    private Object remove(Request req) {
        Account me = req.needUser();
        Account to = other(req, me);
        Relation mine = change(me, to, "stranger", null);
        Relation theirs = relation(to, me);
        if ("friend".equals(theirs.type)) {
            push("friendsRemove", change(to, me, "stranger", null));
        }
        return reply(mine);
    }

    private Object blacklistAdd(Request req) {
        Account me = req.needUser();
        Account to = other(req, me);
        Relation mine = change(me, to, "blackList", null);
        Relation theirs = relation(to, me);
        if ("friend".equals(theirs.type) || "applyed".equals(theirs.type)) {
            push("friendsBlacklist", change(to, me, "stranger", null));
        }
        return reply(mine);
    }

    private Object blacklistRemove(Request req) {
        Account me = req.needUser();
        Account to = other(req, me);
        Relation mine = relation(me, to);
        if (!"blackList".equals(mine.type)) {
            throw new Replies.Fail(5, "对方不在您的黑名单中");
        }
        return reply(change(me, to, "stranger", null));
    }

    /** The app's OtherInfoData of a user as seen by me. */
    private JsonObject info(Account me, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userNo", a.userNo);
        o.addProperty("loginName", a.loginName);
        o.addProperty("name", a.name);
        o.addProperty("headUrl", a.headUrl);
        o.addProperty("sex", a.sex);
        o.addProperty("vip", a.vip);
        o.addProperty("score", a.score);
        o.addProperty("signature", data.signatures.get(a.loginName));
        o.addProperty("friendType", me == a ? "stranger" : relation(me, a).type);
        return o;
    }

    /** Users whose name holds the text (any case), or whose login name is it; never the asker. */
    private Object search(Request req) {
        Account me = req.needUser();
        String name = req.param("name") == null ? "" : req.param("name").trim().toLowerCase();
        if (name.isEmpty()) {
            throw new Replies.Fail(6, "请输入昵称");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Account a : server.state.accounts.values()) {
            if (a != me && ((a.name != null && a.name.toLowerCase().contains(name)) || a.loginName.equals(name))) {
                list.add(info(me, a));
            }
        }
        return Replies.ok(Collections.singletonMap("infoData", list));
    }

    private Object browse(Request req) {
        Account me = req.needUser();
        Account a = null;
        for (Account x : server.state.accounts.values()) {
            if (String.valueOf(x.userNo).equals(req.param("userNo")) || x.loginName.equals(req.param("searchLoginName"))) {
                a = x;
            }
        }
        if (a == null) {
            throw new Replies.Fail(1, "用户不存在");
        }
        return Replies.ok(Collections.singletonMap("infoData", info(me, a)));
    }

    private Object groupMembers(Request req) {
        Account me = req.needUser();
        for (Group g : data.groups) {
            if (g.groupId.equals(req.param("groupid")) && g.members.contains(me.loginName)) {
                List<JsonObject> dtos = new ArrayList<>();
                for (String m : g.members) {
                    Account a = server.state.account(m);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", a.userNo);
                    o.addProperty("loginName", a.loginName);
                    o.addProperty("name", a.name);
                    o.addProperty("headUrl", a.headUrl);
                    dtos.add(o);
                }
                return Replies.ok(Collections.singletonMap("dtos", dtos));
            }
        }
        throw new Replies.Fail(7, "群组不存在");
    }
}

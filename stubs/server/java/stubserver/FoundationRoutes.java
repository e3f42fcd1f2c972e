// Part of the stand-in for the app's own server (see StubServer): login, register, sign-in, level, activation
// codes, share, flash-learn word and settings. Lessons, codes, rewards and words come from data/foundation.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FoundationRoutes {

    /** data/foundation.json */
    static class Data {
        /** the app's Type2Data, plus "free" (every new account has it) and "type5s" (its units: id -> name) */
        List<JsonObject> lessons;
        /** activation code -> client id of the lesson it unlocks */
        Map<String, String> codes;
        /** InfoData.dailyRewards: 7 rows {type (even = score, odd = coins), val} */
        List<JsonObject> dailyRewards;
        int shareScore;
        /** the app's user WordDTO */
        List<JsonObject> words;
        List<String> clientIds;
        JsonObject payData;
        List<JsonObject> popAds;
        List<JsonObject> shopAds;
        JsonObject investigateData;
        /** InfoData.vipGoodsId: the id of the VIP goods (func 801) of data/shop.json */
        long vipGoodsId;
    }

    /** data/foundation.json, with the VIP goods' id from data/shop.json */
    static Data read() {
        Data data = StubServer.readData("foundation.json", Data.class);
        for (JsonElement g : StubServer.<JsonObject>readData("shop.json", JsonObject.class).getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("func").getAsInt() == 801) {
                data.vipGoodsId = g.getAsJsonObject().get("goodsId").getAsLong();
            }
        }
        return data;
    }

    public static void register(StubServer s) {
        Data data = read();
        Set<String> usedCodes = new HashSet<>();
        Random random = new Random();

        s.on("/api/v1.0/login", req -> {
            Account a = s.state.account(req.param("loginName"));
            if (a == null || !a.password.equals(req.param("password"))) {
                return Replies.error(1, "用户名或密码错误");
            }
            return loginReply(s, a, data);
        });
        s.on("/api/v1.0/register", req -> {
            String loginName = req.param("loginName");
            String password = req.param("password");
            if (loginName == null || loginName.isEmpty() || password == null || password.isEmpty()) {
                return Replies.error(1, "请输入用户名和密码");
            }
            if (s.state.account(loginName) != null) {
                return Replies.error(2, "用户名已存在");
            }
            Account a = new Account();
            a.loginName = loginName;
            a.password = password;
            a.name = req.param("name") == null ? loginName : req.param("name");
            a.first = false;
            for (JsonObject t : data.lessons) {
                if (t.has("free") && t.get("free").getAsBoolean()) {
                    a.lessons.add(t.get("clientId").getAsString());
                }
            }
            return loginReply(s, s.state.add(a), data);
        });
        s.on("/api/v1.0/oauth", req -> {
            String openId = req.param("openId") != null ? req.param("openId") : req.param("code");
            for (Account a : s.state.accounts.values()) {
                if (openId != null && openId.equals(a.openId)) {
                    return loginReply(s, a, data);
                }
            }
            return Replies.error(1, "该账号未绑定");
        });
        s.on("/api/v1.0/logout", req -> {
            req.needUser().token = null;
            return Replies.ok();
        });

        s.on("/rest/signIn", req -> {
            Account a = req.needUser();
            Date now = new Date();
            if (a.lastSignInTime != null && daysBetween(a.lastSignInTime, now) == 0) {
                return Replies.error(1, "今天已经签到过了");
            }
            boolean streak = a.lastSignInTime != null && daysBetween(a.lastSignInTime, now) == 1;
            a.continuousLoginDayNum = streak ? a.continuousLoginDayNum + 1 : 1;
            JsonObject reward = data.dailyRewards.get(Math.min(7, a.continuousLoginDayNum) - 1);
            int val = reward.get("val").getAsInt();
            if (reward.get("type").getAsInt() % 2 == 0) {
                a.score += val;
                a.weekScore += val;
            } else {
                a.money2 += val;
            }
            a.lastSignInTime = now;
            JsonObject r = Replies.ok();
            r.addProperty("lastSignInTime", now.getTime());
            r.addProperty("score", a.score);
            r.addProperty("weekScore", a.weekScore);
            r.addProperty("money", a.money2);
            return r;
        });
        s.on("/rest/share/result", req -> {
            Account a = req.needUser();
            if (a.lastSignInTime == null || daysBetween(a.lastSignInTime, new Date()) != 0) {
                return Replies.error(1, "今天还没有签到");
            }
            JsonObject r = Replies.ok();
            r.addProperty("shareScore", data.shareScore);
            r.addProperty("shareResultNo", a.userNo * 100000 + a.lastSignInTime.getTime() / 86400000L % 100000);
            return r;
        });
        s.on("/api/v1.0/account/setLevel", req -> {
            Account a = req.needUser();
            int level = req.intParam("level", -1);
            if (level < 0) {
                return Replies.error(1, "等级无效");
            }
            a.level = level;
            a.first = false;
            return Replies.ok();
        });
        s.on("/api/v1.1/preferential", req -> {
            Account a = req.needUser();
            String code = req.param("code");
            String clientId = code == null ? null : data.codes.get(code.trim());
            if (clientId == null || req.intParam("codeType", 0) != 0) {
                return Replies.error(1, "激活码无效");
            }
            if (!usedCodes.add(code.trim())) {
                return Replies.error(2, "激活码已被使用");
            }
            if (!a.lessons.contains(clientId)) {
                a.lessons.add(clientId);
            }
            return Replies.ok();
        });
        s.on("/api/v1.0/random/word", req -> {
            req.needUser();
            JsonObject r = Replies.ok();
            r.add("dto", data.words.get(random.nextInt(data.words.size())));
            return r;
        });
        s.on("/rest/settings/flashLearn", req -> {
            Account a = req.needUser();
            a.settings.addProperty("flashLearn", req.param("flashLearnDerail"));
            a.settings.addProperty("flashLearnShock", req.param("shockDerail"));
            a.settings.addProperty("flashLearnTime", req.intParam("flashLearnTime", 0));
            return Replies.ok();
        });
        s.on("/rest/settings/mudType", req -> {
            req.needUser().settings.addProperty("mudType", true);
            return Replies.ok();
        });
    }

    /** The user's own InfoData, as every reply that carries it sends it (login, my rank). */
    static JsonObject info(Account a, Data data) {
        JsonObject info = a.info();
        info.add("dailyRewards", StubServer.GSON.toJsonTree(data.dailyRewards));
        info.addProperty("vipGoodsId", data.vipGoodsId);
        return info;
    }

    /** The LoginResult of an account, with a new token. */
    static JsonObject loginReply(StubServer s, Account a, Data data) {
        JsonObject r = Replies.ok();
        r.addProperty("token", s.state.issueToken(a));
        r.addProperty("first", a.first);
        r.add("infoData", info(a, data));
        r.add("settingsData", a.settings);
        r.add("lessonData", lessonData(a, data));
        r.add("clientIds", StubServer.GSON.toJsonTree(data.clientIds));
        r.add("payData", data.payData);
        r.add("popAds", StubServer.GSON.toJsonTree(data.popAds));
        r.add("shopAds", StubServer.GSON.toJsonTree(data.shopAds));
        r.add("investigateData", LevelTestRoutes.investigateData(a));
        return r;
    }

    /** LessonData: every lesson (hasAuth = unlocked for the account) and the units of the unlocked ones. */
    static JsonObject lessonData(Account a, Data data) {
        JsonObject type2s = new JsonObject();
        JsonObject type5s = new JsonObject();
        for (JsonObject t : data.lessons) {
            JsonObject t2 = t.deepCopy();
            t2.remove("free");
            JsonElement units = t2.remove("type5s");
            String clientId = t2.get("clientId").getAsString();
            boolean has = a.lessons.contains(clientId);
            t2.addProperty("hasAuth", has);
            type2s.add(clientId, t2);
            if (has && units != null) {
                for (Map.Entry<String, JsonElement> u : units.getAsJsonObject().entrySet()) {
                    type5s.add(u.getKey(), u.getValue());
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("type2s", type2s);
        r.add("type5s", type5s);
        return r;
    }

    /** Whole calendar days from a to b (local time). */
    static long daysBetween(Date a, Date b) {
        return dayNo(b) - dayNo(a);
    }

    private static long dayNo(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return (d.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}

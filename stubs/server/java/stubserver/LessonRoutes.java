// Part of the stand-in for the app's own server (see StubServer): lesson progress (with the lessons unlocked now),
// the units (type4s) of a lesson, my lessons with their last progress, my profile (rank), and the sign-in share
// reward. Units and seeded progress come from data/lesson.json, the lessons themselves from data/foundation.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LessonRoutes {

    /** data/lesson.json */
    static class Data {
        /** lesson client id -> its units, each {clientId, name, type5s: [{clientId, name}]} */
        Map<String, List<JsonObject>> type4s;
        /** login name -> lesson client id -> last progress: {type4ClientId, type5ClientId} or {readDto}, and lastCourseTime */
        Map<String, Map<String, JsonObject>> progress;
    }

    public static void register(StubServer s) {
        Data data = StubServer.readData("lesson.json", Data.class);
        FoundationRoutes.Data lessons = FoundationRoutes.read();
        Set<Long> sharesRewarded = new HashSet<>();

        s.on("/api/v1.0/lesson/progress", req -> {
            Account a = req.needUser();
            String type2Id = req.param("type2Id");
            List<JsonObject> units = data.type4s.get(type2Id);
            if (units == null || units.isEmpty()) {
                return Replies.error(1, "课程不存在");
            }
            JsonObject last = progress(data, a).get(type2Id);
            JsonObject r = Replies.ok();
            if (last != null && last.has("type5ClientId")) {
                r.add("type4ClientId", last.get("type4ClientId"));
                r.add("type5ClientId", last.get("type5ClientId"));
            } else {
                JsonObject first = units.get(0);
                r.add("type4ClientId", first.get("clientId"));
                r.add("type5ClientId", first.getAsJsonArray("type5s").get(0).getAsJsonObject().get("clientId"));
            }
            r.add("lessonData", FoundationRoutes.lessonData(a, lessons));
            return r;
        });
        s.on("/api/v1.0/lesson/type4s", req -> {
            req.needUser();
            List<JsonObject> units = data.type4s.get(req.param("type2Id"));
            if (units == null) {
                return Replies.error(1, "课程不存在");
            }
            JsonObject r = Replies.ok();
            r.add("type4s", StubServer.GSON.toJsonTree(units));
            return r;
        });
        s.on("/api/v1.0/lesson/owned", req -> {
            Account a = req.needUser();
            JsonObject type2s = new JsonObject();
            for (JsonObject t : lessons.lessons) {
                String clientId = t.get("clientId").getAsString();
                if (!a.lessons.contains(clientId)) {
                    continue;
                }
                JsonObject t2 = t.deepCopy();
                t2.remove("free");
                t2.remove("type5s");
                t2.addProperty("hasAuth", true);
                t2.add("lastCourseDto", lastCourse(data, progress(data, a).get(clientId), clientId));
                type2s.add(clientId, t2);
            }
            JsonObject dto = new JsonObject();
            dto.add("type2s", type2s);
            JsonObject r = Replies.ok();
            r.add("dto", dto);
            return r;
        });
        s.on("/api/v1.0/ranklist/my", req -> {
            Account a = req.needUser();
            JsonObject r = Replies.ok();
            r.add("infoData", FoundationRoutes.info(a, lessons));
            return r;
        });
        s.on("/api/v1.0/share", req -> {
            Account a = req.needUser();
            String no = req.param("shareResultNo");
            if (a.lastSignInTime == null || FoundationRoutes.daysBetween(a.lastSignInTime, new Date()) != 0
                    || !String.valueOf(shareResultNo(a)).equals(no)) {
                return Replies.error(1, "分享无效");
            }
            if (!sharesRewarded.add(shareResultNo(a))) {
                return Replies.error(2, "今天的分享奖励已领取");
            }
            a.score += lessons.shareScore;
            a.weekScore += lessons.shareScore;
            return Replies.ok();
        });
    }

    /** The number FoundationRoutes gives the day's sign-in share (/rest/share/result). */
    static long shareResultNo(Account a) {
        return a.userNo * 100000 + a.lastSignInTime.getTime() / 86400000L % 100000;
    }

    private static Map<String, JsonObject> progress(Data data, Account a) {
        return data.progress.computeIfAbsent(a.loginName, k -> new HashMap<>());
    }

    /** The app's LastCourseDTO: the unit names of the last progress, or its reading; empty when never studied. */
    private static JsonObject lastCourse(Data data, JsonObject last, String type2Id) {
        JsonObject dto = new JsonObject();
        if (last == null) {
            return dto;
        }
        dto.add("lastCourseTime", last.get("lastCourseTime"));
        if (last.has("readDto")) {
            dto.add("readDto", last.get("readDto"));
            return dto;
        }
        for (JsonObject unit : data.type4s.getOrDefault(type2Id, List.of())) {
            for (JsonElement e : unit.getAsJsonArray("type5s")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("clientId").equals(last.get("type5ClientId"))) {
                    JsonObject normal = new JsonObject();
                    normal.add("type4ClientId", unit.get("clientId"));
                    normal.add("type4Name", unit.get("name"));
                    normal.add("type5ClientId", u.get("clientId"));
                    normal.add("type5Name", u.get("name"));
                    dto.add("normalDto", normal);
                }
            }
        }
        return dto;
    }
}

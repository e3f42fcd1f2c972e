// Part of the stand-in for the app's own server (see StubServer): the readings of a lesson (list and overview),
// one reading (article, words, questions) and the upload of its result. Data from data/read.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadRoutes {

    /** data/read.json */
    static class Data {
        /** type2 client id -> {title, img, content, readNos} */
        Map<String, JsonObject> lessons;
        /**
         * the app's ReadResult, less coreWords: "coreWordIds" instead; wordMap keys are the word ids
         * (each word gets its id and, when it has none, the sound file w&lt;id&gt;.mp3)
         */
        List<JsonObject> readings;
    }

    /** One uploaded result. */
    public static class Result {
        public long readNo;
        public int rightNum;
        public List<String> answers;
        public List<String> answerStr;
        public Date time = new Date();
    }

    /** results of each login name, newest last */
    public final Map<String, List<Result>> results = new HashMap<>();

    private static final Map<StubServer, ReadRoutes> BY_SERVER = new HashMap<>();

    public static ReadRoutes of(StubServer s) {
        return BY_SERVER.get(s);
    }

    public static void register(StubServer s) {
        Data data = StubServer.readData("read.json", Data.class);
        ReadRoutes routes = new ReadRoutes();
        BY_SERVER.put(s, routes);

        s.on("/rest/read/list", req -> lesson(req, data));
        s.on("/rest/read/overview", req -> lesson(req, data));
        s.on("/rest/read/detail", req -> {
            req.needUser();
            return Replies.ok(reading(s, data, req.param("readNo")));
        });
        s.on("/rest/read/result", req -> {
            Account a = req.needUser();
            JsonObject reading = find(data, req.param("readNo"));
            int rightNum = req.intParam("rightNum", -1);
            if (rightNum < 0 || rightNum > questionCount(reading)) {
                return Replies.error(2, "成绩不对");
            }
            Result r = new Result();
            r.readNo = reading.get("readNo").getAsLong();
            r.rightNum = rightNum;
            r.answers = req.params("answers");
            r.answerStr = req.params("answerStr");
            routes.results.computeIfAbsent(a.loginName, k -> new ArrayList<>()).add(r);
            return Replies.ok();
        });
    }

    /** The lesson's title, image, introduction and its readings (readNo, title, img). */
    private static Object lesson(Request req, Data data) {
        req.needUser();
        JsonObject lesson = data.lessons.get(req.param("type2Id"));
        if (lesson == null) {
            return Replies.error(1, "没有这个课程");
        }
        JsonObject o = lesson.deepCopy();
        JsonArray datas = new JsonArray();
        for (JsonElement no : o.remove("readNos").getAsJsonArray()) {
            JsonObject reading = find(data, no.getAsString());
            JsonObject item = new JsonObject();
            item.add("readNo", reading.get("readNo"));
            item.add("title", reading.get("title"));
            item.add("img", reading.get("img"));
            datas.add(item);
        }
        o.add("datas", datas);
        return Replies.ok(o);
    }

    private static JsonObject reading(StubServer s, Data data, String readNo) {
        JsonObject o = find(data, readNo).deepCopy();
        JsonObject words = o.getAsJsonObject("wordMap");
        for (Map.Entry<String, JsonElement> e : words.entrySet()) {
            JsonObject w = e.getValue().getAsJsonObject();
            w.addProperty("id", Long.parseLong(e.getKey()));
            w.add("readNo", o.get("readNo"));
            if (!w.has("soundUrl")) {
                w.addProperty("soundUrl", s.url() + "/files/w" + e.getKey() + ".mp3");
            }
        }
        JsonArray core = new JsonArray();
        for (JsonElement id : o.remove("coreWordIds").getAsJsonArray()) {
            core.add(words.get(id.getAsString()));
        }
        o.add("coreWords", core);
        return o;
    }

    private static JsonObject find(Data data, String readNo) {
        for (JsonObject r : data.readings) {
            if (r.get("readNo").getAsString().equals(readNo)) {
                return r;
            }
        }
        throw new Replies.Fail(1, "没有这篇阅读");
    }

    /** The number of questions of the reading (the most that can be right). */
    private static int questionCount(JsonObject reading) {
        int n = 0;
        for (JsonElement groups : reading.getAsJsonArray("questionGroupsDto")) {
            for (JsonElement g : groups.getAsJsonObject().getAsJsonArray("questionGroupDto")) {
                n += g.getAsJsonObject().getAsJsonArray("questions").size();
            }
        }
        return n;
    }
}

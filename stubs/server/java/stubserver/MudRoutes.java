// Part of the stand-in for the app's own server (see StubServer): the mud story game. The story list, one
// story with its questions, options and words, and the words a player tapped. Stories come from data/mud.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MudRoutes {

    /** The words each account tapped, by story id (accounts belong to one server). */
    private static final Map<Account, Map<Integer, Set<Long>>> CLICKED = new HashMap<>();

    static void register(StubServer s) {
        List<JsonObject> stories = StubServer.readData("mud.json", new TypeToken<List<JsonObject>>() {}.getType());

        // Without mudNo: the list of stories (no questions); with mudNo: that story in full.
        s.on("/api/v1.0/mud", req -> {
            req.needUser();
            String mudNo = req.param("mudNo");
            List<JsonObject> dtos = new ArrayList<>();
            List<Integer> mudIds = new ArrayList<>();
            for (JsonObject story : stories) {
                int id = story.get("id").getAsInt();
                if (mudNo == null) {
                    dtos.add(summary(story));
                    mudIds.add(id);
                } else if (mudNo.equals(String.valueOf(id))) {
                    dtos.add(detail(story));
                    mudIds.add(id);
                }
            }
            if (dtos.isEmpty()) {
                throw new Replies.Fail(1, "没有这个梦界");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("dtos", dtos);
            r.put("mudIds", mudIds);
            return Replies.ok(r);
        });

        // wordIds: one field per word level, the ids of that level joined by '#'.
        s.on("/api/v1.0/user/mud", req -> {
            Account a = req.needUser();
            JsonObject story = null;
            for (JsonObject st : stories) {
                if (st.get("id").getAsInt() == req.intParam("mudNo", -1)) {
                    story = st;
                }
            }
            if (story == null) {
                throw new Replies.Fail(1, "没有这个梦界");
            }
            Map<Long, Integer> levels = new HashMap<>();
            for (JsonElement w : story.getAsJsonArray("words")) {
                levels.put(w.getAsJsonObject().get("id").getAsLong(), w.getAsJsonObject().get("level").getAsInt());
            }
            List<String> wordIds = req.params("wordIds");
            Set<Long> words = new TreeSet<>();
            for (int level = 0; level < wordIds.size(); level++) {
                for (String id : wordIds.get(level).split("#")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    Integer wordLevel = levels.get(Long.valueOf(id));
                    if (wordLevel == null || wordLevel != level) {
                        throw new Replies.Fail(2, "单词不对: " + id);
                    }
                    words.add(Long.valueOf(id));
                }
            }
            CLICKED.computeIfAbsent(a, k -> new HashMap<>())
                    .computeIfAbsent(story.get("id").getAsInt(), k -> new TreeSet<>()).addAll(words);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("wordCount", clicked(a, story.get("id").getAsInt()).size());
            return Replies.ok(r);
        });
    }

    /** The word ids the account has tapped in the story so far. */
    public static Set<Long> clicked(Account a, int mudId) {
        return CLICKED.getOrDefault(a, new HashMap<>()).getOrDefault(mudId, new TreeSet<>());
    }

    private static JsonObject summary(JsonObject story) {
        JsonObject o = story.deepCopy();
        o.remove("words");
        o.remove("questions");
        return o;
    }

    /** The story as the app reads it: words keyed by id (with the question each is in), questions also keyed. */
    private static JsonObject detail(JsonObject story) {
        JsonObject o = summary(story);
        JsonArray questions = story.getAsJsonArray("questions").deepCopy();
        JsonObject questionMap = new JsonObject();
        for (JsonElement q : questions) {
            questionMap.add(q.getAsJsonObject().get("id").getAsString(), q);
        }
        JsonObject wordMap = new JsonObject();
        for (JsonElement w : story.getAsJsonArray("words")) {
            JsonObject word = w.getAsJsonObject().deepCopy();
            String code = "[" + word.get("id").getAsString();
            for (JsonElement q : questions) {
                if (q.toString().contains(code + "]") || q.toString().contains(code + "-")) {
                    word.add("mudId", q.getAsJsonObject().get("id"));
                    break;
                }
            }
            wordMap.add(word.get("id").getAsString(), word);
        }
        o.add("wordMap", wordMap);
        o.add("questions", questions);
        o.add("questionMap", questionMap);
        return o;
    }
}

// Part of the stand-in for the app's own server (see StubServer): the holiday quiz (seal lesson) of
// view/fbk: its questions from data/fbk.json and the scores handed in.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FbkRoutes {

    /** per server: "loginName/type2Id" -> the best score handed in */
    private static final Map<StubServer, Map<String, Integer>> SCORES = new WeakHashMap<>();

    static void register(StubServer s) {
        Map<String, Integer> scores = new HashMap<>();
        synchronized (SCORES) {
            SCORES.put(s, scores);
        }

        s.on("/api/v1.2/sealLesson/questions", req -> {
            req.needUser();
            return Replies.ok(quiz(req.param("type2Id")));
        });

        // score: 2 points for each right answer, so it is even and at most 2 x the questions
        s.on("/api/v1.2/sealLesson/settlement", req -> {
            Account a = req.needUser();
            String type2Id = req.param("type2Id");
            int max = 0;
            for (JsonElement g : quiz(type2Id).getAsJsonArray("questionGroupDtos")) {
                max += 2 * g.getAsJsonObject().getAsJsonArray("questionDtos").size();
            }
            int score = req.intParam("score", -1);
            if (score < 0 || score > max || score % 2 != 0) {
                throw new Replies.Fail(2, "分数不对");
            }
            String key = a.loginName + "/" + type2Id;
            Integer best = scores.get(key);
            // the account earns the points above its best score of this quiz
            int gain = Math.max(0, score - (best == null ? 0 : best));
            a.score += gain;
            a.weekScore += gain;
            scores.put(key, best == null ? score : Math.max(best, score));
            Map<String, Object> reply = new HashMap<>();
            reply.put("score", score);
            return Replies.ok(reply);
        });
    }

    /** The quiz of the lesson, read fresh from the data file (its urls point at this server). */
    private static JsonObject quiz(String type2Id) {
        Map<String, JsonObject> quizzes =
                StubServer.readData("fbk.json", new TypeToken<Map<String, JsonObject>>() {}.getType());
        JsonObject quiz = type2Id == null ? null : quizzes.get(type2Id);
        if (quiz == null) {
            throw new Replies.Fail(1, "没有这课的题目");
        }
        return quiz;
    }

    /** The best score the account has handed in for the quiz, or null (for tests). */
    public static Integer score(StubServer s, String loginName, String type2Id) {
        synchronized (SCORES) {
            Map<String, Integer> scores = SCORES.get(s);
            return scores == null ? null : scores.get(loginName + "/" + type2Id);
        }
    }
}

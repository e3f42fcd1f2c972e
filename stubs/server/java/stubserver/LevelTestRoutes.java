// Part of the stand-in for the app's own server (see StubServer): the level test. The test (the app's
// InvestigateData, its XML in "content") and the lessons each answer code recommends come from data/leveltest.json.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LevelTestRoutes {

    /** data/leveltest.json */
    static class Data {
        /** the current test: investigateId, versionNo, content (the XML) */
        JsonObject investigateData;
        /** option code -> client ids of the lessons it recommends */
        Map<String, List<String>> codeLessons;
        /** rows {min, lessons}: the lessons recommended when at least min words were matched */
        List<RightNumLessons> rightNumLessons;
    }

    static class RightNumLessons {
        int min;
        List<String> lessons;
    }

    private static Data data;
    /** userNo of the accounts that have handed in the current test */
    private static Set<Long> done;

    public static void register(StubServer s) {
        data = StubServer.readData("leveltest.json", Data.class);
        done = new HashSet<>();
        FoundationRoutes.Data lessons = StubServer.readData("foundation.json", FoundationRoutes.Data.class);

        s.on("/api/v1.0/investigate", req -> {
            Account a = req.needUser();
            long id = data.investigateData.get("investigateId").getAsLong();
            int version = data.investigateData.get("versionNo").getAsInt();
            if (req.intParam("investigateNo", -1) != id || req.intParam("version", -1) != version) {
                JsonObject r = Replies.error(1, "测试题已更新");
                r.add("investigateData", investigateData(a));
                return r;
            }
            for (String code : req.params("configNos")) {
                List<String> ids = data.codeLessons.get(code);
                if (ids != null) {
                    unlock(a, ids);
                }
            }
            int rightNum = req.intParam("rightNum", 0);
            for (RightNumLessons row : data.rightNumLessons) {
                if (rightNum >= row.min) {
                    unlock(a, row.lessons);
                }
            }
            done.add(a.userNo);
            JsonObject r = Replies.ok();
            r.add("lessonData", FoundationRoutes.lessonData(a, lessons));
            return r;
        });
    }

    /** The login reply's "investigateData" for the account: the current test, "investigate" = handed in. */
    static JsonObject investigateData(Account a) {
        JsonObject o = data.investigateData.deepCopy();
        o.addProperty("investigate", done.contains(a.userNo));
        return o;
    }

    private static void unlock(Account a, List<String> ids) {
        for (String id : ids) {
            if (!a.lessons.contains(id)) {
                a.lessons.add(id);
            }
        }
    }
}

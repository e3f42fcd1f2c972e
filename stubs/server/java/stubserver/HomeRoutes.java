// Part of the stand-in for the app's own server (see StubServer): the start's splash ad (data/home.json)
// and the home screen's settings switches.
package stubserver;

import com.google.gson.JsonObject;

public class HomeRoutes {

    public static void register(StubServer s) {
        JsonObject mainAd = StubServer.readData("home.json", JsonObject.class);
        s.on("/api/v1.0/mainAd", req -> {
            JsonObject r = Replies.ok();
            r.add("dto", mainAd);
            return r;
        });
        s.on("/rest/settings", req -> {
            Account a = req.needUser();
            for (String name : new String[] {"flashLearn", "speech", "lessonTips"}) {
                if (req.param(name) != null) {
                    a.settings.addProperty(name, req.param(name));
                }
            }
            return Replies.ok();
        });
    }
}

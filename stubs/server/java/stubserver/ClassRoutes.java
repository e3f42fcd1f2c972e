// Part of the stand-in for the app's own server (see StubServer): the classes (班级) of data/class.json;
// the recommended ones are those the user is not a member of.
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassRoutes {

    static class ClassInfo {
        String name;
        List<String> members = new ArrayList<>();
    }

    static void register(StubServer s) {
        List<ClassInfo> classes = StubServer.readData("class.json", new TypeToken<List<ClassInfo>>() {}.getType());
        s.on("/rest/class/random", req -> {
            Account a = req.needUser();
            List<ClassInfo> open = new ArrayList<>();
            for (ClassInfo c : classes) {
                if (!c.members.contains(a.loginName)) {
                    open.add(c);
                }
            }
            return Replies.ok(Map.of("classInfos", open));
        });
    }
}

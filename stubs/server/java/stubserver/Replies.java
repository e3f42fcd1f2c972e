// Part of the stand-in for the app's own server (see StubServer): the JSON replies (a RestResult and its fields).
package stubserver;

import com.google.gson.JsonObject;

public class Replies {

    public static JsonObject ok() {
        return ok(null);
    }

    /** "code":0 plus the fields of data (a Map or an object). */
    public static JsonObject ok(Object data) {
        JsonObject o = data == null ? new JsonObject() : StubServer.GSON.toJsonTree(data).getAsJsonObject();
        o.addProperty("code", 0);
        return o;
    }

    /** Thrown by a handler: the request is answered with error(code, msg). */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}

// Part of the stand-in for the app's own server (see StubServer): one request's form fields.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final StubServer server;
    public final String path;
    private final Map<String, List<String>> fields = new HashMap<>();

    Request(StubServer server, String path, HttpExchange ex) throws IOException {
        this.server = server;
        this.path = path;
        parse(ex.getRequestURI().getRawQuery());
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** The first value of the field, or null. */
    public String param(String name) {
        List<String> values = fields.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value of a repeated field (empty if absent). */
    public List<String> params(String name) {
        return fields.getOrDefault(name, Collections.emptyList());
    }

    /** The field as an int, or def when it is absent or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The account whose token the request carries, or null. */
    public Account user() {
        return server.state.byToken(param("token"));
    }

    /** The account of the token; without one the request is answered with code -1. */
    public Account needUser() {
        Account a = user();
        if (a == null) {
            throw new Replies.Fail(-1, "请先登录");
        }
        return a;
    }
}

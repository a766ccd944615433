/*
 * One request to the local stand-in server (stand-in for the app's backends): method, path,
 * parameters from the query and a form body, the JSON body if there is one, the bearer token.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class Call {
    final String method;
    final String path;
    final String body;
    final String bearer;
    /** The Cookie header (may be null). */
    final String cookie;
    /** The body's bytes as sent, and its Content-Type header (may be null). */
    final byte[] raw;
    final String contentType;
    /** scheme://host:port the client used, for links the server hands out. */
    final String base;
    /** The raw query string (may be null). */
    final String query;
    final Map<String, String> params = new HashMap<>();
    final JsonObject json;
    /** The {name} parts of the matched route, in order. */
    String[] parts = new String[0];

    Call(String method, String path, String query, byte[] raw, String contentType, String authorization, String cookie, String base) {
        this.method = method;
        this.raw = raw;
        this.contentType = contentType;
        String body = new String(raw, java.nio.charset.StandardCharsets.UTF_8);
        this.path = path;
        this.body = body;
        this.base = base;
        this.cookie = cookie;
        this.query = query;
        this.bearer = authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)
                ? authorization.substring(7).trim() : null;
        readForm(query);
        JsonObject parsed = null;
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                parsed = JsonParser.parseString(trimmed).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Reply.Fail(Reply.error(400, "bad_request", "Body is not JSON"));
            }
        } else if (contentType == null || !contentType.startsWith("multipart/")) {
            readForm(trimmed);
        }
        json = parsed;
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** A field of the JSON body, else a parameter; null when absent. */
    String get(String name) {
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return params.get(name);
    }

    /** Like get, with "" for an absent value and surrounding blanks trimmed. */
    String text(String name) {
        String value = get(name);
        return value == null ? "" : value.trim();
    }
}

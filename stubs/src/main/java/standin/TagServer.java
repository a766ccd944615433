/*
 * The wallet-locator tag server of the local stand-in server (stand-in for the tag library's
 * server, com.pelrino.protag.managers.ServerManager is the client). One endpoint, POST /protag,
 * dispatching on the JSON body's actionType; the caller is the holder of the bearer token, which
 * must be an access token of a live session (else 401). 402 when the user's offer has no Wallet
 * Locator service, 426 when appVersion is below the data file's minimum ANDROID version, 404 for
 * a tag nobody registered (or, for the owner's own actions, that the caller doesn't own). It keeps
 * each user's phone (push token, device, location) and the tags by MAC and protagType (owner, name,
 * item type, location, status, lost report, image, found reports) in memory; the owner's own found
 * report takes the tag off the crowd list. The owner's commands to their phone (ring, lock) go out
 * as pushes to the phone's push token (push). Dates are kept as the
 * client sends them, Singapore time "yyyy-MM-dd HH:mm:ss". Tag images are served at
 * GET /protag/images/{name}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class TagServer {

    /** The caller as Backend found it from the token. */
    static final class Caller {
        final long id;
        final JsonObject subscriber;
        final boolean hasService;

        Caller(long id, JsonObject subscriber, boolean hasService) {
            this.id = id;
            this.subscriber = subscriber;
            this.hasService = hasService;
        }
    }

    private final String minVersion;
    /** The phone of each user: the fields of updateDeviceInfo and updateDeviceLocation. */
    private final Map<Long, JsonObject> devices = new HashMap<>();
    /** Tags by "MAC/protagType" (MAC upper case); each holds "owner" (user id) and its fields. */
    private final Map<String, JsonObject> tags = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    TagServer(String minVersion) {
        this.minVersion = minVersion;
    }

    Reply answer(Call call, Caller caller) {
        if (call.json == null) return status(400, "JSON body expected");
        if (newer(minVersion, call.text("appVersion"))) return status(426, "App version " + call.text("appVersion") + " is no longer supported");
        if (!caller.hasService) return status(402, "No Wallet Locator service on this account");
        String action = call.text("actionType");
        switch (action) {
            case "updateDeviceInfo":
            case "updateDeviceLocation": {
                JsonObject device = devices.computeIfAbsent(caller.id, k -> new JsonObject());
                copy(call, device, "pushToken", "pushTokenType", "MAC", "deviceName", "deviceModel", "IMEI", "os", "osVersion",
                        "appVersion", "latitude", "longitude", "accuracy", "batteryLevel", "lastKnownDate", "image");
                return ok(device.deepCopy());
            }
            case "updateDeviceImage": {
                JsonObject device = devices.computeIfAbsent(caller.id, k -> new JsonObject());
                device.addProperty("image", image(call, "device-" + caller.id));
                return ok(device.deepCopy());
            }
            case "updateProtagInfo":
            case "updateProtagLocation": {
                JsonObject tag = tags.get(key(call));
                if (tag == null) {
                    tag = new JsonObject();
                    tag.addProperty("owner", caller.id);
                    tag.addProperty("MAC", call.text("MAC").toUpperCase(Locale.ROOT));
                    tag.addProperty("protagType", call.text("protagType"));
                    tags.put(key(call), tag);
                } else if (tag.get("owner").getAsLong() != caller.id) {
                    return status(403, "The tag belongs to another user");
                }
                copy(call, tag, "protagName", "itemType", "latitude", "longitude", "accuracy", "statusType", "batteryLevel", "lastKnownDate");
                if ("online".equals(call.text("statusType"))) tag.addProperty("lost", false);
                return ok(view(tag));
            }
            case "updateProtagImage": {
                JsonObject tag = own(call, caller);
                tag.addProperty("image", image(call, "tag-" + key(call).replaceAll("[^A-Za-z0-9]", "")));
                JsonObject reply = new JsonObject();
                reply.add("image", tag.get("image"));
                return ok(reply);
            }
            case "reportLostProtag": {
                JsonObject tag = own(call, caller);
                tag.addProperty("lost", true);
                tag.addProperty("crowdPublic", "true".equals(call.text("crowdPublic")) ? 1 : 0);
                tag.addProperty("crowdCountry", call.text("crowdCountry").toUpperCase(Locale.ROOT));
                if (tag.get("crowdPublic").getAsInt() == 1) copy(call, tag, "message", "protagName");
                else tag.remove("message");
                copy(call, tag, "latitude", "longitude");
                if (!call.text("lastKnownDate").isEmpty()) tag.addProperty("lastKnownDate", call.text("lastKnownDate"));
                return ok(view(tag));
            }
            case "reportFoundProtag":
            case "updateCrowdLocation": {
                JsonObject tag = tags.get(key(call));
                if (tag == null) return status(404, "No such tag");
                JsonObject report = new JsonObject();
                report.addProperty("by", caller.id);
                report.addProperty("date", singaporeNow());
                copy(call, report, "contactName", "contactDetails", "latitude", "longitude", "accuracy");
                if (action.equals("updateCrowdLocation")) {
                    copy(call, tag, "latitude", "longitude", "accuracy");
                    tag.addProperty("lastKnownDate", report.get("date").getAsString());
                }
                if (!tag.has("reports")) tag.add("reports", new JsonArray());
                tag.getAsJsonArray("reports").add(report);
                if (action.equals("reportFoundProtag") && tag.get("owner").getAsLong() == caller.id) {
                    // the owner has it back: off the crowd list
                    tag.addProperty("lost", false);
                    tag.addProperty("crowdPublic", 0);
                    tag.remove("message");
                }
                return ok(view(tag));
            }
            case "pullCrowdList": {
                String country = call.text("crowdCountry").toUpperCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (JsonObject tag : tags.values()) {
                    if (tag.has("lost") && tag.get("lost").getAsBoolean() && country.equals(str(tag, "crowdCountry"))
                            && tag.get("owner").getAsLong() != caller.id) {
                        JsonObject entry = new JsonObject();
                        for (String k : new String[]{"MAC", "protagType", "crowdPublic", "lastKnownDate", "latitude", "longitude"}) {
                            entry.add(k, tag.get(k));
                        }
                        if (str(tag, "lastKnownDate").isEmpty()) entry.addProperty("lastKnownDate", singaporeNow());
                        if (!tag.has("latitude")) {
                            entry.addProperty("latitude", "0.0");
                            entry.addProperty("longitude", "0.0");
                        }
                        list.add(entry);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("crowdList", list);
                return ok(reply);
            }
            case "pullCrowdDetails": {
                if (call.json.has("crowdList") && call.json.get("crowdList").isJsonArray()) {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : call.json.getAsJsonArray("crowdList")) {
                        JsonObject asked = e.getAsJsonObject();
                        JsonObject tag = tags.get(str(asked, "MAC").toUpperCase(Locale.ROOT) + "/" + str(asked, "protagType"));
                        if (tag != null) list.add(details(tag));
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("crowdList", list);
                    return ok(reply);
                }
                JsonObject tag = tags.get(key(call));
                return tag == null ? status(404, "No such tag") : ok(details(tag));
            }
            default:
                return status(400, "Unknown actionType " + action);
        }
    }

    /**
     * The push for the owner's command to their phone ("ring", or "lock" with passcode and message),
     * addressed to the push token its last device info gave; null without a Google push token.
     */
    String push(long owner, String command, String passcode, String message) {
        JsonObject device = devices.get(owner);
        if (device == null || !"GOOGLE".equals(str(device, "pushTokenType")) || str(device, "pushToken").isEmpty()) return null;
        JsonObject data = new JsonObject();
        data.addProperty("command", command);
        if (passcode != null) data.addProperty("passcode", passcode);
        if (message != null) data.addProperty("message", message);
        JsonObject push = new JsonObject();
        push.addProperty("to", str(device, "pushToken"));
        push.add("data", data);
        return push.toString();
    }

    /** GET /protag/images/{name}: an image a client sent. */
    Reply image(String name) {
        byte[] bytes = images.get(name);
        return bytes == null ? null : new Reply(200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", bytes);
    }

    /** What a finder sees of a tag: the public lost report and the owner's contact. */
    private JsonObject details(JsonObject tag) {
        JsonObject d = new JsonObject();
        d.add("MAC", tag.get("MAC"));
        d.add("protagType", tag.get("protagType"));
        d.addProperty("protagName", str(tag, "protagName"));
        d.addProperty("itemType", str(tag, "itemType"));
        d.addProperty("image", str(tag, "image"));
        if (tag.has("crowdPublic") && tag.get("crowdPublic").getAsInt() == 1) {
            JsonObject owner = subscribers.get(tag.get("owner").getAsLong());
            d.addProperty("message", str(tag, "message"));
            if (owner != null) {
                d.addProperty("email", str(owner, "email"));
                d.addProperty("name", (str(owner, "forename") + " " + str(owner, "thirdName")).trim());
                d.addProperty("contactNo", str(owner, "mobile"));
            }
        }
        return d;
    }

    /** Subscribers of the callers seen, for the owner's contact in details. */
    private final Map<Long, JsonObject> subscribers = new HashMap<>();

    void seen(Caller caller) {
        subscribers.put(caller.id, caller.subscriber);
    }

    private JsonObject own(Call call, Caller caller) {
        JsonObject tag = tags.get(key(call));
        if (tag == null || tag.get("owner").getAsLong() != caller.id) throw new Reply.Fail(status(404, "No such tag of this user"));
        return tag;
    }

    /** Stores a data URI's image; answers its URL. */
    private String image(Call call, String name) {
        String uri = call.text("image");
        int comma = uri.indexOf(',');
        if (!uri.startsWith("data:image/") || comma < 0 || !uri.substring(0, comma).endsWith(";base64")) {
            throw new Reply.Fail(status(400, "image must be a base64 image data URI"));
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(uri.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            throw new Reply.Fail(status(400, "image is not Base64"));
        }
        String file = name + "-" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + (uri.startsWith("data:image/jpeg") ? ".jpg" : ".png");
        images.put(file, bytes);
        return call.base + "/protag/images/" + file;
    }

    private static String key(Call call) {
        return call.text("MAC").toUpperCase(Locale.ROOT) + "/" + call.text("protagType");
    }

    private static JsonObject view(JsonObject tag) {
        JsonObject v = tag.deepCopy();
        v.remove("owner");
        return v;
    }

    private static void copy(Call call, JsonObject to, String... keys) {
        for (String k : keys) if (call.get(k) != null) to.addProperty(k, call.text(k));
    }

    /** True when version a is above version b, compared number by number. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static String singaporeNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
        return format.format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Reply ok(JsonObject body) {
        return Reply.json(200, body);
    }

    static Reply status(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", code);
        body.addProperty("message", message);
        return new Reply(code, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * The Travel Guardian host of the local stand-in server (stand-in for the Travel Guardian
 * service; com.lordaza.travelguardian.TGMainActivity is the client). Answers in plain text or
 * JSON as that host does:
 *   GET  /travelguardian/register.php?id=&email=&firstName=&lastName=&mobileNumber=
 *        "Success" for a new user id, "User ID Already Exists" for a known one,
 *        "Registration Failed: ..." without an id or email.
 *   POST /travelguardian/tg_fileupload.php  multipart: uploadedfile (the recording), userID, name,
 *        filetype (video|audio), lon and lat (optional). Stores the file and answers
 *        {filePath, location, mapLocation}; "Upload Failed: ..." for an unregistered user or no file.
 *   GET  /travelguardian/uploads/{name}  the stored file.
 * Registrations and files live in memory.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GuardianHost {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** Registered users by id: {id, email, firstName, lastName, mobileNumber}. */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** Uploaded files by stored name. */
    private final Map<String, byte[]> files = new HashMap<>();

    Reply register(Call call) {
        String id = call.text("id");
        if (id.isEmpty() || call.text("email").isEmpty()) return text("Registration Failed: id and email are required");
        if (users.containsKey(id)) return text("User ID Already Exists");
        Map<String, String> user = new HashMap<>();
        for (String key : new String[]{"id", "email", "firstName", "lastName", "mobileNumber"}) user.put(key, call.text(key));
        users.put(id, user);
        return text("Success");
    }

    Reply upload(Call call) {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) return text("Upload Failed: multipart/form-data expected");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        for (String part : new String(call.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher name = NAME.matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(2) != null) {
                fileName = name.group(2);
                file = bytes;
            } else {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        String userId = fields.get("userID");
        if (userId == null || !users.containsKey(userId)) return text("Upload Failed: unknown user " + userId);
        if (file == null || file.length == 0) return text("Upload Failed: no file");
        String stored = userId + "_" + (files.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, file);
        String lat = fields.get("lat"), lon = fields.get("lon");
        boolean located = lat != null && lon != null;
        JsonObject answer = new JsonObject();
        answer.addProperty("filePath", call.base + "/travelguardian/uploads/" + stored);
        answer.addProperty("location", located ? lat + "," + lon : "");
        answer.addProperty("mapLocation", located ? "geo:" + lat + "," + lon + "?q=" + lat + "," + lon : "");
        return Reply.json(200, answer);
    }

    Reply file(Call call) {
        byte[] file = files.get(call.parts[0]);
        if (file == null) return new Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        return new Reply(200, "application/octet-stream", file);
    }

    private static Reply text(String message) {
        return new Reply(200, "text/plain;charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * An answer of the local stand-in server (stand-in for the app's backends).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":{"code":200},"data":data} */
    static Reply data(JsonElement data) {
        JsonObject root = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        root.add("status", status);
        root.add("data", data);
        return json(200, root);
    }

    static Reply error(int httpStatus, String errorCode, String message) {
        return fieldError(httpStatus, null, errorCode, message);
    }

    /** The error shape the app reads: status.errorCode and status.fieldErrors[0].errorCode. */
    static Reply fieldError(int httpStatus, String field, String errorCode, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("errorCode", errorCode);
        status.addProperty("errorType", httpStatus == 401 ? "AUTHENTICATION" : "VALIDATION");
        status.addProperty("errorMessage", message);
        status.addProperty("code", httpStatus);
        JsonArray fieldErrors = new JsonArray();
        if (field != null) {
            JsonObject fieldError = new JsonObject();
            fieldError.addProperty("field", field);
            fieldError.addProperty("errorCode", errorCode);
            fieldError.addProperty("message", message);
            fieldErrors.add(fieldError);
        }
        status.add("fieldErrors", fieldErrors);
        JsonObject root = new JsonObject();
        root.add("status", status);
        return json(httpStatus, root);
    }

    /** Thrown to answer at once with an error. */
    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}

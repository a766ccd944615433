/*
 * The geospatial and partner search of the local stand-in server (stand-in for the backend's
 * location services; com.lordaza.utils.location.ServiceLocatorActivity is the client). Its
 * categories and points come from standin/geospatial.json; it measures great-circle distances
 * from the searcher's position and keeps the hospital check-ins it receives.
 *   GET  /api/v2/{locale}/user/{customerId}/geospatial/categories?offerUuid&serviceUuid -> {data:[categories]};
 *        403 when the user's offer has no such service.
 *   POST /api/v2/{locale}/user/{customerId}/geospatial/search/poi  {lat, lng, maxResults, radiusMeters,
 *        poiCategories[], offerUuid, serviceUuid} -> {data:[points of those categories within the radius,
 *        nearest first, at most maxResults, each with location.distance_in_meters]}.
 *   GET  /api/v1/{locale}/partner/search?kind&lat&lng -> {data:[points of that kind within 50 km, in the
 *        data file's order, with distances]}.
 *   POST /api/v1/{locale}/partner/{userId}/{serviceUuid}/email  {"id"} -> {data:the recorded check-in
 *        {id, name, membershipNumber, time}}; 404 for a point that is no hospital, 403 without the service.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class GeoSearch {

    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double PARTNER_RADIUS_M = 50000.0;

    private final JsonObject data;
    /** Check-ins received: {userId, id, name, membershipNumber, time}. */
    final List<JsonObject> checkIns = new ArrayList<>();

    GeoSearch() {
        try (InputStream in = GeoSearch.class.getResourceAsStream("/standin/geospatial.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Reply categories(Call call, JsonObject offer) {
        requireService(offer, call.text("serviceUuid"));
        return Reply.data(data.getAsJsonArray("categories").deepCopy());
    }

    Reply searchPoi(Call call, JsonObject offer) {
        requireService(offer, call.text("serviceUuid"));
        Set<Integer> wanted = new HashSet<>();
        JsonElement picked = call.json == null ? null : call.json.get("poiCategories");
        if (picked != null && picked.isJsonArray()) {
            for (JsonElement e : picked.getAsJsonArray()) wanted.add(e.getAsInt());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject point : near(call, number(call, "radiusMeters"))) {
            for (JsonElement c : point.getAsJsonArray("categories")) {
                if (wanted.contains(c.getAsInt())) {
                    found.add(point);
                    break;
                }
            }
        }
        found.sort((a, b) -> Long.compare(distance(a), distance(b)));
        int max = (int) number(call, "maxResults");
        JsonArray answer = new JsonArray();
        for (JsonObject point : found) {
            if (answer.size() < max) answer.add(point);
        }
        return Reply.data(answer);
    }

    Reply partners(Call call) {
        JsonArray answer = new JsonArray();
        for (JsonObject point : near(call, PARTNER_RADIUS_M)) {
            if (point.get("kind").getAsString().equals(call.text("kind"))) answer.add(point);
        }
        return Reply.data(answer);
    }

    Reply checkIn(Call call, long userId, JsonObject offer, JsonObject account) {
        requireService(offer, call.parts[2]);
        JsonObject hospital = null;
        for (JsonElement e : data.getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(call.text("id")) && "hospital".equals(p.get("kind").getAsString())) hospital = p;
        }
        if (hospital == null) throw new Reply.Fail(Reply.error(404, "not_found", "No partner hospital " + call.text("id")));
        JsonObject card = account == null ? null : account.getAsJsonObject("healthCard");
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.add("id", hospital.get("id"));
        record.add("name", hospital.get("name"));
        record.addProperty("membershipNumber", card == null ? "" : card.get("membershipNumber").getAsString());
        record.addProperty("time", System.currentTimeMillis());
        checkIns.add(record);
        return Reply.data(record.deepCopy());
    }

    /** Copies of the points within radius metres of the call's lat/lng, each given its distance, in file order. */
    private List<JsonObject> near(Call call, double radius) {
        double lat = number(call, "lat");
        double lng = number(call, "lng");
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("points")) {
            JsonObject point = e.getAsJsonObject().deepCopy();
            JsonObject location = point.getAsJsonObject("location");
            long metres = Math.round(metres(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble()));
            if (metres <= radius) {
                location.addProperty("distance_in_meters", metres);
                near.add(point);
            }
        }
        return near;
    }

    /** Great-circle (haversine) distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    private static long distance(JsonObject point) {
        return point.getAsJsonObject("location").get("distance_in_meters").getAsLong();
    }

    private static double number(Call call, String name) {
        try {
            return Double.parseDouble(call.text(name));
        } catch (NumberFormatException e) {
            throw new Reply.Fail(Reply.error(400, "bad_request", name + " must be a number"));
        }
    }

    private static void requireService(JsonObject offer, String serviceUuid) {
        for (JsonElement e : offer.getAsJsonArray("services")) {
            if (serviceUuid.equals(e.getAsJsonObject().get("uuid").getAsString())) return;
        }
        throw new Reply.Fail(Reply.error(403, "forbidden", "No such service in the user's offer"));
    }
}

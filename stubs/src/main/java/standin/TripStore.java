/*
 * The trip planner part of the local stand-in server (stand-in for the app's trip planner
 * service, which com.lordaza.tripplanner.TripRepository calls under
 * /api/v1/{locale}/user/{userId}/tripplanner/<op>). It keeps in memory, per user, the trips, their
 * elements (flights, hotels, car rentals, public transport) and the email addresses linked to the
 * trip planner. An added address stays UNVERIFIED until verify marks it VERIFIED (the real service
 * does so when the user confirms a mail; tests call StandInServer.verifyTripEmail).
 * A trip is historic once its stored end date (the app keeps it at its elements' latest date) is
 * over 36 hours ago.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class TripStore {

    private static final long HISTORIC_AFTER_MS = 36L * 60 * 60 * 1000;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static final class Traveller {
        /** Trips by id (without elements), elements by id (each with its "trip"). */
        final Map<Long, JsonObject> trips = new LinkedHashMap<>();
        final Map<Long, JsonObject> elements = new LinkedHashMap<>();
        /** Linked addresses, lower-cased, to {address, status}. */
        final Map<String, JsonObject> emails = new LinkedHashMap<>();
    }

    private final Map<Long, Traveller> travellers = new HashMap<>();
    private long nextId = 1;

    /** The answer to .../tripplanner/{op} for a signed-in user, or null for an unknown op. */
    Reply answer(Call call, long userId, String op) {
        Traveller t = travellers.computeIfAbsent(userId, id -> new Traveller());
        switch (call.method + " " + op) {
            case "GET retrieve/emails":
                JsonArray emails = new JsonArray();
                for (JsonObject e : t.emails.values()) emails.add(e.deepCopy());
                return Reply.data(emails);
            case "POST add/email":
                return addEmail(t, call.text("address"));
            case "POST delete/email":
                if (t.emails.remove(call.text("address").toLowerCase(Locale.ROOT)) == null) return notFound("email");
                return Reply.data(new JsonObject());
            case "GET retrieve/trips/deep":
                return trips(t, "true".equals(call.get("historic")));
            case "POST modify/trip":
                return saveTrip(t, call.json);
            case "POST modify/trip/element":
                return saveElement(t, call.json);
            case "POST modify/trip/deep/delete":
                if (t.trips.remove(id(call.json)) == null) return notFound("trip");
                t.elements.values().removeIf(e -> e.get("trip").getAsLong() == id(call.json));
                return Reply.data(new JsonObject());
            case "POST modify/trip/element/deep/delete":
                if (t.elements.remove(id(call.json)) == null) return notFound("trip element");
                return Reply.data(new JsonObject());
            default:
                return null;
        }
    }

    /** Marks a linked address verified; false when the user has no such address. */
    boolean verify(long userId, String address) {
        Traveller t = travellers.get(userId);
        JsonObject email = t == null ? null : t.emails.get(address.toLowerCase(Locale.ROOT));
        if (email == null) return false;
        email.addProperty("status", "VERIFIED");
        return true;
    }

    private static Reply addEmail(Traveller t, String address) {
        if (!EMAIL.matcher(address).matches()) return Reply.fieldError(400, "address", "web_error_code_116", "Invalid email address");
        String key = address.toLowerCase(Locale.ROOT);
        if (t.emails.containsKey(key)) return Reply.fieldError(400, "address", "web_error_code_110", "Email address already linked");
        JsonObject email = new JsonObject();
        email.addProperty("address", address);
        email.addProperty("status", "UNVERIFIED");
        t.emails.put(key, email);
        return Reply.data(email.deepCopy());
    }

    /** The trips with their elements; historic ones are those whose stored end is over 36 hours ago. */
    private static Reply trips(Traveller t, boolean historic) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject trip : t.trips.values()) {
            long end = trip.has("endDate") ? trip.get("endDate").getAsLong() : 0;
            if (historic != (end != 0 && end + HISTORIC_AFTER_MS < now)) continue;
            JsonObject deep = trip.deepCopy();
            JsonArray elements = new JsonArray();
            for (JsonObject e : t.elements.values()) {
                if (e.get("trip").getAsLong() == trip.get("id").getAsLong()) elements.add(e.deepCopy());
            }
            deep.add("tripElements", elements);
            list.add(deep);
        }
        return Reply.data(list);
    }

    /** A trip without an id (or id 0) is new: it gets one, answered as data. */
    private Reply saveTrip(Traveller t, JsonObject body) {
        if (body == null || !body.has("name")) return Reply.fieldError(400, "name", "web_error_code_100", "A trip needs a name");
        JsonObject trip = body.deepCopy();
        trip.remove("tripElements");
        long id = id(body);
        if (id == 0) {
            id = nextId++;
        } else if (!t.trips.containsKey(id)) {
            return notFound("trip");
        }
        trip.addProperty("id", id);
        t.trips.put(id, trip);
        return Reply.data(trip.get("id"));
    }

    /** Saves a new element (no id) or replaces one; changing its "trip" moves it. */
    private Reply saveElement(Traveller t, JsonObject body) {
        if (body == null || !body.has("trip") || !t.trips.containsKey(body.get("trip").getAsLong())) return notFound("trip");
        long id = id(body);
        if (id == 0) {
            id = nextId++;
        } else if (!t.elements.containsKey(id)) {
            return notFound("trip element");
        }
        JsonObject element = body.deepCopy();
        element.addProperty("id", id);
        t.elements.put(id, element);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return Reply.data(answer);
    }

    private static long id(JsonObject body) {
        JsonElement id = body == null ? null : body.get("id");
        return id == null || id.isJsonNull() ? 0 : id.getAsLong();
    }

    private static Reply notFound(String what) {
        return Reply.error(404, "not_found", "No such " + what);
    }
}

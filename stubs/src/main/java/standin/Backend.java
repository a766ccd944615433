/*
 * What the local stand-in server (stand-in for the app's backends) knows and does: users,
 * sessions, activation codes, terms answers, service data records, emergency cash requests and
 * luggage tags in memory; offers, services, codes, seeded accounts (with their health card and
 * personal documents), branding, terms and app versions from standin/data.json.
 * The cloud file store is CloudStore, the wallet-locator tag server TagServer, the account aggregation service Aggregator. The routes are listed in the constructor; StandInServer's top comment gives the contract.
 * Endpoints added for the services:
 *   POST /api/v1/{locale}/emergencyCash/{userId}  {refNumber, timestamp, serviceUUID} -> {data:the stored
 *     request}; the same user's repeat of a reference gets the stored one, another user's 409; 403 without
 *     the Emergency Cash service.
 *   GET /api/v1/{locale}/partner/ecard/details?userId=  -> {data:{name, membershipNumber, expiryDate(ms)}}, 404 without a card.
 *   GET /api/home/{deviceId}  (Bearer) -> the personal info bank HTML page naming the user.
 *   GET /api/v1/{locale}/doc/{userId}/{dirId}  -> {data:{id, name, directories[...], documents[{id, filename}]}} (0 = root);
 *   GET /api/v1/{locale}/docurl/{userId}/{docId}  -> {data:"<base>/files/personal/{key}"}, a page this server serves.
 *   POST /api/user/auth (form e, rid = reversed user id + "TM", XAPIKEY) -> {autologin, code};
 *   POST /api/user/tagdata (form XAPIKEY, Cookie autologin=) -> {tagcount, code, tags[...]} (401 for an unknown token);
 *   POST /api/user/register (JSON, 14-character tag) -> {code}: 2200 registered, 2000 updated, -2000 unchanged,
 *     -2100 another user's tag, -2200 bad serial, -6000 missing fields or remote id.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Backend {

    private interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(template.replaceAll("\\{[^/]+?\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private static final class User {
        long id;
        String email;
        String password;
        JsonObject offer;
        JsonObject subscriber;
        long startDate;
        /** Offer uuid to the last terms answer {versionNumber, status, ...}. */
        final Map<String, JsonObject> termsAnswers = new HashMap<>();
        /** The seeded account from data.json (health card, documents); null for a registered user. */
        JsonObject account;
        /** Emergency cash requests by reference number: {refNumber, timestamp, serviceUUID, received}. */
        final Map<String, JsonObject> cashRequests = new LinkedHashMap<>();
        /** The personal documents tree as the app reads it (ids added), its directories and files by id. */
        JsonObject documents;
        final Map<Long, JsonObject> directories = new HashMap<>();
        final Map<Long, JsonObject> files = new HashMap<>();
    }

    private static final class Session {
        final User user;
        String accessToken;
        final String refreshToken;
        boolean ended;

        Session(User user, String accessToken, String refreshToken) {
            this.user = user;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    private static final class Code {
        final String code;
        final JsonObject offer;
        final JsonObject customer;
        final long customerId;
        User usedBy;

        Code(String code, JsonObject offer, JsonObject customer, long customerId) {
            this.code = code;
            this.offer = offer;
            this.customer = customer;
            this.customerId = customerId;
        }
    }

    private static final long YEAR_MS = 365L * 24 * 60 * 60 * 1000;
    private static final Pattern NAME = Pattern.compile("[\\p{L}][\\p{L} .\\-']*");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{7,15}");

    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    /** Service data records by id: {id, magpieUserID, serviceUUID, businessPartnerUUID, offerUUID, key, content}. */
    private final Map<Long, JsonObject> serviceData = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final CloudStore cloud;
    private final TagServer tags;
    private final GeoSearch geo = new GeoSearch();
    private final TripStore trips = new TripStore();
    private final Aggregator aggregator = new Aggregator();
    private final VpnApi vpn = new VpnApi(this::hasVpn);
    /** Links handed out by docurl: key to the file {filename, content}. */
    private final Map<String, JsonObject> docLinks = new HashMap<>();
    /** Luggage tag service: autologin tokens to user ids, and the tags by serial number (with "owner"). */
    private final Map<String, Long> autologins = new HashMap<>();
    private final Map<String, JsonObject> luggageTags = new LinkedHashMap<>();
    private long nextId = 1001;
    /** Ids of personal document directories and files (0 is each user's root). */
    private long nextDocId = 1;

    Backend() {
        data = load();
        cloud = new CloudStore(data.getAsJsonObject("serviceFiles"));
        tags = new TagServer(str(data.getAsJsonObject("mobileVersions").getAsJsonObject("ANDROID"), "minVersion"));
        for (JsonElement e : data.getAsJsonArray("activationCodes")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("code").getAsString();
            codes.put(code.toUpperCase(Locale.ROOT), new Code(code, offer(c.get("offer").getAsLong()), c.getAsJsonObject("customer"), nextId++));
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            User user = addUser(nextId++, a.get("email").getAsString(), a.get("password").getAsString(), offer(a.get("offer").getAsLong()),
                    str(a, "firstName"), str(a, "secondName"), str(a, "thirdName"), str(a, "lastName"), str(a, "mobile"), "");
            user.account = a;
            if (a.has("documents")) user.documents = directory(user, a.getAsJsonObject("documents"));
        }

        // Sign-in and session
        routes.add(new Route("POST", "/sso/login/user", this::login));
        routes.add(new Route("POST", "/oauth/token", this::refreshToken));
        routes.add(new Route("GET", "/sso", this::currentSso));
        routes.add(new Route("POST|DELETE|GET", "/api/v1/logout/{deviceId}/{clientId}", this::logout));
        // User details
        routes.add(new Route("GET", "/api/{userId}/details/{locale}", this::getDetails));
        routes.add(new Route("PUT|POST", "/api/{userId}/details/{locale}", this::putDetails));
        // Registration with an activation code
        routes.add(new Route("GET", "/v1/{locale}/activationcode/{code}/use", this::useActivationCode));
        routes.add(new Route("POST", "/activationcode", this::register));
        // Branding, terms, app version
        routes.add(new Route("GET", "/v1/cms/template", this::branding));
        routes.add(new Route("GET", "/cms/images/{name}", this::image));
        routes.add(new Route("GET", "/ocm/api/v1/{locale}/{userId}/termsAndConditions", this::getTerms));
        routes.add(new Route("PUT|POST", "/ocm/api/v1/{locale}/{userId}/termsAndConditions", this::putTerms));
        routes.add(new Route("GET", "/api/mobileversion/platform/{platform}/identifier/{appId}", this::mobileVersion));
        // Service data records (tasks, email, guardians, insurance forms... as the stores call them)
        routes.add(new Route("GET", "/api/v1/serviceData", this::getServiceData));
        routes.add(new Route("POST", "/api/v1/serviceData", this::addServiceData));
        routes.add(new Route("PUT", "/api/v1/serviceData/id", this::updateServiceData));
        // Kept as sent (readable through StandInServer.bodies)
        routes.add(new Route("POST|PUT", "/api/v1/{locale}/addpushtoken", this::accept));
        routes.add(new Route("POST", "/api/v1/{locale}/genericNotification/{userId}", this::accept));
        routes.add(new Route("POST", "/api/v1/pinc/logEvent", this::accept));
        // Cards and docs: card issuers, and the cloud file store (CloudStore)
        routes.add(new Route("GET", "/api/institution/{language}/{country}/details", this::institutions));
        routes.add(new Route("GET|POST|PUT|DELETE", "/ocm/api/v1/{locale}/{userId}/{op}",
                call -> cloud.answer(call, user(call, call.parts[1]).id, call.parts[2])));
        // Warranty stack: product data by GTIN
        routes.add(new Route("GET", "/api", this::product));
        // Wallet locator tag server (TagServer); the tag library posts to protag_server_url
        routes.add(new Route("POST", "/protag", call -> tags.answer(call, tagCaller(call))));
        routes.add(new Route("GET", "/protag/images/{name}", call -> tags.image(call.parts[0])));
        // Wristband SDK licence server: always refuses (no key is made for it)
        routes.add(new Route("POST", "/developer", this::refuseSdk));
        routes.add(new Route("POST", "/gear-center", this::refuseGear));
        // Emergency cash requests
        routes.add(new Route("POST", "/api/v1/{locale}/emergencyCash/{userId}", this::emergencyCash));
        // Host services: health e-card, personal info bank page, personal documents
        routes.add(new Route("GET", "/api/v1/{locale}/partner/ecard/details", this::healthCard));
        routes.add(new Route("GET", "/api/home/{deviceId}", this::homePage));
        routes.add(new Route("GET", "/api/v1/{locale}/doc/{userId}/{dirId}", this::documents));
        routes.add(new Route("GET", "/api/v1/{locale}/docurl/{userId}/{docId}", this::documentUrl));
        routes.add(new Route("GET", "/files/personal/{key}", this::documentFile));
        // Luggage tag service (answers carry a result code; see luggageAuth)
        routes.add(new Route("POST", "/api/user/auth", this::luggageAuth));
        routes.add(new Route("POST", "/api/user/tagdata", this::luggageTagData));
        routes.add(new Route("POST", "/api/user/register", this::luggageRegister));
        // Password change from My account
        routes.add(new Route("POST", "/api/v1/user/resetpassword", this::changePassword));
        Translator translator = new Translator();
        routes.add(new Route("GET|POST", "/language/translate/v2", translator::translate));
        // Trip planner: trips, their elements and linked emails (TripStore)
        routes.add(new Route("GET|POST", "/api/v1/{locale}/user/{userId}/tripplanner/(.+)",
                call -> trips.answer(call, user(call, call.parts[1]).id, call.parts[2])));
        // Account tracker: service credentials, and the aggregation service (Aggregator) behind the proxy
        routes.add(new Route("GET", "/yoo/api/v1/{locale}/{userId}/service/{uuid}",
                call -> aggregator.credentials(user(call, call.parts[1]).id, user(call, call.parts[1]).offer, call.parts[2])));
        routes.add(new Route("POST", "/yoo/api/yodlee/post", aggregator::post));
        routes.add(new Route("GET", "/yoo/api/yodlee/(.+)", call -> aggregator.get(call.parts[0])));
        // VPN: the partner API (account orders) and the VPN API the VPN SDK calls (VpnApi)
        routes.add(new Route("GET", "/partner", vpn::partner));
        routes.add(new Route("GET|POST", "/vpnapi/mobile/licMobile", vpn::licMobile));
        routes.add(new Route("GET", "/vpnapi/service/get", vpn::getServices));
        routes.add(new Route("GET", "/vpnapi/service/set", vpn::setServices));
        routes.add(new Route("GET", "/vpnapi/setup_connection", vpn::setupConnection));
        // Geospatial and partner search, hospital check-in (GeoSearch)
        routes.add(new Route("GET", "/api/v2/{locale}/user/{customerId}/geospatial/categories", call -> geo.categories(call, user(call, call.parts[1]).offer)));
        routes.add(new Route("POST", "/api/v2/{locale}/user/{customerId}/geospatial/search/poi", call -> geo.searchPoi(call, user(call, call.parts[1]).offer)));
        routes.add(new Route("GET", "/api/v1/{locale}/partner/search", call -> {
            session(call);
            return geo.partners(call);
        }));
        routes.add(new Route("POST", "/api/v1/{locale}/partner/{userId}/{serviceUuid}/email", call -> {
            User u = user(call, call.parts[1]);
            return geo.checkIn(call, u.id, u.offer, u.account);
        }));
        // Travel Guardian host (GuardianHost)
        GuardianHost travelGuardian = new GuardianHost();
        routes.add(new Route("GET", "/travelguardian/register.php", travelGuardian::register));
        routes.add(new Route("POST", "/travelguardian/tg_fileupload.php", travelGuardian::upload));
        routes.add(new Route("GET", "/travelguardian/uploads/{name}", travelGuardian::file));
    }

    /** Whether a licence id is the subscriber uuid of a user whose offer has the VPN service. */
    private synchronized boolean hasVpn(String licence) {
        for (User user : users.values()) {
            if (!str(user.subscriber, "uuid").equals(licence)) continue;
            for (JsonElement e : user.offer.getAsJsonArray("services")) {
                if ("serviceVPNKey".equals(str(e.getAsJsonObject(), "key"))) return true;
            }
        }
        return false;
    }

    /** Usage the VPN servers report for a finished session of a device. */
    synchronized void addVpnSession(String email, String devid, long start, int seconds, double trafficMb, double savings, int adHits) {
        vpn.addSession(email, devid, start, seconds, trafficMb, savings, adHits);
    }

    /** Marks an address the user linked to the trip planner verified (as the user's confirmation would). */
    synchronized boolean deliverMail(String address, String from, String subject, String html) {
        return cloud.deliver(address, from, subject, html);
    }

    synchronized boolean verifyTripEmail(String userEmail, String address) {
        User user = byEmail(userEmail);
        return user != null && trips.verify(user.id, address);
    }

    /** The owner's command to their phone through the tag server: the push it sends, or null. */
    synchronized String sendTagCommand(String email, String command, String passcode, String message) {
        User user = byEmail(email);
        return user == null ? null : tags.push(user.id, command, passcode, message);
    }

    /** The answer to a call, or null when no route takes it. */
    synchronized Reply answer(Call call) {
        for (Route route : routes) {
            Matcher m = route.path.matcher(call.path);
            if (m.matches() && call.method.matches(route.method)) {
                call.parts = new String[m.groupCount()];
                for (int i = 0; i < call.parts.length; i++) call.parts[i] = m.group(i + 1);
                return route.handler.handle(call);
            }
        }
        return null;
    }

    // ---- sign-in and session ----

    private Reply login(Call call) {
        User user = byEmail(call.text("email"));
        if (user == null || !user.password.equals(decodePassword(call.text("password")))) {
            return Reply.fieldError(401, "password", "web_error_code_124", "Invalid email or password");
        }
        Session session = new Session(user, token(), token());
        sessions.add(session);
        return Reply.data(sso(session));
    }

    private Reply refreshToken(Call call) {
        if (!"refresh_token".equals(call.text("grant_type"))) {
            return Reply.error(400, "unsupported_grant_type", "Only grant_type=refresh_token");
        }
        for (Session s : sessions) {
            if (!s.ended && s.refreshToken.equals(call.text("refresh_token"))) {
                s.accessToken = token();
                return Reply.json(200, sso(s).getAsJsonObject("accessDetails"));
            }
        }
        return Reply.error(401, "invalid_grant", "Unknown or ended session");
    }

    private Reply currentSso(Call call) {
        return Reply.data(sso(session(call)));
    }

    private Reply logout(Call call) {
        session(call).ended = true;
        JsonObject result = new JsonObject();
        result.addProperty("loggedOut", true);
        result.addProperty("deviceId", call.parts[0]);
        return Reply.data(result);
    }

    private JsonObject sso(Session s) {
        JsonObject access = new JsonObject();
        access.addProperty("access_token", s.accessToken);
        access.addProperty("refresh_token", s.refreshToken);
        access.addProperty("token_type", "bearer");
        access.addProperty("expires_in", 3600);
        access.addProperty("scope", "read write");
        JsonObject sso = new JsonObject();
        sso.add("accessDetails", access);
        sso.addProperty("customerId", s.user.id);
        sso.addProperty("email", s.user.email);
        return sso;
    }

    /** The live session of the bearer token; 401 without one. */
    private Session session(Call call) {
        if (call.bearer != null) {
            for (Session s : sessions) {
                if (!s.ended && s.accessToken.equals(call.bearer)) return s;
            }
        }
        throw new Reply.Fail(Reply.error(401, "invalid_token", "No live session for this token"));
    }

    /**
     * The user a call acts for: the bearer token's (which must be live and, when the call names a
     * user, that user), or else the named user, who must have a live session.
     */
    private User user(Call call, String userId) {
        if (call.bearer != null) {
            User user = session(call).user;
            if (userId != null && !userId.equals(String.valueOf(user.id))) {
                throw new Reply.Fail(Reply.error(403, "forbidden", "Token of another user"));
            }
            return user;
        }
        User user = userId == null ? null : users.get(parseLong(userId));
        if (user != null) {
            for (Session s : sessions) {
                if (!s.ended && s.user == user) return user;
            }
        }
        throw new Reply.Fail(Reply.error(401, "invalid_token", "Not signed in"));
    }

    // ---- user details ----

    private Reply getDetails(Call call) {
        return details(user(call, call.parts[0]));
    }

    /** Takes PersonalInfoModel's fields: forename, secondName, thirdName, surname, mobile, email, address{...}. */
    private Reply putDetails(Call call) {
        User user = user(call, call.parts[0]);
        String forename = call.text("forename");
        String thirdName = call.text("thirdName");
        String email = call.text("email");
        String mobile = call.text("mobile");
        if (!NAME.matcher(forename).matches()) return Reply.fieldError(400, "forename", "web_error_code_157", "Invalid first name");
        if (!NAME.matcher(thirdName).matches()) return Reply.fieldError(400, "thirdName", "web_error_code_158", "Invalid last name");
        if (!EMAIL.matcher(email).matches()) return Reply.fieldError(400, "email", "web_error_code_116", "Invalid email address");
        User other = byEmail(email);
        if (other != null && other != user) return Reply.fieldError(400, "email", "web_error_code_110", "Email address already used");
        // My account formats the number as it is typed (spaces, dashes, brackets).
        if (!PHONE.matcher(mobile.replaceAll("[\\s()-]", "")).matches()) return Reply.fieldError(400, "mobile", "web_error_code_147", "Invalid phone number");

        JsonObject s = user.subscriber;
        s.addProperty("forename", forename);
        s.addProperty("firstName", forename);
        if (call.get("secondName") != null) s.addProperty("secondName", call.text("secondName"));
        s.addProperty("thirdName", thirdName);
        if (call.get("surname") != null) {
            s.addProperty("surname", call.text("surname"));
            s.addProperty("lastName", call.text("surname"));
        }
        s.addProperty("mobile", mobile);
        s.addProperty("email", email);
        user.email = email;
        if (call.json != null && call.json.has("address") && call.json.get("address").isJsonObject()) {
            JsonObject address = s.getAsJsonObject("address");
            for (Map.Entry<String, JsonElement> e : call.json.getAsJsonObject("address").entrySet()) {
                address.add(e.getKey(), e.getValue());
            }
        }
        return details(user);
    }

    /** UserDetailsModel's JSON. */
    private Reply details(User user) {
        JsonObject offer = user.offer;
        JsonObject partner = partner(offer);
        JsonObject d = new JsonObject();
        d.add("subscriber", user.subscriber.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(offer.get("id").getAsLong()));
        for (String key : new String[]{"name", "uuid", "annualSubscriptionFee", "monthlySubscriptionFee"}) {
            o.addProperty(key, str(offer, key));
        }
        o.addProperty("businessPartner", partner.get("uuid").getAsString());
        d.add("offer", o);
        d.add("businessPartner", partner.deepCopy());
        d.add("product", offer.getAsJsonObject("product").deepCopy());
        JsonObject country = country(offer);
        d.add("country", country.deepCopy());
        JsonObject subscription = new JsonObject();
        subscription.addProperty("currency", str(country, "currencyCode"));
        subscription.addProperty("startDate", user.startDate);
        subscription.addProperty("endDate", user.startDate + YEAR_MS);
        subscription.addProperty("uuid", UUID.nameUUIDFromBytes(("subscription:" + user.id).getBytes(StandardCharsets.UTF_8)).toString());
        subscription.addProperty("autoRenew", true);
        subscription.addProperty("annualPrice", str(offer, "annualSubscriptionFee"));
        d.add("subscription", subscription);
        JsonArray services = new JsonArray();
        for (JsonElement e : offer.getAsJsonArray("services")) services.add(service(e.getAsJsonObject()));
        d.add("services", services);
        return Reply.data(d);
    }

    /** A service as UserDetailsModel.Data.Services reads it: every text field present. */
    private static JsonObject service(JsonObject source) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"uuid", "name", "description", "platform", "claimable", "terms", "exclusions",
                "levelOfCover", "whatsIncluded", "excesses", "thirdPartyAppUrl", "androidUrl", "chinaAndroidUrl",
                "allowEmergencyCash", "emergencyCashAmount"}) {
            s.addProperty(key, str(source, key));
        }
        s.addProperty("serviceStatus", source.has("serviceStatus") ? str(source, "serviceStatus") : "ACTIVE");
        if (!source.has("platform")) s.addProperty("platform", "ANDROID");
        s.add("serviceOptions", source.has("serviceOptions") ? source.get("serviceOptions").deepCopy() : new JsonArray());
        s.add("dynamicServices", source.has("dynamicServices") ? source.get("dynamicServices").deepCopy() : new JsonArray());
        return s;
    }

    // ---- registration with an activation code ----

    private Code code(String value) {
        Code code = codes.get(value.trim().toUpperCase(Locale.ROOT));
        if (code == null) throw new Reply.Fail(Reply.fieldError(400, "activationPin", "api_error_code_106", "Invalid activation code"));
        if (code.usedBy != null) throw new Reply.Fail(Reply.fieldError(400, "activationPin", "api_error_code_110", "Activation code already used"));
        return code;
    }

    /** PreLoginDataModel's JSON for an unused code. */
    private Reply useActivationCode(Call call) {
        Code code = code(call.parts[1]);
        JsonObject customer = new JsonObject();
        customer.addProperty("id", code.customerId);
        for (String key : new String[]{"firstName", "secondName", "thirdName", "lastName", "emailAddress", "phoneNumber", "phoneNumberPrefix"}) {
            customer.addProperty(key, str(code.customer, key));
        }
        JsonObject partner = partner(code.offer);
        JsonObject bp = new JsonObject();
        bp.addProperty("uuid", str(partner, "uuid"));
        bp.addProperty("name", str(partner, "name"));
        bp.addProperty("passwordStrength", str(partner, "passwordStrength"));
        JsonObject country = new JsonObject();
        country.addProperty("country", str(country(code.offer), "country"));
        country.addProperty("displayCountry", str(country(code.offer), "displayCountry"));
        JsonObject offer = new JsonObject();
        offer.addProperty("id", code.offer.get("id").getAsLong());
        offer.addProperty("uuid", str(code.offer, "uuid"));
        offer.addProperty("name", str(code.offer, "name"));
        JsonObject d = new JsonObject();
        d.add("activatedCustomer", customer);
        d.add("businessPartner", bp);
        d.add("country", country);
        d.add("offer", offer);
        return Reply.data(d);
    }

    /**
     * RegisterActivity's form: firstName, secondName, thirdName, lastName, emailAddress,
     * phoneNumber, id, password (Base64), activationPin, passwordStrength (the server applies the
     * partner's own).
     */
    private Reply register(Call call) {
        Code code = code(call.text("activationPin"));
        if (!String.valueOf(code.customerId).equals(call.text("id"))) {
            return Reply.fieldError(400, "id", "api_error_code_106", "Activation code does not match the customer");
        }
        String firstName = call.text("firstName");
        String thirdName = call.text("thirdName");
        String email = call.text("emailAddress");
        String phone = call.text("phoneNumber");
        String password = decodePassword(call.text("password"));
        if (!NAME.matcher(firstName).matches()) return Reply.fieldError(400, "firstName", "web_error_code_157", "Invalid first name");
        if (!NAME.matcher(thirdName).matches()) return Reply.fieldError(400, "thirdName", "web_error_code_158", "Invalid last name");
        if (!EMAIL.matcher(email).matches()) return Reply.fieldError(400, "emailAddress", "web_error_code_116", "Invalid email address");
        if (byEmail(email) != null) return Reply.fieldError(400, "emailAddress", "web_error_code_110", "Email address already used");
        if (!PHONE.matcher(phone).matches()) return Reply.fieldError(400, "phoneNumber", "web_error_code_147", "Invalid phone number");
        if (password == null || !strongEnough(password, str(partner(code.offer), "passwordStrength"))) {
            return Reply.fieldError(400, "password", "web_error_code_123", "Password not strong enough");
        }
        code.usedBy = addUser(code.customerId, email, password, code.offer, firstName, call.text("secondName"), thirdName,
                call.text("lastName"), phone, code.code);
        JsonObject d = new JsonObject();
        d.addProperty("id", code.customerId);
        d.addProperty("email", email);
        return Reply.data(d);
    }

    /** Body {currentPassword, newPassword} (Base64, as at login): the caller's password is replaced. */
    private Reply changePassword(Call call) {
        User user = user(call, null);
        if (!user.password.equals(decodePassword(call.text("currentPassword")))) {
            return Reply.fieldError(400, "currentPassword", "web_error_code_124", "Invalid email or password");
        }
        String password = decodePassword(call.text("newPassword"));
        if (password == null || !strongEnough(password, str(partner(user.offer), "passwordStrength"))) {
            return Reply.fieldError(400, "newPassword", "web_error_code_123", "Password not strong enough");
        }
        user.password = password;
        return Reply.data(new JsonPrimitive(true));
    }

    /** The partner's password policy: at least 8 characters, and letters, digits, cases, symbols as it rises. */
    private static boolean strongEnough(String password, String policy) {
        boolean letter = password.matches("(?s).*\\p{L}.*");
        boolean digit = password.matches("(?s).*\\p{N}.*");
        boolean cases = password.matches("(?s).*\\p{Ll}.*") && password.matches("(?s).*\\p{Lu}.*");
        boolean symbol = password.matches("(?s).*[\\W_].*");
        if (password.length() < 8 || !letter) return false;
        switch (policy) {
            case "VERY_HIGH":
                return digit && cases && symbol;
            case "HIGH":
                return digit && cases;
            case "MEDIUM":
                return digit;
            default:
                return true;
        }
    }

    // ---- branding, terms, app version ----

    /** CMSBrandingModel's JSON for offerId, or for the signed-in user's offer when offerId is 0 or absent. */
    private Reply branding(Call call) {
        long offerId = parseLong(call.text("offerId"));
        JsonObject offer;
        if (offerId > 0) {
            offer = offer(offerId);
        } else if (call.bearer != null) {
            offer = session(call).user.offer;
        } else {
            offer = data.getAsJsonArray("offers").get(0).getAsJsonObject();
        }
        if (offer == null) return Reply.error(404, "offer_not_found", "No offer " + offerId);
        JsonObject branding = data.getAsJsonObject("brandings").getAsJsonObject(str(offer, "branding")).deepCopy();
        absolute(branding.getAsJsonObject("logo"), "headerLogoURL", call.base);
        absolute(branding.getAsJsonObject("logo"), "mainLogoURL", call.base);
        absolute(branding.getAsJsonObject("image"), "backgroundImageURL", call.base);
        for (JsonElement icon : branding.getAsJsonArray("icons")) absolute(icon.getAsJsonObject(), "iconUrl", call.base);
        return Reply.data(branding);
    }

    private static void absolute(JsonObject object, String key, String base) {
        if (object != null && object.has(key) && str(object, key).startsWith("/")) {
            object.addProperty(key, base + str(object, key));
        }
    }

    /** A plain one-colour PNG for each image the branding names. */
    private Reply image(Call call) {
        String name = call.parts[0];
        JsonObject colours = data.getAsJsonObject("images");
        if (!colours.has(name)) return null;
        byte[] png = images.get(name);
        if (png == null) {
            png = solidPng(64, Integer.parseInt(colours.get(name).getAsString().substring(1), 16));
            images.put(name, png);
        }
        return new Reply(200, "image/png", png);
    }

    /** A size x size PNG of one RGB colour. */
    private static byte[] solidPng(int size, int rgb) {
        byte[] rows = new byte[size * (1 + 3 * size)];
        for (int y = 0, i = 0; y < size; y++) {
            rows[i++] = 0;
            for (int x = 0; x < size; x++) {
                rows[i++] = (byte) (rgb >> 16);
                rows[i++] = (byte) (rgb >> 8);
                rows[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(rows);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        ByteBuffer buffer = ByteBuffer.allocate(12 + content.length).putInt(content.length).put(typeBytes).put(content)
                .putInt((int) crc.getValue());
        png.write(buffer.array(), 0, buffer.capacity());
    }

    /** TermsAndConditionsModel's JSON: status EXIST (never answered), NOT_ACCEPTED or ACCEPTED for this version. */
    private Reply getTerms(Call call) {
        User user = user(call, call.parts[1]);
        JsonObject offer = call.get("offerUUID") != null ? offerByUuid(call.text("offerUUID")) : user.offer;
        if (offer == null) return Reply.error(404, "offer_not_found", "No offer " + call.text("offerUUID"));
        JsonObject terms = data.getAsJsonObject("terms").getAsJsonObject(str(offer, "terms"));
        JsonObject d = new JsonObject();
        if (terms == null) {
            d.addProperty("status", "NOT_REQUIRED");
            d.add("properties", new JsonObject());
            return Reply.data(d);
        }
        JsonObject answer = user.termsAnswers.get(str(offer, "uuid"));
        String status = answer != null && answer.get("versionNumber").getAsInt() == terms.get("versionNumber").getAsInt()
                ? answer.get("status").getAsString() : "EXIST";
        d.addProperty("status", status);
        for (String key : new String[]{"content", "locale", "messageType", "versionNumber", "termsAndConditions", "privacyPolicy"}) {
            d.add(key, terms.get(key));
        }
        d.add("properties", new JsonObject());
        return Reply.data(d);
    }

    /** Body {offerUUID, versionNumber, status: ACCEPTED|NOT_ACCEPTED, locale, logTime, deviceID, timeOffset}. */
    private Reply putTerms(Call call) {
        User user = user(call, call.parts[1]);
        String status = call.text("status");
        if (!status.equals("ACCEPTED") && !status.equals("NOT_ACCEPTED")) {
            return Reply.fieldError(400, "status", "bad_request", "status must be ACCEPTED or NOT_ACCEPTED");
        }
        JsonObject offer = offerByUuid(call.text("offerUUID"));
        if (offer == null) return Reply.fieldError(400, "offerUUID", "offer_not_found", "No offer " + call.text("offerUUID"));
        JsonObject answer = new JsonObject();
        answer.addProperty("versionNumber", (int) parseLong(call.text("versionNumber")));
        answer.addProperty("status", status);
        answer.addProperty("locale", call.text("locale"));
        answer.addProperty("logTime", call.text("logTime"));
        answer.addProperty("deviceID", call.text("deviceID"));
        answer.addProperty("timeOffset", call.text("timeOffset"));
        user.termsAnswers.put(str(offer, "uuid"), answer);
        return Reply.data(answer);
    }

    /** AppVersionModel's JSON {minVersion, currentVersion} for the platform. */
    private Reply mobileVersion(Call call) {
        JsonObject version = data.getAsJsonObject("mobileVersions").getAsJsonObject(call.parts[0]);
        if (version == null) return Reply.error(404, "platform_not_found", "No version for " + call.parts[0]);
        JsonObject d = version.deepCopy();
        d.addProperty("platform", call.parts[0]);
        d.addProperty("identifier", call.parts[1]);
        return Reply.data(d);
    }

    // ---- service data records ----

    /** {data:"<JSON array string of {id, content, ...}>"} of the user's records for serviceUUID, businessPartnerUUID and key. */
    private Reply getServiceData(Call call) {
        User user = user(call, call.get("magpieUserID"));
        JsonArray found = new JsonArray();
        for (JsonObject record : serviceData.values()) {
            if (owns(record, user, call)) found.add(record);
        }
        return Reply.data(new JsonPrimitive(found.toString()));
    }

    /** Body {magpieUserID, serviceUUID, businessPartnerUUID, offerUUID, key, content}; answers {data:id}. */
    private Reply addServiceData(Call call) {
        User user = user(call, call.get("magpieUserID"));
        for (JsonObject record : serviceData.values()) {
            if (owns(record, user, call)) {
                record.addProperty("content", call.text("content"));
                return Reply.data(record.get("id"));
            }
        }
        long id = nextId++;
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("magpieUserID", String.valueOf(user.id));
        for (String key : new String[]{"serviceUUID", "businessPartnerUUID", "offerUUID", "key", "content"}) {
            record.addProperty(key, call.text(key));
        }
        serviceData.put(id, record);
        return Reply.data(new JsonPrimitive(id));
    }

    /** Query id; the body ({<dataKey>:"<json>"}) becomes the record's content. */
    private Reply updateServiceData(Call call) {
        JsonObject record = serviceData.get(parseLong(call.text("id")));
        if (record == null) return Reply.error(404, "record_not_found", "No service data " + call.text("id"));
        user(call, record.get("magpieUserID").getAsString());
        record.addProperty("content", call.body.trim());
        return Reply.data(record.get("id"));
    }

    private static boolean owns(JsonObject record, User user, Call call) {
        return record.get("magpieUserID").getAsString().equals(String.valueOf(user.id))
                && str(record, "serviceUUID").equals(call.text("serviceUUID"))
                && str(record, "businessPartnerUUID").equals(call.text("businessPartnerUUID"))
                && str(record, "key").equals(call.text("key"));
    }

    /** InstitutionModel's JSON {data:[...]}: the card issuers data.json lists for {language}_{country}, else for the country. */
    private Reply institutions(Call call) {
        session(call);
        JsonObject all = data.getAsJsonObject("institutions");
        JsonArray list = all.getAsJsonArray(call.parts[0] + "_" + call.parts[1]);
        if (list == null) list = all.getAsJsonArray(call.parts[1]);
        return Reply.data(list == null ? new JsonArray() : list.deepCopy());
    }

    /** {msg:"OK", data:{GeneralInfo, Image, FeaturesGroups}} of the product data.json lists for the GTIN, else 404. */
    private Reply product(Call call) {
        JsonObject products = data.getAsJsonObject("products");
        String gtin = call.text("GTIN").replaceFirst("^0+(?=\\d{13})", "");
        if (!products.has(gtin)) {
            JsonObject missing = new JsonObject();
            missing.addProperty("msg", "The requested product is not present in the product data");
            missing.addProperty("StatusCode", 4);
            return Reply.json(404, missing);
        }
        JsonObject product = products.getAsJsonObject(gtin).deepCopy();
        absolute(product.getAsJsonObject("Image"), "LowPic", call.base);
        JsonObject root = new JsonObject();
        root.addProperty("msg", "OK");
        root.add("data", product);
        return Reply.json(200, root);
    }

    /** The tag server's caller: the live session of the bearer token (or the body's token); 401 without one. */
    private TagServer.Caller tagCaller(Call call) {
        String token = call.bearer != null && !call.bearer.isEmpty() && !call.bearer.equals("null") ? call.bearer : call.text("token");
        for (Session s : sessions) {
            if (!s.ended && s.accessToken.equals(token)) {
                boolean hasService = false;
                for (JsonElement e : s.user.offer.getAsJsonArray("services")) {
                    hasService |= "serviceWalletLocatorKey".equals(str(e.getAsJsonObject(), "key"));
                }
                TagServer.Caller caller = new TagServer.Caller(s.user.id, s.user.subscriber, hasService);
                tags.seen(caller);
                return caller;
            }
        }
        throw new Reply.Fail(TagServer.status(401, "Invalid token"));
    }

    /** validate_sdk: {"errcode":"403"}, whatever the app id and secret. */
    private Reply refuseSdk(Call call) {
        JsonObject refusal = new JsonObject();
        refusal.addProperty("errcode", "403");
        refusal.addProperty("seq_id", call.text("seq_id"));
        refusal.addProperty("errmsg", "SDK licence refused");
        return Reply.json(200, refusal);
    }

    /** gear_auth: {"error_code":"403","body":{"auth_flag":2}}, whatever the device. */
    private Reply refuseGear(Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("auth_flag", 2);
        JsonObject refusal = new JsonObject();
        refusal.addProperty("error_code", "403");
        refusal.addProperty("seq_id", call.text("seq_id"));
        refusal.add("body", body);
        return Reply.json(200, refusal);
    }

    /** Push tokens, partner notifications and events: kept as sent (StandInServer.bodies). */
    private Reply accept(Call call) {
        return Reply.data(new JsonPrimitive(true));
    }

    // ---- emergency cash ----

    /**
     * Body {refNumber, timestamp, serviceUUID}: stores the request for the user and answers it.
     * The same user sending a reference again (the app retries with it after a failed partner
     * notification) gets the stored request back; a reference another user holds is refused (409).
     */
    private Reply emergencyCash(Call call) {
        User user = user(call, call.parts[1]);
        String refNumber = call.text("refNumber");
        if (refNumber.isEmpty()) return Reply.fieldError(400, "refNumber", "bad_request", "refNumber is required");
        boolean hasService = false;
        for (JsonElement e : user.offer.getAsJsonArray("services")) {
            hasService |= "serviceEmergencyCashKey".equals(str(e.getAsJsonObject(), "key"))
                    && str(e.getAsJsonObject(), "uuid").equals(call.text("serviceUUID"));
        }
        if (!hasService) return Reply.fieldError(403, "serviceUUID", "forbidden", "No emergency cash service on this account");
        for (User other : users.values()) {
            if (other != user && other.cashRequests.containsKey(refNumber)) {
                return Reply.fieldError(409, "refNumber", "duplicate_reference", "Reference number already used");
            }
        }
        JsonObject request = user.cashRequests.get(refNumber);
        if (request == null) {
            request = new JsonObject();
            request.addProperty("refNumber", refNumber);
            request.addProperty("timestamp", parseLong(call.text("timestamp")));
            request.addProperty("serviceUUID", call.text("serviceUUID"));
            request.addProperty("received", System.currentTimeMillis());
            user.cashRequests.put(refNumber, request);
        }
        return Reply.data(request.deepCopy());
    }

    // ---- host services ----

    /** {data:{name, membershipNumber, expiryDate (epoch ms)}} of the account's health card; 404 without one. */
    private Reply healthCard(Call call) {
        User user = user(call, call.get("userId"));
        JsonObject card = user.account == null ? null : user.account.getAsJsonObject("healthCard");
        if (card == null) return Reply.error(404, "no_membership", "No health card for this user");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject d = new JsonObject();
        d.addProperty("name", (str(user.subscriber, "firstName") + " " + str(user.subscriber, "thirdName")).trim());
        d.addProperty("membershipNumber", str(card, "membershipNumber"));
        try {
            d.addProperty("expiryDate", day.parse(str(card, "expiryDate") + " 12:00").getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("Bad expiryDate in data.json", e);
        }
        return Reply.data(d);
    }

    /** The personal info bank page (HTML) of the bearer token's user, naming them and the device. */
    private Reply homePage(Call call) {
        User user = session(call).user;
        JsonObject s = user.subscriber;
        String name = (str(s, "firstName") + " " + str(s, "secondName") + " " + str(s, "thirdName")).replaceAll(" +", " ").trim();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Personal Info Bank</title></head><body>"
                + "<h1>" + html(name) + "</h1><table>"
                + "<tr><th>Email</th><td>" + html(str(s, "email")) + "</td></tr>"
                + "<tr><th>Mobile</th><td>" + html(str(s, "mobile")) + "</td></tr>"
                + "<tr><th>Member since</th><td>" + html(str(s, "joinDate")) + "</td></tr>"
                + "<tr><th>Plan</th><td>" + html(str(user.offer, "name")) + "</td></tr>"
                + "<tr><th>Device</th><td>" + html(call.parts[0]) + "</td></tr>"
                + "</table></body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** PersonalDetailsModel's JSON {data:{id, name, directories, documents:[{id, filename}]}}; dirId 0 is the root. */
    private Reply documents(Call call) {
        User user = user(call, call.parts[1]);
        JsonObject dir = "0".equals(call.parts[2]) ? user.documents : user.directories.get(parseLong(call.parts[2]));
        if (dir == null && "0".equals(call.parts[2])) {
            dir = new JsonObject();
            dir.addProperty("id", 0);
            dir.addProperty("name", "Documents");
            dir.add("directories", new JsonArray());
            dir.add("documents", new JsonArray());
        }
        if (dir == null) return Reply.error(404, "directory_not_found", "No directory " + call.parts[2]);
        return Reply.data(dir.deepCopy());
    }

    /** {data:"<url>"}: a fresh link, served at /files/personal/{key}, to one of the user's documents. */
    private Reply documentUrl(Call call) {
        User user = user(call, call.parts[1]);
        JsonObject file = user.files.get(parseLong(call.parts[2]));
        if (file == null) return Reply.error(404, "document_not_found", "No document " + call.parts[2]);
        String key = token();
        docLinks.put(key, file);
        return Reply.data(new JsonPrimitive(call.base + "/files/personal/" + key));
    }

    private Reply documentFile(Call call) {
        JsonObject file = docLinks.get(call.parts[0]);
        if (file == null) return null;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(str(file, "filename"))
                + "</title></head><body><h1>" + html(str(file, "filename")) + "</h1><p>" + html(str(file, "content"))
                + "</p></body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's copy of a data.json directory, with ids for it and its documents, which the user's maps index. */
    private JsonObject directory(User user, JsonObject source) {
        long id = user.documents == null && user.directories.isEmpty() ? 0 : nextDocId++;
        JsonObject dir = new JsonObject();
        dir.addProperty("id", id);
        dir.addProperty("name", str(source, "name"));
        user.directories.put(id, dir);
        JsonArray dirs = new JsonArray();
        for (JsonElement e : source.getAsJsonArray("directories")) dirs.add(directory(user, e.getAsJsonObject()));
        dir.add("directories", dirs);
        JsonArray docs = new JsonArray();
        for (JsonElement e : source.getAsJsonArray("documents")) {
            long docId = nextDocId++;
            JsonObject doc = new JsonObject();
            doc.addProperty("id", docId);
            doc.addProperty("filename", str(e.getAsJsonObject(), "filename"));
            docs.add(doc);
            user.files.put(docId, e.getAsJsonObject());
        }
        dir.add("documents", docs);
        return dir;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- luggage tag service ----
    // Result codes the app reads: -6000 invalid register, -2200 invalid serial, -2100 registered by
    // someone else, -2000 nothing to update, 2000 updated, 2200 registered, 0 plain success.

    private static final Pattern SERIAL = Pattern.compile("[0-9A-Za-z]{14}");

    /** The user of a remote id (reversed subscriber id + "TM"), who must be signed in; null if malformed. */
    private User luggageUser(Call call, String remoteId) {
        if (!remoteId.endsWith("TM") || remoteId.length() < 3) return null;
        return user(call, new StringBuilder(remoteId.substring(0, remoteId.length() - 2)).reverse().toString());
    }

    /** Form {e, rid, XAPIKEY} -> {autologin, code:0}; {autologin:"", code:-6000} for a missing key or bad remote id. */
    private Reply luggageAuth(Call call) {
        User user = call.text("XAPIKEY").isEmpty() ? null : luggageUser(call, call.text("rid"));
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("autologin", "");
            answer.addProperty("code", -6000);
            return Reply.json(200, answer);
        }
        String token = token();
        autologins.put(token, user.id);
        answer.addProperty("autologin", token);
        answer.addProperty("code", 0);
        return Reply.json(200, answer);
    }

    /** Form {XAPIKEY}, Cookie autologin=<token> -> {tagcount, code:0, tags:[...]} of the token's user; 401 for an unknown token. */
    private Reply luggageTagData(Call call) {
        Long owner = autologins.get(cookie(call, "autologin"));
        if (owner == null || call.text("XAPIKEY").isEmpty()) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("tagcount", 0);
            refusal.addProperty("code", -6000);
            return Reply.json(401, refusal);
        }
        JsonArray list = new JsonArray();
        for (JsonObject tag : luggageTags.values()) {
            if (tag.get("owner").getAsLong() == owner) {
                JsonObject copy = tag.deepCopy();
                copy.remove("owner");
                list.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("tagcount", list.size());
        answer.addProperty("code", 0);
        answer.add("tags", list);
        return Reply.json(200, answer);
    }

    /**
     * JSON {autologin?, XAPIKEY, email, remote_id, tag, mobile, first_name, last_name, line1..3?,
     * city?, province?, postalcode?} -> {code}: registers the 14-character serial to the user, or
     * updates its contact details when the user already holds it.
     */
    private Reply luggageRegister(Call call) {
        User user;
        if (call.get("autologin") != null) {
            Long id = autologins.get(call.text("autologin"));
            if (id == null) return Reply.json(401, code(-6000));
            user = users.get(id);
            if (!call.text("remote_id").equals(new StringBuilder(String.valueOf(id)).reverse() + "TM")) return Reply.json(200, code(-6000));
        } else {
            user = luggageUser(call, call.text("remote_id"));
        }
        if (user == null || call.text("XAPIKEY").isEmpty() || call.text("email").isEmpty()
                || call.text("first_name").isEmpty() || call.text("last_name").isEmpty()) {
            return Reply.json(200, code(-6000));
        }
        String serial = call.text("tag").replace(" ", "").toUpperCase(Locale.ROOT);
        if (!SERIAL.matcher(serial).matches()) return Reply.json(200, code(-2200));
        JsonObject old = luggageTags.get(serial);
        if (old != null && old.get("owner").getAsLong() != user.id) return Reply.json(200, code(-2100));

        JsonObject address = new JsonObject();
        for (String key : new String[]{"line1", "line2", "line3", "city", "province", "postalcode"}) {
            address.addProperty(key, call.text(key));
        }
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        JsonObject tag = new JsonObject();
        tag.addProperty("owner", user.id);
        tag.addProperty("serial_number", serial);
        tag.addProperty("contact_first_name", call.text("first_name"));
        tag.addProperty("contact_surname", call.text("last_name"));
        tag.add("address", addresses);
        tag.addProperty("contact_email", call.text("email"));
        tag.addProperty("contact_mobile", call.text("mobile"));
        if (old != null) {
            tag.add("tag_expiry", old.get("tag_expiry"));
            if (tag.equals(old)) return Reply.json(200, code(-2000));
        } else {
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
            tag.addProperty("tag_expiry", time.format(new Date(System.currentTimeMillis() + YEAR_MS)));
        }
        luggageTags.put(serial, tag);
        return Reply.json(200, code(old != null ? 2000 : 2200));
    }

    private static JsonObject code(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static String cookie(Call call, String name) {
        if (call.cookie == null) return null;
        for (String pair : call.cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) return pair.substring(eq + 1).trim();
        }
        return null;
    }

    // ---- data ----

    private User addUser(long id, String email, String password, JsonObject offer, String firstName, String secondName,
                         String thirdName, String lastName, String mobile, String activationCode) {
        User user = new User();
        user.id = id;
        user.email = email;
        user.password = password;
        user.offer = offer;
        user.startDate = System.currentTimeMillis();
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("uuid", UUID.nameUUIDFromBytes(("subscriber:" + id).getBytes(StandardCharsets.UTF_8)).toString());
        s.addProperty("email", email);
        s.addProperty("forename", firstName);
        s.addProperty("firstName", firstName);
        s.addProperty("secondName", secondName);
        s.addProperty("thirdName", thirdName);
        s.addProperty("surname", lastName);
        s.addProperty("lastName", lastName);
        s.addProperty("mobile", mobile);
        s.addProperty("activationCode", activationCode);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        s.addProperty("joinDate", day.format(new Date(user.startDate)));
        for (String key : new String[]{"rfc", "dob", "referrerIdentifier", "clientCustomerID", "vehicleIdentifier",
                "subjectIdentifier", "policyIdentifier"}) {
            s.addProperty(key, "");
        }
        JsonObject address = new JsonObject();
        for (String key : new String[]{"addressline1", "addressline2", "addressline3", "postcode", "city"}) {
            address.addProperty(key, "");
        }
        address.addProperty("country", str(country(offer), "displayCountry"));
        s.add("address", address);
        user.subscriber = s;
        users.put(id, user);
        return user;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email.trim())) return user;
        }
        return null;
    }

    private JsonObject offer(long id) {
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject offerByUuid(String uuid) {
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (str(e.getAsJsonObject(), "uuid").equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject partner(JsonObject offer) {
        return data.getAsJsonObject("businessPartners").getAsJsonObject(str(offer, "businessPartner"));
    }

    private JsonObject country(JsonObject offer) {
        return data.getAsJsonObject("countries").getAsJsonObject(str(offer, "country"));
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String decodePassword(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject load() {
        try (InputStream in = Backend.class.getResourceAsStream("/standin/data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

/*
 * The local stand-in for the app's backends (stand-in, not the real service).
 *
 * One Java process, com.sun.net.httpserver, listening on 127.0.0.1 only. It answers the paths of
 * the URLs the app names (com.lordaza.utils.AppConstants.initUrls, default environment): the app
 * is pointed at it by com.lordaza.utils.config.AppConfig.localServer, which replaces
 * scheme://host[:port] of each URL and keeps the path. It does the work itself from the requests
 * (Backend.java): users, sessions and tokens, activation codes, terms answers and the service data
 * records live in memory; offers, services, codes, seeded accounts, branding, terms and app
 * versions come from standin/data.json. Requests it can't answer get 404. Every request is
 * recorded ("METHOD /path") so tests can check what the server saw.
 *
 * Conventions: JSON answers are {"status":{"code":200}, "data":...}; errors are
 * {"status":{"errorCode":"<code>","errorMessage":..,"code":<http>,"fieldErrors":[{"field","errorCode","message"}]}}
 * with the error codes that CommonUtils.getErrorMessage knows. Request bodies are read as JSON
 * or as form fields, query parameters too. Paths under /api/ and /ocm/api/ need a user: the
 * bearer token of a live session, or else the {userId} in the path (or magpieUserID) of a user
 * with a live session; otherwise 401.
 *
 * Login / logout contract (magpie.com.magpie.webservice.LMWebService is the client):
 *   POST /sso/login/user  body {"email":..,"password":<Base64 of the password, NO_WRAP>}
 *     200 {"data":SSO}   SSO = {"accessDetails":{"access_token","refresh_token","token_type":"bearer",
 *                               "expires_in":3600,"scope"},"customerId":<subscriber id>,"email":..}
 *     401 web_error_code_124 (wrong email or password)
 *   POST /oauth/token  form grant_type=refresh_token&refresh_token=..  -> 200 {access_token,
 *     refresh_token, token_type, expires_in, scope} (SSO's accessDetails, at the top level) with a
 *     new access token (the old one stops working); 401 invalid_grant once the session has ended.
 *   GET  /sso  (Authorization: Bearer)  -> 200 {"data":SSO} of that session.
 *   POST /api/v1/logout/{deviceId}/{clientId}  (Authorization: Bearer) -> 200, the session ends:
 *     its access and refresh tokens get 401 from then on.
 *   GET  /api/{userId}/details/{locale}  (Bearer) -> UserDetailsModel JSON {status, data:{subscriber,
 *     offer, businessPartner, product, country, subscription, services[]}}.
 *
 * Endpoints (see Backend for each):
 *   POST /sso/login/user, POST /oauth/token, GET /sso, POST|DELETE /api/v1/logout/{deviceId}/{clientId}
 *   GET|PUT|POST /api/{userId}/details/{locale}
 *   POST /api/v1/user/resetpassword (Bearer) {currentPassword, newPassword} Base64 -> 200; 400 web_error_code_124 / _123
 *   GET /v1/{locale}/activationcode/{code}/use, POST /activationcode
 *   GET /v1/cms/template?offerId=, GET /cms/images/{name}
 *   GET|PUT /ocm/api/v1/{locale}/{userId}/termsAndConditions
 *   GET /api/mobileversion/platform/{platform}/identifier/{appId}
 *   GET|POST /api/v1/serviceData, PUT /api/v1/serviceData/id?id=
 *   POST /api/v1/{locale}/addpushtoken, /api/v1/{locale}/genericNotification/{userId}, /api/v1/pinc/logEvent
 *   GET /api/institution/{language}/{country}/details  (Bearer) -> {data:[InstitutionModel's card issuers]}
 *   /ocm/api/v1/{locale}/{userId}/<op>: the cloud file store (CloudStore), ops getList, getTree,
 *     addFolder, updateFolder, deleteFolder, moveFolder, linkFolder, removeLinkFolder, addMultiFile,
 *     updateMultiFile, deleteMultiFile, moveMultiFile, addFile (multipart), updateFile, deleteFile,
 *     moveFile, updateMessage, deleteMessage, moveMessage, deleteNodeFromBin, search, getFileContent.
 *     Success {"status":{"code":200},"data":node|[nodes]}; a name already used in the folder gives
 *     400 mpjcr_error_code_184; an unknown path 404. deliverMail(address, from, subject, html) puts
 *     an e-mail to a drawer account's address into its Messages drawer (SINGLE_MESSAGE, EMail).
 *   GET /api?GTIN=&Language=  warranty product data {msg:"OK", data:{GeneralInfo, Image, FeaturesGroups}}
 *     from data.json "products", else 404.
 *   POST /protag  the wallet-locator tag server (TagServer): bearer = a live access token (else 401),
 *     402 without the Wallet Locator service, 426 below the minimum app version, 404 unknown tag;
 *     GET /protag/images/{name} the tag images it was sent. The tag library reaches it through the
 *     preference protag_server_url (default http://localhost:8089/protag). sendTagCommand(email, command,
 *     passcode, message) stands for the owner ringing or locking their phone: the push the server sends.
 *   POST /developer (validate_sdk) and POST /gear-center (gear_auth): the wristband SDK's licence
 *     server, which always refuses: {"errcode":"403"} and {"error_code":"403","body":{"auth_flag":2}}.
 *   POST /api/v1/{locale}/emergencyCash/{userId}; GET /api/v1/{locale}/partner/ecard/details?userId=,
 *     GET /api/home/{deviceId}, GET /api/v1/{locale}/doc/{userId}/{dirId}, GET /api/v1/{locale}/docurl/{userId}/{docId}
 *     (GET /files/personal/{key}); the luggage tag service POST /api/user/auth|tagdata|register (see Backend).
 *   GET|POST /language/translate/v2?q=&source=&target=  the translation service (Translator): word by word
 *     from standin/translator.json, the source detected when empty.
 *   /api/v1/{locale}/user/{userId}/tripplanner/...: the trip planner (TripStore): GET retrieve/emails, POST add/email
 *     and delete/email {address}, GET retrieve/trips/deep?historic=, POST modify/trip (-> {data:id}),
 *     modify/trip/element (-> {data:{id}}), modify/trip/deep/delete and modify/trip/element/deep/delete {id}.
 *   GET /yoo/api/v1/{locale}/{userId}/service/{uuid} -> {data:{login, password, cobSessionToken}} (403 without
 *     the Account Tracker service); POST /yoo/api/yodlee/post (form yodleeURL + its parameters) and
 *     GET /yoo/api/yodlee/{Base64 of the aggregator URL}: the account aggregation stand-in (Aggregator).
 *   GET /partner?act=create_order: the VPN partner API, the VPN account of a subscriber with the VPN service (VpnApi).
 *   GET|POST /vpnapi/mobile/licMobile?act=encrypt_password|profile|register|getserial|init|usage|log_vpn_error,
 *     GET /vpnapi/service/get, /vpnapi/service/set, /vpnapi/setup_connection: the VPN API (VpnApi, vpn.json clusters).
 *   GET /api/v2/{locale}/user/{customerId}/geospatial/categories, POST .../geospatial/search/poi,
 *     GET /api/v1/{locale}/partner/search?kind&lat&lng, POST /api/v1/{locale}/partner/{userId}/{serviceUuid}/email
 *     (check-in): points of interest near a position, by category and distance (GeoSearch).
 *   GET /travelguardian/register.php, POST /travelguardian/tg_fileupload.php (multipart),
 *     GET /travelguardian/uploads/{name}: the Travel Guardian host (GuardianHost).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInServer {

    private final HttpServer http;
    private final Backend backend = new Backend();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String[]> bodies = Collections.synchronizedList(new ArrayList<String[]>());

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request seen so far, in order, as "METHOD /path". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The bodies (or, for a request without a body, the query) sent with one "METHOD /path". */
    public List<String> bodies(String request) {
        List<String> result = new ArrayList<>();
        synchronized (bodies) {
            for (String[] entry : bodies) {
                if (entry[0].equals(request)) result.add(entry[1]);
            }
        }
        return result;
    }

    /** Marks an address that the user linked to the trip planner verified; false if it isn't linked. */
    public boolean verifyTripEmail(String userEmail, String address) {
        return backend.verifyTripEmail(userEmail, address);
    }

    /** Mails an e-mail (HTML body) to a Cards & Docs drawer account's address; false if no account has it. */
    public boolean deliverMail(String address, String from, String subject, String html) {
        return backend.deliverMail(address, from, subject, html);
    }

    /**
     * The owner asks the tag server (as from its web page) to ring their phone ("ring") or lock it
     * ("lock" with a passcode and a message to show): answers the push the server sends for the
     * push service to carry, {"to": the phone's push token, "data": {...}}, or null when the phone
     * registered no Google push token.
     */
    public String sendTagCommand(String email, String command, String passcode, String message) {
        return backend.sendTagCommand(email, command, passcode, message);
    }

    /** Usage that the VPN servers report for a finished session of a device (start in ms). */
    public void addVpnSession(String email, String devid, long start, int seconds, double trafficMb, double savings, int adHits) {
        backend.addVpnSession(email, devid, start, seconds, trafficMb, savings, adHits);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String line = method + " " + path;
        requests.add(line);
        bodies.add(new String[]{line, body.isEmpty() && query != null ? query : body});

        String host = exchange.getRequestHeaders().getFirst("Host");
        Reply reply;
        try {
            reply = backend.answer(new Call(method, path, query, raw,
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Cookie"),
                    "http://" + (host != null ? host : "127.0.0.1:" + port())));
        } catch (Reply.Fail fail) {
            reply = fail.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "server_error", String.valueOf(e));
        }
        if (reply == null) {
            System.err.println("standin: no answer for " + line);
            reply = Reply.error(404, "not_found", "No such endpoint: " + line);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Starts the server on the given port (default 8089), prints its base URL and keeps running. */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }
}

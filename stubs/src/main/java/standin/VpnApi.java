/*
 * The VPN part of the local stand-in server (stand-in for the VPN provider's services): its
 * partner API (/partner, where the app orders the VPN account of a subscriber of the VPN
 * service) and the VPN API the VPN SDK calls (/vpnapi, com.jalmelor.pwfvpnsdk.services.MobileService).
 * Clusters, servers under maintenance and the service definitions come from standin/vpn.json;
 * accounts live in memory:
 * - create_order makes the account of a licence (a subscriber whose offer has the VPN service) with
 *   the order's password and device count: code 0201, 0211 when the email has one already, 0403
 *   for a licence without the VPN service;
 * - encrypt_password encrypts a password for an email (a keyed hash); every later call checks the
 *   encrypted password against the account's: 0015 unknown email, 0013 wrong password, 0712 an
 *   order whose end date is past;
 * - devices: register adds a device with its serial up to the account's device limit (0016 over
 *   it); getserial, usage and setup_connection need a registered device (0014);
 * - services (encryption, compression, ad blocking): service/set turns on exactly the services it
 *   names, with their settings ("id:value,..."), and turns the others off;
 * - setup_connection for a host of a cluster gives the connection settings and a tunnel address
 *   and records a usage session of the device (0301 an unknown host, 0302 a host under
 *   maintenance); usage lists the sessions of the device (sessions) and of all devices
 *   (all_sessions) in the asked range: spanflag "days" (span days back) or "sessions" (the last span);
 * - log_vpn_error keeps the error reports.
 * Answers are {"status":"success"|"fail","code","message",...} with HTTP 200.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class VpnApi {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final class Account {
        String email;
        String password;
        String encrypted;
        int deviceLimit;
        String sku;
        String endDate;
        /** Devices by id: {devid, device_name, serial}. */
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        /** Service id to {active, user_settings}. */
        final Map<String, JsonObject> services = new LinkedHashMap<>();
        /** Usage sessions: {devid, start (ms), seconds, traffic_mb, savings, ad_hit, active}. */
        final List<JsonObject> sessions = new ArrayList<>();
    }

    private final JsonObject data;
    private final Predicate<String> vpnLicence;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<String> errorReports = new ArrayList<>();
    private final byte[] key = new byte[32];
    private int nextClientIp = 2;

    /** vpnLicence tells whether a licence id is a subscriber with the VPN service. */
    VpnApi(Predicate<String> vpnLicence) {
        this.vpnLicence = vpnLicence;
        new SecureRandom().nextBytes(key);
        try (InputStream in = VpnApi.class.getResourceAsStream("/standin/vpn.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GET /partner?act=create_order&... */
    synchronized Reply partner(Call call) {
        if (!"create_order".equals(call.get("act"))) return result(fail("0400", "Unknown act"));
        String email = call.text("email_address");
        if (email.isEmpty() || call.text("distributor_password").isEmpty()) return result(fail("0400", "Missing email or password"));
        if (!vpnLicence.test(call.text("license_id"))) return result(fail("0403", "No VPN service for this licence"));
        if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) return result(fail("0211", "Account exists"));
        Account a = new Account();
        a.email = email;
        a.password = call.text("distributor_password");
        a.encrypted = encrypt(email, a.password);
        a.deviceLimit = Integer.parseInt(call.text("device_num"));
        a.sku = call.text("sku");
        a.endDate = call.text("end_date");
        accounts.put(email.toLowerCase(Locale.ROOT), a);
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.addProperty("code", "0201");
        r.addProperty("message", "Order created");
        return result(r);
    }

    /** Usage the VPN servers report for a finished session of a device. */
    synchronized void addSession(String email, String devid, long start, int seconds, double trafficMb, double savings, int adHits) {
        JsonObject s = session(devid, start);
        s.addProperty("seconds", seconds);
        s.addProperty("traffic_mb", trafficMb);
        s.addProperty("savings", savings);
        s.addProperty("ad_hit", adHits);
        s.addProperty("active", 0);
        accounts.get(email.toLowerCase(Locale.ROOT)).sessions.add(s);
    }

    /** GET /vpnapi/mobile/licMobile?act=... (log_vpn_error by POST). */
    synchronized Reply licMobile(Call call) {
        String act = call.text("act");
        if (call.text("appid").isEmpty()) return result(fail("0010", "Missing appid"));
        if (act.equals("init")) return result(init());
        Account a = accounts.get(call.text("email").toLowerCase(Locale.ROOT));
        if (act.equals("encrypt_password")) {
            if (a == null) return result(fail("0015", "Account can not be located"));
            JsonObject r = success();
            r.addProperty("encrypted_password", encrypt(a.email, call.text("password")));
            return result(r);
        }
        if (act.equals("log_vpn_error")) {
            errorReports.add(call.body);
            return result(success());
        }
        JsonObject failed = check(a, call.text("encrypted_password"));
        if (failed != null) return result(failed);
        JsonObject device = a.devices.get(call.text("devid"));
        switch (act) {
            case "profile":
                return result(profile(a));
            case "register":
                if (device == null && a.devices.size() >= a.deviceLimit) return result(fail("0016", "Device limit reached"));
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("devid", call.text("devid"));
                    device.addProperty("serial", UUID.randomUUID().toString());
                    a.devices.put(call.text("devid"), device);
                }
                device.addProperty("device_name", call.text("devname"));
                return result(success());
            case "getserial":
                if (device == null) return result(fail("0014", "Device is not registered"));
                JsonObject serial = success();
                serial.addProperty("serial", device.get("serial").getAsString());
                return result(serial);
            case "usage":
                if (device == null || !call.text("serial").equals(device.get("serial").getAsString())) return result(fail("0014", "Device is not registered"));
                return result(usage(a, call.text("devid"), call.text("spanflag"), Long.parseLong(call.text("span"))));
            default:
                return null;
        }
    }

    /** GET /vpnapi/service/get?appid=&email=&devid= */
    synchronized Reply getServices(Call call) {
        Account a = accounts.get(call.text("email").toLowerCase(Locale.ROOT));
        if (a == null || !a.devices.containsKey(call.text("devid"))) return result(fail("0014", "Device is not registered"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonObject state = a.services.get(s.get("id").getAsString());
            s.addProperty("active", state != null ? 1 : 0);
            if (state != null && state.has("user_settings")) s.add("user_settings", state.get("user_settings"));
            list.add(s);
        }
        JsonObject r = success();
        r.add("services", list);
        return result(r);
    }

    /** GET /vpnapi/service/set?appid=&email=&devid=&services[ID]&services[ID]=k:v,... */
    synchronized Reply setServices(Call call) {
        Account a = accounts.get(call.text("email").toLowerCase(Locale.ROOT));
        if (a == null || !a.devices.containsKey(call.text("devid"))) return result(fail("0014", "Device is not registered"));
        a.services.clear();
        for (String pair : call.query.split("&")) {
            String name = decode(pair.split("=", 2)[0]);
            if (!name.startsWith("services[") || !name.endsWith("]")) continue;
            JsonObject state = new JsonObject();
            if (pair.contains("=")) state.addProperty("user_settings", decode(pair.split("=", 2)[1]));
            a.services.put(name.substring(9, name.length() - 1), state);
        }
        return result(success());
    }

    /** GET /vpnapi/setup_connection?appid&email&encrypted_password&devid&ovpn_android&vpnhost&10=on|off */
    synchronized Reply setupConnection(Call call) {
        Account a = accounts.get(call.text("email").toLowerCase(Locale.ROOT));
        JsonObject failed = check(a, call.text("encrypted_password"));
        if (failed != null) return result(failed);
        String devid = call.text("devid");
        if (!a.devices.containsKey(devid)) return result(fail("0014", "Device is not registered"));
        String host = call.text("vpnhost");
        boolean known = false;
        for (JsonElement c : data.getAsJsonArray("clusters")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("servers")) known |= s.getAsString().equals(host);
        }
        if (!known) return result(fail("0301", "Unknown VPN host " + host));
        for (JsonElement s : data.getAsJsonArray("maintenance")) {
            if (s.getAsString().equals(host)) return result(fail("0302", "VPN host " + host + " is under maintenance"));
        }
        for (JsonObject s : a.sessions) {
            if (s.get("devid").getAsString().equals(devid) && s.get("active").getAsInt() == 1) {
                s.addProperty("active", 0);
                s.addProperty("seconds", (System.currentTimeMillis() - s.get("start").getAsLong()) / 1000);
            }
        }
        JsonObject session = session(devid, System.currentTimeMillis());
        session.addProperty("active", 1);
        a.sessions.add(session);
        String clientIp = "10.8.0." + (nextClientIp++ % 250 + 2);
        StringBuilder services = new StringBuilder();
        for (String id : a.services.keySet()) services.append(services.length() > 0 ? "," : "").append(id);
        JsonObject r = success();
        r.addProperty("client_ip", clientIp);
        r.addProperty("config", "gateway=" + host + "\nclient_ip=" + clientIp + "\ncompression=" + call.text("10")
                + "\nservices=" + services);
        return result(r);
    }

    private JsonObject init() {
        JsonObject result = new JsonObject();
        result.add("clusters", data.getAsJsonArray("clusters").deepCopy());
        JsonObject location = new JsonObject();
        location.addProperty("ip", "127.0.0.1");
        result.add("location", location);
        JsonObject r = success();
        r.add("result", result);
        return r;
    }

    /** Null when the account exists, the password is right and the order runs; else the failure. */
    private static JsonObject check(Account a, String encrypted) {
        if (a == null) return fail("0015", "Account can not be located");
        if (!a.encrypted.equals(encrypted)) return fail("0013", "Incorrect password");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            if (day.parse(a.endDate).getTime() + DAY_MS < System.currentTimeMillis()) return fail("0712", "Account expired");
        } catch (ParseException e) {
            // No end date: the order runs on.
        }
        return null;
    }

    private static JsonObject profile(Account a) {
        JsonObject r = success();
        JsonArray devlist = new JsonArray();
        for (JsonObject d : a.devices.values()) {
            JsonObject entry = new JsonObject();
            entry.add("devid", d.get("devid"));
            entry.add("device_name", d.get("device_name"));
            devlist.add(entry);
        }
        r.add("devlist", devlist);
        r.addProperty("existing_device_count", a.devices.size());
        r.addProperty("user_device_limit", a.deviceLimit);
        r.addProperty("tariff_name", a.sku);
        r.addProperty("not_after", a.endDate);
        double traffic = 0;
        for (JsonObject s : a.sessions) traffic += s.get("traffic_mb").getAsDouble();
        r.addProperty("quotalabel", String.format(Locale.ROOT, "%.2f MB", traffic));
        JsonArray emails = new JsonArray();
        JsonObject email = new JsonObject();
        email.addProperty("email", a.email);
        emails.add(email);
        r.add("emaillist", emails);
        return r;
    }

    private static JsonObject usage(Account a, String devid, String spanFlag, long span) {
        List<JsonObject> inRange = new ArrayList<>();
        if ("sessions".equals(spanFlag)) {
            inRange.addAll(a.sessions.subList((int) Math.max(0, a.sessions.size() - span), a.sessions.size()));
        } else {
            long from = System.currentTimeMillis() - span * DAY_MS;
            for (JsonObject s : a.sessions) if (s.get("start").getAsLong() >= from) inRange.add(s);
        }
        JsonArray sessions = new JsonArray();
        JsonArray all = new JsonArray();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        for (JsonObject s : inRange) {
            long seconds = s.get("active").getAsInt() == 1 ? (System.currentTimeMillis() - s.get("start").getAsLong()) / 1000
                    : s.get("seconds").getAsLong();
            JsonObject out = new JsonObject();
            out.add("active", s.get("active"));
            out.addProperty("date_of_usage", time.format(new Date(s.get("start").getAsLong())));
            out.addProperty("duration", seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60);
            out.add("traffic_mb", s.get("traffic_mb"));
            out.add("savings", s.get("savings"));
            out.add("ad_hit", s.get("ad_hit"));
            all.add(out);
            if (s.get("devid").getAsString().equals(devid)) sessions.add(out);
        }
        JsonObject r = success();
        r.add("sessions", sessions);
        r.add("all_sessions", all);
        return r;
    }

    private static JsonObject session(String devid, long start) {
        JsonObject s = new JsonObject();
        s.addProperty("devid", devid);
        s.addProperty("start", start);
        s.addProperty("seconds", 0);
        s.addProperty("traffic_mb", 0.0);
        s.addProperty("savings", 0.0);
        s.addProperty("ad_hit", 0);
        return s;
    }

    /** The account's encrypted password: a hash of email and password under this server's key. */
    private String encrypt(String email, String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((email.toLowerCase(Locale.ROOT) + "\n" + password).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject success() {
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.addProperty("code", "0000");
        return r;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "fail");
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.addProperty("statusmsg", message);
        return r;
    }

    private static Reply result(JsonObject r) {
        return Reply.json(200, r);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }
}

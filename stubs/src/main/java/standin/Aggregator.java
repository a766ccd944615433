/*
 * The account aggregation service of the local stand-in server (stand-in for the outside
 * aggregator the account tracker reaches through the backend's proxy; the app's
 * com.lordaza.accounttracker tasks and AccountService are the client). Sites come from
 * standin/aggregator.json; everything else lives in memory:
 * - service credentials: each user with the Account Tracker service gets an aggregator login and
 *   password (made once) and a new cobrand session token per call;
 * - login with them gives a user session token; every later call needs both tokens;
 * - a form submitted for a site creates a site account holding the credentials, with one item per
 *   container of the site, and starts a refresh: NORMAL sites log in at the second status poll
 *   (wrong credentials end it with code 402) and finish at the third, when the item accounts are
 *   found; MFA sites ask their challenge once logged in and finish when it is answered right
 *   (otherwise 519; after the time-out 523). A summary read finishes a NORMAL refresh at once;
 * - summaries list every item account by container (bank, credits), and a site account whose
 *   login failed (402-407) by its site name so it can be fixed;
 * - transactions are made once per item account (from the data file's merchants) and kept.
 * Answers have the aggregator's shapes; its errors are {"Error":[{"errorDetail"}],"code"} (HTTP 200).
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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

final class Aggregator {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** One container of a site account and the accounts found in it. */
    private static final class Item {
        final long id;
        final String container;
        final List<JsonObject> accounts = new ArrayList<>();

        Item(long id, String container) {
            this.id = id;
            this.container = container;
        }
    }

    /** A user's login at a site, with its refresh state. */
    private static final class SiteAccount {
        final long id;
        final long owner;
        final JsonObject site;
        Map<String, String> credentials;
        final List<Item> items = new ArrayList<>();
        /** Refresh: -1 none running, 0 triggered, 1 logged in (NORMAL) or challenge asked (MFA), 2 challenge answered. */
        int stage = -1;
        int lastStatus = 801;
        long lastSuccess;
        long challengeAsked;
        JsonObject answer;

        SiteAccount(long id, long owner, JsonObject site) {
            this.id = id;
            this.owner = owner;
            this.site = site;
        }

        boolean mfa() {
            return site.has("challenge");
        }
    }

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** Host user id to {login, password} at the aggregator. */
    private final Map<Long, String[]> logins = new HashMap<>();
    private final Set<String> cobTokens = new HashSet<>();
    /** User session tokens to host user ids. */
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Long, SiteAccount> siteAccounts = new LinkedHashMap<>();
    /** Transactions by item account id, made at the first search. */
    private final Map<Long, List<JsonObject>> transactions = new HashMap<>();
    private long nextId = 10001;

    Aggregator() {
        try (InputStream in = Aggregator.class.getResourceAsStream("/standin/aggregator.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GET /yoo/api/v1/{locale}/{userId}/service/{uuid}: the aggregator login of a user whose offer has the service. */
    Reply credentials(long userId, JsonObject offer, String serviceUuid) {
        boolean has = false;
        for (JsonElement e : offer.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            has |= serviceUuid.equals(s.get("uuid").getAsString()) && "serviceAccountTrackerKey".equals(s.get("key").getAsString());
        }
        if (!has) return Reply.error(403, "forbidden", "No Account Tracker service on this account");
        String[] login = logins.computeIfAbsent(userId, id -> new String[]{"magpie" + id, token()});
        String cob = token();
        cobTokens.add(cob);
        JsonObject d = new JsonObject();
        d.addProperty("login", login[0]);
        d.addProperty("password", login[1]);
        d.addProperty("cobSessionToken", cob);
        return Reply.data(d);
    }

    /** POST /yoo/api/yodlee/post: the call named by the end of yodleeURL. */
    Reply post(Call call) {
        String url = call.text("yodleeURL");
        String op = url.substring(url.lastIndexOf('/') + 1);
        if (!cobTokens.contains(call.text("cobSessionToken"))) return error(401, "Invalid cobrand session");
        if (op.equals("login")) return login(call.text("login"), call.text("password"));
        Long user = sessions.get(call.text("userSessionToken"));
        if (user == null) return error(401, "Invalid user session");
        switch (op) {
            case "searchSite": return searchSite(call.text("siteSearchString"));
            case "getSiteLoginForm": return loginForm(call.text("siteId"));
            case "addSiteAccount1": return addSiteAccount(user, call);
            case "updateSiteAccountCredentials": return updateCredentials(user, call);
            case "getSiteRefreshInfo": return refreshInfo(user, call.text("memSiteAccId"));
            case "startSiteRefresh": return startRefresh(user, call.text("memSiteAccId"));
            case "getMFAResponseForSite": return mfaResponse(user, call.text("memSiteAccId"));
            case "putMFARequestForSite": return putMfa(user, call);
            case "getItemSummaryForItem1": return itemSummary(user, call.text("itemId"));
            case "removeItemAccount": return removeItemAccount(user, call.text("itemAccountId"));
            case "removeSiteAccount": return removeSiteAccount(user, call.text("memSiteAccId"));
            case "executeUserSearchRequest": return searchTransactions(user, call);
            default: return error(404, "Unknown call " + op);
        }
    }

    /** GET /yoo/api/yodlee/{Base64 of the aggregator URL}: the account summaries. */
    Reply get(String base64) {
        URI uri;
        try {
            uri = URI.create(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return error(400, "Bad aggregator URL");
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (!uri.getPath().endsWith("/account/summary/all")) return error(404, "Unknown call " + uri.getPath());
        if (!cobTokens.contains(query.get("cobSessionToken"))) return error(401, "Invalid cobrand session");
        Long user = sessions.get(query.get("userSessionToken"));
        if (user == null) return error(401, "Invalid user session");
        return summaries(user);
    }

    // ---- session and sites ----

    private Reply login(String login, String password) {
        for (Map.Entry<Long, String[]> e : logins.entrySet()) {
            if (e.getValue()[0].equals(login) && e.getValue()[1].equals(password)) {
                String token = token();
                sessions.put(token, e.getKey());
                JsonObject credentials = new JsonObject();
                credentials.addProperty("sessionToken", token);
                JsonObject context = new JsonObject();
                context.add("conversationCredentials", credentials);
                JsonObject answer = new JsonObject();
                answer.add("userContext", context);
                answer.addProperty("loginName", login);
                answer.addProperty("userId", e.getKey());
                return Reply.json(200, answer);
            }
        }
        return error(401, "Invalid user credentials");
    }

    private Reply searchSite(String text) {
        JsonArray found = new JsonArray();
        String wanted = text.toLowerCase(Locale.ROOT);
        for (JsonElement e : data.getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject();
            if (wanted.isEmpty() || !(s.get("name").getAsString() + " " + s.get("orgName").getAsString()).toLowerCase(Locale.ROOT).contains(wanted)) continue;
            JsonObject site = new JsonObject();
            site.add("siteId", s.get("siteId"));
            site.add("defaultDisplayName", s.get("name"));
            site.add("defaultOrgDisplayName", s.get("orgName"));
            site.add("baseUrl", s.get("baseUrl"));
            JsonArray containers = new JsonArray();
            for (JsonElement c : s.getAsJsonArray("containers")) {
                JsonObject container = new JsonObject();
                container.add("containerName", c);
                container.addProperty("assetType", c.getAsString().equals("bank") ? 1 : 2);
                containers.add(container);
            }
            site.add("enabledContainers", containers);
            found.add(site);
        }
        return Reply.json(200, found);
    }

    private JsonObject site(String siteId) {
        for (JsonElement e : data.getAsJsonArray("sites")) {
            if (e.getAsJsonObject().get("siteId").getAsString().equals(siteId)) return e.getAsJsonObject();
        }
        throw new Reply.Fail(error(404, "Unknown site " + siteId));
    }

    private Reply loginForm(String siteId) {
        JsonObject form = new JsonObject();
        form.addProperty("siteId", Long.parseLong(siteId));
        form.add("componentList", site(siteId).get("form"));
        return Reply.json(200, form);
    }

    // ---- site accounts and refresh ----

    private Reply addSiteAccount(long user, Call call) {
        SiteAccount account = new SiteAccount(nextId++, user, site(call.text("siteId")));
        for (JsonElement c : account.site.getAsJsonArray("containers")) account.items.add(new Item(nextId++, c.getAsString()));
        siteAccounts.put(account.id, account);
        return submitted(account, call);
    }

    private Reply updateCredentials(long user, Call call) {
        return submitted(owned(user, call.text("memSiteAccId")), call);
    }

    /** Keeps the form's credentialFields[i] and starts a refresh with them. */
    private Reply submitted(SiteAccount account, Call call) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; call.get("credentialFields[" + i + "].valueIdentifier") != null; i++) {
            fields.put(call.text("credentialFields[" + i + "].valueIdentifier"), call.text("credentialFields[" + i + "].value"));
        }
        if (fields.isEmpty()) return error(409, "No credentials given");
        account.credentials = fields;
        account.stage = 0;
        account.lastStatus = 801;
        JsonObject info = new JsonObject();
        info.addProperty("defaultDisplayName", account.site.get("name").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("siteAccountId", account.id);
        answer.add("siteInfo", info);
        answer.add("siteRefreshInfo", refreshState(account, "REFRESH_TRIGGERED", 801));
        return Reply.json(200, answer);
    }

    private SiteAccount owned(long user, String memSiteAccId) {
        SiteAccount account = siteAccounts.get(parse(memSiteAccId));
        if (account == null || account.owner != user) throw new Reply.Fail(error(404, "Unknown site account " + memSiteAccId));
        return account;
    }

    private boolean credentialsRight(SiteAccount account) {
        for (JsonElement e : account.site.getAsJsonArray("credentials")) {
            boolean all = true;
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                all &= field.getValue().getAsString().equals(account.credentials.get(field.getKey()));
            }
            if (all) return true;
        }
        return false;
    }

    /** Ends the running refresh: found accounts on success, else the status code. */
    private void finish(SiteAccount account, int status) {
        account.stage = -1;
        account.lastStatus = status;
        if (status != 0) return;
        account.lastSuccess = System.currentTimeMillis();
        for (Item item : account.items) {
            if (!item.accounts.isEmpty()) continue;
            for (JsonElement e : account.site.getAsJsonArray("accounts")) {
                JsonObject template = e.getAsJsonObject();
                if (template.get("container").getAsString().equals(item.container)) item.accounts.add(itemAccount(account, template));
            }
        }
    }

    private JsonObject itemAccount(SiteAccount account, JsonObject template) {
        String number = String.valueOf(1000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000L);
        String name = template.get("name").getAsString();
        double balance = template.get("balance").getAsDouble();
        JsonObject a = new JsonObject();
        a.addProperty("itemAccountId", nextId++);
        a.addProperty("accountName", name);
        JsonObject display = new JsonObject();
        display.addProperty("defaultNormalAccountName", name);
        a.add("accountDisplayName", display);
        a.addProperty("accountNumber", number);
        String holder = account.credentials.containsKey("LOGIN") ? account.credentials.get("LOGIN") : account.credentials.values().iterator().next();
        a.addProperty("accountHolder", holder);
        a.addProperty("acctType", template.get("type").getAsString());
        a.add("currentBalance", money(balance));
        if (template.has("creditLine")) {
            double line = template.get("creditLine").getAsDouble();
            a.add("runningBalance", money(balance));
            a.add("totalCreditLine", money(line));
            a.add("availableCredit", money(line - balance));
            a.add("availableCash", money((line - balance) / 2));
            a.add("amountDue", money(Math.round(balance * 10) / 100.0));
            JsonObject due = new JsonObject();
            due.addProperty("date", iso(System.currentTimeMillis() + 20 * DAY_MS));
            a.add("dueDate", due);
        } else {
            a.add("availableBalance", money(balance));
        }
        return a;
    }

    /** Status poll: NORMAL refreshes move one stage per poll. */
    private Reply refreshInfo(long user, String memSiteAccId) {
        SiteAccount account = owned(user, memSiteAccId);
        if (account.stage < 0) return Reply.json(200, refreshState(account, "REFRESH_COMPLETED", account.lastStatus));
        if (account.mfa()) return Reply.json(200, refreshState(account, "REFRESH_TRIGGERED", 801));
        if (account.stage == 0) {
            account.stage = 1;
            return Reply.json(200, refreshState(account, "REFRESH_TRIGGERED", 801));
        }
        if (account.stage == 1) {
            if (!credentialsRight(account)) {
                finish(account, 402);
                return Reply.json(200, refreshState(account, "REFRESH_COMPLETED", 402));
            }
            account.stage = 2;
            return Reply.json(200, refreshState(account, "REFRESH_TRIGGERED", 0));
        }
        finish(account, 0);
        return Reply.json(200, refreshState(account, "REFRESH_COMPLETED", 0));
    }

    /** A summary read lets a running NORMAL refresh finish. */
    private void settle(SiteAccount account) {
        if (account.stage >= 0 && !account.mfa()) finish(account, credentialsRight(account) ? 0 : 402);
    }

    private Reply startRefresh(long user, String memSiteAccId) {
        SiteAccount account = owned(user, memSiteAccId);
        if (account.stage >= 0) return Reply.json(200, refreshState(account, "REFRESH_ALREADY_IN_PROGRESS", 0));
        account.stage = 0;
        account.answer = null;
        return Reply.json(200, refreshState(account, "REFRESH_TRIGGERED", 0));
    }

    private JsonObject refreshState(SiteAccount account, String status, int code) {
        JsonObject s = new JsonObject();
        s.addProperty("siteRefreshStatus", status);
        JsonObject mode = new JsonObject();
        mode.addProperty("refreshMode", account.mfa() ? "MFA" : "NORMAL");
        JsonObject state = new JsonObject();
        state.add("siteRefreshStatus", s);
        state.add("siteRefreshMode", mode);
        state.addProperty("code", code);
        return state;
    }

    // ---- challenge ----

    /** The challenge while it waits for an answer; once answered (or over) the outcome as errorCode. */
    private Reply mfaResponse(long user, String memSiteAccId) {
        SiteAccount account = owned(user, memSiteAccId);
        JsonObject challenge = account.site.getAsJsonObject("challenge");
        JsonObject answer = new JsonObject();
        answer.addProperty("memSiteAccId", account.id);
        answer.addProperty("itemId", String.valueOf(account.items.get(0).id));
        if (challenge == null) settle(account);
        if (account.stage == 0) {
            if (!credentialsRight(account)) {
                finish(account, 402);
            } else {
                account.stage = 1;
                account.challengeAsked = System.currentTimeMillis();
            }
        }
        long timeOut = challenge == null ? 0 : challenge.get("timeOut").getAsLong();
        if (account.stage == 1 && expired(account)) finish(account, 523);
        if (account.stage == 2) finish(account, answered(challenge, account.answer) ? 0 : 519);
        if (account.stage == 1) {
            answer.addProperty("isMessageAvailable", true);
            answer.addProperty("timeOutTime", account.challengeAsked + timeOut - System.currentTimeMillis());
            answer.add("fieldInfo", fieldInfo(challenge));
        } else {
            answer.addProperty("isMessageAvailable", false);
            answer.addProperty("errorCode", account.stage < 0 ? account.lastStatus : 0);
        }
        return Reply.json(200, answer);
    }

    private JsonObject fieldInfo(JsonObject challenge) {
        String type = challenge.get("type").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("mfaFieldInfoType", type);
        info.add("displayString", challenge.get("displayString"));
        info.addProperty("responseFieldType", "text");
        if (type.equals("IMAGE")) {
            JsonArray image = new JsonArray();
            for (byte b : Base64.getDecoder().decode(challenge.get("image").getAsString())) image.add(b);
            info.add("image", image);
        } else if (type.equals("SECURITY_QUESTION")) {
            JsonArray questions = new JsonArray();
            int i = 0;
            for (JsonElement e : challenge.getAsJsonArray("questions")) {
                JsonObject q = new JsonObject();
                q.add("question", e.getAsJsonObject().get("question"));
                q.addProperty("questionFieldType", "label");
                q.addProperty("responseFieldType", "text");
                q.addProperty("isRequired", "true");
                q.addProperty("sequence", ++i);
                q.addProperty("metaData", "QUESTION_" + i);
                questions.add(q);
            }
            info.add("questionAndAnswerValues", questions);
            info.addProperty("numOfMandatoryQuestions", questions.size());
        }
        return info;
    }

    private Reply putMfa(long user, Call call) {
        SiteAccount account = owned(user, call.text("memSiteAccId"));
        boolean waiting = account.stage == 1 && !expired(account);
        if (waiting) {
            JsonObject answer = new JsonObject();
            Set<String> names = new HashSet<>(call.params.keySet());
            if (call.json != null) names.addAll(call.json.keySet());
            for (String name : names) {
                if (name.startsWith("userResponse.")) answer.addProperty(name.substring(13), call.text(name));
            }
            account.answer = answer;
            account.stage = 2;
        }
        JsonObject result = new JsonObject();
        result.addProperty("primitiveObj", waiting);
        return Reply.json(200, result);
    }

    private static boolean expired(SiteAccount account) {
        return System.currentTimeMillis() > account.challengeAsked + account.site.getAsJsonObject("challenge").get("timeOut").getAsLong();
    }

    private static boolean answered(JsonObject challenge, JsonObject answer) {
        String type = challenge.get("type").getAsString();
        String kind = answer.has("objectInstanceType") ? answer.get("objectInstanceType").getAsString() : "";
        switch (type) {
            case "TOKEN_ID":
                return kind.endsWith(".MFATokenResponse") && challenge.get("token").getAsString().equals(text(answer, "token"));
            case "IMAGE":
                return kind.endsWith(".MFAImageResponse") && challenge.get("answer").getAsString().equalsIgnoreCase(text(answer, "imageString"));
            default:
                if (!kind.endsWith(".MFAQuesAnsResponse")) return false;
                int i = 0;
                for (JsonElement e : challenge.getAsJsonArray("questions")) {
                    JsonObject q = e.getAsJsonObject();
                    String prefix = "quesAnsDetailArray[" + i++ + "].";
                    if (!q.get("question").getAsString().equals(text(answer, prefix + "question"))
                            || !q.get("answer").getAsString().equalsIgnoreCase(text(answer, prefix + "answer"))) return false;
                }
                return true;
        }
    }

    // ---- summaries, removal, transactions ----

    private Reply summaries(long user) {
        JsonArray bank = new JsonArray();
        JsonArray cards = new JsonArray();
        for (SiteAccount account : siteAccounts.values()) {
            if (account.owner != user) continue;
            settle(account);
            boolean listed = false;
            for (Item item : account.items) {
                for (JsonObject a : item.accounts) {
                    JsonObject row = summaryRow(account, item);
                    row.add("itemAccountId", a.get("itemAccountId"));
                    String number = a.get("accountNumber").getAsString();
                    row.addProperty("MaskedAccountNumber", "xxxx" + number.substring(number.length() - 4));
                    row.add("CurrentBalance", a.get("currentBalance"));
                    if (a.has("availableBalance")) row.add("AvailableBalance", a.get("availableBalance"));
                    (item.container.equals("bank") ? bank : cards).add(row);
                    listed = true;
                }
            }
            if (!listed && account.lastStatus >= 402 && account.lastStatus <= 407) {
                Item item = account.items.get(0);
                (item.container.equals("bank") ? bank : cards).add(summaryRow(account, item));
            }
        }
        JsonArray containers = new JsonArray();
        containers.add(container("BANK", "BankingItemAccountSummary", bank));
        containers.add(container("CREDITS", "CCItemAccountSummary", cards));
        JsonObject answer = new JsonObject();
        answer.add("ItemContainer", containers);
        return Reply.json(200, answer);
    }

    private static JsonObject summaryRow(SiteAccount account, Item item) {
        JsonObject row = new JsonObject();
        row.add("AccountName", account.site.get("name"));
        row.addProperty("itemId", item.id);
        row.add("siteId", account.site.get("siteId"));
        row.addProperty("siteAccountId", account.id);
        return row;
    }

    private static JsonObject container(String name, String listName, JsonArray rows) {
        JsonObject c = new JsonObject();
        c.addProperty("ContainerName", name);
        c.add(listName, rows);
        return c;
    }

    private Reply itemSummary(long user, String itemId) {
        for (SiteAccount account : siteAccounts.values()) {
            for (Item item : account.items) {
                if (account.owner != user || item.id != parse(itemId)) continue;
                settle(account);
                JsonObject refresh = new JsonObject();
                if (account.lastSuccess > 0) refresh.addProperty("lastSuccessfulDataUpdate", iso(account.lastSuccess));
                refresh.addProperty("refreshType", account.mfa() ? "MFA" : "NORMAL");
                JsonObject attempt = new JsonObject();
                attempt.addProperty("statusCode", account.stage >= 0 ? 801 : account.lastStatus);
                refresh.add("lastDataUpdateAttempt", attempt);
                JsonObject containerInfo = new JsonObject();
                containerInfo.addProperty("containerName", item.container);
                JsonObject service = new JsonObject();
                service.add("siteId", account.site.get("siteId"));
                service.add("containerInfo", containerInfo);
                JsonArray accounts = new JsonArray();
                item.accounts.forEach(accounts::add);
                JsonObject itemData = new JsonObject();
                itemData.add("accounts", accounts);
                JsonObject answer = new JsonObject();
                answer.addProperty("itemId", item.id);
                answer.addProperty("memSiteAccId", account.id);
                answer.add("contentServiceInfo", service);
                answer.add("refreshInfo", refresh);
                answer.add("itemData", itemData);
                return Reply.json(200, answer);
            }
        }
        return error(404, "Unknown item " + itemId);
    }

    private Reply removeItemAccount(long user, String itemAccountId) {
        for (SiteAccount account : siteAccounts.values()) {
            for (Item item : account.items) {
                if (account.owner == user && item.accounts.removeIf(a -> a.get("itemAccountId").getAsLong() == parse(itemAccountId))) {
                    transactions.remove(parse(itemAccountId));
                    return Reply.json(200, new JsonObject());
                }
            }
        }
        return error(404, "Unknown item account " + itemAccountId);
    }

    private Reply removeSiteAccount(long user, String memSiteAccId) {
        for (Item item : owned(user, memSiteAccId).items) {
            for (JsonObject a : item.accounts) transactions.remove(a.get("itemAccountId").getAsLong());
        }
        siteAccounts.remove(parse(memSiteAccId));
        return Reply.json(200, new JsonObject());
    }

    /** transactionSearchRequest.*: the account's (or all the user's) transactions, newest first, in the result range. */
    private Reply searchTransactions(long user, Call call) {
        String p = "transactionSearchRequest.";
        String only = call.text(p + "searchFilter.itemAccountId.identifier");
        String currency = call.text(p + "searchFilter.currencyCode");
        List<JsonObject> hits = new ArrayList<>();
        for (SiteAccount account : siteAccounts.values()) {
            if (account.owner != user) continue;
            for (Item item : account.items) {
                for (JsonObject a : item.accounts) {
                    long id = a.get("itemAccountId").getAsLong();
                    if (!only.isEmpty() && id != parse(only)) continue;
                    for (JsonObject t : transactions.computeIfAbsent(id, this::makeTransactions)) {
                        if (currency.isEmpty() || currency.equals(t.getAsJsonObject("amount").get("currencyCode").getAsString())) hits.add(t);
                    }
                }
            }
        }
        hits.sort((a, b) -> b.get("postDate").getAsString().compareTo(a.get("postDate").getAsString()));
        int limit = call.text(p + "higherFetchLimit").isEmpty() ? hits.size() : (int) parse(call.text(p + "higherFetchLimit"));
        if (hits.size() > limit) hits = hits.subList(0, limit);
        double credit = 0, debit = 0;
        for (JsonObject t : hits) {
            double amount = t.getAsJsonObject("amount").get("amount").getAsDouble();
            if (t.get("transactionBaseType").getAsString().equals("credit")) credit += amount;
            else debit += amount;
        }
        int start = Math.max(1, (int) parse(call.text(p + "resultRange.startNumber")));
        int end = Math.min(hits.size(), (int) parse(call.text(p + "resultRange.endNumber")));
        JsonArray page = new JsonArray();
        for (int i = start; i <= end; i++) page.add(hits.get(i - 1));
        JsonObject identifier = new JsonObject();
        identifier.addProperty("identifier", token());
        JsonObject result = new JsonObject();
        result.add("transactions", page);
        JsonObject answer = new JsonObject();
        answer.add("searchIdentifier", identifier);
        answer.addProperty("numberOfHits", hits.size());
        answer.add("creditTotalOfTxns", money(Math.round(credit * 100) / 100.0));
        answer.add("debitTotalOfTxns", money(Math.round(debit * 100) / 100.0));
        answer.add("searchResult", result);
        return Reply.json(200, answer);
    }

    /** 30 transactions over the last 60 days, from the data file's merchants. */
    private List<JsonObject> makeTransactions(long itemAccountId) {
        JsonArray merchants = data.getAsJsonArray("merchants");
        Random r = new Random(itemAccountId);
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            JsonObject m = merchants.get(r.nextInt(merchants.size())).getAsJsonObject();
            JsonObject description = new JsonObject();
            description.add("description", m.get("description"));
            JsonObject category = new JsonObject();
            category.add("categoryName", m.get("category"));
            JsonObject t = new JsonObject();
            t.addProperty("viewKey", itemAccountId + "-" + i);
            t.addProperty("postDate", iso(now - (long) (r.nextDouble() * 60 * DAY_MS)));
            t.add("description", description);
            t.add("category", category);
            t.add("amount", money(1 + r.nextInt(m.get("max").getAsInt() * 100) / 100.0));
            t.add("transactionBaseType", m.get("type"));
            list.add(t);
        }
        return list;
    }

    // ---- helpers ----

    private static JsonObject money(double amount) {
        JsonObject m = new JsonObject();
        m.addProperty("amount", amount);
        m.addProperty("currencyCode", "USD");
        return m;
    }

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(ms));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static Reply error(int code, String detail) {
        JsonObject d = new JsonObject();
        d.addProperty("errorDetail", detail);
        JsonArray errors = new JsonArray();
        errors.add(d);
        JsonObject answer = new JsonObject();
        answer.add("Error", errors);
        answer.addProperty("code", code);
        return Reply.json(200, answer);
    }
}

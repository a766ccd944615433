package com.lordaza.accounttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.activity.MFAActivity;
import com.lordaza.accounttracker.fragments.dashboard.AccountDetailFragment;
import com.lordaza.accounttracker.fragments.dashboard.AddAccountFragment;
import com.lordaza.accounttracker.fragments.dashboard.DashboardFragment;
import com.lordaza.accounttracker.fragments.dashboard.SearchAccountFragment;
import com.lordaza.accounttracker.fragments.dashboard.TransactionsFragment;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTrackerTest extends HostSession {

    private static final String AGGREGATOR = "https://sdkint11.yodlee.com/yodsoap/srest/magpie/v1.0";

    private ATHomeActivity tracker;
    private DashBoardActivity dashboard;
    private String cob;
    private String session;

    // ---- helpers ----

    /** Logs in unless logged in already, opens the Account Tracker from the dashboard, and waits for its accounts screen. */
    private ATHomeActivity openTracker() throws Exception {
        if (dashboard == null) dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Account Tracker", ATHomeActivity.class);
        tracker = Robolectric.buildActivity(ATHomeActivity.class, next).setup().get();
        waitFor("the accounts", () -> tracker.findViewById(R.id.ac_lvBanks) != null
                && ((ListView) tracker.findViewById(R.id.ac_lvBanks)).getAdapter() != null);
        return tracker;
    }

    private ListView list(int id) {
        return (ListView) tracker.findViewById(id);
    }

    private <T> T fragment(Class<T> type) {
        return type.cast(tracker.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private void waitForToast(final int text) throws Exception {
        waitFor("toast " + tracker.getString(text), () -> tracker.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the add screen for the first site found by the name, with the filter (1 bank, 2 card). */
    private LinearLayout openForm(int filter, String name) throws Exception {
        tracker.findViewById(filter == 1 ? R.id.ac_tvAddAccount : R.id.ac_tvAddCard).performClick();
        search(name, 1);
        list(R.id.ac_lvAccounts).performItemClick(null, 0, 0);
        waitFor("the form", () -> fragment(AddAccountFragment.class) != null && form().getChildCount() > 0);
        return form();
    }

    private void search(String name, final int found) throws Exception {
        waitFor("the search screen", () -> fragment(SearchAccountFragment.class) != null && fragment(SearchAccountFragment.class).getView() != null);
        EditText field = (EditText) fragment(SearchAccountFragment.class).getView().findViewById(R.id.ac_etSearch);
        field.setText(name);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(found + " sites", () -> list(R.id.ac_lvAccounts).getAdapter() != null && list(R.id.ac_lvAccounts).getAdapter().getCount() == found);
    }

    private LinearLayout form() {
        return (LinearLayout) fragment(AddAccountFragment.class).getView().findViewById(R.id.ac_linearLayoutContainer);
    }

    private void submit(LinearLayout form, String... values) {
        for (int i = 0; i < values.length; i++) ((EditText) form.getChildAt(i)).setText(values[i]);
        fragment(AddAccountFragment.class).getView().findViewById(R.id.ac_bAddAccount).performClick();
    }

    private void waitForRows(final int banks, final int cards) throws Exception {
        waitFor(banks + " banks and " + cards + " cards", () -> fragment(DashboardFragment.class).isResumed()
                && list(R.id.ac_lvBanks).getAdapter() != null && list(R.id.ac_lvBanks).getAdapter().getCount() == banks
                && list(R.id.ac_lvCreditCards).getAdapter().getCount() == cards);
    }

    /** The account shown in the detail screen (its one child view, as the list builds it). */
    private View openAccount(int row) throws Exception {
        list(R.id.ac_lvBanks).performItemClick(null, row, row);
        waitFor("the account", () -> fragment(AccountDetailFragment.class) != null
                && ((ExpandableListView) tracker.findViewById(R.id.ac_elvAccountDetails)).getExpandableListAdapter() != null);
        ExpandableListView details = (ExpandableListView) tracker.findViewById(R.id.ac_elvAccountDetails);
        ExpandableListAdapter adapter = details.getExpandableListAdapter();
        return adapter.getChildView(0, 0, true, null, details);
    }

    private String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    /** One aggregator call through the backend's proxy, as another device of the user would make it. */
    private String aggregator(String call, String... params) throws Exception {
        connect();
        StringBuilder form = new StringBuilder("yodleeURL=" + URLEncoder.encode(AGGREGATOR + call, "UTF-8") + "&cobSessionToken=" + cob + "&userSessionToken=" + session);
        for (int i = 0; i < params.length; i += 2) form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        return http("POST", "/yoo/api/yodlee/post", form.toString());
    }

    /** The user's aggregator credentials from the backend, and a login with them. */
    private void connect() throws Exception {
        if (cob != null) return;
        long userId = UserDetailsModel.get(app).getData().getSubscriber().getId();
        JSONObject login = new JSONObject(http("GET", "/yoo/api/v1/en/" + userId + "/service/3a353a45-3f41-11e5-ada7-06a67145c6ef", null)).getJSONObject("data");
        cob = login.getString("cobSessionToken");
        session = new JSONObject(aggregator("/authenticate/login", "login", login.getString("login"), "password", login.getString("password")))
                .getJSONObject("userContext").getJSONObject("conversationCredentials").getString("sessionToken");
    }

    /** Logs in and links a Harbor National Bank login with the password given (a summary read ends its refresh). */
    private void linkHarbor(String password) throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        aggregator("/jsonsdk/SiteAccountManagement/addSiteAccount1", "siteId", "3101",
                "credentialFields[0].valueIdentifier", "LOGIN", "credentialFields[0].value", "harbor.one",
                "credentialFields[1].valueIdentifier", "PASSWORD", "credentialFields[1].value", password);
        summaries();
    }

    private JSONArray summaries() throws Exception {
        connect();
        String url = AGGREGATOR + "/account/summary/all?cobSessionToken=" + cob + "&userSessionToken=" + session;
        return new JSONObject(http("GET", "/yoo/api/yodlee/" + Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)), null))
                .getJSONArray("ItemContainer");
    }

    /** The last alert the app showed (progress dialogs aside). */
    private static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        throw new AssertionError("no alert shown");
    }

    private String pending() {
        return prefs.getString("pendingBankAccounts");
    }

    // ---- jobs ----

    @Test
    public void linkedAccountsAreSplitIntoBanksAndCardsAndTheSessionIsReused() throws Exception {
        linkHarbor("harbor-pass-1");
        openTracker();
        waitForRows(2, 1);
        assertTrue(((TextView) list(R.id.ac_lvBanks).getAdapter().getView(0, null, list(R.id.ac_lvBanks)).findViewById(R.id.ac_tvAccountName))
                .getText().toString().startsWith("Harbor National Bank - xxxx"));

        int summaryReads = summaryReads();
        tracker.findViewById(R.id.commonToolbarCustomButton).performClick();
        waitFor("the reload", () -> summaryReads() == summaryReads + 1);
        // The app's aggregator session is reused: one credentials call and one login each for the
        // linking above and for the app.
        assertEquals(2, count("GET /yoo/api/v1/"));
        assertEquals(2, server.bodies("POST /yoo/api/yodlee/post").stream().filter(b -> b.contains("authenticate%2Flogin")).count());
    }

    private int summaryReads() {
        return count("GET /yoo/api/yodlee/");
    }

    private int count(String prefix) {
        return (int) server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void accountAddedFromSearchAfterAWrongPasswordFailed() throws Exception {
        openTracker();
        waitForRows(0, 0);
        LinearLayout form = openForm(1, "Harbor");
        submit(form, "harbor.one", "wrong");
        waitForToast(R.string.com_lordaza_accounttracker_toast_please_check_your_credentials_again_);
        assertEquals(null, pending());

        submit(form, "harbor.one", "harbor-pass-1");
        waitForToast(R.string.com_lordaza_accounttracker_toast_account_added_successfully);
        // Back on the accounts: the new login's two bank accounts and card, and the failed login.
        waitForRows(3, 1);
        assertEquals("[]", pending());
    }

    @Test
    public void tokenChallengeAnsweredRightLinksTheAccount() throws Exception {
        openTracker();
        LinearLayout form = openForm(1, "Maple");
        // Customer number (or card number in three parts), then the password.
        ((EditText) form.getChildAt(0)).setText("5500123");
        ((EditText) form.getChildAt(form.getChildCount() - 1)).setText("maple-9");
        submit(form);
        Intent challenge = nextStarted();
        assertEquals(MFAActivity.class.getName(), challenge.getComponent().getClassName());
        MFAActivity mfa = Robolectric.buildActivity(MFAActivity.class, challenge).setup().get();
        assertEquals("Enter the code sent to your phone", ((TextView) mfa.findViewById(R.id.ac_tvMessage)).getText().toString());
        ((EditText) mfa.findViewById(R.id.ac_etToken)).setText("482913");
        mfa.findViewById(R.id.ac_bSubmit).performClick();

        Intent back = nextStarted();
        assertEquals(ATHomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(12, new JSONArray(pending()).getJSONObject(0).getInt("accountStatus"));
        // Left before its accounts arrive (the developer options' 3 s latency): the refresh notice
        // for the pending account reaches no closed screen
        int reads = summaryReads();
        AppConstants.CounterState.active = true;
        AppConstants.CounterState.counter = 3;
        try {
            Robolectric.buildActivity(ATHomeActivity.class, back).setup().pause().stop().destroy();
            waitFor("the accounts read", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return summaryReads() > reads;
            });
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        } finally {
            AppConstants.CounterState.active = false;
            AppConstants.CounterState.counter = 0;
        }
        JSONObject bank = summaries().getJSONObject(0).getJSONArray("BankingItemAccountSummary").getJSONObject(0);
        assertEquals(3103, bank.getInt("siteId"));
        assertTrue(bank.has("MaskedAccountNumber"));
    }

    @Test
    public void failedLoginIsFixedByEditingItsCredentialsAndAnAccountRefreshed() throws Exception {
        linkHarbor("old-password");
        openTracker();
        waitForRows(1, 0);
        // The failed login has no accounts yet; its detail offers to edit the credentials.
        list(R.id.ac_lvBanks).performItemClick(null, 0, 0);
        final String edit = tracker.getString(R.string.com_lordaza_accounttracker_ab_edit_account);
        waitFor("the edit button", () -> fragment(AccountDetailFragment.class) != null
                && edit.equals(((TextView) tracker.findViewById(R.id.ac_btnRefreshAccount)).getText().toString()));
        tracker.findViewById(R.id.ac_btnRefreshAccount).performClick();
        waitFor("the update form", () -> fragment(AddAccountFragment.class) != null && form().getChildCount() == 2);
        submit(form(), "harbor.one", "harbor-pass-1");
        waitForToast(R.string.com_lordaza_accounttracker_toast_account_added_successfully);
        waitForRows(2, 1);
        assertEquals(1, server.bodies("POST /yoo/api/yodlee/post").stream().filter(b -> b.contains("updateSiteAccountCredentials")).count());

        View account = openAccount(1);
        assertEquals("High Yield Savings", ((TextView) account.findViewById(R.id.ac_tvAccountName_detail)).getText().toString());
        assertEquals("USD 10200.00", ((TextView) account.findViewById(R.id.ac_tvCurrentBalance)).getText().toString());
        ((TextView) tracker.findViewById(R.id.ac_btnRefreshAccount)).performClick();
        waitForToast(R.string.com_lordaza_accounttracker_toast_data_is_being_prepared);
    }

    @Test
    public void accountDeletedFromItsDetailAfterConfirming() throws Exception {
        linkHarbor("harbor-pass-1");
        openTracker();
        waitForRows(2, 1);
        openAccount(0).findViewById(R.id.ac_bDeleteAccount).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.com_lordaza_accounttracker_toast_account_deleted_successfully_);
        waitForRows(1, 1);
        assertEquals(1, summaries().getJSONObject(0).getJSONArray("BankingItemAccountSummary").length());
    }

    @Test
    public void transactionsOfAnAccountAreListedAndKept() throws Exception {
        linkHarbor("harbor-pass-1");
        openTracker();
        waitForRows(2, 1);
        View account = openAccount(0);
        String number = ((TextView) account.findViewById(R.id.ac_tvAccountNumber)).getText().toString();
        account.findViewById(R.id.ac_bShowTransactions).performClick();
        waitFor("the transactions", () -> fragment(TransactionsFragment.class) != null
                && list(R.id.ac_lvTransactions).getAdapter() != null && list(R.id.ac_lvTransactions).getAdapter().getCount() == 10);
        assertEquals(number, ((TextView) tracker.findViewById(R.id.ac_tvTransactionsAccountNumber)).getText().toString());
        String first = server.bodies("POST /yoo/api/yodlee/post").stream().filter(b -> b.contains("executeUserSearchRequest")).findFirst().get();
        assertTrue(first.contains("itemAccountId.identifier="));
        // The same transactions come back later.
        String itemAccountId = first.replaceAll(".*itemAccountId\\.identifier=([0-9]+).*", "$1");
        String again = aggregator("/jsonsdk/TransactionSearchService/executeUserSearchRequest",
                "transactionSearchRequest.searchFilter.itemAccountId.identifier", itemAccountId,
                "transactionSearchRequest.resultRange.startNumber", "1", "transactionSearchRequest.resultRange.endNumber", "10");
        JSONArray kept = new JSONObject(again).getJSONObject("searchResult").getJSONArray("transactions");
        TextView shownDescription = (TextView) list(R.id.ac_lvTransactions).getAdapter().getView(0, null, list(R.id.ac_lvTransactions)).findViewById(R.id.ac_tvTransactionDesc);
        assertEquals(kept.getJSONObject(0).getJSONObject("description").getString("description"), shownDescription.getText().toString());
    }

    // ---- rules ----

    @Test
    public void securityQuestionsAreAnsweredInTheirOrder() throws Exception {
        openTracker();
        LinearLayout form = openForm(2, "Summit");
        ((Spinner) form.getChildAt(2)).setSelection(1);
        submit(form, "summit7", "peak-42");
        MFAActivity mfa = Robolectric.buildActivity(MFAActivity.class, nextStarted()).setup().get();
        // The answer fields take the questions' positions as ids.
        ((EditText) mfa.findViewById(0)).setText("pinecrest");
        ((EditText) mfa.findViewById(1)).setText("Halifax");
        mfa.findViewById(R.id.ac_bSubmit).performClick();
        assertEquals(ATHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(12, new JSONArray(pending()).getJSONObject(0).getInt("accountStatus"));
        JSONObject card = summaries().getJSONObject(1).getJSONArray("CCItemAccountSummary").getJSONObject(0);
        assertEquals(3102, card.getInt("siteId"));
    }

    @Test
    public void searchKeepsOnlySitesOfTheChosenAssetType() throws Exception {
        openTracker();
        tracker.findViewById(R.id.ac_tvAddCard).performClick();
        // "harbo" names Harbor National Bank (banks and cards) and Scotiabank Harbourfront (banks).
        search("harbo", 1);
        tracker.findViewById(R.id.ac_buttonFilterAccount).performClick();
        assertEquals(2, list(R.id.ac_lvAccounts).getAdapter().getCount());
    }

    @Test
    public void formFieldsFollowTheComponentTypesAndSendTheChoicesValue() throws Exception {
        openTracker();
        LinearLayout form = openForm(2, "Summit");
        assertEquals(3, form.getChildCount());
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) form.getChildAt(0)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) form.getChildAt(1)).getInputType());
        ((Spinner) form.getChildAt(2)).setSelection(1);
        submit(form, "summit7", "peak-42");
        waitFor("the submit", () -> server.bodies("POST /yoo/api/yodlee/post").stream().anyMatch(b -> b.contains("addSiteAccount1")));
        String sent = server.bodies("POST /yoo/api/yodlee/post").stream().filter(b -> b.contains("addSiteAccount1")).findFirst().get();
        assertTrue(sent, sent.contains("credentialFields%5B2%5D.value=CA") || sent.contains("credentialFields[2].value=CA"));

        tracker.onBackPressed();
        tracker.onBackPressed();
        form = openForm(1, "Maple");
        // Customer number, "or", the card number's label, its three parts in one row, the password.
        assertEquals(5, form.getChildCount());
        LinearLayout parts = (LinearLayout) form.getChildAt(3);
        assertEquals(3, parts.getChildCount());
        assertEquals(12f, parts.getWeightSum(), 0f);
    }

    @Test
    public void wrongCaptchaLeavesAFailedPendingAccountThatCanBeDeleted() throws Exception {
        openTracker();
        LinearLayout form = openForm(1, "Lakeside");
        submit(form, "member55", "shore-8");
        MFAActivity mfa = Robolectric.buildActivity(MFAActivity.class, nextStarted()).setup().get();
        ((EditText) mfa.findViewById(R.id.ac_etEnterCaptcha)).setText("WRONG");
        mfa.findViewById(R.id.ac_bSubmit).performClick();
        assertEquals(ATHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(13, new JSONArray(pending()).getJSONObject(0).getInt("accountStatus"));

        // The dashboard shows it as failed; Delete drops the stored pending entry.
        tracker.clearBackStack(true);
        waitForRows(1, 0);
        list(R.id.ac_lvBanks).performItemClick(null, 0, 0);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the pending entry deleted", () -> "[]".equals(pending()));
        assertEquals(0, list(R.id.ac_lvBanks).getAdapter().getCount());
    }
}

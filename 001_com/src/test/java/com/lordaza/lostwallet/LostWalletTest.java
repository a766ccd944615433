package com.lordaza.lostwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.emergencycash.R;
import com.lordaza.insurance.fragment.InsuranceQuestionFragment5;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.singleModel.NodeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class LostWalletTest extends HostSession {
    private static final long DAY = 86400000L;
    private DashBoardActivity dashboard;

    /** Runs one cloud file request through the app's CloudFileApi and answers its "data". */
    private String data(java.util.function.Consumer<ResponseCallback> request) throws Exception {
        final String[] answer = new String[1];
        request.accept(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        waitFor("the cloud file store", () -> answer[0] != null);
        return new JSONObject(answer[0]).get("data").toString();
    }

    /** Stores a bank card (a multi-file of category Bank) in the user's Cards & Docs. */
    private void addCard(String name, String... properties) throws Exception {
        final CloudFileApi api = new CloudFileApi(dashboard);
        NodeModel root = new Gson().fromJson(data(cb -> api.fetchFolderList(false, false, false,
                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), cb, null)), NodeModel.class);
        NodeModel unsorted = null;
        for (NodeModel drawer : root.getChildNodes()) if ("Unsorted".equals(drawer.getCategory())) unsorted = drawer;
        final Map<String, String> props = new HashMap<>();
        for (int i = 0; i < properties.length; i += 2) props.put(properties[i], properties[i + 1]);
        final NodeModel drawer = unsorted;
        data(cb -> api.uploadMultiFile(name, drawer, "Bank", null, props, null, cb));
    }

    /** Stores a bank card as a single file of category Bank in the user's Cards & Docs. */
    private void addSingleFileCard(String name, String... properties) throws Exception {
        final CloudFileApi api = new CloudFileApi(dashboard);
        NodeModel root = new Gson().fromJson(data(cb -> api.fetchFolderList(false, false, false,
                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), cb, null)), NodeModel.class);
        final Map<String, String> props = new HashMap<>();
        for (int i = 0; i < properties.length; i += 2) props.put(properties[i], properties[i + 1]);
        data(cb -> api.uploadFile(root.getChildNodes().get(0), new byte[]{1, 2, 3}, name, "Bank", null, props, null, cb));
    }

    /** The user's bank cards as the server now holds them, by card number. */
    private Map<String, NodeModel> serverCards() throws Exception {
        final CloudFileApi api = new CloudFileApi(dashboard);
        List<NodeModel> cards = new Gson().fromJson(data(cb -> api.searchFiles(null, -1L, "Bank", null,
                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), cb, null)), new TypeToken<List<NodeModel>>() {}.getType());
        Map<String, NodeModel> byNumber = new HashMap<>();
        for (NodeModel card : cards) byNumber.put(String.valueOf(card.getProperties().get("Last4digits")), card);
        return byNumber;
    }

    private <T extends Activity> T openService(String name, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(expected, tapService(dashboard, name, expected)).setup().get();
    }

    private static View page(LWMainActivity activity, Class<? extends Fragment> expected) throws Exception {
        final Fragment[] shown = new Fragment[1];
        waitFor("a page to show", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint() && fragment.getView() != null) return (shown[0] = fragment) != null;
            }
            return false;
        });
        assertEquals(expected, shown[0].getClass());
        return shown[0].getView();
    }

    /** Picks a date and a time in the pickers the date button opens. */
    private static void pickDateAndTime(View dateButton) throws Exception {
        dateButton.performClick();
        waitFor("idle", () -> true);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("idle", () -> true);
    }

    private static void pressShownDialog(int which) throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        waitFor("idle", () -> true);
    }

    @Test
    public void lostCardsAreCancelledStepByStepThenEmergencyCashIsConfirmedOnTheFirstVisit() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        long now = System.currentTimeMillis();
        addCard("Magpie Visa", "IssuedBy", "Magpie", "Last4digits", "1111", "CardType", "Credit", "ExpiryDate", "1893456000000");
        addCard("Other Debit", "IssuedBy", "Other Bank", "Last4digits", "2222", "CardType", "Debit", "LocalBankNumber", "0800 123 456",
                "ExpiryDate", "1893456000000", "CardStatus", "Active");
        addCard("Old Card", "IssuedBy", "Third Bank", "Last4digits", "3333", "CardStatus", "Cancelled",
                "CardCancelledTimestamp", String.valueOf(now - 40 * DAY), "ExpiryDate", "1893456000000");

        LWMainActivity lostWallet = openService("Lost Wallet", LWMainActivity.class);
        waitFor("the bank cards", () -> lostWallet.getActiveCards() != null);
        // No status and "Active" are active; any other status is not
        assertEquals(2, lostWallet.getActiveCards().size());
        assertEquals(1, lostWallet.getInactiveCards().size());

        // Both active cards were lost; the partner's own card is cancelled for the user
        View cardLost = page(lostWallet, com.lordaza.lostwallet.selfservice.CardLostFragment.class);
        LinearLayout cardList = (LinearLayout) cardLost.findViewById(Resources2.IdRes.lw_cardListView);
        assertEquals(2, cardList.getChildCount());
        // Unticking a card puts back the status it had
        NodeModel debit = lostWallet.getActiveCards().get(1);
        assertEquals("2222", debit.getProperties().get("Last4digits"));
        cardList.getChildAt(1).performClick();
        cardList.getChildAt(1).performClick();
        assertEquals("Active", debit.getProperties().get("CardStatus"));
        cardList.getChildAt(0).performClick();
        cardList.getChildAt(1).performClick();
        cardLost.findViewById(Resources2.IdRes.lw_cardListContinueButton).performClick();
        View review = page(lostWallet, com.lordaza.lostwallet.selfservice.CardReviewFragment.class);
        assertEquals(1, ((LinearLayout) review.findViewById(Resources2.IdRes.lw_autoCancelCardListView)).getChildCount());
        review.findViewById(Resources2.IdRes.lw_autoCancelContinueButton).performClick();

        View details = page(lostWallet, com.lordaza.lostwallet.selfservice.TransferDetailsFragment.class);
        ((RadioButton) details.findViewById(Resources2.IdRes.lw_autoStolenRadioButton)).setChecked(true);
        pickDateAndTime(details.findViewById(Resources2.IdRes.lw_autoSelectDateButton));
        ((EditText) details.findViewById(Resources2.IdRes.lw_autoEditText)).setText("Bag taken on the train");
        details.findViewById(Resources2.IdRes.lw_autoContinueButton).performClick();
        waitFor("the self-service page", () -> lostWallet.getViewPager().getCurrentItem() == 3);
        JSONObject report = new JSONObject(server.bodies("POST /api/v1/en_GB/genericNotification/" + userId()).get(0)).getJSONObject("data");
        assertEquals("1111", report.getString("cardNumber"));
        assertEquals("stolen", report.getString("reason"));
        assertEquals("Bag taken on the train", report.getString("details"));

        // The other bank's card: its number is dialled, no international number is offered
        View selfService = page(lostWallet, com.lordaza.lostwallet.selfservice.SelfServiceFragment.class);
        assertEquals("0800 123 456", ((TextView) selfService.findViewById(Resources2.IdRes.lw_localPhoneNumberTextView)).getText().toString());
        assertEquals(lostWallet.getString(Resources2.StringRes2.com_lordaza_utils_not_available),
                ((TextView) selfService.findViewById(Resources2.IdRes.lw_internationalPhoneNumberTextView)).getText().toString());
        selfService.findViewById(Resources2.IdRes.lw_localPhoneCallCard).performClick();
        assertEquals("tel:0800 123 456", shadowOf(lostWallet).getNextStartedActivity().getData().toString());
        selfService.findViewById(Resources2.IdRes.lw_cardTakenCareOfButton).performClick();
        waitFor("the final page", () -> lostWallet.getViewPager().getCurrentItem() == 4);

        Map<String, NodeModel> cards = serverCards();
        assertEquals("PendingCancellation", cards.get("1111").getProperties().get("CardStatus"));
        assertEquals("Cancelled", cards.get("2222").getProperties().get("CardStatus"));
        View done = page(lostWallet, com.lordaza.lostwallet.selfservice.FinalPageFragment.class);
        assertEquals(1, ((LinearLayout) done.findViewById(Resources2.IdRes.lw_cancelledCardListView)).getChildCount());
        assertEquals(1, ((LinearLayout) done.findViewById(Resources2.IdRes.lw_cancelRequestedCardListView)).getChildCount());
        done.findViewById(Resources2.IdRes.lw_completeButton).performClick();

        // No insurance claim this time: on to emergency cash
        View claim = page(lostWallet, InsuranceQuestionFragment5.class);
        claim.findViewById(com.lordaza.insurance.Resources2.ViewIds.in_noButton).performClick();
        View form = page(lostWallet, com.lordaza.emergencycash.fragment.EmergencyCashFormFragment7.class);
        form.findViewById(R.id.ec_yesButton).performClick();
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(R.id.ec_userDetailsLayout)).getChildAt(0);
        String[] values = {null, null, null, null, "Hotel Astoria", "1 Main Street", "250"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) ((TextInputLayout) fields.getChildAt(i)).getEditText().setText(values[i]);
        }
        form.findViewById(R.id.ec_submitDetailsButton).performClick();
        View contact = page(lostWallet, com.lordaza.emergencycash.fragment.EmergencyCashOtpFragment8.class);
        assertEquals("+447700900001", ((EditText) contact.findViewById(R.id.ec_phoneNumber)).getText().toString());
        ((CheckBox) contact.findViewById(R.id.ec_foreignCheckBox)).setChecked(true);
        contact.findViewById(R.id.ec_submitDetailsButton).performClick();

        // Reference: up to five letters of the last name and six digits; 3 % charge on the amount
        View transfer = page(lostWallet, com.lordaza.emergencycash.fragment.EmergencyCashTransferFragment9.class);
        String reference = ((TextView) transfer.findViewById(R.id.ec_referenceNumber)).getText().toString();
        assertTrue(reference, reference.matches(".*: One\\d{6}"));
        assertTrue(((TextView) transfer.findViewById(R.id.ec_amountRequired)).getText().toString().endsWith("250.00"));
        assertTrue(((TextView) transfer.findViewById(R.id.ec_transferCharge)).getText().toString().endsWith("7.50"));
        assertTrue(((TextView) transfer.findViewById(R.id.ec_totalSum)).getText().toString().endsWith("257.50"));
        JSONObject request = new JSONObject(new com.lordaza.utils.PreferenceStore(lostWallet).getString("SHARED_PREF_EC_PAUSED"));
        assertEquals("One", request.getString("lastName"));
        assertTrue(request.getBoolean("foreignCurrency"));
        // Confirmed on this first visit
        assertEquals(reference.substring(reference.lastIndexOf(' ') + 1), confirmTransfer(lostWallet, transfer));
    }

    private long userId() {
        return com.lordaza.utils.model.UserDetailsModel.get(app).getData().getSubscriber().getId();
    }

    @Test
    public void insuranceClaimCoversOnlyCardsCancelledInTheLast31Days() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        long now = System.currentTimeMillis();
        addCard("Recent", "IssuedBy", "Magpie", "Last4digits", "1111", "CardType", "Credit", "CardStatus", "Cancelled",
                "CardCancelledTimestamp", String.valueOf(now - 5 * DAY), "ExpiryDate", "1893456000000");
        addCard("Too old", "IssuedBy", "Magpie", "Last4digits", "2222", "CardStatus", "Cancelled",
                "CardCancelledTimestamp", String.valueOf(now - 32 * DAY), "ExpiryDate", "1893456000000");
        addCard("Claimed", "IssuedBy", "Magpie", "Last4digits", "3333", "CardStatus", "PendingCancellation",
                "CardCancelledTimestamp", String.valueOf(now - DAY), "CardInsuranceClaimed", "true", "ExpiryDate", "1893456000000");
        addCard("Still active", "IssuedBy", "Magpie", "Last4digits", "4444", "ExpiryDate", "1893456000000");

        com.lordaza.insurance.InsuranceMainActivity insurance = openService("Card Insurance", com.lordaza.insurance.InsuranceMainActivity.class);
        assertEquals("Card Insurance pays for replacing lost or stolen cards and for fraudulent use of them, up to 5,000 a year.",
                ((TextView) insurance.findViewById(com.lordaza.insurance.R.id.in_textView)).getText().toString());
        insurance.findViewById(com.lordaza.insurance.R.id.in_makeClaimButton).performClick();
        assertEquals(null, shadowOf(insurance).getNextStartedActivity());
        ((CheckBox) insurance.findViewById(com.lordaza.insurance.R.id.in_checkbox)).setChecked(true);
        insurance.findViewById(com.lordaza.insurance.R.id.in_makeClaimButton).performClick();
        CommonActivity step1 = Robolectric.buildActivity(CommonActivity.class, shadowOf(insurance).getNextStartedActivity()).setup().get();
        final View[] claim = new View[1];
        waitFor("the claimable cards", () -> {
            for (Fragment f : step1.getSupportFragmentManager().getFragments()) claim[0] = f.getView();
            return claim[0] != null && ((LinearLayout) claim[0].findViewById(com.lordaza.insurance.Resources2.ViewIds.insurance_cardListView)).getChildCount() > 0;
        });
        assertEquals(1, ((LinearLayout) claim[0].findViewById(com.lordaza.insurance.Resources2.ViewIds.insurance_cardListView)).getChildCount());
        pickDateAndTime(claim[0].findViewById(com.lordaza.insurance.Resources2.ViewIds.insurance_selectDateButton));
        ((EditText) claim[0].findViewById(com.lordaza.insurance.Resources2.ViewIds.insurance_editText)).setText("Wallet stolen at the station");
        claim[0].findViewById(com.lordaza.insurance.Resources2.ViewIds.in_continueButton).performClick();

        CommonActivity step2 = Robolectric.buildActivity(CommonActivity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
        View report = null;
        for (Fragment f : step2.getSupportFragmentManager().getFragments()) report = f.getView();
        report.findViewById(com.lordaza.insurance.Resources2.ViewIds.in_link).performClick();
        assertEquals("com.lordaza.utils.webView.WebViewActivity", shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        report.findViewById(com.lordaza.insurance.Resources2.ViewIds.in_confirmButton).performClick();
        pressShownDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(step2.isFinishing());
        // A second tap on Confirm after the claim sends nothing more
        report.findViewById(com.lordaza.insurance.Resources2.ViewIds.in_confirmButton).performClick();
        waitFor("idle", () -> true);

        List<String> notices = server.bodies("POST /api/v1/en_GB/genericNotification/" + userId());
        assertEquals(1, notices.size());
        JSONObject claimed = new JSONObject(notices.get(0));
        assertEquals("serviceInsuranceKey", claimed.getString("serviceKey"));
        assertEquals("1111", claimed.getJSONObject("data").getString("cardNumber"));
        assertEquals("Wallet stolen at the station", claimed.getJSONObject("data").getString("details"));
        assertEquals("true", serverCards().get("1111").getProperties().get("CardInsuranceClaimed"));
    }

    private static AlertDialog dialogSaying(String message) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog saying " + message, () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && d.findViewById(android.R.id.message) != null
                        && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Asks for emergency cash at a hotel on the form and contact pages; answers the transfer page. */
    private static View requestEmergencyCash(LWMainActivity lostWallet, String amount) throws Exception {
        View form = page(lostWallet, com.lordaza.emergencycash.fragment.EmergencyCashFormFragment7.class);
        form.findViewById(R.id.ec_yesButton).performClick();
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(R.id.ec_userDetailsLayout)).getChildAt(0);
        ((TextInputLayout) fields.getChildAt(4)).getEditText().setText("Hotel Astoria");
        ((TextInputLayout) fields.getChildAt(5)).getEditText().setText("1 Main Street");
        ((TextInputLayout) fields.getChildAt(6)).getEditText().setText(amount);
        form.findViewById(R.id.ec_submitDetailsButton).performClick();
        page(lostWallet, com.lordaza.emergencycash.fragment.EmergencyCashOtpFragment8.class).findViewById(R.id.ec_submitDetailsButton).performClick();
        return page(lostWallet, com.lordaza.emergencycash.fragment.EmergencyCashTransferFragment9.class);
    }

    /** Confirms the transfer page and closes the success dialog; answers the reference of the one request the server recorded. */
    private String confirmTransfer(LWMainActivity lostWallet, View transfer) throws Exception {
        transfer.findViewById(R.id.ec_confirmTransactionButton).performClick();
        dialogSaying(lostWallet.getString(R.string.com_lordaza_emergencycash_request_sent_successfully_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the flow to close", lostWallet::isFinishing);
        List<String> sent = server.bodies("POST /api/v1/en_GB/emergencyCash/" + userId());
        assertEquals(1, sent.size());
        return new JSONObject(sent.get(0)).getString("refNumber");
    }

    @Test
    public void emergencyCashTileOpensItsScreenWhoseButtonLeadsToAConfirmedTransfer() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        com.lordaza.emergencycash.EmergencyCashActivity emergencyCash = openService("Emergency Cash", com.lordaza.emergencycash.EmergencyCashActivity.class);
        assertEquals("Emergency Cash sends up to 500 to you wherever you are, the same day, when your wallet is gone.",
                ((TextView) emergencyCash.findViewById(R.id.ec_textView)).getText().toString());
        emergencyCash.findViewById(R.id.ec_openLostWalletButton).performClick();
        LWMainActivity lostWallet = Robolectric.buildActivity(LWMainActivity.class, nextStarted()).setup().get();
        // Straight to the emergency cash pages, no card to pick first
        View transfer = requestEmergencyCash(lostWallet, "300");
        String reference = ((TextView) transfer.findViewById(R.id.ec_referenceNumber)).getText().toString();
        assertEquals(reference.substring(reference.lastIndexOf(' ') + 1), confirmTransfer(lostWallet, transfer));
    }

    @Test
    public void emergencyCashPausedInTheFlowIsResumedFromTheDashboardAndSent() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        addSingleFileCard("Travel Card", "IssuedBy", "Other Bank", "Last4digits", "5555", "LocalBankNumber", "0800 555 555",
                "ExpiryDate", "1893456000000");
        LWMainActivity lostWallet = openService("Lost Wallet", LWMainActivity.class);
        waitFor("the bank cards", () -> lostWallet.getActiveCards() != null);
        View cardLost = page(lostWallet, com.lordaza.lostwallet.selfservice.CardLostFragment.class);
        ((LinearLayout) cardLost.findViewById(Resources2.IdRes.lw_cardListView)).getChildAt(0).performClick();
        cardLost.findViewById(Resources2.IdRes.lw_cardListContinueButton).performClick();
        View selfService = page(lostWallet, com.lordaza.lostwallet.selfservice.SelfServiceFragment.class);
        selfService.findViewById(Resources2.IdRes.lw_cardTakenCareOfButton).performClick();
        waitFor("the final page", () -> lostWallet.getViewPager().getCurrentItem() == 2);
        // A single-file card is cancelled through the file update, whose answer is one node
        assertEquals("Cancelled", serverCards().get("5555").getProperties().get("CardStatus"));
        page(lostWallet, com.lordaza.lostwallet.selfservice.FinalPageFragment.class).findViewById(Resources2.IdRes.lw_completeButton).performClick();
        page(lostWallet, InsuranceQuestionFragment5.class).findViewById(com.lordaza.insurance.Resources2.ViewIds.in_noButton).performClick();

        View transfer = requestEmergencyCash(lostWallet, "400");
        String reference = ((TextView) transfer.findViewById(R.id.ec_referenceNumber)).getText().toString();

        // Back asks first; resuming stays on the page
        lostWallet.onBackPressed();
        dialogSaying(lostWallet.getString(Resources2.StringRes2.com_lordaza_lostwallet_cancel_emergency_cash))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("idle", () -> true);
        assertEquals(7, lostWallet.getViewPager().getCurrentItem());
        assertFalse(lostWallet.isFinishing());

        // The user leaves before confirming; the dashboard offers to resume the paused request
        lostWallet.finish();
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        dialogSaying(app.getString(AppResources.StringIds.magpie_com_magpie_resume_process_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LWMainActivity resumed = Robolectric.buildActivity(LWMainActivity.class, nextStarted()).setup().get();
        transfer = page(resumed, com.lordaza.emergencycash.fragment.EmergencyCashTransferFragment9.class);
        assertEquals(reference, ((TextView) transfer.findViewById(R.id.ec_referenceNumber)).getText().toString());
        assertTrue(((TextView) transfer.findViewById(R.id.ec_totalSum)).getText().toString().endsWith("412.00"));

        // Offline, the confirmation fails and offers a retry; back online the retry goes through
        com.lordaza.utils.config.AppConfig.localServer = "http://127.0.0.1:9";
        com.lordaza.utils.AppConstants.initUrls();
        transfer.findViewById(R.id.ec_confirmTransactionButton).performClick();
        AlertDialog retry = dialogSaying(resumed.getString(R.string.com_lordaza_utils_something_went_wrong));
        assertEquals(resumed.getString(R.string.com_lordaza_utils_retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        com.lordaza.utils.config.AppConfig.localServer = server.baseUrl();
        com.lordaza.utils.AppConstants.initUrls();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogSaying(resumed.getString(R.string.com_lordaza_emergencycash_request_sent_successfully_message))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the flow to close", resumed::isFinishing);

        String refNumber = reference.substring(reference.lastIndexOf(' ') + 1);
        List<String> sent = server.bodies("POST /api/v1/en_GB/emergencyCash/" + userId());
        assertEquals(1, sent.size());
        assertEquals(refNumber, new JSONObject(sent.get(0)).getString("refNumber"));
        JSONObject notice = null;
        for (String body : server.bodies("POST /api/v1/en_GB/genericNotification/" + userId())) {
            if ("serviceEmergencyCashKey".equals(new JSONObject(body).getString("serviceKey"))) notice = new JSONObject(body).getJSONObject("data");
        }
        assertEquals(refNumber, notice.getString("refNumber"));
        assertEquals("Hotel Astoria", notice.getString("hotelName"));
        assertEquals(null, prefs.getString("SHARED_PREF_EC_PAUSED"));
        assertEquals(null, prefs.getString("SHARED_PREF_EC_REF_NUMBER"));
    }
}

/*
 * Builds an account sign-in form at runtime from a JSON form description, sends the entered values
 * to the server, then polls until the new or updated account finishes refreshing. The constructor
 * draws the fields into the layout and collects each input view, in screen order, into formViews.
 * The submit button runs a login and then AddAccountTask with those views. A triggered refresh is
 * followed through either the MFA poll or the site-refresh poll; each listener starts its own task
 * again until a final answer arrives or a two-minute timer thread sets refreshTimedOut. Results
 * are copied into a JSON list of pending accounts kept in PreferenceStore under
 * "pendingBankAccounts".
 */
package com.lordaza.accounttracker.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.activity.MFAActivity;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.fragments.dashboard.SearchAccountFragment;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.model.AccountsModel;
import com.lordaza.accounttracker.model.ComponentModel;
import com.lordaza.accounttracker.model.FormDataModel;
import com.lordaza.accounttracker.model.MfaResponseModel;
import com.lordaza.accounttracker.model.SiteRefreshInfoModel;
import com.lordaza.accounttracker.task.AddAccountTask;
import com.lordaza.accounttracker.task.GetMfaResponseTask;
import com.lordaza.accounttracker.task.GetSiteRefreshInfoTask;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.accounttracker.util.PendingAccountsUtil;
import com.lordaza.utils.customView.NoMenuEditText;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.tasks.TasksActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountForm {

    /**
     * 1000*60*2 = 120000 ms, which is two minutes: how long timeoutTask sleeps before it stops
     * further polling.
     */
    private final int timeoutMillis = 1000*60*2;
    private final String logTag = AddAccountForm.class.getName();
    private View rootView;
    private LinearLayout formContainer;
    /**
     * Holds only input views (text fields and spinners), in the order they appear on screen;
     * labels and row layouts are not added. It stays null when the form has no components.
     * AddAccountTask receives it as the source of the entered values.
     */
    private List<View> formViews;
    private ATHomeActivity activity;
    private String formDataJson;
    /**
     * Sent as the key when a new account is added; an update sends siteAccountId instead, as
     * chosen in requireLogin.
     */
    private String siteId;
    /**
     * Set only from the server's answer in onAccountAdded. An error dialog shown before that gets
     * whatever value it held earlier, which is null on a first attempt.
     */
    private String siteDisplayName;
    // 8 means a new account is being added, anything else an update
    private int actionType;
    /**
     * Starts as the constructor's value and is replaced by the server's id once the account is
     * added. The pollers and the pending-list writes read the current value.
     */
    private Long siteAccountId;
    /**
     * Passed through unchanged to AddAccountTask.
     */
    private int taskMode;
    /**
     * timeoutTask sets this on its own thread, and submitAccount clears it. Both polling listeners read it to decide
     * whether to poll again.
     */
    private boolean refreshTimedOut = false;

    /**
     * Leaves every field unset apart from timeoutTask and the listeners, so the form-building and
     * submit methods cannot work on an instance made this way.
     */
    public AddAccountForm() {
    }

    /**
     * The fields must be assigned before findContainer, because building the form reads
     * formDataJson and activity. rootView must contain both the field container and the
     * add-account button.
     */
    public AddAccountForm(ATHomeActivity activity, View rootView, String siteId, String formDataJson, int actionType, long siteAccountId, int taskMode) {

        this.activity = activity;
        this.rootView = rootView;
        this.siteId = siteId;
        this.formDataJson = formDataJson;
        this.actionType = actionType;
        this.siteAccountId = siteAccountId;
        this.taskMode = taskMode;
        findContainer();
        Button addAccount = (Button) rootView.findViewById(R.id.ac_bAddAccount);
        addAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    /**
     * Looks up the container and fills it at once, so the form is complete when the constructor
     * returns.
     */
    private void findContainer() {
        formContainer = (LinearLayout) rootView.findViewById(R.id.ac_linearLayoutContainer);
        buildFormFields();
    }

    private void buildFormFields(){

        // Parses the whole description with Gson. A null or empty component list leaves the
        // container empty and formViews null.
        FormDataModel formDataModel = new Gson().fromJson(formDataJson, FormDataModel.class);
        List<ComponentModel> components = formDataModel.getComponentList();
        if (components == null || components.size() <= 0)
            return;

        // Must exist before any createInputField call, since that method appends every field it
        // creates.
        formViews = new ArrayList<View>();
        for (int i = 0; i < components.size(); i++) {
            ComponentModel componentModel = components.get(i);
            if(componentModel == null)
                continue;

            // A component either names one value directly or carries a list of alternative field
            // groups. The identifier is matched by substring in a fixed order: one containing both
            // LOGIN and PASSWORD becomes a plain text field, and one matching none of the three
            // adds nothing.
            if (componentModel.getValueIdentifier() != null) {
                if(componentModel.getValueIdentifier().contains("LOGIN"))
                    formContainer.addView(createInputField(componentModel.getDisplayName(), InputType.TYPE_CLASS_TEXT, componentModel.getMaxlength()));
                else if(componentModel.getValueIdentifier().contains("PASSWORD"))
                    formContainer.addView(createInputField(componentModel.getDisplayName(),InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, componentModel.getMaxlength()));
                else if (componentModel.getValueIdentifier().contains("OPTION")) {
                    // The spinner's entries are copied from getDisplayValidValues. It is added to
                    // formViews here because it does not go through createInputField.
                    Spinner spinner = new Spinner(activity);
                    ArrayList<String> spinnerArray = new ArrayList<String>();
                    for (int j = 0; j < componentModel.getDisplayValidValues().size(); j++)
                        spinnerArray.add(componentModel.getDisplayValidValues().get(j));

                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, spinnerArray);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerAdapter);
                    formViews.add(spinner);
                    formContainer.addView(spinner);
                }
            } else if (componentModel.getFieldInfoList() != null) {
                for (int j = 0; j < componentModel.getFieldInfoList().size(); j++) {

                    ComponentModel.FieldInfoList fieldInfoList = componentModel.getFieldInfoList().get(j);
                    // Puts an "or" label before every field group except the first, so three
                    // groups show as A, or, B, or, C. The upper bound always holds inside the
                    // loop.
                    if (j > 0 && j < componentModel.getFieldInfoList().size())
                        formContainer.addView(createLabelView(activity.getString(R.string.com_lordaza_accounttracker_or)));

                    if (fieldInfoList.getValueIdentifier() != null)
                        formContainer.addView(createInputField(fieldInfoList.getDisplayName(), InputType.TYPE_CLASS_TEXT, fieldInfoList.getMaxlength()));
                    else {

                        // A group without a single identifier may carry several; a group with none
                        // is skipped.
                        List<String> valueIdentifiers = fieldInfoList.getValueIdentifiers();
                        if (valueIdentifiers == null)
                            continue;

                        if (valueIdentifiers.size() == 1) {
                            // Maxlengths arrive as strings and are parsed with Integer.valueOf, so
                            // a non-numeric value throws NumberFormatException while the form is
                            // being built.
                            formContainer.addView(createInputField(fieldInfoList.getDisplayName(), InputType.TYPE_CLASS_TEXT, Integer.valueOf(fieldInfoList.getMaxlengths().get(0))));
                        } else {
                            // Several identifiers share one caption label and one horizontal row
                            // of fields with no hints.
                            formContainer.addView(createLabelView(fieldInfoList.getDisplayName()));
                            LinearLayout linearLayout = new LinearLayout(activity);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            // The row's weightSum is the total of the part lengths, and each
                            // field's weight is its own length. Parts of 3, 3 and 4 characters
                            // give a weightSum of 10 with weights 3, 3 and 4.
                            int sum = 0;
                            for (int k = 0; k < valueIdentifiers.size(); k++)
                                sum = sum + Integer.valueOf(fieldInfoList.getMaxlengths().get(k));
                            linearLayout.setWeightSum(sum);
                            for (int k = 0; k < valueIdentifiers.size(); k++) {
                                linearLayout.addView(createWeightedInputField("",
                                        InputType.TYPE_CLASS_TEXT,
                                        Integer.valueOf(fieldInfoList.getMaxlengths().get(k)),
                                        Float.valueOf(fieldInfoList.getMaxlengths().get(k))));
                            }
                            formContainer.addView(linearLayout);
                        }
                    }
                }
            }
        }
    }

    private View createLabelView(String labelText) {
        TextView tv = new TextView(activity);
        tv.setText(labelText);
        return tv;
    }

    /**
     * Caps the typed length with a LengthFilter and records the field in formViews as a side
     * effect, so the order of calls decides the order AddAccountTask sees.
     */
    private NoMenuEditText createInputField(String hintText, int inputType, int maxLength) {

        NoMenuEditText et = new NoMenuEditText(activity);
        et.setHint(hintText);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et.setInputType(inputType);
        formViews.add(et);
        return et;
    }

    /**
     * Works like createInputField, plus layout params that carry the weight used inside a
     * horizontal row.
     */
    private NoMenuEditText createWeightedInputField(String hintText, int inputType, int maxLength, float weight) {

        NoMenuEditText et = createInputField(hintText, inputType, maxLength);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        et.setLayoutParams(lp);
        return et;
    }

    private void onSubmitClicked(){

        Logger2.info(logTag, "onViewListenerCalled");
        // A positive id marks an existing account. It is dropped from the approved list in
        // PendingAccountsUtil and stored in the static noSiteId before anything is sent.
        if(siteAccountId > 0) {
            new PendingAccountsUtil(activity).removeApprovedSite(siteAccountId);
            PendingAccountsUtil.noSiteId = siteAccountId;
        }

        requireLogin();
    }

    private void requireLogin(){

        // Submission happens only after login succeeds; a failed login does nothing and leaves the
        // form as it was.
        new AccountService().login(activity, new OnLoginListener() {

            @Override
            public void onLoginSuccess() {
                // A new account is keyed by the site id and an update by the existing account id,
                // converted to a string for the task.
                String siteId_ = actionType == 8 ? siteId : String.valueOf(siteAccountId);

                submitAccount(siteId_, formDataJson);
            }

            @Override
            public void onLoginFailure() {

            }
        });
    }

    private AddAccountTask.AddAccountTaskListener addAccountListener = new AddAccountTask.AddAccountTaskListener() {

        @Override
        public void onAccountAdded(String responseMessage, AccountsModel.AccountModel accountObj) {
            // Shows the server's message and sets activity.refreshOnResume. It then takes the site
            // name and account id from the response before checking whether a refresh was started.
            Toast.makeText(activity.getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
            activity.refreshOnResume = true;
            siteDisplayName = accountObj.getSiteInfo().getDefaultDisplayName();
            siteAccountId = accountObj.getSiteAccountId();
            handleSiteRefreshInfo(accountObj);
        }

        @Override
        public void onError(int errorCode) {
            // Clears refreshOnResume and shows the error dialog; no polling starts.
            activity.refreshOnResume = false;
            StringUtils.showErrorDialog(activity, errorCode, siteDisplayName, null);
        }

    };

    // Marks the refresh as timed out after the wait
    public Runnable timeoutTask = null;
    {
        // Built in an instance initializer, so each instance has its own; submitAccount starts the
        // thread. The flag is set after the sleep even when the sleep throws, so an interrupt ends
        // polling early.
        timeoutTask = new Runnable() {
            @Override public void run() {
                try {Thread.sleep(timeoutMillis);} 
                catch(Exception e) {Logger2.logException(logTag, e, true);}
                refreshTimedOut = true;
            }
        };
    }

    private void submitAccount(String siteId, String formDataJson) {

        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.com_lordaza_accounttracker_toast_do_not_close_this_screen),
                Toast.LENGTH_LONG).show();

        // Cleared before the task starts, so a timeout from an earlier attempt does not stop the
        // new polls. Each submit starts a separate timer thread.
        refreshTimedOut = false;
        new AddAccountTask(activity, addAccountListener, actionType, formViews, taskMode)
                .execute(new String[] { siteId, formDataJson });
        (new Thread(timeoutTask)).start();
    }

    private void handleSiteRefreshInfo(AccountsModel.AccountModel accountObj) {

        // Goes on only when the response holds a non-blank refresh status equal to
        // ApiConstants.refreshTriggeredStatus. Any missing piece or any other status shows the add
        // or update failure toast and stops.
        if (accountObj == null
                || accountObj.getSiteRefreshInfo() == null
                || accountObj.getSiteRefreshInfo().getSiteRefreshStatus() == null
                || !StringUtils.isNotBlank(accountObj.getSiteRefreshInfo()
                .getSiteRefreshStatus().getSiteRefreshStatus())
                || !accountObj.getSiteRefreshInfo().getSiteRefreshStatus()
                .getSiteRefreshStatus()
                .equalsIgnoreCase(ApiConstants.refreshTriggeredStatus))
        {
            String toastText = actionType == 8
                    ? activity.getString(R.string.com_lordaza_accounttracker_toast_error_unable_to_add_account)
                    : activity.getString(R.string.com_lordaza_accounttracker_toast_error_unable_to_update_);
            Toast.makeText(activity.getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
            return;
        }

        siteAccountId = accountObj.getSiteAccountId();

        // A refresh mode equal to ApiConstants.mfaStatus goes to the MFA poll. Everything else,
        // including a missing mode, goes to the site-refresh poll.
        if (accountObj.getSiteRefreshInfo().getSiteRefreshMode() != null
                && StringUtils.isNotBlank(accountObj.getSiteRefreshInfo()
                .getSiteRefreshMode().getRefreshMode())
                && accountObj.getSiteRefreshInfo().getSiteRefreshMode()
                .getRefreshMode().equalsIgnoreCase(ApiConstants.mfaStatus)) {
            fetchMfaResponse(String.valueOf(accountObj.getSiteAccountId()));
        } else {
            fetchSiteRefreshInfo(String.valueOf(accountObj.getSiteAccountId()));
        }
    }

    /**
     * Records the account in the pending list with status 12, the same value
     * updatePendingAccountStatus writes on success. Returns without saving when siteDisplayName is
     * null or empty.
     */
    private void saveUnverifiedAccount(long memSiteAccountId, String siteDisplayName) {

        PreferenceStore store = new PreferenceStore(activity);
        JSONArray jsonArray = new JSONArray();

        if (TextUtils.isEmpty(String.valueOf(memSiteAccountId)) || TextUtils.isEmpty(siteDisplayName))
            return;

        JSONObject unverifiedAccountObject = new JSONObject();

        try {
            unverifiedAccountObject.put("memSiteAccountId", memSiteAccountId);
            unverifiedAccountObject.put("AccountName", siteDisplayName);
            unverifiedAccountObject.put("accountStatus", 12);
            unverifiedAccountObject.put("siteId", siteId);
            // accountType follows the static filter on SearchAccountFragment: 1 when the filter is
            // 1, and 2 for any other value.
            if(SearchAccountFragment.currentFilter == 1)
                unverifiedAccountObject.put("accountType", 1);
            else
                unverifiedAccountObject.put("accountType", 2);

            jsonArray.put(unverifiedAccountObject);
            // The one-element array is merged into what is already stored before being written
            // back, so earlier pending entries are kept.
            jsonArray = mergePendingAccounts(jsonArray, "pendingBankAccounts");
            store.putString("pendingBankAccounts", jsonArray.toString());
            Logger2.info(logTag, "saveUnverifiedAccount : saving pending bank accounts - " + jsonArray.toString());
        } catch (JSONException|NullPointerException e) {
            Logger2.logException(logTag, e, true);
        }
    }

    /**
     * Expects jsonArray to hold exactly the new entry, at index 0. A missing or empty stored list
     * returns jsonArray unchanged. Otherwise the stored list comes back with every entry of the
     * same memSiteAccountId set to status 12, or with the new entry appended when none matches. If
     * the stored text cannot be parsed, the exception is logged and jsonArray alone is returned,
     * which the caller then stores.
     */
    private JSONArray mergePendingAccounts(JSONArray jsonArray, String key) {

        PreferenceStore store = new PreferenceStore(activity);
        String jsonString = store.getString(key);
        if(TextUtils.isEmpty(jsonString))
            return jsonArray;

        try {
            JSONArray tempArray = new JSONArray(jsonString);
            if (tempArray.length() > 0){

                String temMemSiteAccountId = String.valueOf(jsonArray.getJSONObject(0).getLong("memSiteAccountId"));

                //if the account is already stored, update its status only
                boolean stored = false;
                for (int k = 0; k < tempArray.length(); k++) {
                    JSONObject obj = tempArray.getJSONObject(k);
                    if (String.valueOf(obj.getLong("memSiteAccountId")).equalsIgnoreCase(temMemSiteAccountId)) {
                        obj.put("accountStatus", 12);
                        stored = true;
                    }
                }
                if (!stored) {
                    tempArray.put(jsonArray.getJSONObject(0));
                }

                jsonArray = tempArray;
            }
        } catch (JSONException|NullPointerException e) {
            Logger2.logException(logTag, e, true);
        }

        return jsonArray;
    }

    /**
     * Polling is a chain of tasks, each started from the previous task's callback, not a loop.
     */
    private void fetchMfaResponse(final String siteAccountId) {
        new GetMfaResponseTask(activity, mfaResponseListener).execute(new String[] { siteAccountId });
    }

    private GetMfaResponseTask.GetMfaResponseTaskListener mfaResponseListener = new GetMfaResponseTask.GetMfaResponseTaskListener() {

        @Override
        public void onMfaResponse(MfaResponseModel mfaResponseObj, String responseMessage) {

            // A response message containing ApiConstants.errorCodeKey is treated as final. Code 0
            // saves a new account as pending, tracks the analytics event and ends the flow. Codes
            // 405, 406, 407 and 402 only show the credentials toast. Any other code shows the
            // add-failure toast and ends the flow.
            if (mfaResponseObj != null && responseMessage.contains(ApiConstants.errorCodeKey)) {

                if (mfaResponseObj.getErrorCode() == 0) {
                    try {
                        if (actionType == 8){
                            saveUnverifiedAccount(siteAccountId, siteDisplayName);
                            Analytics.trackEvent(activity, "serviceAccountTrackerKey");
                        }
                    } catch (NullPointerException npe) {
                        Logger2.logException(logTag, npe, true);
                    }
                    finishFlow();
                } else if(Arrays.asList(405, 406, 407, 402).contains(mfaResponseObj.getErrorCode())) {
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.com_lordaza_accounttracker_toast_please_check_your_credentials_again_),
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.com_lordaza_accounttracker_toast_error_unable_to_add_account),
                            Toast.LENGTH_SHORT).show();
                    finishFlow();
                }

            } else if (mfaResponseObj != null && mfaResponseObj.isMessageAvailable()) {
                // A message with no error code means the server is asking for an MFA answer: a new
                // account is saved as pending and MFAActivity opens.
                try {
                    if (actionType == 8)
                        saveUnverifiedAccount(siteAccountId, siteDisplayName);
                } catch (NullPointerException npe) {
                    Logger2.logException(logTag, npe, true);
                }
                openMfaActivity(responseMessage);
            } else if (!refreshTimedOut) {
                // Without a usable response the poll repeats, using the id the server returned or
                // else siteAccountId. After the timeout it stops with the cannot-refresh toast.
                fetchMfaResponse(String.valueOf(mfaResponseObj != null ? mfaResponseObj.getMemSiteAccId() : siteAccountId));
            } else {
                Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_site_cannot_be_refreshed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(int errorCode) {
            // An error ends the MFA chain without a retry.
            StringUtils.showErrorDialog(activity, errorCode, siteDisplayName, null);
        }
    };

    /**
     * The MFA message travels through StringUtils.setCachedValue, not the intent; only the site
     * name goes in the "bankName" extra.
     */
    private void openMfaActivity(String mfaMessage) {
        Bundle bundle = new Bundle();
        StringUtils.setCachedValue(mfaMessage);
        bundle.putString("bankName", siteDisplayName);
        Intent intent = new Intent(activity, MFAActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private GetSiteRefreshInfoTask.GetSiteRefreshInfoTaskListener siteRefreshInfoListener = new GetSiteRefreshInfoTask.GetSiteRefreshInfoTaskListener() {

        @Override
        public void onSiteRefreshInfo(SiteRefreshInfoModel siteRefreshInfoObj, String responseMessage) {
            // A null object, a missing refresh mode or code 801 all count as not ready and fall
            // through to the repoll branch.
            if (siteRefreshInfoObj != null
                    && siteRefreshInfoObj.getSiteRefreshMode() != null
                    && siteRefreshInfoObj.getCode() != 801)
            {
                if (siteRefreshInfoObj.getCode() == 0) {
                    try {
                        // Unlike the MFA path, code 0 saves the pending entry for updates as well
                        // as for new accounts. For a new account the entry is then marked 12,
                        // which also updates the task status and tracks the analytics event.
                        saveUnverifiedAccount(siteAccountId, siteDisplayName);
                    } catch (NullPointerException npe) {
                        Logger2.logException(logTag, npe, true);
                    }
                    if(actionType == 8)
                        updatePendingAccountStatus(activity, String.valueOf(siteAccountId), 12);

                    // getSiteRefreshStatus must be non-null here. Refresh completed or login
                    // success ends the flow with a success toast; any other status polls again until the timeout.
                    if (siteRefreshInfoObj
                            .getSiteRefreshStatus()
                            .getSiteRefreshStatus()
                            .equalsIgnoreCase(ApiConstants.refreshCompletedStatus)
                            || siteRefreshInfoObj
                            .getSiteRefreshStatus()
                            .getSiteRefreshStatus()
                            .equalsIgnoreCase(ApiConstants.loginSuccessStatus))
                    {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.com_lordaza_accounttracker_toast_account_added_successfully),
                                Toast.LENGTH_SHORT).show();
                        CommonUtils.hideKeyboard(activity);
                        finishFlow();
                    }
                    else if (!refreshTimedOut)
                        fetchSiteRefreshInfo(String.valueOf(siteAccountId));
                    else
                        Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_site_cannot_be_refreshed), Toast.LENGTH_SHORT).show();
                } else if(Arrays.asList(405, 406, 407, 402).contains(siteRefreshInfoObj.getCode())) {
                    // These codes show the credentials toast and stop polling without ending the
                    // flow.
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.com_lordaza_accounttracker_toast_please_check_your_credentials_again_),
                            Toast.LENGTH_SHORT).show();
                }  else if(siteRefreshInfoObj.getCode() == 802) {
                    // Code 802 shows the under-verification toast and stops polling.
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.com_lordaza_accounttracker_toast_account_is_under_verification_process_),
                            Toast.LENGTH_SHORT).show();
                } else{
                    // Any other code marks a new account's pending entry with 13 and ends with no
                    // toast and no further poll.
                    if(actionType == 8)
                        updatePendingAccountStatus(activity, String.valueOf(siteAccountId), 13);
                }
            } else if (!refreshTimedOut) {
                // Follows the same repoll rule as the MFA listener, keyed by siteAccountId.
                fetchSiteRefreshInfo(String.valueOf(siteAccountId));
            } else {
                Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_site_cannot_be_refreshed), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(int statusCode) {
            // An error ends the site-refresh chain without a retry.
            StringUtils.showErrorDialog(activity, statusCode, siteDisplayName, null);
        }

    };

    private void fetchSiteRefreshInfo(final String siteAccountId) {
        new GetSiteRefreshInfoTask(activity, siteRefreshInfoListener).execute(new String[] { siteAccountId });
    }

    /**
     * Public and takes a context, so it works without the form's activity. Status 12 also marks
     * the "serviceAccountTrackerKey" task as 1 and tracks the analytics event, even when no stored
     * entry matches. Every stored entry with the given id gets the new status and the whole list
     * is written back; an empty store is left untouched.
     */
    public void updatePendingAccountStatus(Context context, String memSiteAccountId, int accountStatus) {

        if (accountStatus == 12){
            TasksActivity.updateTaskStatus(context, "serviceAccountTrackerKey", 1);
            Analytics.trackEvent(context, "serviceAccountTrackerKey");
        }

        PreferenceStore store = new PreferenceStore(context);
        String jsonString = store.getString("pendingBankAccounts");
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray savedPendingAccounts = new JSONArray(jsonString);
                for (int k = 0; k < savedPendingAccounts.length(); k++) {
                    JSONObject object = savedPendingAccounts.getJSONObject(k);
                    if (object.getLong("memSiteAccountId") == Long.parseLong(memSiteAccountId))
                        object.put("accountStatus", accountStatus);
                }

                store.putString("pendingBankAccounts", savedPendingAccounts.toString());
            }
        } catch (JSONException |NullPointerException e) {
            Logger2.logException(logTag, e, true);
        }

    }

    /**
     * The exit for finished flows, used on success and on final add failures. Credential and
     * verification outcomes do not call it, so the form stays open for another try.
     */
    private void finishFlow() {
        activity.clearBackStack(true);
    }
}

package com.lordaza.accounttracker.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.model.AccountsModel;
import com.lordaza.accounttracker.model.ComponentModel;
import com.lordaza.accounttracker.model.FormDataModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Submits a site login form: adds a site account (actionType 8, params[0] the site id) or updates
 * the credentials of one (params[0] its memSiteAccId). params[1] is the form JSON; the entered
 * values are read from formViews, which AddAccountForm built from that JSON in the same order. An
 * alternative of a choice left empty is not sent.
 */
public class AddAccountTask extends AsyncTask<String, Void, String> {
    private ATHomeActivity activity;
    private AddAccountTaskListener listener;
    private int actionType;
    private List<View> formViews;
    private List<String> values = new ArrayList<>();
    private AccountService apiClient;

    public AddAccountTask(ATHomeActivity activity, AddAccountTaskListener listener, int actionType, List<View> formViews, int taskMode) {
        this.activity = activity;
        this.listener = listener;
        this.actionType = actionType;
        this.formViews = formViews;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(ServerConfig.baseUrl + (actionType == 8
                ? "/jsonsdk/SiteAccountManagement/addSiteAccount1"
                : "/jsonsdk/SiteAccountManagement/updateSiteAccountCredentials"));
    }

    @Override
    protected void onPreExecute() {
        // Views are read here, on the main thread; a spinner gives its selected position.
        if (formViews != null) {
            for (View view : formViews) {
                if (view instanceof Spinner) values.add(String.valueOf(((Spinner) view).getSelectedItemPosition()));
                else if (view instanceof EditText) values.add(((EditText) view).getText().toString().trim());
                else values.add("");
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", new PreferenceStore(activity).get("cobSessionToken"));
        args.put("userSessionToken", new PreferenceStore(activity).get("userSessionToken"));
        args.put(actionType == 8 ? "siteId" : "memSiteAccId", params[0]);
        addCredentialFields(args, new Gson().fromJson(params[1], FormDataModel.class));
        return apiClient.requestSync(activity, args, actionType == 8
                ? R.string.com_lordaza_accounttracker_popup_adding_account_
                : R.string.com_lordaza_accounttracker_popup_updating_account_);
    }

    /**
     * Walks the components as AddAccountForm does, taking one value per input it built, and adds
     * credentialFields[i].valueIdentifier and credentialFields[i].value for each field sent.
     */
    private void addCredentialFields(HashMap<String, String> args, FormDataModel form) {
        if (form == null || form.getComponentList() == null) return;
        int next = 0;
        int field = 0;
        for (ComponentModel component : form.getComponentList()) {
            if (component == null) continue;
            String identifier = component.getValueIdentifier();
            if (identifier != null) {
                if (identifier.contains("LOGIN") || identifier.contains("PASSWORD")) {
                    field = putField(args, field, identifier, value(next++));
                } else if (identifier.contains("OPTION")) {
                    int selected = Integer.parseInt(value(next++));
                    List<String> choices = component.getValidValues() != null ? component.getValidValues() : component.getDisplayValidValues();
                    field = putField(args, field, identifier, selected >= 0 && selected < choices.size() ? choices.get(selected) : "");
                }
            } else if (component.getFieldInfoList() != null) {
                for (ComponentModel.FieldInfoList alternative : component.getFieldInfoList()) {
                    if (alternative.getValueIdentifier() != null) {
                        String value = value(next++);
                        if (!value.isEmpty()) field = putField(args, field, alternative.getValueIdentifier(), value);
                    } else if (alternative.getValueIdentifiers() != null) {
                        List<String> parts = new ArrayList<>();
                        for (int k = 0; k < alternative.getValueIdentifiers().size(); k++) parts.add(value(next++));
                        if (!String.join("", parts).isEmpty()) {
                            for (int k = 0; k < parts.size(); k++)
                                field = putField(args, field, alternative.getValueIdentifiers().get(k), parts.get(k));
                        }
                    }
                }
            }
        }
    }

    private String value(int index) {
        return index < values.size() ? values.get(index) : "";
    }

    private static int putField(HashMap<String, String> args, int index, String identifier, String value) {
        args.put("credentialFields[" + index + "].valueIdentifier", identifier);
        args.put("credentialFields[" + index + "].value", value);
        return index + 1;
    }

    @Override
    protected void onPostExecute(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            Integer resultStatusCode = GetAccountSummaryTask.readCode(result);
            if (result.contains("\"error\"") || result.contains("\"Error\"")
                    || ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode)) {
                listener.onError(resultStatusCode != null ? resultStatusCode : -1);
            } else {
                listener.onAccountAdded(activity.getString(actionType == 8
                                ? R.string.com_lordaza_accounttracker_toast_account_submitted
                                : R.string.com_lordaza_accounttracker_toast_account_updated),
                        new Gson().fromJson(result, AccountsModel.AccountModel.class));
            }
        } else {
            listener.onError(-1);
        }
    }

    public interface AddAccountTaskListener {
        void onAccountAdded(String responseMessage, AccountsModel.AccountModel accountObj);

        void onError(int errorCode);
    }
}

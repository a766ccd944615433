/*
 * Removes one item account on the server, then raises an account event before telling the
 * listener. doInBackground sends the stored session tokens and the item account id from the first
 * execute argument. handleResponse runs on the main thread and treats a body equal to an empty
 * JSON object as success. The removeMode given to the constructor decides which notification is
 * raised.
 */
package com.lordaza.accounttracker.task;

import android.os.AsyncTask;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.events.AccountEvent.ItemAccountNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAccountItemTask extends AsyncTask<String, Void, String> {
    private final static String TAG = RemoveAccountItemTask.class.getName();
    private ATHomeActivity activity = null;
    private RemoveAccountItemTaskListener listener;
    private String removeItemUrl;
    /**
     * 1 raises an account-removed notification; any other value raises an accounts-refreshed one.
     */
    private int removeMode;
    private AccountService apiClient;

    public RemoveAccountItemTask(ATHomeActivity activity, RemoveAccountItemTaskListener listener, int removeMode) {
        this.removeItemUrl = ServerConfig.baseUrl + "/jsonsdk/ItemAccountManagement/removeItemAccount";
        this.activity = activity;
        this.listener = listener;
        this.removeMode = removeMode;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(removeItemUrl);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return removeInBackground(params);
    }

    /**
     * execute must be given the item account id as its first argument; it is sent as
     * itemAccountId.
     */
    protected String removeInBackground(String... params) {
        String cobLoginToken = new PreferenceStore(activity).get("cobSessionToken");
        String userLoginToken = new PreferenceStore(activity).get("userSessionToken");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", cobLoginToken);
        args.put("userSessionToken", userLoginToken);
        args.put("itemAccountId", params[0]);
        String result = apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_removing_);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    protected void handleResponse(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            // The status code is parsed before the success test but only used on failure: "code"
            // first, then "errorCode", else -1.
            Integer resultStatusCode = null;
            try {
                JSONObject resultJs = new JSONObject(result);
                resultStatusCode = resultJs.getInt("code");
            } catch (JSONException e1) {
                try {
                    JSONObject resultJs = new JSONObject(result);
                    resultStatusCode = resultJs.getInt("errorCode");
                } catch (JSONException e2) {}
            }

            // an empty JSON object means the removal succeeded
            if (result.equalsIgnoreCase("{}".toString())) {
                // The notification call is made before register(activity), and both happen before
                // the listener's onSuccess.
                ItemAccountNotifier notifier = new ItemAccountNotifier();
                if (removeMode == 1) {
                    notifier.notifyAccountRemoved();
                } else {
                    notifier.notifyAccountsRefreshed();
                }
                notifier.register(activity);
                // The string passed is the localized success message, not account data.
                listener.onSuccess(activity.getString(R.string.com_lordaza_accounttracker_toast_success));
            } else {
                // Any other body is a failure. For example, {"errorCode":415} fails the "code"
                // lookup, falls to "errorCode" and gives onFailure(415).
                Integer errorCode = resultStatusCode != null ? resultStatusCode : -1;
                listener.onFailure(errorCode);
            }
        } else {
            listener.onFailure(-1);
        }
        super.onPostExecute(result);
    }

    public interface RemoveAccountItemTaskListener {
        public void onSuccess(String itemAccounts);
        public void onFailure(int errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}

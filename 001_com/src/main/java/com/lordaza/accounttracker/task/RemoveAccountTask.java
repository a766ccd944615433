/*
 * Removes a site account on the server, keyed by the site account id from the first execute
 * argument, and raises an account event on success before calling the listener. The stored session
 * tokens are sent with the request. A body equal to an empty JSON object means success, and
 * removeMode picks which notification follows. On failure only a "code" field is consulted for the
 * error number.
 */
package com.lordaza.accounttracker.task;

import android.os.AsyncTask;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.events.AccountEvent.ItemAccountNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAccountTask extends AsyncTask<String, Void, String> {
    private final static String TAG = RemoveAccountTask.class.getName();
    private ATHomeActivity activity = null;
    private RemoveAccountTaskListener listener;
    private String removeAccountUrl;
    /**
     * 1 raises an account-removed notification; any other value raises an accounts-refreshed one.
     */
    private int removeMode;
    private AccountService apiClient;

    public RemoveAccountTask(ATHomeActivity activity, RemoveAccountTaskListener listener, int removeMode) {
        this.removeAccountUrl = ServerConfig.baseUrl + "/jsonsdk/SiteAccountManagement/removeSiteAccount";
        this.activity = activity;
        this.listener = listener;
        this.removeMode = removeMode;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(removeAccountUrl);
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
     * execute must receive the site account id as params[0]; it is sent as memSiteAccId.
     */
    protected String removeInBackground(String... params) {
        String cobLoginToken = new PreferenceStore(activity).get("cobSessionToken");
        String userLoginToken = new PreferenceStore(activity).get("userSessionToken");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", cobLoginToken);
        args.put("userSessionToken", userLoginToken);
        args.put("memSiteAccId", params[0]);
        String result = apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_removing_);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    protected void handleResponse(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            // an empty JSON object means the removal succeeded
            if (result.equalsIgnoreCase("{}".toString())) {
                // The notification is raised and register(activity) is then called, both before
                // the listener hears of success.
                ItemAccountNotifier notifier = new ItemAccountNotifier();
                if (removeMode == 1) {
                    notifier.notifyAccountRemoved();
                } else {
                    notifier.notifyAccountsRefreshed();
                }
                notifier.register(activity);
                listener.onSuccess(activity.getString(R.string.com_lordaza_accounttracker_toast_success));
            } else {
                // Only "code" is read here. A body carrying just "errorCode", such as
                // {"errorCode":415}, is logged as a parse failure and reported as -1.
                int statusCode = -1;
                try {
                    JSONObject resultJs = new JSONObject(result);
                    statusCode = resultJs.getInt("code");
                } catch (JSONException e1) {
                    Logger2.logException(TAG, e1, true);
                }
                listener.onFailure(statusCode);
            }
        } else {
            // -1 also covers a response that StringUtils.isRenderableResponse rejected.
            listener.onFailure(-1);
        }
        super.onPostExecute(result);
    }

    public interface RemoveAccountTaskListener {
        public void onSuccess(String itemAccounts);
        public void onFailure(int errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}

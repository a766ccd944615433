package com.lordaza.accounttracker.task;

import android.os.AsyncTask;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the summary of the item whose id is params[0]: its accounts, balances and refresh
 * state.
 */
public class GetAccountSummaryTask extends AsyncTask<String, Void, String> {
    private ATHomeActivity activity;
    private GetAccountSummaryTaskListener listener;
    private AccountService apiClient;

    public GetAccountSummaryTask(ATHomeActivity activity, GetAccountSummaryTaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(ServerConfig.baseUrl + "/jsonsdk/DataService/getItemSummaryForItem1");
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", new PreferenceStore(activity).get("cobSessionToken"));
        args.put("userSessionToken", new PreferenceStore(activity).get("userSessionToken"));
        args.put("itemId", params[0]);
        return apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_loading_account_);
    }

    @Override
    protected void onPostExecute(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            Integer resultStatusCode = readCode(result);
            if (result.contains("\"error\"") || result.contains("\"Error\"")
                    || ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode)) {
                listener.onFailure(resultStatusCode != null ? resultStatusCode : -1);
            } else {
                listener.onSuccess(activity.getString(R.string.com_lordaza_accounttracker_toast_success), result);
            }
        } else {
            listener.onFailure(-1);
        }
    }

    /** The body's "code", else its "errorCode", else null. */
    static Integer readCode(String result) {
        try {
            JSONObject resultJs = new JSONObject(result);
            if (resultJs.has("code")) return resultJs.getInt("code");
            if (resultJs.has("errorCode")) return resultJs.getInt("errorCode");
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public interface GetAccountSummaryTaskListener {
        void onSuccess(String message, String result);

        void onFailure(int errorCode);
    }
}

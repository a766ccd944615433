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

/**
 * Fetches the login form of the site whose id is params[0].
 */
public class GetFormDataTask extends AsyncTask<String, Void, String> {
    private ATHomeActivity activity;
    private GetFormDataTaskListener listener;
    private AccountService apiClient;
    private String siteId;

    public GetFormDataTask(ATHomeActivity activity, GetFormDataTaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(ServerConfig.baseUrl + "/jsonsdk/SiteAccountManagement/getSiteLoginForm");
    }

    @Override
    protected String doInBackground(String... params) {
        siteId = params[0];
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", new PreferenceStore(activity).get("cobSessionToken"));
        args.put("userSessionToken", new PreferenceStore(activity).get("userSessionToken"));
        args.put("siteId", siteId);
        return apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_loading_form_);
    }

    @Override
    protected void onPostExecute(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            Integer resultStatusCode = GetAccountSummaryTask.readCode(result);
            if (result.contains("\"error\"") || result.contains("\"Error\"")
                    || ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode)) {
                listener.onFailure(resultStatusCode != null ? resultStatusCode : -1);
            } else {
                listener.onSuccess(siteId, result);
            }
        } else {
            listener.onFailure(-1);
        }
    }

    public interface GetFormDataTaskListener {
        void onSuccess(String siteId, String result);

        void onFailure(int errorCode);
    }
}

package com.lordaza.accounttracker.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.model.SiteRefreshInfoModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

/**
 * Reads the refresh state of the site account whose id is params[0]. The answer's "code" is the
 * refresh outcome (0 done, 801 not yet, 802 under verification, 4xx a login problem), so it goes
 * to the listener with the answer; only an error body fails the task.
 */
public class GetSiteRefreshInfoTask extends AsyncTask<String, Void, String> {
    private ATHomeActivity activity;
    private GetSiteRefreshInfoTaskListener listener;
    private AccountService apiClient;

    public GetSiteRefreshInfoTask(ATHomeActivity activity, GetSiteRefreshInfoTaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(ServerConfig.baseUrl + "/jsonsdk/Refresh/getSiteRefreshInfo");
    }

    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", new PreferenceStore(activity).get("cobSessionToken"));
        args.put("userSessionToken", new PreferenceStore(activity).get("userSessionToken"));
        args.put("memSiteAccId", params[0]);
        return apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_verifying_);
    }

    @Override
    protected void onPostExecute(String result) {
        if (StringUtils.isRenderableResponse(result) && StringUtils.isNotErrorResponse(result)) {
            listener.onSiteRefreshInfo(new Gson().fromJson(result, SiteRefreshInfoModel.class), result);
        } else {
            Integer code = StringUtils.isRenderableResponse(result) ? GetAccountSummaryTask.readCode(result) : null;
            listener.onError(code != null ? code : -1);
        }
    }

    public interface GetSiteRefreshInfoTaskListener {
        void onSiteRefreshInfo(SiteRefreshInfoModel siteRefreshInfo, String result);

        void onError(int errorCode);
    }
}

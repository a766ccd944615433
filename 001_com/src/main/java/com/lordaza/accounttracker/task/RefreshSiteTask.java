/*
 * Asks the server to start refreshing one site account and hands the parsed refresh info to a
 * listener. doInBackground sends the stored session tokens, the site account id from the first
 * execute argument and a refresh priority of 1. handleResponse runs on the main thread and reads a
 * status code. On success it maps the JSON into a SiteRefreshInfoModel with Gson before calling
 * onSuccess.
 */
package com.lordaza.accounttracker.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.model.SiteRefreshInfoModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshSiteTask extends AsyncTask<String, Void, String> {
    private final static String TAG = RefreshSiteTask.class.getName();
    private ATHomeActivity activity = null;
    private RefreshSiteTaskListener listener;
    private String refreshUrl;
    private AccountService apiClient;

    public RefreshSiteTask(ATHomeActivity activity, RefreshSiteTaskListener listener) {
        this.refreshUrl = ServerConfig.baseUrl + "/jsonsdk/Refresh/startSiteRefresh";
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(refreshUrl);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return requestInBackground(params);
    }

    /**
     * execute must be given the site account id as its first argument. Reading params[0] with no
     * arguments throws ArrayIndexOutOfBoundsException before any request is sent.
     */
    protected String requestInBackground(String... params) {
        String cobLoginToken = new PreferenceStore(activity).get("cobSessionToken");
        String userLoginToken = new PreferenceStore(activity).get("userSessionToken");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", cobLoginToken);
        args.put("userSessionToken", userLoginToken);
        args.put("memSiteAccId", params[0]);
        args.put("refreshParameters.refreshPriority", "1");
        String result = apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_refreshing_);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    /**
     * The code comes from "code" or, failing that, "errorCode". Success needs
     * StringUtils.isNotErrorResponse to pass and the code to be absent from
     * ApiConstants.HttpErrorCodes.codes. Otherwise onFailure gets that code, or -1 when none was
     * read.
     */
    protected void handleResponse(String result) {
        if (StringUtils.isRenderableResponse(result)) {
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

            if (StringUtils.isNotErrorResponse(result) && !ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode))
            {
                // Gson binds by field name, so JSON keys with no matching field in
                // SiteRefreshInfoModel are dropped and unmatched fields keep their defaults.
                SiteRefreshInfoModel siteRefreshInfo = new Gson().fromJson(result, SiteRefreshInfoModel.class);
                listener.onSuccess(siteRefreshInfo);
            } else {
                Integer errorCode = resultStatusCode != null ? resultStatusCode : -1;
                listener.onFailure(errorCode);
            }
        } else {
            // -1 here marks a response that StringUtils.isRenderableResponse rejected outright.
            listener.onFailure(-1);
        }
        super.onPostExecute(result);
    }

    public interface RefreshSiteTaskListener {
        public void onSuccess(SiteRefreshInfoModel siteRefreshInfo);
        public void onFailure(int errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}

/*
 * Searches the server's sites by a text query and passes the matching sites, minus two excluded
 * site ids, to a listener. doInBackground sends the stored session tokens with the query from the
 * first execute argument. handleResponse, on the main thread, first screens for error markers and
 * status codes, then expects a JSON array. It wraps that array in an object so Gson can map it
 * into SearchSiteModel, filters the list and calls onSuccess.
 */
package com.lordaza.accounttracker.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.model.SearchSiteModel;
import com.lordaza.accounttracker.model.SiteModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSiteAccountTask extends AsyncTask<String, Void, String> {
    private final static String TAG = SearchSiteAccountTask.class.getName();
    private ATHomeActivity activity = null;
    private SearchSiteAccountTaskListener listener;
    private String searchSiteUrl;
    private AccountService apiClient;

    public SearchSiteAccountTask(ATHomeActivity activity, SearchSiteAccountTaskListener listener) {
        this.searchSiteUrl = ServerConfig.baseUrl + "/jsonsdk/SiteTraversal/searchSite";
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(searchSiteUrl);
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
     * The first execute argument is sent unchanged as siteSearchString, so execute needs at least
     * one argument.
     */
    protected String requestInBackground(String... params) {
        String cobLoginToken = new PreferenceStore(activity).get("cobSessionToken");
        String userLoginToken = new PreferenceStore(activity).get("userSessionToken");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", cobLoginToken);
        args.put("userSessionToken", userLoginToken);
        args.put("siteSearchString", params[0]);
        String result = apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_searching_);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    protected void handleResponse(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            // The status code comes from "code" or else "errorCode". A response takes the failure
            // path when its code is in ApiConstants.HttpErrorCodes.codes or its text contains a
            // quoted "error" or "Error".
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

            if (result.contains("\"error\"")
                || result.contains("\"Error\"")
                || ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode))
            {
                Integer errorCode = resultStatusCode != null ? resultStatusCode : -1;
                listener.onFailure(errorCode);
            } else {
                try {
                    // A bare array has no field name for Gson to bind to, so it is placed under
                    // "accounts": [{"siteId":5}] becomes {"accounts":[{"siteId":5}]}. A body that
                    // is an object rather than an array throws JSONException here and ends in
                    // onFailure(-1).
                    JSONArray arr = new JSONArray(result);
                    JSONObject parent = new JSONObject();
                    parent.put("accounts", arr);
                    SearchSiteModel searchAccount = new Gson().fromJson(parent.toString(), SearchSiteModel.class);
                    // Filtering into a new list avoids removing from the list being iterated.
                    List<SiteModel> finalSitesList = new ArrayList<SiteModel>();
                    // sites 20762 and 20120 are left out of the results
                    for (SiteModel site : searchAccount.getAccounts()) {
                        if (site.getSiteId() != 20762L && site.getSiteId() != 20120L) {
                            finalSitesList.add(site);
                        }
                    }
                    // The filtered list replaces the parsed one, so the listener sees only the
                    // kept sites, or an empty list if every site was excluded.
                    searchAccount.setAccounts(finalSitesList);
                    listener.onSuccess(activity.getString(R.string.com_lordaza_accounttracker_toast_success), searchAccount);
                } catch (JSONException e3) {
                    Logger2.logException(TAG, e3, true);
                    Integer errorCode = -1;
                    // Parse failures are logged and reported with the generic code -1, the same
                    // code used for an unrenderable response.
                    listener.onFailure(errorCode);
                }
            }
        } else {
            listener.onFailure(-1);
        }
        super.onPostExecute(result);
    }

    public interface SearchSiteAccountTaskListener {
        public void onSuccess(String msg, SearchSiteModel searchAccount);
        public void onFailure(int errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}

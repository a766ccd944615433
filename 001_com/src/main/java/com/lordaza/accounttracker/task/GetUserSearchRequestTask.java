/*
 * Runs a transaction search against the server off the main thread and reports the outcome to a
 * listener. The constructor fixes the endpoint on its own AccountService. doInBackground builds
 * form arguments from the stored session tokens plus a fixed set of search options and calls
 * requestSync. onPostExecute then runs on the main thread and sorts the raw response text into
 * success or failure. An optional first execute argument narrows the search to one item account.
 */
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

public class GetUserSearchRequestTask extends AsyncTask<String, Void, String> {
    private final static String TAG              = GetUserSearchRequestTask.class.getName();
    /**
     * Sent as the result range's end number, so with start number 1 the request asks for results 1
     * through 10.
     */
    private final        String defaultLimit     = "10";

    private ATHomeActivity               activity      = null;
    private GetUserSearchRequestTaskListener listener      = null;
    private AccountService               apiClient     = null;
    private String                       searchUrl     =
        ServerConfig.baseUrl + "/jsonsdk/TransactionSearchService/executeUserSearchRequest";

    /**
     * The activity is the context for reading stored tokens, for the request itself and for
     * resolving the success message string.
     */
    public GetUserSearchRequestTask(ATHomeActivity activity, GetUserSearchRequestTaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(searchUrl);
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
     * execute must be given at least one argument, because params[0] is read even when no account
     * filter is wanted. When StringUtils.isNotBlank rejects it, the item account filter key is
     * left out of the request.
     */
    protected String requestInBackground(String... params) {
        // Both tokens are read fresh on each run, so the request carries whatever session values
        // were last saved under these keys.
        String authTokenCob  = new PreferenceStore(activity).get("cobSessionToken");
        String authTokenUser = new PreferenceStore(activity).get("userSessionToken");

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", authTokenCob);
        args.put("userSessionToken", authTokenUser);

        if (StringUtils.isNotBlank(params[0])) {
            args.put("transactionSearchRequest.searchFilter.itemAccountId.identifier", params[0]);
        }

        args.put("transactionSearchRequest.containerType", "All");
        args.put("transactionSearchRequest.higherFetchLimit", "500");
        args.put("transactionSearchRequest.lowerFetchLimit", "1");
        args.put("transactionSearchRequest.resultRange.endNumber", defaultLimit);
        args.put("transactionSearchRequest.resultRange.startNumber", "1");
        args.put("transactionSearchRequest.searchFilter.currencyCode", "USD");
        args.put("transactionSearchRequest.ignoreUserInput", "true");

        String result = apiClient.requestSync(activity, args, R.string.com_lordaza_accounttracker_popup_searching_);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    protected void handleResponse(String result) {
        // The status code is taken from "code" when present, else from "errorCode", and stays null
        // when neither parses as an int. A response fails if its text contains a quoted "error" or
        // "Error" key or its code is in ApiConstants.HttpErrorCodes.codes. For example, a body
        // like {"Error":[...]} with neither code field reports onFailure(-1).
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

            if (result.contains("\"error\"")
                || result.contains("\"Error\"")
                || ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode))
            {
                Integer errorCode = resultStatusCode != null ? resultStatusCode : -1;
                listener.onFailure(errorCode);
            }
            else {
                // On success the raw JSON is passed through unparsed, along with the localized
                // success message.
                listener.onSuccess(activity.getString(R.string.com_lordaza_accounttracker_toast_success), result);
            }
        }
        else {
            // A response that StringUtils.isRenderableResponse rejects is reported with the
            // generic code -1.
            listener.onFailure(-1);
        }

        super.onPostExecute(result);
    }

    public interface GetUserSearchRequestTaskListener {
        public void onSuccess(String msg, String search);
        public void onFailure(int errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}

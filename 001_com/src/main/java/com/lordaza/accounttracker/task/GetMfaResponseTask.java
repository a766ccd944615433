package com.lordaza.accounttracker.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.MfaResponseModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

/**
 * Reads the pending challenge (or its outcome) of the site account whose id is params[0]. The
 * listener gets the parsed answer with its raw JSON: an "errorCode" in it means the challenge is
 * over (0 passed), a message means a challenge waits for the user. Only an error body fails the
 * task.
 */
public class GetMfaResponseTask extends AsyncTask<String, Void, String> {
    private FragmentActivity activity;
    private GetMfaResponseTaskListener listener;
    private AccountService apiClient;

    public GetMfaResponseTask(FragmentActivity activity, GetMfaResponseTaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(ServerConfig.baseUrl + "/jsonsdk/Refresh/getMFAResponseForSite");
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
            listener.onMfaResponse(new Gson().fromJson(result, MfaResponseModel.class), result);
        } else {
            Integer code = StringUtils.isRenderableResponse(result) ? GetAccountSummaryTask.readCode(result) : null;
            listener.onError(code != null ? code : -1);
        }
    }

    /**
     * The task calls onMfaResponse / onError; onSuccess / onFailure are the same events under the
     * names other callers implement.
     */
    public interface GetMfaResponseTaskListener {
        default void onMfaResponse(MfaResponseModel mfaResponse, String result) {
            onSuccess(mfaResponse, result);
        }

        default void onSuccess(MfaResponseModel mfaResponse, String result) {
        }

        default void onError(int errorCode) {
            onFailure(errorCode);
        }

        default void onFailure(int errorCode) {
        }
    }
}

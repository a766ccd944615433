/*
 * Submits a user's multi-factor authentication answer for a site account on a background thread
 * and reports the result to a listener. The MfaResponseModel given to the constructor supplies the
 * site account id and the field info. buildMfaParams turns that model and the stored session
 * tokens into flat form keys, choosing the answer keys by the field info type. requestSync sends
 * them, and handleResponse on the main thread picks onSuccess or onFailure from the response text
 * and its status code. Execute arguments are not used; everything sent comes from the model and
 * the stored tokens.
 */
package com.lordaza.accounttracker.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.MfaResponseModel;
import com.lordaza.accounttracker.model.QuestionAnswerModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PutMfaRequestTask extends AsyncTask<String, Void, String> {
    private static final String TAG = PutMfaRequestTask.class.getName();

    private FragmentActivity fragment = null;
    private PutMfaRequestTaskListener listener;
    private AccountService apiClient;
    private String putMfaUrl;
    /**
     * Held by reference and read only when the background step builds the request.
     */
    private MfaResponseModel mfaResponse;

    public PutMfaRequestTask(FragmentActivity fragment, PutMfaRequestTaskListener listener, MfaResponseModel mfaResponse) {
        this.putMfaUrl = ServerConfig.baseUrl + "/jsonsdk/Refresh/putMFARequestForSite";
        this.fragment = fragment;
        this.listener = listener;
        this.apiClient = new AccountService();
        this.apiClient.setYodleeUrl(putMfaUrl);
        this.mfaResponse = mfaResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return submitInBackground(params);
    }

    protected String submitInBackground(String... params) {
        String cobSessionToken  = new PreferenceStore(fragment).get("cobSessionToken");
        String userSessionToken = new PreferenceStore(fragment).get("userSessionToken");

        HashMap<String, String> args = buildMfaParams(cobSessionToken, userSessionToken, mfaResponse);

        String result = apiClient.requestSync(fragment, args, R.string.com_lordaza_accounttracker_popup_authenticating);
        return result;
    }

    /**
     * The session tokens, memSiteAccId and the object instance type go in first, then the type
     * string picks the extra keys. Each security question adds five indexed keys, a token adds
     * userResponse.token, and an image adds userResponse.imageString. With two questions the map
     * holds 4 + 2 × 5 = 14 entries. An unrecognised type adds nothing beyond the first four.
     */
    private HashMap<String, String> buildMfaParams(String cobSessionToken, String userSessionToken, MfaResponseModel mfaResponse) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", cobSessionToken);
        args.put("userSessionToken", userSessionToken);
        args.put("memSiteAccId", String.valueOf(mfaResponse.getMemSiteAccId()));
        args.put("userResponse.objectInstanceType", mfaResponse.getFieldInfo().getOnjectInstanceType());

        // A NullPointerException in here is logged and the map built so far is returned, so the
        // request can go out with only some answer keys. This covers a missing question list, and
        // a null type string, which makes the switch itself throw.
        try {
            switch (mfaResponse.getFieldInfo().getMfaFieldInfoType()) {
                case "SECURITY_QUESTION":
                    for (int i = 0; i < mfaResponse.getFieldInfo().getQuestionAndAnswerValues().size(); i++) {
                        QuestionAnswerModel qa = mfaResponse.getFieldInfo().getQuestionAndAnswerValues().get(i);
                        args.putAll(buildAnswerParams(i, "answer", qa.getAnswer()));
                        args.putAll(buildAnswerParams(i, "answerFieldType", qa.getAnswerFieldType()));
                        args.putAll(buildAnswerParams(i, "metaData", qa.getMetaData()));
                        args.putAll(buildAnswerParams(i, "question", qa.getQuestion()));
                        args.putAll(buildAnswerParams(i, "questionFieldType", qa.getQuestionFieldType()));
                    }
                    break;
                case "TOKEN_ID":
                    args.put("userResponse.token", mfaResponse.getFieldInfo().getToken());
                    break;
                case "IMAGE":
                    args.put("userResponse.imageString", mfaResponse.getFieldInfo().getImageNumber());
                    break;
                default: break;
            }
        } catch (NullPointerException exc) {
            Logger2.logException(TAG, exc, true);
        }
        return args;
    }

    /**
     * For example, index 0 and key "answer" give "userResponse.quesAnsDetailArray[0].answer". A
     * fresh one-entry map is returned so the caller can merge it with putAll.
     */
    private HashMap<String, String> buildAnswerParams(int index, String key, String value) {
        String fullKey = "userResponse.quesAnsDetailArray[" + index + "]." + key;
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(fullKey, value);
        return args;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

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

            // Error detection here relies on StringUtils.isNotErrorResponse instead of scanning
            // for "error" text. The code is read from "code", then "errorCode", and success needs
            // both checks to pass.
            if (StringUtils.isNotErrorResponse(result) && !ApiConstants.HttpErrorCodes.codes.contains(resultStatusCode))
            {
                // The success message is empty, and the raw response text is handed on unparsed.
                listener.onSuccess("", result);
            } else {
                // Falls back to -1 when neither code field could be read as an int.
                Integer errorCode = resultStatusCode != null ? resultStatusCode : -1;
                listener.onFailure(errorCode);
            }
        }
        else {
            listener.onFailure(-1);
        }

        super.onPostExecute(result);
    }

    public interface PutMfaRequestTaskListener {
        public void onSuccess(String msg, String result);
        public void onFailure(int errorCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}

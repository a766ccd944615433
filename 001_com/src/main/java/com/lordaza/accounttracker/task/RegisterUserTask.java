/*
 * Registers a new user on a background thread, sending the stored cobSessionToken with the login
 * name, password and email given as the three execute arguments. On the main thread,
 * handleResponse parses a success body into a UserModel for the listener. An error body is parsed
 * into an ErrorClassModel to tell a taken user name apart from other failures. Those other
 * failures are shown as a short toast instead of being passed to the listener.
 */
package com.lordaza.accounttracker.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.ErrorClassModel;
import com.lordaza.accounttracker.model.UserModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

public class RegisterUserTask extends AsyncTask<String, Void, String> {
    private RegisterUserTaskListener listener;
    private Context context;
    private AccountService apiClient;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return registerInBackground(params);
    }

    /**
     * Arguments are read by position: 0 is the login name, 1 the password and 2 the email address,
     * so execute needs all three. Only cobSessionToken is sent; no user session token is involved.
     */
    protected String registerInBackground(String... params) {
        String cobLoginToken = new PreferenceStore(context).get("cobSessionToken");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("cobSessionToken", cobLoginToken);
        args.put("userCredentials.loginName", params[0]);
        args.put("userCredentials.password", params[1]);
        args.put("userCredentials.objectInstanceType", "com.yodlee.ext.login.PasswordCredentials");
        args.put("userProfile.emailAddress", params[2]);
        String result = apiClient.requestSync(context, args, R.string.com_lordaza_accounttracker_popup_registering_);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    protected void handleResponse(String result) {
        if (StringUtils.isRenderableResponse(result)) {
            if (StringUtils.isNotErrorResponse(result)) {
                UserModel user = new Gson().fromJson(result, UserModel.class);
                listener.onSuccess(context.getString(R.string.com_lordaza_accounttracker_toast_user_registered_successfully_), user);
            } else {
                // A duplicate name is reported through onFailure with the literal text
                // "UserNameExistsException". Any other parsed error only shows a toast, and the
                // listener is not called.
                ErrorClassModel errorClazz = new Gson().fromJson(result, ErrorClassModel.class);
                if (errorClazz != null) {
                    if (errorClazz.getExceptionType().contains("UserNameExistsException")) {
                        listener.onFailure("UserNameExistsException");
                    } else {
                        Toast.makeText(context, context.getString(R.string.com_lordaza_accounttracker_toast_unable_to_register_user_please_try_again_), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.com_lordaza_accounttracker_toast_unable_to_register_user_please_try_again_), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // The failure string is therefore either the exception name above or this localized
            // message, depending on whether the server answered with anything usable.
            listener.onFailure(context.getString(R.string.com_lordaza_accounttracker_toast_server_not_responding));
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface RegisterUserTaskListener {
        public void onSuccess(String msg, UserModel user);
        public void onFailure(String msg);
    }

}

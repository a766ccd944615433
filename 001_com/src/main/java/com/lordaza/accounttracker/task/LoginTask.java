/*
 * Runs a user login off the main thread and hands the outcome to a UserLoginTaskListener. The
 * caller executes the task with the login name and the password as the first two parameters.
 * doInBackground adds the stored cobSessionToken, sends all three through an AccountService, and
 * returns the reply string. onPostExecute then passes that string to handleResult on the UI
 * thread. Replies that cannot be rendered or that mention an error go to onLoginFailed with a
 * code; any other reply is parsed by Gson into a LoginModel and passed to onLoginSuccess.
 */
package com.lordaza.accounttracker.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.interfaces.UserLoginTaskListener;
import com.lordaza.accounttracker.model.LoginModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, String> {
	private final String TAG = LoginTask.class.getName();
	/**
	 * Read from ServerConfig.baseUrl when each task is constructed, so a later change to baseUrl
	 * only affects tasks created after it.
	 */
	private String loginUrl = ServerConfig.baseUrl + "/authenticate/login";
	private Context context;
	private UserLoginTaskListener listener;
	private AccountService apiClient;

	@Override
	protected String doInBackground(String[] params) {
		return performLogin(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	public LoginTask(Context context, UserLoginTaskListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		// Each task gets its own service, pointed at the login endpoint before any request can be
		// made.
		this.apiClient = new AccountService();
		this.apiClient.setYodleeUrl(loginUrl);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * params must hold the login at index 0 and the password at index 1; fewer entries throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected String performLogin(String... params) {
		HashMap<String, String> credentials = new HashMap<String, String>();
		PreferenceStore ps = new PreferenceStore(context);
		String cobToken = ps.getString("cobSessionToken");

		credentials.put(ApiConstants.loginKey, params[0]);
		credentials.put(ApiConstants.passwordKey, params[1]);
		credentials.put("cobSessionToken", cobToken);

		// The reply of requestSync is the task's result, which is handed to onPostExecute.
		return apiClient.requestSync(context, credentials,R.string.com_lordaza_accounttracker_popup_user_logging_in_);
	}

	protected void handleResult(String result) {
		// Null, empty and HTML-like replies skip parsing and fail with code -1.
		if(StringUtils.isRenderableResponse(result)) {
			// A plain substring test, so "error" anywhere in the reply, even inside a field value,
			// counts as a failure.
			if (result.contains("error") || result.contains("Error")) {
				// Stays -1 when the body is not JSON or has no integer "code"; the parse exception
				// is logged and the listener is still notified.
				int code = -1;
				try {
					JSONObject response = new JSONObject(result);
					code = response.getInt("code");
	            } catch (JSONException e) {
	                Logger2.logException(TAG, e, true);
	            }

				listener.onLoginFailed(code);
			} else {
				Gson gson = new Gson();
				LoginModel ok = gson.fromJson(result, LoginModel.class);
				listener.onLoginSuccess(context.getString(R.string.com_lordaza_accounttracker_toast_success),ok);
		    }
		} else {
			listener.onLoginFailed(-1);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}

package com.lordaza.utils.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.InputValidator;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.R;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the user's password: the current one, and the new one twice. The new password must
 * match its confirmation and the partner's password policy; the backend checks the current one.
 * Passwords travel Base64-encoded, as at registration.
 */
public class PasswordChangeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = PasswordChangeFragment.class.getName();
    private EditText currentEditText;
    private EditText newEditText;
    private EditText confirmEditText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_lordaza_utils_password_change, parent, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.com_lordaza_utils_password_change), true, false, false);
        currentEditText = (EditText) view.findViewById(R.id.passwordCurrentEditText);
        newEditText = (EditText) view.findViewById(R.id.passwordNewEditText);
        confirmEditText = (EditText) view.findViewById(R.id.passwordNewConfirmEditText);
        view.findViewById(R.id.passwordChangeButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String current = currentEditText.getText().toString();
        String password = newEditText.getText().toString();
        String strength = UserDetailsModel.get(getContext()).getData().getBusinessPartner().getPasswordStrength();
        if (!InputValidator.isValid(current)) {
            currentEditText.setError(getString(R.string.com_lordaza_utils_password_enter));
        } else if (!password.equals(confirmEditText.getText().toString())) {
            confirmEditText.setError(getString(R.string.com_lordaza_utils_passwords_not_match));
        } else if (!CommonUtils.isPasswordValid(password, strength)) {
            newEditText.setError(getString(CommonUtils.getPasswordErrorRes(strength)));
        } else {
            submit(current, password);
        }
    }

    private static String encode(String password) {
        return Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
    }

    private void submit(String current, String password) {
        final CommonActivity activity = (CommonActivity) getActivity();
        JSONObject body = new JSONObject();
        try {
            body.put("currentPassword", encode(current));
            body.put("newPassword", encode(password));
        } catch (JSONException e) {
            Logger2.logException(TAG, e, true);
        }
        ApiRequestHandler api = new ApiRequestHandler(activity);
        api.setUrl(AppConstants.resetPasswordUrl);
        api.setContentType("application/json;charset=utf8");
        api.setBody(body);
        api.showProgressDialog(R.string.com_lordaza_utils_saving);
        api.postRequest(false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showToast(activity, activity.getString(R.string.com_lordaza_utils_password_changed));
                activity.onBackPressed();
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                String code = null;
                if (error != null && InputValidator.isValid(error.getMessage())) {
                    JSONObject status = new JSONObject(error.getMessage()).getJSONObject("status");
                    code = status.optJSONArray("fieldErrors") != null && status.getJSONArray("fieldErrors").length() > 0
                            ? status.getJSONArray("fieldErrors").getJSONObject(0).optString("errorCode") : status.optString("errorCode");
                }
                new DialogBuilder(activity).setTitle(R.string.com_lordaza_utils_error)
                        .setMessage(CommonUtils.getErrorMessage(activity, code)).setNegativeButton((String) null).show();
            }
        });
    }
}

package magpie.com.magpie.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.webservice.LMWebService;

/**
 * Launcher: email and password login. It is not a CommonActivity, whose onResume sends every
 * logged-out user here.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * When the login screen was last shown; the dashboard measures its first launch from it.
     */
    public static long loginTime;

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginTime = System.currentTimeMillis();
        setContentView(R.layout.magpie_com_magpie_layout_login);

        emailInput = (EditText) findViewById(R.id.loginEmailEditText);
        passwordInput = (EditText) findViewById(R.id.loginPasswordEditText);
        passwordInput.setOnEditorActionListener(this);
        Button loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        // The developer panel is part of debug builds only.
        if (AppConfig.isDebug && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.loginDevContainer, new LoginDevFragment()).commit();
        }

        PreferenceStore prefs = new PreferenceStore(this, false);
        Uri link = getIntent().getData();
        if (savedInstanceState == null && link != null && link.getLastPathSegment() != null) {
            // An activation link (magpie://activationcode/{code}): its code waits to be used.
            prefs.putString("activation_code", link.getLastPathSegment());
        }
        if (getIntent().getBooleanExtra("SESSION_EXPIRED", false)) {
            // Sent here by CommonActivity or a logout: a session still marked as live ends now.
            if (prefs.getBoolean("isUserLoggedIn")) {
                logout();
            }
            if (savedInstanceState == null)
                new DialogBuilder(this).setMessage(getString(R.string.magpie_com_magpie_session_expired)).setNegativeButtonText((String) null).show();
        } else if (prefs.getString("activation_code") != null) {
            // An activation code waiting to be used: registration comes first.
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (prefs.getBoolean("isUserLoggedIn") && !prefs.getBoolean("mustLogOut")) {
            startActivity(new Intent(this, DashBoardActivity.class));
            finish();
        }
    }

    public EditText getEmailField() {
        return emailInput;
    }

    public EditText getPasswordField() {
        return passwordInput;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.loginButton) {
            attemptLogin(passwordInput);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin(passwordInput);
            return true;
        }
        return false;
    }

    /**
     * Checks both fields, focusing the first bad one, and logs in when both pass.
     *
     * @param source the field the attempt came from; the keyboard is closed from it
     */
    public void attemptLogin(EditText source) {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        emailInput.setError(null);
        passwordInput.setError(null);

        if (email.isEmpty()) {
            emailInput.setError(getString(R.string.com_lordaza_utils_toast_enter_email));
            emailInput.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_email_address));
            emailInput.requestFocus();
        } else if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.com_lordaza_utils_toast_enter_password));
            passwordInput.requestFocus();
        } else {
            CommonUtils.hideKeyboard(source);
            LMWebService.loginPib(this, email, password, false);
        }
    }

    /**
     * Ends the session on the server and here, staying on this screen.
     */
    public void logout() {
        LMWebService.logoutPib(this, false, false, null);
    }
}

package magpie.com.magpie.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordaza.utils.model.SSOModel;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInSession {

    private LoginActivity submitLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.getEmailField().setText(email);
        login.getPasswordField().setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() throws Exception {
        submitLogin("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        Intent next = nextStarted();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("isUserLoggedIn"));
        assertFalse(prefs.getBoolean("mustLogOut"));
        assertNotNull(SSOModel.getmSsoModel(app).getAccessDetails().getAccess_token());
        assertNotNull(prefs.getString("cms_theme"));
        waitFor("the stored user", () -> prefs.getString("personalInfo") != null);
        assertEquals("dev.one@company.example",
                prefs.getObject("personalInfo", UserDetailsModel.class).getData().getSubscriber().getEmail());
        assertTrue(LoginActivity.loginTime > 0);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStoresNothing() throws Exception {
        LoginActivity login = submitLogin("dev.one@company.example", "wrong-password");

        assertEquals(login.getString(R.string.com_lordaza_utils_invalid_credentials), dialogMessage());
        assertTrue(server.requests().contains("POST /sso/login/user"));
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
        assertNull(SSOModel.getmSsoModel(app));
        assertNull(prefs.getString("personalInfo"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void badFieldsAreFlaggedBeforeAnyRequest() throws Exception {
        LoginActivity login = submitLogin("", "secret");
        assertEquals(login.getString(R.string.com_lordaza_utils_toast_enter_email), String.valueOf(login.getEmailField().getError()));

        login.getEmailField().setText("not-an-email");
        login.attemptLogin(login.getEmailField());
        assertEquals(login.getString(R.string.com_lordaza_utils_please_enter_valid_email_address), String.valueOf(login.getEmailField().getError()));

        login.getEmailField().setText("dev.one@company.example");
        login.getPasswordField().setText("");
        login.attemptLogin(login.getEmailField());
        assertNull(login.getEmailField().getError());
        assertEquals(login.getString(R.string.com_lordaza_utils_toast_enter_password), String.valueOf(login.getPasswordField().getError()));

        waitFor("idle", () -> true);
        assertTrue(server.requests().isEmpty());
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
    }

    @Test
    public void expiredSessionEndsOnTheServerAndHere() throws Exception {
        submitLogin("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        nextStarted();
        // A screen found the session over (CommonActivity's check) and sent the user back here.
        prefs.putBoolean("mustLogOut", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("SESSION_EXPIRED", true)).setup().get();

        assertEquals(login.getString(R.string.magpie_com_magpie_session_expired), dialogMessage());
        waitFor("the logout", () -> !prefs.getBoolean("isUserLoggedIn") && SSOModel.getmSsoModel(app) == null);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/v1/logout/")));
        assertFalse(prefs.getBoolean("mustLogOut"));
    }
}

package magpie.com.magpie.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.lordaza.utils.model.UserDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.BundleInformationActivity;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends StandInSession {

    /** An activation link opens the launcher, which keeps its code and opens the registration form. */
    private RegisterActivity openRegistration(String code) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("magpie://activationcode/" + code));
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(LoginActivity.class, link).setup();
        assertEquals(code, prefs.getString("activation_code"));
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void activationCodeRegistersAndGetStartedOpensTheDashboard() throws Exception {
        RegisterActivity register = openRegistration("MAGPIE-1002");
        View form = register.findViewById(R.id.registerScrollView);
        waitFor("the form", () -> form.getVisibility() == View.VISIBLE);
        // No prefix came with the code: the country's calling code comes from the countries asset.
        assertEquals("+44", ((EditText) register.findViewById(R.id.registerCountryCodeEditText)).getText().toString());

        type(register, R.id.registerFirstNameEditText, "Grace");
        type(register, R.id.registerThirdNameEditText, "Hopper");
        type(register, R.id.registerEmailAddressEditText, "grace@magpie.example");
        type(register, R.id.registerPhoneNumberEditText, "7700900202");
        type(register, R.id.registerPasswordEditText, "Cobol1959");
        type(register, R.id.registerConfirmPasswordEditText, "Cobol1959");
        register.findViewById(R.id.registerButton).performClick();

        Intent next = nextStarted();
        assertEquals(BundleInformationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("registered", false));
        assertTrue(server.requests().contains("POST /activationcode"));
        assertFalse(prefs.contains("activation_code"));
        assertFalse(prefs.contains("pre_login_data"));
        assertTrue(prefs.getBoolean("isUserLoggedIn"));
        waitFor("the stored user", () -> prefs.getString("personalInfo") != null);
        assertEquals("grace@magpie.example",
                prefs.getObject("personalInfo", UserDetailsModel.class).getData().getSubscriber().getEmail());

        BundleInformationActivity getStarted = Robolectric.buildActivity(BundleInformationActivity.class, next).setup().get();
        getStarted.findViewById(R.id.btnGetStarted).performClick();
        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(getStarted.isFinishing());
        assertFalse(prefs.contains("BUNDLE_INFO_JUST_REGISTERED"));
    }

    @Test
    public void unknownActivationCodeShowsTheErrorOnceAndRegistersNothing() throws Exception {
        RegisterActivity register = openRegistration("NOT-A-CODE");

        assertEquals(register.getString(R.string.com_lordaza_utils_invalid_activation_code), dialogMessage());
        assertNull(prefs.getString("pre_login_data"));
        assertFalse(server.requests().contains("POST /activationcode"));
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the form to close", register::isFinishing);

        // later plain starts go where they would have gone without the link, with no error
        int dialogs = ShadowDialog.getShownDialogs().size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        dialogs = ShadowDialog.getShownDialogs().size();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}

package magpie.com.magpie.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.signup.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsHelperTest extends HostSession {

    /** The terms dialog the dashboard shows for terms the server says are not yet accepted. */
    private AlertDialog termsDialog() throws Exception {
        logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("the terms dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(AppResources.IdRes.termsCheckBox) != null) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void acceptingStoresTheAnswerOnTheServer() throws Exception {
        AlertDialog dialog = termsDialog();

        ((CheckBox) dialog.findViewById(AppResources.IdRes.termsCheckBox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the answer", () -> prefs.getBoolean("KEY_OFFER_TERMS_AND_CONDITIONS_ACCEPTED"));
        String answer = server.bodies("PUT /ocm/api/v1/en_GB/" + prefs.getObject("personalInfo",
            com.lordaza.utils.model.UserDetailsModel.class).getData().getSubscriber().getId() + "/termsAndConditions").get(0);
        assertTrue(answer, answer.contains("\"status\":\"ACCEPTED\""));
        assertTrue(answer, answer.contains("\"versionNumber\":3"));
    }

    @Test
    public void decliningLogsOut() throws Exception {
        AlertDialog dialog = termsDialog();

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("PUT /ocm/api/v1/")));
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
        assertFalse(prefs.getBoolean("KEY_OFFER_TERMS_AND_CONDITIONS_ACCEPTED"));
    }
}

package magpie.com.magpie.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneInsuranceFormTest extends HostSession {

    @After
    public void resetClient() {
        AppConfig.clientId = "lifemanager";
    }

    /** Logs in as a "fone" customer of the insurance trial offer and opens the dashboard. */
    private DashBoardActivity openTrialDashboard(Intent dashboard) throws Exception {
        AppConfig.clientId = "fone";
        UserDetailsModel.Data.Offer offer = UserDetailsModel.get(app).getData().getOffer();
        Field uuid = offer.getClass().getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(offer, "ac9699c6-c1a9-4dbe-b918-09b0073cc286");
        return Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup().get();
    }

    private AlertDialog insuranceForm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(AppResources.IdRes.fone_premium_devicePrice) != null) return (AlertDialog) d;
        }
        return null;
    }

    private void fill(AlertDialog form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void theTrialFormIsAskedUntilSubmitted() throws Exception {
        Intent dashboard = logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        openTrialDashboard(dashboard);
        waitFor("the insurance form", () -> insuranceForm() != null);
        AlertDialog form = insuranceForm();
        assertEquals("Dev", ((EditText) form.findViewById(AppResources.IdRes.fone_premium_firstName)).getText().toString());

        // A mandatory field left empty keeps the form open and sends nothing.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(form.isShowing());
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("genericNotification")));

        fill(form, AppResources.IdRes.fone_premium_dateOfBirth, "01 January 1980");
        fill(form, AppResources.IdRes.fone_premium_addressLine1, "1 High Street");
        fill(form, AppResources.IdRes.fone_premium_addressCity, "London");
        fill(form, AppResources.IdRes.fone_premium_devicePrice, "499");
        fill(form, AppResources.IdRes.fone_premium_deviceDate, "01 March 2024");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the stored answer", () -> server.requests().contains("POST /api/v1/serviceData"));
        String sent = server.bodies(server.requests().stream().filter(r -> r.contains("genericNotification")).findFirst().get()).get(0);
        assertTrue(sent, sent.contains("\"price\":\"499\"") && sent.contains("\"city\":\"London\""));
        assertFalse(form.isShowing());

        // Not asked again on the next start.
        ShadowDialog.reset();
        openTrialDashboard(dashboard);
        waitFor("idle", () -> true);
        assertEquals(null, insuranceForm());
    }
}

package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.lordaza.utils.model.ServiceDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.R;

@RunWith(RobolectricTestRunner.class)
public class FEInsuranceActivityTest extends HostSession {

    private static EditText field(FEInsuranceActivity form, int id) {
        return (EditText) form.findViewById(id);
    }

    /** Taps a date field and picks the date in the picker it opens. */
    private static void pickDate(FEInsuranceActivity form, int id, int year, int month, int day) throws Exception {
        field(form, id).performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("idle", () -> true);
    }

    @Test
    public void theFormIsPrefilledValidatedAndSubmittedOnce() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        FEInsuranceActivity form = Robolectric.buildActivity(FEInsuranceActivity.class,
            new Intent(app, FEInsuranceActivity.class).putExtra("CHECK_TYPE", "FE_PREMIUM_DETAILS_SUBMITTED")).setup().get();
        assertEquals("Dev", field(form, R.id.fone_premium_firstName).getText().toString());
        assertEquals("dev.one@company.example", field(form, R.id.fone_premium_emailAddress).getText().toString());

        // Back is held, and an empty mandatory field keeps the form and sends nothing.
        form.onBackPressed();
        assertFalse(form.isFinishing());
        form.onClick(form.findViewById(R.id.fone_premium_submit));
        assertNotNull(field(form, R.id.fone_premium_dateOfBirth).getError());
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("genericNotification")));

        pickDate(form, R.id.fone_premium_dateOfBirth, 1980, 0, 1);
        assertEquals("01 January 1980", field(form, R.id.fone_premium_dateOfBirth).getText().toString());
        pickDate(form, R.id.fone_premium_deviceDate, 2024, 2, 1);
        field(form, R.id.fone_premium_addressLine1).setText("1 High Street");
        field(form, R.id.fone_premium_addressCity).setText("London");
        field(form, R.id.fone_premium_devicePrice).setText("499");
        form.onClick(form.findViewById(R.id.fone_premium_submit));

        waitFor("the form closes", form::isFinishing);
        String sent = server.bodies(server.requests().stream().filter(r -> r.contains("genericNotification")).findFirst().get()).get(0);
        assertTrue(sent, sent.contains("\"price\":\"499\"") && sent.contains("\"purchaseDate\":\"01 March 2024\"") && sent.contains("\"dob\":\"01 January 1980\""));
        waitFor("the stored answer", () -> server.requests().contains("POST /api/v1/serviceData"));
        assertTrue(prefs.getObject("FE_PREMIUM_DETAILS_SUBMITTED", ServiceDataModel.class).getJson().contains("\"submitted\":true"));
    }
}

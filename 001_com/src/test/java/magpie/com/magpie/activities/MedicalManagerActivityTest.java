package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import magpie.com.magpie.R;
import magpie.com.magpie.models.MedicalManagerModel;

@RunWith(RobolectricTestRunner.class)
public class MedicalManagerActivityTest extends ServiceSession {

    private MedicalManagerActivity open() {
        return Robolectric.buildActivity(MedicalManagerActivity.class, new Intent(app, MedicalManagerActivity.class)).setup().get();
    }

    /** Adds a medicine from the manager, which is in the background meanwhile. */
    private void addMedicine(ActivityController<MedicalManagerActivity> manager, String prescription, String frequency) throws Exception {
        manager.get().findViewById(R.id.btnMedicalInfo).performClick();
        manager.pause();
        Intent add = nextStarted();
        AddEditMedicineDetailsActivity screen = Robolectric.buildActivity(AddEditMedicineDetailsActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.edtTxtPrescription)).setText(prescription);
        ((EditText) screen.findViewById(R.id.edtTxtFrequency)).setText(frequency);
        screen.findViewById(R.id.btnSaveMedicalInfo).performClick();
        manager.resume();
    }

    @Test
    public void theHealthProfileIsKeptAndReportedAndItsListsEdited() throws Exception {
        openDashboard();
        ActivityController<MedicalManagerActivity> manager = Robolectric.buildActivity(MedicalManagerActivity.class,
            tapService(dashboard, "Medical Manager", MedicalManagerActivity.class)).setup();
        ((EditText) manager.get().findViewById(R.id.edtTxtWeight)).setText("70");
        ((EditText) manager.get().findViewById(R.id.edtTxtHeight)).setText("180");

        addMedicine(manager, "Aspirin", "Daily");
        addMedicine(manager, "Vitamin D", "Weekly");
        waitFor("the health report", () -> server.bodies("POST /api/v1/pinc/logEvent").stream()
            .anyMatch(body -> body.contains("\"weight\":\"70\"")));

        // Shown again after a restart.
        MedicalManagerActivity again = open();
        assertEquals("70", ((EditText) again.findViewById(R.id.edtTxtWeight)).getText().toString());
        LinearLayout medicines = (LinearLayout) again.findViewById(R.id.lstMedicalInfo);
        assertEquals(2, medicines.getChildCount());
        assertEquals("Vitamin D", ((TextView) medicines.getChildAt(1).findViewById(R.id.medicalRowTitle)).getText().toString());

        // Removing the first keeps the second, on screen and stored.
        medicines.getChildAt(0).findViewById(R.id.medicalRowRemove).performClick();
        assertEquals(1, medicines.getChildCount());
        MedicalManagerModel stored = prefs.getObject("medical_info", MedicalManagerModel.class);
        assertEquals(1, stored.getLstMedicalInfoModel().size());
        assertEquals("Vitamin D", stored.getLstMedicalInfoModel().get(0).getPrescription());

        // A tap on a row edits that entry.
        medicines.getChildAt(0).performClick();
        Intent edit = nextStarted();
        assertEquals(0, edit.getIntExtra("position", -1));
        AddEditMedicineDetailsActivity screen = Robolectric.buildActivity(AddEditMedicineDetailsActivity.class, edit).setup().get();
        assertEquals("Vitamin D", ((EditText) screen.findViewById(R.id.edtTxtPrescription)).getText().toString());
    }

    @Test
    public void aMedicineNeedsAPrescription() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        AddEditMedicineDetailsActivity screen = Robolectric.buildActivity(AddEditMedicineDetailsActivity.class,
            new Intent(app, AddEditMedicineDetailsActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.edtTxtFrequency)).setText("Daily");

        screen.findViewById(R.id.btnSaveMedicalInfo).performClick();

        assertEquals(app.getString(R.string.magpie_com_magpie_enter_valid_prescription), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getObject("medical_info", MedicalManagerModel.class));
    }

    @Test
    public void doctorsAreAddedThroughTheirOwnScreen() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        MedicalManagerActivity manager = open();
        manager.findViewById(R.id.btnDoctorInfo).performClick();
        AddEditDoctorDetailsActivity screen = Robolectric.buildActivity(AddEditDoctorDetailsActivity.class, nextStarted()).setup().get();
        ((EditText) screen.findViewById(R.id.edtTxtDoctorName)).setText("Dr Grey");
        ((EditText) screen.findViewById(R.id.edtTxtDoctorSpeciality)).setText("Cardiology");
        screen.findViewById(R.id.btnSaveDoctorInfo).performClick();
        assertTrue(screen.isFinishing());

        LinearLayout doctors = (LinearLayout) open().findViewById(R.id.lstDoctorInfo);
        assertEquals("Cardiology", ((TextView) doctors.getChildAt(0).findViewById(R.id.medicalRowSubtitle)).getText().toString());
    }
}

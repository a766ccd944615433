/*
 * Lets the user add a medication entry or edit an existing one in a list that is kept as one
 * object under the "medical_info" preference key. initViews loads that object, or a new empty one
 * if none is stored. If the launching intent has a "position" extra, loadMedicalInfo fills the
 * fields from that list index and switches to edit mode. On save, isInputValid requires a
 * prescription and a frequency, then saveMedicalInfo writes the trimmed fields into a new or
 * existing entry, stores the whole object back and closes the screen.
 */
package magpie.com.magpie.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.models.MedicalManagerModel;

public class AddEditMedicineDetailsActivity extends CommonActivity {

    private EditText prescriptionEditText;
    private EditText frequencyEditText;
    private EditText notesEditText;
    private Button saveButton;
    private PreferenceStore preferenceStore;
    private MedicalManagerModel medicalManagerModel;
    /**
     * Stays 1 unless loadMedicalInfo sets it to 2; saveMedicalInfo reads it to choose between
     * appending a new entry and replacing the one at editPosition.
     */
    private int editMode = 1; //1 - Add, 2 - Edit
    /**
     * Only meaningful when editMode is 2; set from the "position" extra.
     */
    private int editPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magpie_com_magpie_medical_info_layout);
        setupActionBar(getString(AppResources.StringIds.magpie_com_magpie_medical_information), true, false, false);
        initViews();
    }

    private void initViews() {
        prescriptionEditText = (EditText) findViewById(AppResources.IdRes.edtTxtPrescription);
        frequencyEditText = (EditText) findViewById(AppResources.IdRes.edtTxtFrequency);
        notesEditText = (EditText) findViewById(AppResources.IdRes.edtTxtNotes);
        saveButton = (Button) findViewById(AppResources.IdRes.btnSaveMedicalInfo);
        CmsThemeHelper.tintAppCompatButton(saveButton);
        CmsThemeHelper.setTextColor2(saveButton, 3);
        saveButton.setActivated(true);
        saveButton.setOnClickListener(this);

        preferenceStore = new PreferenceStore(this);
        medicalManagerModel = preferenceStore.getObject("medical_info", MedicalManagerModel.class);
        // A null result is replaced with an empty model so later calls have an object to work on;
        // its list can still be null, which saveMedicalInfo handles.
        if(medicalManagerModel == null) {
            medicalManagerModel = new MedicalManagerModel();
        }

        // The "position" extra puts the screen in edit mode; it is the index of the entry in the
        // stored list.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("position")) {
            loadMedicalInfo(bundle);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the save button is handled here; every other click goes to the base class.
        if (view.getId() == AppResources.IdRes.btnSaveMedicalInfo) {
            onSaveClicked();
        } else {
            super.onClick(view);
        }
    }

    private void onSaveClicked() {
        if (isInputValid()) {
            saveMedicalInfo();
        }
    }

    private boolean isInputValid() {
        // Checks run in order and stop at the first empty field, so only one toast appears.
        // Because of trim, a field holding only spaces counts as empty. Notes are optional.
        if (TextUtils.isEmpty(prescriptionEditText.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(AppResources.StringIds.magpie_com_magpie_enter_valid_prescription));
            return false;
        } else if (TextUtils.isEmpty(frequencyEditText.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(AppResources.StringIds.magpie_com_magpie_enter_valid_frequency));
            return false;
        }
        return true;
    }

    private void loadMedicalInfo(Bundle bundle) {
        editPosition = bundle.getInt("position");
        // Reads from the list loaded in initViews, so this must run after medicalManagerModel is
        // set.
        MedicalManagerModel.MedicalInfoModel medicalInfoModel = medicalManagerModel.getLstMedicalInfoModel().get(editPosition);

        prescriptionEditText.setText(medicalInfoModel.getPrescription());
        frequencyEditText.setText(medicalInfoModel.getFrequency());
        notesEditText.setText(medicalInfoModel.getNotes());
        saveButton.setText(getString(AppResources.StringIds.magpie_com_magpie_update));

        editMode = 2;
    }

    private void saveMedicalInfo() {
        // A model with no list yet, such as a newly created one, gets an empty list before the
        // first add.
        if(medicalManagerModel.getLstMedicalInfoModel() == null) {
            medicalManagerModel.setLstMedicalInfoModel(new ArrayList<MedicalManagerModel.MedicalInfoModel>());
        }
        MedicalManagerModel.MedicalInfoModel medicalInfoModel;
        // Add mode creates a new inner-class instance tied to medicalManagerModel. Edit mode takes
        // the existing element and changes it in place.
        if(editMode == 1)
            medicalInfoModel = medicalManagerModel.new MedicalInfoModel();
        else
            medicalInfoModel = medicalManagerModel.getLstMedicalInfoModel().get(editPosition);

        medicalInfoModel.setPrescription(prescriptionEditText.getText().toString().trim());
        medicalInfoModel.setFrequency(frequencyEditText.getText().toString().trim());
        medicalInfoModel.setNotes(notesEditText.getText().toString().trim());

        if(editMode == 1)
            medicalManagerModel.getLstMedicalInfoModel().add(medicalInfoModel);
        else
        {
            // Removing and then inserting at the same index keeps the order and size of the list.
            // For example, editing position 2 of 5 entries leaves 5 entries with the edited one
            // still at 2.
            medicalManagerModel.getLstMedicalInfoModel().remove(editPosition);
            medicalManagerModel.getLstMedicalInfoModel().add(editPosition, medicalInfoModel);
        }

        // The whole model, with every entry, is written back under the same key, replacing the
        // earlier value.
        preferenceStore.putObject("medical_info", medicalManagerModel);
        ToastUtils.showToast(this, getString(AppResources.StringIds.magpie_com_magpie_information_saved_successfully));
        clearFields();
        finish();
    }

    private void clearFields() {
        prescriptionEditText.setText("");
        frequencyEditText.setText("");
        notesEditText.setText("");
    }

}

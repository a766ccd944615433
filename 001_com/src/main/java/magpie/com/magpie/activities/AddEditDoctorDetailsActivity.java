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

import magpie.com.magpie.R;
import magpie.com.magpie.models.MedicalManagerModel;

/**
 * Screen for adding a doctor or editing one (extra "position", its index in the stored list). The
 * entry is saved into the MedicalManagerModel kept under "medical_info".
 */
public class AddEditDoctorDetailsActivity extends CommonActivity {

    private EditText nameEditText, specialityEditText, phoneEditText;
    private PreferenceStore preferenceStore;
    private MedicalManagerModel medicalManagerModel;
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magpie_com_magpie_doctor_info_layout);
        setupActionBar(getString(R.string.magpie_com_magpie_doctor_information), true, false, false);

        nameEditText = (EditText) findViewById(R.id.edtTxtDoctorName);
        specialityEditText = (EditText) findViewById(R.id.edtTxtDoctorSpeciality);
        phoneEditText = (EditText) findViewById(R.id.edtTxtDoctorPhone);
        Button saveButton = (Button) findViewById(R.id.btnSaveDoctorInfo);
        CmsThemeHelper.tintAppCompatButton(saveButton);
        CmsThemeHelper.setTextColor2(saveButton, 3);
        saveButton.setActivated(true);
        saveButton.setOnClickListener(this);

        preferenceStore = new PreferenceStore(this);
        medicalManagerModel = preferenceStore.getObject("medical_info", MedicalManagerModel.class);
        if (medicalManagerModel == null) {
            medicalManagerModel = new MedicalManagerModel();
        }
        if (medicalManagerModel.getLstDoctorInfoModel() == null) {
            medicalManagerModel.setLstDoctorInfoModel(new ArrayList<MedicalManagerModel.DoctorInfoModel>());
        }

        if (getIntent().hasExtra("position")) {
            editPosition = getIntent().getIntExtra("position", 0);
            MedicalManagerModel.DoctorInfoModel entry = medicalManagerModel.getLstDoctorInfoModel().get(editPosition);
            nameEditText.setText(entry.getName());
            specialityEditText.setText(entry.getSpeciality());
            phoneEditText.setText(entry.getPhoneNumber());
            saveButton.setText(R.string.magpie_com_magpie_update);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSaveDoctorInfo) {
            save();
        } else {
            super.onClick(view);
        }
    }

    /**
     * The first two fields are required; the phone number may be blank. Only the first missing
     * field gets a toast.
     */
    private void save() {
        String first = nameEditText.getText().toString().trim();
        String second = specialityEditText.getText().toString().trim();
        if (TextUtils.isEmpty(first)) {
            ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_enter_valid_doctor_name));
            return;
        } else if (TextUtils.isEmpty(second)) {
            ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_enter_valid_speciality));
            return;
        }

        MedicalManagerModel.DoctorInfoModel entry = editPosition < 0
            ? medicalManagerModel.new DoctorInfoModel()
            : medicalManagerModel.getLstDoctorInfoModel().get(editPosition);
        entry.setName(first);
        entry.setSpeciality(second);
        entry.setPhoneNumber(phoneEditText.getText().toString().trim());
        if (editPosition < 0) {
            medicalManagerModel.getLstDoctorInfoModel().add(entry);
        }

        preferenceStore.putObject("medical_info", medicalManagerModel);
        ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_information_saved_successfully));
        finish();
    }
}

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
 * Screen for adding an insurance policy or editing one (extra "position", its index in the stored list). The
 * entry is saved into the MedicalManagerModel kept under "medical_info".
 */
public class AddEditInsuranceDetailsActivity extends CommonActivity {

    private EditText companyEditText, policyNumberEditText, phoneEditText;
    private PreferenceStore preferenceStore;
    private MedicalManagerModel medicalManagerModel;
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magpie_com_magpie_insurance_info_layout);
        setupActionBar(getString(R.string.magpie_com_magpie_insurance_information), true, false, false);

        companyEditText = (EditText) findViewById(R.id.edtTxtInsuranceCompany);
        policyNumberEditText = (EditText) findViewById(R.id.edtTxtPolicyNumber);
        phoneEditText = (EditText) findViewById(R.id.edtTxtInsurancePhone);
        Button saveButton = (Button) findViewById(R.id.btnSaveInsuranceInfo);
        CmsThemeHelper.tintAppCompatButton(saveButton);
        CmsThemeHelper.setTextColor2(saveButton, 3);
        saveButton.setActivated(true);
        saveButton.setOnClickListener(this);

        preferenceStore = new PreferenceStore(this);
        medicalManagerModel = preferenceStore.getObject("medical_info", MedicalManagerModel.class);
        if (medicalManagerModel == null) {
            medicalManagerModel = new MedicalManagerModel();
        }
        if (medicalManagerModel.getLstInsuranceInfoModel() == null) {
            medicalManagerModel.setLstInsuranceInfoModel(new ArrayList<MedicalManagerModel.InsuranceInfoModel>());
        }

        if (getIntent().hasExtra("position")) {
            editPosition = getIntent().getIntExtra("position", 0);
            MedicalManagerModel.InsuranceInfoModel entry = medicalManagerModel.getLstInsuranceInfoModel().get(editPosition);
            companyEditText.setText(entry.getCompany());
            policyNumberEditText.setText(entry.getPolicyNumber());
            phoneEditText.setText(entry.getPhoneNumber());
            saveButton.setText(R.string.magpie_com_magpie_update);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSaveInsuranceInfo) {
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
        String first = companyEditText.getText().toString().trim();
        String second = policyNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(first)) {
            ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_enter_valid_insurance_company));
            return;
        } else if (TextUtils.isEmpty(second)) {
            ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_enter_valid_policy_number));
            return;
        }

        MedicalManagerModel.InsuranceInfoModel entry = editPosition < 0
            ? medicalManagerModel.new InsuranceInfoModel()
            : medicalManagerModel.getLstInsuranceInfoModel().get(editPosition);
        entry.setCompany(first);
        entry.setPolicyNumber(second);
        entry.setPhoneNumber(phoneEditText.getText().toString().trim());
        if (editPosition < 0) {
            medicalManagerModel.getLstInsuranceInfoModel().add(entry);
        }

        preferenceStore.putObject("medical_info", medicalManagerModel);
        ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_information_saved_successfully));
        finish();
    }
}

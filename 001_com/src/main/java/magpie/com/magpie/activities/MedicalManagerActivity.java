/*
 * Edits a medical profile, kept as one MedicalManagerModel stored in preferences under
 * "medical_info". The profile holds birth date, weight, height, allergies, notes, blood type,
 * organ-donor choice, and lists of doctors, medicines and insurance. onCreate binds views and
 * spinner adapters once, and onResume reloads the stored model every time the screen comes back,
 * so the lists show whatever is stored at that moment. The menu save item and the three add
 * buttons all go through saveMedicalInfo. It copies the form into the model, stores it, updates
 * tasks, tracks analytics and sends a health report event. Birth date is chosen in a dialog
 * limited to today or earlier.
 */
package magpie.com.magpie.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.tasks.TasksActivity;

import java.util.Date;

import magpie.com.magpie.R;
import magpie.com.magpie.renderers.DoctorListRenderer;
import magpie.com.magpie.renderers.InsuranceListRenderer;
import magpie.com.magpie.renderers.MedicineListRenderer;
import magpie.com.magpie.models.MedicalManagerModel;

public class MedicalManagerActivity extends CommonActivity {

    /**
     * Created in bindViews during onCreate, which always runs before the first onResume reads from
     * it.
     */
    private PreferenceStore dataStore;

    private TextView dateOfBirthView;
    private EditText weightEditText, heightEditText, notesEditText, allergiesEditText;
    private Spinner bloodTypeSpinner, organDonorSpinner;
    private LinearLayout doctorInfoList, medicalInfoList, insuranceInfoList;

    /**
     * Null until something has been stored. loadMedicalInfo replaces it on every resume, and
     * saveMedicalInfo creates a new one only when it is still null.
     */
    private MedicalManagerModel medicalManagerModel;
    private Button btn_DoctorInfo;
    private Button btn_MedicalInfo;
    private Button btn_InsuranceInfo;

    private InsuranceListRenderer insuranceRenderer;
    private DoctorListRenderer doctorRenderer;
    private MedicineListRenderer medicineRenderer;

    private ArrayAdapter<CharSequence> bloodTypeAdapter, organDonorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magpie_com_magpie_medical_manager_screen);
        setupActionBar(UserDetailsModel.getServiceName(this, "serviceMedicalManagerKey"), true, false, false);
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magpie_com_magpie_medical_manager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saves and confirms with a toast, then still passes the item to super and returns its
        // result.
        if (item.getItemId() == R.id.mm_menu_save) {
            saveMedicalInfo();
            ToastUtils.showToast(this, getString(R.string.magpie_com_magpie_information_saved_successfully));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The date view and the three add buttons use the activity itself as click listener, so their
     * clicks arrive in onClick below. Each lookup is null-checked before a listener or adapter is
     * set.
     */
    private void bindViews() {

        dataStore = new PreferenceStore(this);

        dateOfBirthView = (TextView) findViewById(R.id.dateOfBirthTextView);
        if (dateOfBirthView != null) {
            dateOfBirthView.setOnClickListener(this);
        }
        weightEditText = (EditText) findViewById(R.id.edtTxtWeight);
        heightEditText = (EditText) findViewById(R.id.edtTxtHeight);
        allergiesEditText = (EditText) findViewById(R.id.edtTxtAllergy);
        notesEditText = (EditText) findViewById(R.id.edtTxtExtraNotes);

        btn_DoctorInfo = (Button) findViewById(R.id.btnDoctorInfo);
        if (btn_DoctorInfo != null) {
            btn_DoctorInfo.setOnClickListener(this);
        }

        btn_MedicalInfo = (Button) findViewById(R.id.btnMedicalInfo);
        if (btn_MedicalInfo != null) {
            btn_MedicalInfo.setOnClickListener(this);
        }

        btn_InsuranceInfo = (Button) findViewById(R.id.btnInsuranceInfo);
        if (btn_InsuranceInfo != null) {
            btn_InsuranceInfo.setOnClickListener(this);
        }

        doctorInfoList = (LinearLayout) findViewById(R.id.lstDoctorInfo);
        medicalInfoList = (LinearLayout) findViewById(R.id.lstMedicalInfo);
        insuranceInfoList = (LinearLayout) findViewById(R.id.lstInsuranceInfo);


        // Adapters are built even when the spinner is absent, because loadMedicalInfo uses them to
        // map stored strings back to positions.
        bloodTypeAdapter = ArrayAdapter.createFromResource(this,
                R.array.magpie_com_magpie_blood_type_array, R.layout.magpie_com_magpie_spinner_view);
        bloodTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodTypeSpinner = (Spinner) findViewById(R.id.spinnerBloodType);
        if (bloodTypeSpinner != null) {
            bloodTypeSpinner.setAdapter(bloodTypeAdapter);
        }


        organDonorAdapter = ArrayAdapter.createFromResource(this,
                R.array.magpie_com_magpie_organ_donor, R.layout.magpie_com_magpie_spinner_view);
        organDonorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        organDonorSpinner = (Spinner) findViewById(R.id.spinnerOrganDonor);
        if (organDonorSpinner != null) {
            organDonorSpinner.setAdapter(organDonorAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMedicalInfo();
    }

    /**
     * Renderers are recreated on each resume. When nothing is stored under "medical_info", the
     * fields keep their current content and no list is rendered.
     */
    private void loadMedicalInfo() {

        doctorRenderer = new DoctorListRenderer(this);
        medicineRenderer = new MedicineListRenderer(this);
        insuranceRenderer = new InsuranceListRenderer(this);


        medicalManagerModel = dataStore.getObject("medical_info", MedicalManagerModel.class);
        if (medicalManagerModel != null) {
            dateOfBirthView.setText(medicalManagerModel.getDateOfBirth());
            weightEditText.setText(medicalManagerModel.getWeight());
            heightEditText.setText(medicalManagerModel.getHeight());
            allergiesEditText.setText(medicalManagerModel.getAllergies());
            notesEditText.setText(medicalManagerModel.getNotes());

            // getPosition returns -1 for a value not in the array, and the > 0 test also skips
            // index 0. A stored value at index 2 selects position 2, while a value at index 0 or
            // not found leaves the spinner on its current selection.
            if (bloodTypeAdapter.getPosition(medicalManagerModel.getBloodType()) > 0) {
                bloodTypeSpinner.setSelection(bloodTypeAdapter.getPosition(medicalManagerModel.getBloodType()));
            }

            if (organDonorAdapter.getPosition(medicalManagerModel.getOrganDonor()) > 0) {
                organDonorSpinner.setSelection(organDonorAdapter.getPosition(medicalManagerModel.getOrganDonor()));
            }

            renderLists();
        }
    }

    /**
     * Each list is rendered only when its stored list is non-null.
     */
    private void renderLists() {
        if (medicalManagerModel.getLstDoctorInfoModel() != null) {
            doctorRenderer.render(doctorInfoList, medicalManagerModel.getLstDoctorInfoModel());
        }
        if (medicalManagerModel.getLstMedicalInfoModel() != null) {
            medicineRenderer.render(medicalInfoList, medicalManagerModel.getLstMedicalInfoModel());
        }
        if (medicalManagerModel.getLstInsuranceInfoModel() != null) {
            insuranceRenderer.render(insuranceInfoList, medicalManagerModel.getLstInsuranceInfoModel());
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnDoctorInfo) {
            // Saving before opening an add screen matters because onResume reloads from the store
            // on return, which would otherwise wipe unsaved edits on this form.
            saveMedicalInfo();
            startActivity(new Intent(this, AddEditDoctorDetailsActivity.class));

        } else if (view.getId() == R.id.btnMedicalInfo) {
            saveMedicalInfo();
            startActivity(new Intent(this, AddEditMedicineDetailsActivity.class));

        } else if (view.getId() == R.id.btnInsuranceInfo) {
            saveMedicalInfo();
            startActivity(new Intent(this, AddEditInsuranceDetailsActivity.class));

        } else if (view.getId() == R.id.dateOfBirthTextView) {
            showDatePicker();
        } else {
            // Any other view id is left to the base activity.
            super.onClick(view);
        }
    }

    /**
     * Reuses the loaded model so the stored doctor, medicine and insurance lists are kept and only
     * the form fields are overwritten. Every call also sends a health report.
     */
    private void saveMedicalInfo() {
        if (medicalManagerModel == null) {
            medicalManagerModel = new MedicalManagerModel();
        }
        medicalManagerModel.setDateOfBirth(dateOfBirthView.getText().toString());
        medicalManagerModel.setWeight(weightEditText.getText().toString());
        medicalManagerModel.setHeight(heightEditText.getText().toString());
        medicalManagerModel.setAllergies(allergiesEditText.getText().toString());
        medicalManagerModel.setNotes(notesEditText.getText().toString());
        medicalManagerModel.setBloodType((String) bloodTypeSpinner.getSelectedItem());
        medicalManagerModel.setOrganDonor((String) organDonorSpinner.getSelectedItem());
        dataStore.putObject("medical_info", medicalManagerModel);
        // Three task updates are made for the same service key with the values 5, 6 and 7.
        TasksActivity.updateTask(this, "serviceMedicalManagerKey", 5);
        TasksActivity.updateTask(this, "serviceMedicalManagerKey", 6);
        TasksActivity.updateTask(this, "serviceMedicalManagerKey", 7);
        Analytics.trackService(this, "serviceMedicalManagerKey");
        generateHealthReport();
    }

    protected void generateHealthReport() {
        // Prescriptions are joined into one comma-separated list
        String medicines = "";
        if (medicalManagerModel.getLstMedicalInfoModel() != null) {
            for (MedicalManagerModel.MedicalInfoModel medicalInfoModel : medicalManagerModel.getLstMedicalInfoModel()) {
                // The first non-empty entry starts the string with no separator, so "Aspirin" then
                // "Insulin" gives "Aspirin, Insulin". An empty prescription while the string is
                // still empty lets the next entry start afresh, so "" then "B" gives "B".
                medicines = medicines.isEmpty() ? medicalInfoModel.getPrescription() : medicines + ", " + medicalInfoModel.getPrescription();
            }
        }
        // Weight and height are sent as the raw strings saved from the edit texts.
        new Events.HealthReportBuilder().setDetails(medicalManagerModel.getWeight(),
                medicalManagerModel.getHeight(), medicines).send(this);
    }

    /**
     * Builds a two-layer drawable: a themed circle background under the centered, color-filtered
     * bitmap for resId. It returns null when that drawable is null, and the cast requires resId to
     * name a bitmap drawable.
     */
    public LayerDrawable createCircleDrawable(int resId) {
        BitmapDrawable alertBitmap = (BitmapDrawable) getResources().getDrawable(resId);
        LayerDrawable alertCountDrawable = null;
        if (alertBitmap != null) {
            alertBitmap.setGravity(Gravity.CENTER);
            CmsThemeHelper.applyColorFilter(this, alertBitmap, 3);

            Drawable bellBg = getResources().getDrawable(R.drawable.magpie_com_magpie_info_circle_background);

            if (bellBg != null) {
                CmsThemeHelper.applyColorFilter(this, bellBg, 1);

            }
            // LayerDrawable draws the first entry at the bottom, so the icon sits on top of the
            // circle.
            Drawable[] drawables = {bellBg, alertBitmap};
            alertCountDrawable = new LayerDrawable(drawables);

        }
        return alertCountDrawable;
    }

    /**
     * Reuses the shared date-time picker layout with the time picker hidden. The selected date is
     * shown on the date-of-birth view but is stored only on the next save.
     */
    private void showDatePicker() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = vi.inflate(R.layout.magpie_com_magpie_date_time_picker, null);
        dialog.setContentView(view);
        dialog.setTitle(getString(R.string.magpie_com_magpie_select_date));
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setVisibility(View.GONE);
        // A max date of now stops the picker from offering future dates.
        datePicker.setMaxDate(System.currentTimeMillis());
        Button selectDateButton = (Button) view.findViewById(R.id.btnSelectDate);

        CmsThemeHelper.tintAppCompatButton(selectDateButton);
        CmsThemeHelper.setTextColor2(selectDateButton, 3);
        selectDateButton.setActivated(true);

        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = getDateFromPicker(datePicker);

                if (date == null) {
                    ToastUtils.showToast(MedicalManagerActivity.this, getString(R.string.com_lordaza_utils_toast_no_future_date));
                } else {
                    displayDateOfBirth(date);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a Date from the picker's year, month and day through the deprecated Date setters,
     * keeping the current time of day.
     */
    private Date getDateFromPicker(DatePicker datePicker) {
        Date dateSelected =  new Date();
        // Start from day 1 so changing year or month cannot roll over into the next month
        dateSelected.setDate(1);
        // Date years are offset from 1900, so a picker year of 2000 becomes setYear(100); months
        // are zero-based on both sides, so no shift is applied.
        dateSelected.setYear(datePicker.getYear() - 1900);
        dateSelected.setMonth(datePicker.getMonth());
        // The day is applied after year and month are final, so picker values 2000, 1, 29 land on
        // 29 February 2000 rather than being applied to whatever month the Date started in.
        dateSelected.setDate(datePicker.getDayOfMonth());
        return dateSelected;
    }

    /**
     * Only updates the view; the text reaches the model and the store on the next saveMedicalInfo.
     */
    private void displayDateOfBirth(Date inputDate) {
        String date = DateFormatter.formatDate(inputDate.getTime(), "dd MMMM yyyy", 1);
        dateOfBirthView.setText(date);
    }
}

/*
 * Shows a phone insurance form pre-filled from the stored subscriber details and from the device's
 * own manufacturer, model and device id. The user picks a birth date and a purchase date, and the
 * form is sent to a remote service. onCreate reads the check type from the launching intent before
 * bindViews and addFormSections run, because both use it to choose the trial or premium header. On
 * a submit click, validateFields checks the mandatory fields in a fixed order, and only when all
 * pass does submitForm build a JSON payload and send it. The success callback records the
 * submission locally under the check type and closes the screen. Back presses only show a dialog.
 */
package magpie.com.magpie.activities;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.datastore.ServiceCaller;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.ServiceDataModel;
import com.lordaza.utils.model.UserDetailsModel;

import magpie.com.magpie.R;
import magpie.com.magpie.utilities.PhoneInsuranceForm;

import org.json.JSONException;
import org.json.JSONObject;

public class FEInsuranceActivity extends CommonActivity {

    /**
     * Tag passed to the exception logger when building the JSON payload fails in submitForm.
     */
    private final String logTag = FEInsuranceActivity.class.getName();
    private ScrollView scrollView;
    private EditText firstName, secondName, lastName, phoneNumber, email, dateOfBirth, imei;
    private EditText addressLine1, addressLine2, addressLine3, city, postcode, country;
    private EditText devicePrice, deviceDate, deviceMake, deviceModel;
    private Button submitButton;
    /**
     * Value of the "CHECK_TYPE" intent extra. It selects the trial header when it equals
     * "FE_TRIAL_DETAILS_SUBMITTED" and the premium header otherwise, and it is the key under which
     * a successful submission is stored. bindViews and addFormSections call equals on it, so the
     * launching intent must supply this extra.
     */
    private String checkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithoutNavigationView(R.layout.magpie_com_magpie_fe_insurance_activity);
        setupActionBar(getString(R.string.com_lordaza_utils_insurance), false, false, false);
        // Must be read before bindViews and addFormSections, since both branch on it.
        checkType = getIntent().getStringExtra("CHECK_TYPE");
        // bindViews has to run before addFormSections, which reads the scrollView field that
        // bindViews assigns.
        bindViews();
        addFormSections();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button id is handled here. A failed validation leaves the error marker
        // and focus on the first empty field, and nothing is sent.
        if (view.getId() == R.id.fone_premium_submit) {
            if (validateFields()) {
                submitForm();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the screen; it only shows the
        // mandatory-insurance message in an untitled dialog. In the shown code the screen closes
        // only through finish in the submit response callback.
        new DialogBuilder(this).setMessage(R.string.magpie_com_magpie_mandatory_insurance).setTitle((String) null).show();
    }

    /**
     * Appends a DynamicLayout to the ScrollView's first child. The layout holds the header (trial
     * or premium, chosen the same way as in bindViews), a personal-info label, and a validated
     * first-name field pre-filled from the subscriber record. The cast assumes that first child is
     * a LinearLayout.
     */
    private void addFormSections() {
        UserDetailsModel userDetailsModel = UserDetailsModel.get(this);
        LinearLayout rootLayout = (LinearLayout) scrollView.getChildAt(0);
        rootLayout.addView(new DynamicLayout(this)
                .addLabeledField(-4,
                        checkType.equals("FE_TRIAL_DETAILS_SUBMITTED") ?
                                getString(R.string.com_lordaza_utils_insurance_form_header_trial)
                                :
                                getString(R.string.com_lordaza_utils_insurance_form_header_premium),
                        Gravity.CENTER)
                .addLabeledField(-3,
                        getString(R.string.com_lordaza_utils_personal_info),
                        Gravity.CENTER)
                .addValidatedField(-7,
                        true, "firstName", getString(R.string.com_lordaza_utils_first_name), InputType.TYPE_CLASS_TEXT,
                        null, userDetailsModel.getData().getSubscriber().getFirstName()));
    }

    /**
     * Looks up every form view and fills it from the stored subscriber and address data and from
     * the device build values. The first name, last name, phone and email fields get a click
     * listener that only shows a cannot-edit toast. The two date fields open pickers instead of
     * taking typed text.
     */
    private void bindViews() {
        final UserDetailsModel userDetailsModel = UserDetailsModel.get(this);
        // One listener shared by the four identity fields; it changes nothing and only shows the
        // toast.
        View.OnClickListener cantEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_cannot_edit);
            }
        };
        scrollView = (ScrollView) findViewById(R.id.fone_premium_scrollView);
        ((TextView) findViewById(R.id.fone_premium_header)).setText(checkType.equals("FE_TRIAL_DETAILS_SUBMITTED") ?
                R.string.com_lordaza_utils_insurance_form_header_trial
                :
                R.string.com_lordaza_utils_insurance_form_header_premium);
        firstName = (EditText) findViewById(R.id.fone_premium_firstName);
        firstName.setText(userDetailsModel.getData().getSubscriber().getFirstName());
        firstName.setOnClickListener(cantEditListener);
        secondName = (EditText) findViewById(R.id.fone_premium_secondName);
        secondName.setText(userDetailsModel.getData().getSubscriber().getSecondName());
        lastName = (EditText) findViewById(R.id.fone_premium_lastName);
        lastName.setText(userDetailsModel.getData().getSubscriber().getThirdName());
        lastName.setOnClickListener(cantEditListener);
        addressLine1 = (EditText) findViewById(R.id.fone_premium_addressLine1);
        addressLine1.setText(userDetailsModel.getData().getSubscriber().getAddress().getAddressLine1());
        dateOfBirth = (EditText) findViewById(R.id.fone_premium_dateOfBirth);
        // The picker opens on focus gain as well as on click. The focus path covers the first tap
        // or moving into the field, and the click path covers tapping a field that already has
        // focus, where no focus change fires.
        dateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDateOfBirthPicker();
                }
            }
        });
        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateOfBirthPicker();
            }
        });
        phoneNumber = (EditText) findViewById(R.id.fone_premium_phoneNumber);
        phoneNumber.setText(userDetailsModel.getData().getSubscriber().getPhoneNumber());
        phoneNumber.setOnClickListener(cantEditListener);
        email = (EditText) findViewById(R.id.fone_premium_emailAddress);
        email.setText(userDetailsModel.getData().getSubscriber().getEmail());
        email.setOnClickListener(cantEditListener);
        addressLine2 = (EditText) findViewById(R.id.fone_premium_addressLine2);
        addressLine2.setText(userDetailsModel.getData().getSubscriber().getAddress().getAddressLine2());
        addressLine3 = (EditText) findViewById(R.id.fone_premium_addressLine3);
        addressLine3.setText(userDetailsModel.getData().getSubscriber().getAddress().getAddressLine3());
        city = (EditText) findViewById(R.id.fone_premium_addressCity);
        city.setText(userDetailsModel.getData().getSubscriber().getAddress().getCity());
        postcode = (EditText) findViewById(R.id.fone_premium_addressPostcode);
        postcode.setText(userDetailsModel.getData().getSubscriber().getAddress().getPostcode());
        country = (EditText) findViewById(R.id.fone_premium_addressCountry);
        // Uses the stored country when it is non-null and non-empty; otherwise the field falls
        // back to a string resource, so a subscriber stored with country "" still gets a
        // pre-filled value.
        if (userDetailsModel.getData().getSubscriber().getAddress().getCountry() != null
                && !userDetailsModel.getData().getSubscriber().getAddress().getCountry().isEmpty()) {
            country.setText(userDetailsModel.getData().getSubscriber().getAddress().getCountry());
        } else {
            country.setText(R.string.com_lordaza_utils_india);
        }
        devicePrice = (EditText) findViewById(R.id.fone_premium_devicePrice);
        deviceDate = (EditText) findViewById(R.id.fone_premium_deviceDate);
        deviceDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDeviceDatePicker();
                }
            }
        });
        deviceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceDatePicker();
            }
        });
        deviceMake = (EditText) findViewById(R.id.fone_premium_deviceMake);
        // Shown upper-cased here, while the success callback stores Build.MANUFACTURER as it is.
        deviceMake.setText(Build.MANUFACTURER.toUpperCase());
        deviceModel = (EditText) findViewById(R.id.fone_premium_deviceModel);
        deviceModel.setText(Build.MODEL);
        imei = (EditText) findViewById(R.id.fone_premium_deviceIMEI);
        // Same device id source that the success callback later stores with the submission.
        imei.setText(CommonUtils.getDeviceId(this));
        submitButton = (Button) findViewById(R.id.fone_premium_submit);
        CmsThemeHelper.tintAppCompatButton(submitButton);
        CmsThemeHelper.setTextColor2(submitButton, 3);
        submitButton.setActivated(true);
    }

    /**
     * Opens a DatePickerFragment configured through bundle flags and a birth-date title. The
     * chosen date is written into dateOfBirth with the pattern "dd MMMM yyyy", which is the same
     * text later sent as "dob".
     */
    private void showDateOfBirthPicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("MAX_DATE", true);
        bundle.putString("DIALOG_TITLE", getString(R.string.com_lordaza_utils_date_of_birth));
        bundle.putBoolean("YEAR_FIRST", true);
        fragment.setArguments(bundle);
        fragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                dateOfBirth.setText(DateFormatter.formatDate(CommonUtils.getDateFromPicker(datePicker).getTime(), "dd MMMM yyyy", 1));
                // Moving focus to addressLine1 takes focus off dateOfBirth, so a later tap on it
                // is a fresh focus gain that reopens the picker. It also lands the user on the
                // next mandatory field.
                addressLine1.requestFocus();
            }
        });
        fragment.showPicker(getSupportFragmentManager(), "datePicker");
    }

    private void showDeviceDatePicker() {
        // The picker can be reached from a field that had the soft keyboard up, so the keyboard is
        // hidden first to keep it from covering the dialog.
        CommonUtils.hideKeyboard(this);
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("MAX_DATE", true);
        bundle.putString("DIALOG_TITLE", getString(R.string.magpie_com_magpie_date_of_purchase));
        fragment.setArguments(bundle);
        fragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                deviceDate.setText(DateFormatter.formatDate(CommonUtils.getDateFromPicker(datePicker).getTime(), "dd MMMM yyyy", 1));
                // After the purchase date, which is the last mandatory field checked, the form
                // scrolls so the submit button's bottom edge is in view.
                scrollView.smoothScrollTo(0, submitButton.getBottom());
            }
        });
        fragment.showPicker(getSupportFragmentManager(), "datePicker");
    }

    private boolean validateFields() {
        boolean isValid = false;
        if (dateOfBirth.getText().toString().isEmpty()) {
            dateOfBirth.setError(getText(R.string.com_lordaza_utils_field_mandatory));
            // Focusing an empty date field also fires its focus listener when it did not already
            // have focus, so the picker opens straight away.
            dateOfBirth.requestFocus();
        } else if (addressLine1.getText().toString().isEmpty()) {
            addressLine1.setError(getText(R.string.com_lordaza_utils_field_mandatory));
            addressLine1.requestFocus();
        } else if (city.getText().toString().isEmpty()) {
            city.setError(getText(R.string.com_lordaza_utils_field_mandatory));
            city.requestFocus();
        } else if (country.getText().toString().isEmpty()) {
            country.setError(getText(R.string.com_lordaza_utils_field_mandatory));
            country.requestFocus();
        } else if (devicePrice.getText().toString().isEmpty()) {
            devicePrice.setError(getText(R.string.com_lordaza_utils_field_mandatory));
            devicePrice.requestFocus();
        } else if (deviceDate.getText().toString().isEmpty()) {
            deviceDate.setError(getText(R.string.com_lordaza_utils_field_mandatory));
            // Same as for the birth date: gaining focus here opens the purchase-date picker.
            deviceDate.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Puts each form field's current text into one JSONObject, adds the subscription start and end
     * dates formatted with the same "dd MMMM yyyy" pattern, and hands it to ServiceCaller under
     * the phone insurance service key. If any put throws JSONException, the exception is only
     * logged and no request is sent.
     */
    private void submitForm() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("make", deviceMake.getText());
            jsonObject.put("model", deviceModel.getText());
            jsonObject.put("price", devicePrice.getText());
            jsonObject.put("imei", imei.getText());
            jsonObject.put("purchaseDate", deviceDate.getText());
            jsonObject.put("addressLine1", addressLine1.getText());
            jsonObject.put("addressLine2", addressLine2.getText());
            jsonObject.put("addressLine3", addressLine3.getText());
            jsonObject.put("city", city.getText());
            jsonObject.put("postcode", postcode.getText());
            jsonObject.put("country", country.getText());
            jsonObject.put("mobileNumber", phoneNumber.getText());
            jsonObject.put("email", email.getText());
            jsonObject.put("firstName", firstName.getText());
            jsonObject.put("secondName", secondName.getText());
            jsonObject.put("lastName", lastName.getText());
            jsonObject.put("dob", dateOfBirth.getText());
            // Subscription dates come from the stored user details, not from the form.
            jsonObject.put("subscription_from", DateFormatter.formatDate(UserDetailsModel.get(this).getData().getSubscription().getStartDate(), "dd MMMM yyyy", 1));
            jsonObject.put("subscription_to", DateFormatter.formatDate(UserDetailsModel.get(this).getData().getSubscription().getEndDate(), "dd MMMM yyyy", 1));
            // The same address entered for "email" is also sent as the external email list.
            jsonObject.put("externalEmailList", email.getText());

            ServiceCaller.sendRequest(this,
                    jsonObject,
                    "BusinessPartner_Service",
                    "GENERIC_NOTIFICATION",
                    "servicePhoneInsuranceKey",
                    R.string.com_lordaza_utils_uploading_form,
                    true,
                    false,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws JSONException {
                            // The response body is not read, so any call that reaches onResponse
                            // counts as a successful submission. It builds an InsuranceDetails
                            // marked submitted, with the current time and the device manufacturer,
                            // model and id.
                            PhoneInsuranceForm.InsuranceDetails insuranceDetails = new PhoneInsuranceForm.InsuranceDetails();
                            insuranceDetails.setSubmitted(true);
                            insuranceDetails.setTimestamp(System.currentTimeMillis());
                            insuranceDetails.setManufacturer(Build.MANUFACTURER);
                            insuranceDetails.setModel(Build.MODEL);
                            insuranceDetails.setImei(CommonUtils.getDeviceId(FEInsuranceActivity.this));
                            ServiceDataModel serviceDataModel = new ServiceDataModel();
                            // The details are serialized with Gson and saved through
                            // PreferenceStore under checkType, then stored again through
                            // PremiumDetailsStore with checkType.
                            serviceDataModel.setJson(new Gson().toJson(insuranceDetails));
                            new PreferenceStore(FEInsuranceActivity.this).saveServiceData(checkType, serviceDataModel);
                            new PhoneInsuranceForm.PremiumDetailsStore(checkType).storeData(FEInsuranceActivity.this, checkType, checkType, insuranceDetails, true);
                            Analytics.trackService(FEInsuranceActivity.this, "servicePhoneInsuranceKey");
                            // The only place in the shown code that closes this screen.
                            finish();
                        }
                    });

        } catch (JSONException jsonException) {
            // The third argument is passed to the logger as is; no message is shown to the user
            // from this method.
            Logger2.logException(logTag, jsonException, true);
        }
    }

}

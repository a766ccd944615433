/*
 * Decides whether the current subscriber still owes a device insurance form and, if so, collects
 * and sends it. submitDetailsIfNeeded checks the configured client and offer, then reads a cached
 * InsuranceDetails record through a PremiumDetailsStore. It either stamps a submitted but
 * untimestamped record locally or calls retrieveDetails to refresh the record from the server.
 * retrieveDetails applies the same rules to the refreshed record, opening showPremiumDialog when
 * the form is still owed, or showRetryDialog on a network error, whose button loops back into
 * retrieveDetails. The form's fields live in instance fields so the date picker callbacks can
 * write into them, so showPremiumDialog must have run before either picker opens.
 */
package magpie.com.magpie.utilities;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.datastore.ServiceClient;
import com.lordaza.utils.datastore.ServiceDataStore;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.ServiceDataModel;
import com.lordaza.utils.model.UserDetailsModel;

import java.lang.reflect.Type;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.AppResources.IdRes;
import magpie.com.magpie.AppResources.StringIds;
import magpie.com.magpie.activities.DashBoardActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInsuranceForm {

    private final String logTag = PhoneInsuranceForm.class.getName();
    /**
     * Set only inside the dialog's onShow, and read by the submit listener and the date of birth
     * picker callback, so it is null until the form has been shown.
     */
    private EditText dateOfBirthField;
    private EditText purchaseDateField;
    private EditText addressLine1Field;
    private Button submitButton;
    /**
     * Root of the inflated form layout; the purchase date callback scrolls it to the footer once a
     * date is chosen.
     */
    private ScrollView formScrollView;

    /**
     * Acts only when the client id is "fone" and the subscriber's offer uuid matches one of three
     * fixed values: one is treated with the trial key, the other two with the premium key. Any
     * other client or offer returns without doing anything.
     */
    public void submitDetailsIfNeeded(final DashBoardActivity activity) {

        if (AppConfig.clientId.equals("fone")) {
            if (UserDetailsModel.get(activity).getData().getOffer().getUuid().equals("ac9699c6-c1a9-4dbe-b918-09b0073cc286")) {
                final PremiumDetailsStore store = new PremiumDetailsStore("FE_TRIAL_DETAILS_SUBMITTED");
                InsuranceDetails details = (InsuranceDetails) store.getData(activity, "FE_TRIAL_DETAILS_SUBMITTED");
                // Asks again when there is no record, when it is not marked submitted, or when it
                // is older than a year. INTERVAL_DAY is a long, so 86,400,000 ms times 365 gives
                // 31,536,000,000 ms without overflow; a record stamped 400 days ago exceeds this
                // and triggers a fetch.
                if (details == null || !details.getSubmitted() || (System.currentTimeMillis() - details.getTimestamp()) > AlarmManager.INTERVAL_DAY * 365) {
                    retrieveDetails(store, activity, "FE_TRIAL_DETAILS_SUBMITTED");
                }
            } else {
                if (UserDetailsModel.get(activity).getData().getOffer().getUuid().equals("3f8d7231-03b1-4d04-b8c7-05f2a14d3125")
                        || UserDetailsModel.get(activity).getData().getOffer().getUuid().equals("c7071906-9b69-41eb-8488-2268ecc023f0")) {

                    final PremiumDetailsStore store = new PremiumDetailsStore("FE_PREMIUM_DETAILS_SUBMITTED");
                    final InsuranceDetails details = (InsuranceDetails) store.getData(activity, "FE_PREMIUM_DETAILS_SUBMITTED");
                    // A record marked submitted with timestamp 0 is stamped with the subscription
                    // start date plus this device's details, with no server call. Because the
                    // timestamp is then non-zero, later checks measure the one-year limit from the
                    // subscription start.
                    if (details != null && details.getSubmitted() && details.getTimestamp() == 0L) {
                        details.setTimestamp(UserDetailsModel.get(activity).getData().getSubscription().getStartDate());
                        details.setManufacturer(Build.MANUFACTURER);
                        details.setModel(Build.MODEL);
                        details.setImei(CommonUtils.getDeviceId(activity));
                        ServiceDataModel model = new ServiceDataModel();
                        model.setJson(new Gson().toJson(details));
                        // The stamped record is written twice: as raw JSON through
                        // PreferenceStore, then through the store with a final flag of false,
                        // unlike the true used after a fresh submission.
                        new PreferenceStore(activity).saveServiceData("FE_PREMIUM_DETAILS_SUBMITTED", model);
                        store.storeData(activity, "FE_PREMIUM_DETAILS_SUBMITTED", "FE_PREMIUM_DETAILS_SUBMITTED", details, false);
                    } else if (details == null || !details.getSubmitted() || (System.currentTimeMillis() - details.getTimestamp()) > AlarmManager.INTERVAL_DAY * 365) {
                        retrieveDetails(store, activity, "FE_PREMIUM_DETAILS_SUBMITTED");
                    }
                }
            }
        }
    }

    /**
     * Asks the store to fetch the record for storeKey. On success the callback rereads the record
     * from the store rather than parsing the response string, which is only logged.
     */
    private void retrieveDetails(final PremiumDetailsStore store, final DashBoardActivity activity, final String storeKey) {
        store.retrieve(activity, storeKey, storeKey, true, true, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                Logger2.debug(logTag, response);
                Logger2.debug(logTag, new Gson().toJson(store.getData(activity, storeKey)));
                InsuranceDetails details = (InsuranceDetails) store.getData(activity, storeKey);
                // Same stamping as in submitDetailsIfNeeded, applied to the freshly fetched
                // record; it always saves under the premium key, whichever storeKey was passed in.
                if (details != null && details.getSubmitted() && details.getTimestamp() == 0L) {
                    details.setTimestamp(UserDetailsModel.get(activity).getData().getSubscription().getStartDate());
                    details.setManufacturer(Build.MANUFACTURER);
                    details.setModel(Build.MODEL);
                    details.setImei(CommonUtils.getDeviceId(activity));
                    ServiceDataModel sdm = new ServiceDataModel();
                    sdm.setJson(new Gson().toJson(details));
                    new PreferenceStore(activity).saveServiceData("FE_PREMIUM_DETAILS_SUBMITTED", sdm);
                    store.storeData(activity, "FE_PREMIUM_DETAILS_SUBMITTED", "FE_PREMIUM_DETAILS_SUBMITTED", details, false);
                } else if (details != null && (!details.getSubmitted() || (System.currentTimeMillis() - details.getTimestamp()) > AlarmManager.INTERVAL_DAY * 365)) {
                    showPremiumDialog(activity, storeKey);
                }
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                Logger2.debug(logTag, String.valueOf(error));
                showRetryDialog(store, activity, storeKey);
            }
        });
    }

    /**
     * Inflates the form layout and assumes its root is a ScrollView, since the cast fails
     * otherwise. The dialog cannot be cancelled, and its positive button is created with a null
     * listener and only given real behaviour in onShow.
     */
    private void showPremiumDialog(final DashBoardActivity activity, final String storeKey) {
        View view = LayoutInflater.from(activity).inflate(AppResources.LayoutIds.magpie_com_magpie_fone_premium_dialog, null);
        formScrollView = (ScrollView)view;

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setNegativeButton((CharSequence) null, null)
                .setPositiveButton(AppResources.StringIds.com_lordaza_utils_submit, null)
                .setView(view)
                .setCancelable(false)
                .create();

        // Views are looked up in onShow because AlertDialog creates its content and buttons only
        // as it is shown; before that, getButton returns null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                final UserDetailsModel user = UserDetailsModel.get(activity);

                // Shared by the first name, last name, phone and email fields: tapping any of them
                // shows a cannot-edit toast. The second name field is prefilled but gets no such
                // listener.
                final View.OnClickListener cannotEditclickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.displayNotPileableToast(com.lordaza.utils.AppResources.NameResourceIds.com_lordaza_utils_cannot_edit);
                    }
                };

                ((TextView)dialog.findViewById(IdRes.fone_premium_header)).setText(storeKey.equals("FE_TRIAL_DETAILS_SUBMITTED")? StringIds.com_lordaza_utils_insurance_form_header_trial : StringIds.com_lordaza_utils_insurance_form_header_premium);
                
                final EditText firstNameField = (EditText)dialog.findViewById(IdRes.fone_premium_firstName);
                firstNameField.setText(user.getData().getSubscriber().getFirstName());
                firstNameField.setOnClickListener(cannotEditclickListener);
                
                final EditText secondNameField = (EditText)dialog.findViewById(IdRes.fone_premium_secondName);
                secondNameField.setText(user.getData().getSubscriber().getSecondName());
                
                final EditText lastNameField = (EditText)dialog.findViewById(IdRes.fone_premium_lastName);
                lastNameField.setText(user.getData().getSubscriber().getThirdName());
                lastNameField.setOnClickListener(cannotEditclickListener);
                
                dateOfBirthField = (EditText)dialog.findViewById(IdRes.fone_premium_dateOfBirth);
                // The date of birth picker opens only when the field gains focus. There is no
                // click listener here, so tapping the field while it already has focus does not
                // reopen the picker.
                dateOfBirthField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            showDateOfBirthPicker(activity);
                        }
                    }
                });
                
                final EditText phoneNumberField = (EditText)dialog.findViewById(IdRes.fone_premium_phoneNumber);
                phoneNumberField.setText(user.getData().getSubscriber().getPhoneNumber());
                phoneNumberField.setOnClickListener(cannotEditclickListener);
                
                final EditText emailField = (EditText)dialog.findViewById(IdRes.fone_premium_emailAddress);
                emailField.setText(user.getData().getSubscriber().getEmail());
                emailField.setOnClickListener(cannotEditclickListener);

                addressLine1Field = (EditText)dialog.findViewById(IdRes.fone_premium_addressLine1);
                addressLine1Field.setText(user.getData().getSubscriber().getAddress().getAddressLine1());
                final EditText addressLine2Field = (EditText)dialog.findViewById(IdRes.fone_premium_addressLine2);
                addressLine2Field.setText(user.getData().getSubscriber().getAddress().getAddressLine2());
                final EditText addressLine3Field = (EditText)dialog.findViewById(IdRes.fone_premium_addressLine3);
                addressLine3Field.setText(user.getData().getSubscriber().getAddress().getAddressLine3());
                final EditText addressCityField = (EditText)dialog.findViewById(IdRes.fone_premium_addressCity);
                addressCityField.setText(user.getData().getSubscriber().getAddress().getCity());
                final EditText addressPostCodeField = (EditText)dialog.findViewById(IdRes.fone_premium_addressPostcode);
                addressPostCodeField.setText(user.getData().getSubscriber().getAddress().getPostcode());
                final EditText addressCountryField = (EditText)dialog.findViewById(IdRes.fone_premium_addressCountry);
                // Uses the subscriber's country when it is non-null and non-empty; otherwise it
                // falls back to a fixed string resource.
                if (user.getData().getSubscriber().getAddress().getCountry() != null && !user.getData().getSubscriber().getAddress().getCountry().isEmpty()) {
                    addressCountryField.setText(user.getData().getSubscriber().getAddress().getCountry());
                } else {
                    addressCountryField.setText(StringIds.com_lordaza_utils_india);
                }
                
                final EditText deviceMakeField = (EditText)dialog.findViewById(IdRes.fone_premium_deviceMake);
                // The displayed make is upper-cased, while the saved records use
                // Build.MANUFACTURER unchanged.
                deviceMakeField.setText(Build.MANUFACTURER.toUpperCase());
                final EditText deviceModelField = (EditText)dialog.findViewById(IdRes.fone_premium_deviceModel);
                deviceModelField.setText(Build.MODEL);
                // The price field is never prefilled, so the user must type it; submission rejects
                // it while it is empty.
                final EditText devicePriceField = (EditText)dialog.findViewById(IdRes.fone_premium_devicePrice);

                final EditText deviceIMEIField = (EditText)dialog.findViewById(IdRes.fone_premium_deviceIMEI);
                deviceIMEIField.setText(CommonUtils.getDeviceId(activity));

                // Unlike the date of birth field, the purchase date field opens its picker on both
                // gaining focus and click, so repeated taps reopen it.
                purchaseDateField = (EditText)dialog.findViewById(IdRes.fone_premium_deviceDate);
                purchaseDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {showPurchaseDatePicker(activity, dialog);}
                    }
                });
                purchaseDateField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPurchaseDatePicker(activity, dialog);
                    }
                });
                
                // Replacing the positive button's click listener bypasses AlertDialog's automatic
                // dismiss, which keeps the form open while validation fails. The dialog is closed
                // only by the success callback.
                submitButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (dateOfBirthField.getText().toString().isEmpty()) {
                            dateOfBirthField.setError(activity.getText(StringIds.com_lordaza_utils_field_mandatory));
                            dateOfBirthField.requestFocus();
                        } else if (addressLine1Field.getText().toString().isEmpty()) {
                            addressLine1Field.setError(activity.getText(StringIds.com_lordaza_utils_field_mandatory));
                            addressLine1Field.requestFocus();
                        } else if (addressCityField.getText().toString().isEmpty()) {
                            addressCityField.setError(activity.getText(StringIds.com_lordaza_utils_field_mandatory));
                            addressCityField.requestFocus();
                        } else if (addressCountryField.getText().toString().isEmpty()) {
                            addressCountryField.setError(activity.getText(StringIds.com_lordaza_utils_field_mandatory));
                            addressCountryField.requestFocus();
                        } else if (devicePriceField.getText().toString().isEmpty()) {
                            devicePriceField.setError(activity.getText(StringIds.com_lordaza_utils_field_mandatory));
                            devicePriceField.requestFocus();
                        } else if (purchaseDateField.getText().toString().isEmpty()) {
                            purchaseDateField.setError(activity.getText(StringIds.com_lordaza_utils_field_mandatory));
                            purchaseDateField.requestFocus();
                        } else {
                            try {

                                JSONObject data = new JSONObject();
                                data.put("make", deviceMakeField.getText());
                                data.put("model", deviceModelField.getText());
                                data.put("price", devicePriceField.getText());
                                data.put("imei", deviceIMEIField.getText());
                                data.put("purchaseDate", purchaseDateField.getText());
                                data.put("addressLine1", addressLine1Field.getText());
                                data.put("addressLine2", addressLine2Field.getText());
                                data.put("addressLine3", addressLine3Field.getText());
                                data.put("city", addressCityField.getText());
                                data.put("postcode", addressPostCodeField.getText());
                                data.put("country", addressCountryField.getText());
                                data.put("mobileNumber", phoneNumberField.getText());
                                data.put("email", emailField.getText());
                                data.put("firstName", firstNameField.getText());
                                data.put("secondName", secondNameField.getText());
                                data.put("lastName", lastNameField.getText());
                                data.put("dob", dateOfBirthField.getText());
                                // Subscription start and end are formatted with the "dd MMMM yyyy"
                                // pattern (two-digit day, full month name, four-digit year), the
                                // same pattern the two date pickers write into their fields.
                                data.put("subscription_from", DateFormatter.formatDate(UserDetailsModel.get(activity).getData().getSubscription().getStartDate(), "dd MMMM yyyy", 1));
                                data.put("subscription_to", DateFormatter.formatDate(UserDetailsModel.get(activity).getData().getSubscription().getEndDate(), "dd MMMM yyyy", 1));
                                // The subscriber's email is sent twice, as "email" and as
                                // "externalEmailList".
                                data.put("externalEmailList", emailField.getText());

                                // Sends the form as a generic notification through the business
                                // partner service, showing an uploading message while the request
                                // runs.
                                ServiceClient.sendRequest(activity, data, "BusinessPartner_Service", "GENERIC_NOTIFICATION", "servicePhoneInsuranceKey", StringIds.com_lordaza_utils_uploading_form, true, false, new ResponseCallback() {
                                    @Override
                                    public void onResponse(String response) throws JSONException {
                                        // On success the dialog closes and a new record is built
                                        // with the current time, so checks within the next 365
                                        // days no longer ask for the form.
                                        dialog.dismiss();
                                        InsuranceDetails details = new InsuranceDetails();
                                        details.setSubmitted(true);
                                        details.setTimestamp(System.currentTimeMillis());
                                        details.setManufacturer(Build.MANUFACTURER);
                                        details.setModel(Build.MODEL);
                                        details.setImei(CommonUtils.getDeviceId(activity));
                                        ServiceDataModel model = new ServiceDataModel();
                                        model.setJson(new Gson().toJson(details));
                                        // Saved under the same storeKey that opened the form, both
                                        // as raw JSON and through a new store, with the final flag
                                        // true here.
                                        new PreferenceStore(activity).saveServiceData(storeKey, model);
                                        new PremiumDetailsStore(storeKey).storeData(activity, storeKey, storeKey, details, true);
                                        Analytics.logEvent(activity, "servicePhoneInsuranceKey");
                                    }
                                });
                            } catch (JSONException e) {
                                // A JSON building failure is only logged; the dialog stays open
                                // and nothing is sent.
                                Logger2.logException(logTag, e, true);
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows an error built from two strings joined by one space, with only a Retry button. The
     * negative and neutral callbacks are empty, so Retry is the only action that does anything.
     */
    private void showRetryDialog(final PremiumDetailsStore store, final DashBoardActivity activity, final String storeKey) {
        String errorString = activity.getString(StringIds.com_lordaza_utils_error_msg_fe_premium) + " " + activity.getString(StringIds.com_lordaza_utils_error_msg_fe_premium_suffix);
        DialogBuilder builder = new DialogBuilder(activity)
                .setMessage(errorString)
                .setTitle((String)null)
                .setPositiveButton(StringIds.com_lordaza_utils_retry);

        builder.show(new CustomDialogInterface() {
            @Override
            public void onPositiveClick() {
                retrieveDetails(store, activity, storeKey);
            }

            @Override
            public void onNegativeClick() {}

            @Override
            public void onNeutralClick() {}
        });
    }

    /**
     * Opens a date picker for the date of birth, passing the flags and title that
     * DatePickerFragment reads from its arguments.
     */
    private void showDateOfBirthPicker(final DashBoardActivity activity) {
        final DatePickerFragment frag = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("MAX_DATE", true);
        args.putString("DIALOG_TITLE", activity.getString(StringIds.com_lordaza_utils_date_of_birth));
        args.putBoolean("YEAR_FIRST", true);
        frag.setArguments(args);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                dateOfBirthField.setText(DateFormatter.formatDate(CommonUtils.getDateFromPicker(view).getTime(), "dd MMMM yyyy", 1));
                addressLine1Field.requestFocus();
            }
        };

        frag.setOnDateSetListener(listener);
        frag.showDialog(activity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Hides the keyboard on the dialog first, then opens a picker for the purchase date with the
     * same fragment and argument keys as the date of birth picker, minus the year-first flag.
     */
    private void showPurchaseDatePicker(final DashBoardActivity activity, final AlertDialog dialog) {
        CommonUtils.hideKeyboard(dialog);
        final DatePickerFragment frag = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("MAX_DATE", true);
        args.putString("DIALOG_TITLE", activity.getString(StringIds.magpie_com_magpie_date_of_purchase));
        frag.setArguments(args);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                purchaseDateField.setText(DateFormatter.formatDate(CommonUtils.getDateFromPicker(view).getTime(), "dd MMMM yyyy", 1));
                // After a date is chosen, scrolls the form down to the footer's bottom edge so the
                // rest of the form comes into view below the date field.
                formScrollView.smoothScrollTo(0, formScrollView.findViewById(IdRes.fone_premium_footer).getBottom());
            }
        };

        frag.setOnDateSetListener(listener);
        frag.showDialog(activity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Record saved as JSON with Gson and read back through PremiumDetailsStore. A timestamp of 0
     * marks a submitted record not yet stamped, and the one-year checks compare the current time
     * against timestamp.
     */
    public static class InsuranceDetails {
        private boolean submitted;
        private long timestamp;
        private String manufacturer;
        private String model;
        private String imei;

        /**
         * Package-private, unlike the other accessors; manufacturer, model and imei have setters
         * only.
         */
        boolean getSubmitted() {
            return submitted;
        }

        public void setSubmitted(boolean submitted) {
            this.submitted = submitted;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }

    /**
     * Store that keeps one InsuranceDetails record per key. getType reports InsuranceDetails, the
     * class every caller here casts getData's result to.
     */
    public static class PremiumDetailsStore extends ServiceDataStore {

        /**
         * Holds the key passed to the constructor; getPibKey returns it unchanged. Each caller
         * here passes the same string it uses as the data key.
         */
        private String pibKey;
        public PremiumDetailsStore(String key) {
            this.pibKey = key;
        }

        @Override
        protected Object getNew() {
            // Delegates to createDetails, so the empty record it supplies is always a fresh
            // InsuranceDetails.
            return createDetails();
        }

        @Override
        protected String getPibKey() {
            return pibKey;
        }

        @Override
        protected Type getType() {
            return InsuranceDetails.class;
        }

        protected InsuranceDetails createDetails() {
            return new InsuranceDetails();
        }
    }
}

/*
 * Runs a sign-up form that is prefilled from a stored activation code and then posts the finished
 * registration. onCreate either fills the fields from pre-login data cached under "pre_login_data"
 * or has loadPreLoginData fetch and cache it; populateFields then copies the values in, loads or
 * applies branding, and ends by filling the country code and showing the form. Field checks go
 * through validateField on each text change, on focus loss and on the register click, and a
 * request is sent only when the full submit check passes. The failures array and the time kept
 * under "TIME_SPENT_ON_THE_REGISTER_PAGE" are shared by all these paths. Both are sent to Branch
 * on success, or on each stop while no successful registration has been flagged.
 */
package magpie.com.magpie.signup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.model.CMSBrandingModel;
import com.lordaza.utils.model.FacadeResponseStatusModel;
import com.lordaza.utils.model.PreLoginDataModel;
import com.lordaza.utils.model.singleModel.ActivatedCustomerModel;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.analytics.Analytics;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.customView.CountryCodePickerDialog;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;

import io.branch.referral.Branch;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import magpie.com.magpie.R;
import magpie.com.magpie.webservice.LMWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener: initViews registers it for clicks on the register button and for
 * focus changes on each of the eight validated fields.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private final String logTag = RegisterActivity.class.getName();

    private EditText firstNameInput;

    private EditText secondNameInput;   // mexico only

    private EditText thirdNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private EditText countryCodeInput;
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button registerButton;
    private ImageView logoImage;
    private ScrollView scrollView;
    private Toolbar toolbar;
    private PreferenceStore prefs;
    /**
     * Customer id from the pre-login data, sent as "id" on submit; it stays 0 if populateFields
     * never ran.
     */
    private long activatedCustomerId;
    /**
     * Code read from preferences in onCreate; it fills the lookup URL and is sent as
     * "activationPin". When it is null, no lookup runs and only the country code prefill does.
     */
    private String activationCode;
    /**
     * Strength level taken from the business partner in the pre-login data; it picks the password
     * rule, its error text and the value sent with the registration.
     */
    private String passwordStrength;
    /**
     * Kept so that a repeated tap on the password info cancels the toast still showing before a
     * new one appears.
     */
    private Toast toast;
    /**
     * Country value from the pre-login data, matched against the "alpha2Code" entries of the
     * countries asset and preselected in the picker; while it is null no calling code is looked
     * up.
     */
    private String countryName = null;
    /**
     * Set when populateFields sees the display country "Mexico". It shows the two extra name rows,
     * adds the last-name checks and changes the scroll offsets, and nothing here resets it to
     * false.
     */
    private boolean isMexico = false;

    // for analytics:
    private long resumeTime;
    /**
     * Payload of every Branch event; its "Failures" key holds the failures array, and the time key
     * holds a seconds string.
     */
    private JSONObject analyticsData = new JSONObject();
    /**
     * Labels added by each failed load, request or validation in this activity instance. The array
     * is never cleared, so labels from before one stop are sent again at the next.
     */
    private JsonArray failures = new JsonArray();

    /**
     * Preferences are opened and views bound before either branch because populateFields and
     * prefillCountryCode write into the fields. With no activation code, countryName is still
     * null, so the prefill leaves the country code box empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magpie_com_magpie_layout_register);
        prefs = new PreferenceStore(this, false);

        activationCode = prefs.getString("activation_code");

        initViews();

        if (activationCode != null) {
            PreLoginDataModel preLoginData = prefs.getObject("pre_login_data", PreLoginDataModel.class);
            // A model cached on an earlier start, including the values written back by onDestroy,
            // is used without a new request.
            if (preLoginData == null) {
                loadPreLoginData(activationCode);
            } else {
                populateFields(preLoginData); // data was already loaded
            }
        } else {
            prefillCountryCode();
        }

        // Google Analytics:
        Tracker t = Analytics.getTracker(this, Analytics.TrackerType.APP_TRACKER);
        t.setScreenName(" Registration Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Records when the screen became visible; onStop turns this into the length of the visible
     * stretch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        // From here until the next onResume, resumeTime holds a duration, not a timestamp: resumed
        // at 10000 ms and stopped at 25000 ms gives 15000.
        resumeTime = SystemClock.elapsedRealtime() - resumeTime;
        if (!prefs.getBoolean("BUNDLE_INFO_JUST_REGISTERED")) { // if they had already registered successfully, no need to do this.
            try {
                // Branch Analytics:
                analyticsData.put("Failures", failures);
                // Adds the stored total to this stretch and divides by 1000 as a long, so 42000
                // stored plus 15000 now gives "57 seconds".
                analyticsData.put("TIME_SPENT_ON_THE_REGISTER_PAGE", (prefs.getLong("TIME_SPENT_ON_THE_REGISTER_PAGE") + resumeTime) / 1000 + " seconds");
                Branch.getInstance(getApplicationContext()).userCompletedAction("Failed Registering", analyticsData);
            } catch (JSONException e) {
                Logger2.logException(RegisterActivity.class.getName(), e, true);
            }
        }
        // The running total grows on every stop, including after a successful registration, so
        // later visits keep adding to it.
        prefs.putLong("TIME_SPENT_ON_THE_REGISTER_PAGE", prefs.getLong("TIME_SPENT_ON_THE_REGISTER_PAGE") + resumeTime);
        super.onStop();
    }

    /**
     * Writes the current field text back into the cached pre-login data, so the next start, which
     * reads that cache in onCreate, refills the form with what was typed. The password and country
     * code boxes are not saved. After a successful registration the cache has been removed, so
     * nothing is written.
     */
    @Override
    protected void onDestroy() {
        PreLoginDataModel preLoginData = prefs.getObject("pre_login_data", PreLoginDataModel.class);

        if (preLoginData == null) {
            // they left before retrieving pre-login data
        } else {
            // Let them keep old values in:
            preLoginData.getActivatedCustomer().setFirstName(firstNameInput.getText().toString().trim());
            preLoginData.getActivatedCustomer().setSecondName(secondNameInput.getText().toString().trim());
            preLoginData.getActivatedCustomer().setThirdName(thirdNameInput.getText().toString().trim());
            preLoginData.getActivatedCustomer().setLastName(lastNameInput.getText().toString().trim());
            preLoginData.getActivatedCustomer().setEmailAddress(emailInput.getText().toString().trim());
            preLoginData.getActivatedCustomer().setPhoneNumber(phoneNumberInput.getText().toString().trim());

            prefs.putObject("pre_login_data", preLoginData);
        }
        super.onDestroy();
    }

    /**
     * Binds the views and attaches the focus listener and the text watcher to the eight name,
     * contact and password fields. The country code box gets neither, so it is never validated.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.registerScrollView);
        toolbar = (Toolbar) findViewById(R.id.registerToolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.magpie_com_magpie_app_primary));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.magpie_com_magpie_text_secondary));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.magpie_com_magpie_register);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.com_lordaza_utils_navigation_back);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        logoImage = (ImageView) findViewById(R.id.registerLogo);
        logoImage.setImageResource(R.drawable.com_lordaza_utils_main_logo);

        firstNameInput = (EditText) findViewById(R.id.registerFirstNameEditText);
        firstNameInput.setOnFocusChangeListener(this);
        addValidationWatcher(firstNameInput);

        secondNameInput = (EditText) findViewById(R.id.registerSecondNameEditText);
        secondNameInput.setOnFocusChangeListener(this);
        addValidationWatcher(secondNameInput);
        thirdNameInput = (EditText) findViewById(R.id.registerThirdNameEditText);
        thirdNameInput.setOnFocusChangeListener(this);
        addValidationWatcher(thirdNameInput);

        lastNameInput = (EditText) findViewById(R.id.registerLastNameEditText);
        lastNameInput.setOnFocusChangeListener(this);
        addValidationWatcher(lastNameInput);

        emailInput = (EditText) findViewById(R.id.registerEmailAddressEditText);
        emailInput.setOnFocusChangeListener(this);
        addValidationWatcher(emailInput);

        countryCodeInput = (EditText) findViewById(R.id.registerCountryCodeEditText);

        phoneNumberInput = (EditText) findViewById(R.id.registerPhoneNumberEditText);
        phoneNumberInput.setOnFocusChangeListener(this);
        addValidationWatcher(phoneNumberInput);

        passwordInput = (EditText) findViewById(R.id.registerPasswordEditText);
        passwordInput.setOnFocusChangeListener(this);
        addValidationWatcher(passwordInput);

        confirmPasswordInput = (EditText) findViewById(R.id.registerConfirmPasswordEditText);
        confirmPasswordInput.setOnFocusChangeListener(this);
        addValidationWatcher(confirmPasswordInput);

        registerButton = (Button) findViewById(R.id.registerButton);
        registerButton.setOnClickListener(this);
        registerButton.setActivated(true);
    }

    /**
     * Fills the {locale} and {code} placeholders of the activation URL and sends a GET with no
     * progress indicator. On success the data is parsed, cached and shown. A server error drops
     * the stored code and shows a message whose button leaves the screen. A network error offers a
     * retry that calls this method again.
     */
    private void loadPreLoginData(String activationCode) {
        ApiRequestHandler sender = new ApiRequestHandler(this);

        String url = AppConstants.useActivationCodeUrl.replace("{locale}", new LocaleHelper(this).getLocale());
        url = url.replace("{code}", activationCode);

        sender.setUrl(url);
        sender.disableProgress();
        sender.getRequest(false, new ResponseCallback() {

            @Override
            public void onSuccess(String jsonResponse) throws JSONException {
                // Only the "data" member of the response body is mapped onto the model, and it is
                // cached before the fields are filled.
                PreLoginDataModel userData = new Gson().fromJson(new JSONObject(jsonResponse).getJSONObject("data").toString(), PreLoginDataModel.class);
                prefs.putObject("pre_login_data", userData);
                populateFields(userData);
            }

            @Override
            public void onError(VolleyError jsonError) throws JSONException {
                // The error message is parsed as a JSON body with a "status" object; that status's
                // error code selects the text shown.
                FacadeResponseStatusModel status = new Gson().fromJson(new JSONObject(jsonError.getMessage()).getJSONObject("status").toString(), FacadeResponseStatusModel.class);
                failures.add("Get User Data Failed - Server");
                // A refused code is not kept for later starts.
                prefs.remove("activation_code");
                String message = CommonUtils.getErrorMessage(RegisterActivity.this, status.getErrorCode());

                // Only the positive action does anything: it calls onBackPressed. The other two
                // actions are empty.
                new DialogBuilder(RegisterActivity.this).setTitle(R.string.com_lordaza_utils_error).setMessage(message).setNegativeButtonText((String) null).showWithListener(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            }

            @Override
            public void onNetworkError() {
                failures.add("Get User Data Failed - Network");
                showRetryDialog(getString(R.string.com_lordaza_utils_something_went_wrong));
            }
        });
    }

    /**
     * Takes the country, password strength and customer id from the pre-login data and copies the
     * customer's non-empty values into the fields. It then loads branding for the offer, or
     * applies a theme already stored under "cms_theme" at once. Both routes end with
     * prefillCountryCode and a visible form.
     */
    private void populateFields(PreLoginDataModel preLoginData) {
        countryName = preLoginData.getCountry().getCountry();
        new LocaleHelper(this).saveCountry(true, countryName);

        passwordStrength = preLoginData.getBusinessPartner().getPasswordStrength();

        ActivatedCustomerModel activatedCustomer = preLoginData.getActivatedCustomer();
        activatedCustomerId = activatedCustomer.getId();

        // Compares the display name, while countryName keeps the value from getCountry().
        if (preLoginData.getCountry().getDisplayCountry().equals("Mexico")) {
            isMexico = true;
        }
        if (isMexico) {
            findViewById(R.id.registerSecondNameLayout).setVisibility(View.VISIBLE);
            // The second name is set even when it is empty, while the other fields are set only
            // when the value has text, so input already in them is kept.
            secondNameInput.setText(activatedCustomer.getSecondName());

            findViewById(R.id.registerLastNameLayout).setVisibility(View.VISIBLE);
            if (activatedCustomer.getLastName() != null && !activatedCustomer.getLastName().isEmpty()) {
                lastNameInput.setText(activatedCustomer.getLastName());
            }
        }

        if (activatedCustomer.getFirstName() != null && !activatedCustomer.getFirstName().isEmpty()) {
            firstNameInput.setText(activatedCustomer.getFirstName());
        }

        if (activatedCustomer.getThirdName() != null && !activatedCustomer.getThirdName().isEmpty()) {
            thirdNameInput.setText(activatedCustomer.getThirdName());
        }
        // The prefix is set unconditionally; if it is empty, the later prefillCountryCode call
        // fills in the calling code for countryName.
        countryCodeInput.setText(activatedCustomer.getPhoneNumberPrefix());

        if (activatedCustomer.getPhoneNumber() != null && !activatedCustomer.getPhoneNumber().isEmpty()) {
            phoneNumberInput.setText(activatedCustomer.getPhoneNumber());
        }
        if (activatedCustomer.getEmailAddress() != null && !activatedCustomer.getEmailAddress().isEmpty()) {
            emailInput.setText(activatedCustomer.getEmailAddress());
        }

        // Check if branding has been already set, and skip if it is already set
        CMSBrandingModel brandingModel = new PreferenceStore(this, false)
                .getObject("cms_theme", CMSBrandingModel.class);
        if (brandingModel == null) {
            // Load branding
            long offerId = preLoginData.getOffer().getId();
            loadCmsData(offerId);
        } else {
            applyBranding();
        }
    }

    /**
     * On success applyBranding runs. On a server or network failure the failure is recorded, the
     * country code is prefilled and the form is shown without the brand look.
     */
    private void loadCmsData(long offerId) {
        // Load branding
        LMWebService.fetchCmsBranding(this, true, offerId, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonResponse) throws JSONException {
                applyBranding();
            }

            @Override
            public void onError(VolleyError jsonError) {
                failures.add("Get CMS Data Failed - Server");
                prefillCountryCode();
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetworkError() {
                failures.add("Get CMS Data Failed - Network");
                prefillCountryCode();
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the logo only when branding is loaded and the app flavor is "lifemanager". The
     * toolbar, register button, password info icon and status bar are tinted in every case.
     */
    private void applyBranding() {
        if (CmsThemeHelper.isBrandingLoaded() && AppConfig.appFlavor.equals("lifemanager")) {
            ApiRequestHandler imageSender = new ApiRequestHandler(this);
            imageSender.setUrl(CmsThemeHelper.getImageUrl(this, 1));
            imageSender.setTargetView(logoImage);
            imageSender.loadImage("image_logo_main.png", true, false, null);
        }
        CmsThemeHelper.tintViewBackground(toolbar, 1, false, -1);
        CmsThemeHelper.tintAppCompatButton(registerButton);
        CmsThemeHelper.setImageTint((ImageView) findViewById(R.id.registerPasswordInfo), 1);

        // Show the form
        scrollView.setVisibility(View.VISIBLE);
        // Writes only when the box is still empty, so a prefix already set by populateFields is
        // kept.
        prefillCountryCode();
        CmsThemeHelper.setStatusBarColor(this);
    }

    /**
     * On the register button the full check runs. The new EditText has no id matching any field,
     * so with isSubmitting true every check is selected by that flag alone.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.registerButton) {
            EditText dummy = new EditText(this);
            if (validateField(dummy, false, true)) {
                submitRegistration();
            }
        } else if (viewId == R.id.registerCountryCodeEditText) {
            showCountryPicker();
        } else if (viewId == R.id.registerPasswordInfo) {
            showPasswordInfo();
        }
    }

    /**
     * Shows the rule text for the current passwordStrength in the centre of the screen, replacing
     * any earlier toast.
     */
    private void showPasswordInfo() {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, CommonUtils.getPasswordErrorRes(passwordStrength), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Opens the picker preselected with countryName. Confirming writes "+" and the chosen calling
     * code into the box, so 44 becomes "+44". The box is looked up again and cast to
     * TextInputEditText, so the layout must use that type for it.
     */
    private void showCountryPicker() {
        final CountryCodePickerDialog dialog = new CountryCodePickerDialog(this, countryName);

        dialog.showWithListener(new CustomDialogInterface() {
            @Override
            public void onPositiveClick() {
                String countryCode = "+" + dialog.getSelectedCallingCode();
                TextInputEditText buyerCountryCodeTextView = (TextInputEditText) findViewById(R.id.registerCountryCodeEditText);
                buyerCountryCodeTextView.setText(countryCode);
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        });

    }

    /**
     * Gaining focus scrolls the field into view, using the logo's top offset as the height of one
     * row. With the logo 120 px down, the e-mail field scrolls to 480 in the Mexico layout and to
     * 240 otherwise. Losing focus runs the leave-time checks for that field only.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // the logo offset is used as the scroll step between rows
            int logoHeight = logoImage.getTop();
            if (v.getId() == R.id.registerFirstNameEditText) {
                scrollView.smoothScrollTo(0, 0);
            } else if (v.getId() == R.id.registerSecondNameEditText) {
                scrollView.smoothScrollTo(0, logoHeight);
            } else if (v.getId() == R.id.registerThirdNameEditText) {
                if (isMexico) {
                    scrollView.smoothScrollTo(0, logoHeight * 2);
                } else {
                    scrollView.smoothScrollTo(0, logoHeight);
                }
            } else if (v.getId() == R.id.registerLastNameEditText) {
                scrollView.smoothScrollTo(0, logoHeight * 3);
            } else if (v.getId() == R.id.registerEmailAddressEditText) {
                if (isMexico) {
                    scrollView.smoothScrollTo(0, logoHeight * 4);
                } else {
                    scrollView.smoothScrollTo(0, logoHeight * 2);
                }
            } else if (v.getId() == R.id.registerPhoneNumberEditText) {
                if (isMexico) {
                    scrollView.smoothScrollTo(0, logoHeight * 5);
                } else {
                    scrollView.smoothScrollTo(0, logoHeight * 3);
                }
            } else if (v.getId() == R.id.registerPasswordEditText) {
                // Both password fields scroll to the bottom edge of the scroll view rather than to
                // a row offset.
                scrollView.smoothScrollTo(0, scrollView.getBottom());
            } else if (v.getId() == R.id.registerConfirmPasswordEditText) {
                scrollView.smoothScrollTo(0, scrollView.getBottom());
            }
        } else {
            // isTyping and isSubmitting both false select only the second group of checks in
            // validateField, limited to this view's id.
            validateField((EditText) v, false, false);
        }
    }

    /**
     * After every edit the typing checks run for that field only, and only afterTextChanged has a
     * body. Text set by code, as in populateFields, also triggers it.
     */
    private void addValidationWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateField(editText, true, false);
            }
        });
    }

    /**
     * Sends the registration request.
     */
    private void submitRegistration() {
        ApiRequestHandler sender = new ApiRequestHandler(this);
        sender.setUrl(AppConstants.activationCodeUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("firstName", firstNameInput.getText().toString().trim());
        params.put("thirdName", thirdNameInput.getText().toString().trim());
        // The number is the country code text followed directly by the trimmed local number, so
        // "+44" and "7700900123" give "+447700900123".
        params.put("phoneNumber", countryCodeInput.getText().toString() + phoneNumberInput.getText().toString().trim());
        params.put("emailAddress", emailInput.getText().toString().trim());
        params.put("secondName", secondNameInput.getText().toString().trim());
        params.put("lastName", lastNameInput.getText().toString().trim());
        params.put("id", String.valueOf(activatedCustomerId));
        // Taken from the confirm field, which the submit check has already required to equal the
        // password field. It is sent as Base64 without line breaks, so "abc" is sent as "YWJj".
        params.put("password", Base64.encodeToString(confirmPasswordInput.getText().toString().getBytes(), Base64.NO_WRAP));
        params.put("activationPin", activationCode);
        params.put("passwordStrength", passwordStrength);
        sender.addParams(params);
        sender.setContentType("application/json;charset=utf8");
        int progressDialogMessageId = R.string.com_lordaza_utils_registering;
        sender.showProgressDialog(progressDialogMessageId);
        sender.postRequest(false, new ResponseCallback() {

            @Override
            public void onSuccess(String jsonResponse) throws JSONException {
                // Clearing the code and the cache means onDestroy writes nothing back, and a later
                // start without a code shows an empty form.
                prefs.remove("activation_code");
                prefs.remove("pre_login_data");
                // onStop has not run since the last onResume, so resumeTime is still a timestamp
                // here and this is the time of the current visible stretch.
                long timeSpent = SystemClock.elapsedRealtime() - resumeTime;
                // Branch Analytics:
                analyticsData.put("Failures", failures);
                analyticsData.put("TIME_SPENT_ON_THE_REGISTER_PAGE", (prefs.getLong("TIME_SPENT_ON_THE_REGISTER_PAGE") + timeSpent) / 1000 + " seconds");
                Branch.getInstance(getApplicationContext()).userCompletedAction("Successfully Registered", analyticsData);

                // While this flag is set, onStop no longer sends a "Failed Registering" event.
                prefs.putBoolean("BUNDLE_INFO_JUST_REGISTERED", true); // used to send analytics info - time spent page among other things.
                // Logs in at once with the e-mail and the plain confirm password text.
                LMWebService.loginPib(RegisterActivity.this, emailInput.getText().toString().trim(), confirmPasswordInput.getText().toString(), true); // last param is register which is true
            }

            @Override
            public void onError(final VolleyError jsonError) throws JSONException {
                FacadeResponseStatusModel status = new Gson().fromJson(new JSONObject(jsonError.getMessage()).getJSONObject("status").toString(), FacadeResponseStatusModel.class);
                String message;
                String errorCode = null;
                // Only the first field error is used: its message goes into failures and its code
                // selects the dialog text. Without field errors the code stays null and
                // getErrorMessage receives null.
                if (status.getFieldErrors() != null && status.getFieldErrors().size() > 0) {
                    message = status.getFieldErrors().get(0).getMessage();

                    failures.add("Register Failed - Server - " + message);
                    errorCode = status.getFieldErrors().get(0).getErrorCode();
                } else {
                    Logger2.logError(logTag, "jsonError with no fieldErrors", true);
                }
                // message is replaced here, so the server's text is recorded but not shown.
                message = CommonUtils.getErrorMessage(RegisterActivity.this, errorCode);
                new DialogBuilder(RegisterActivity.this).setTitle(R.string.com_lordaza_utils_error).setMessage(message).setNegativeButtonText((String) null).show();
            }

            @Override
            public void onNetworkError() {
                // Records the failure and shows a generic error; unlike the pre-login load, no
                // retry is offered.
                failures.add("Register Failed - Network");
                new DialogBuilder(RegisterActivity.this).setTitle(R.string.com_lordaza_utils_error).setMessageRes(R.string.com_lordaza_utils_something_went_wrong).setNegativeButtonText((String) null).show();
            }
        });

    }

    /**
     * Prefill the country code box with the calling code of the country, if it is still empty.
     */
    private void prefillCountryCode() {
        EditText countryCodeMobile = countryCodeInput;
        if (countryCodeInput.getText().toString().isEmpty()) {
            String countryCode = null;
            // getCallingCode is consulted only when countryName is known. Otherwise, or when no
            // entry matches, setText(null) leaves the box empty.
            String callingCode = countryName != null ? getCallingCode() : null;
            if (callingCode != null) {
                countryCode = "+" + callingCode;
            }
            countryCodeMobile.setText(countryCode);
        }
    }

    /**
     * Scans the countries asset for the first entry whose "alpha2Code" equals countryName and
     * returns the first of its "callingCodes" as a string. Entries that fail to parse are skipped,
     * and null means no asset or no match.
     */
    @Nullable
    private String getCallingCode() {
        JSONArray json = loadCountriesJson();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                try {
                    JSONObject jsonObj = json.getJSONObject(i);
                    if (jsonObj.get("alpha2Code").equals(countryName)) {
                        return String.valueOf(jsonObj.getJSONArray("callingCodes").get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reads the asset with a single read into a buffer sized by available() and parses it as a
     * JSON array. Any exception, such as a missing asset or bad JSON, is printed and gives null.
     */
    @Nullable
    private JSONArray loadCountriesJson() {
        try {
            InputStream is = getAssets().open("com_lordaza_utils_countries.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            return new JSONArray(json);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The positive button repeats the pre-login load with the same code, and the negative one
     * leaves the screen.
     */
    private void showRetryDialog(final String messageTxt) {
        new DialogBuilder(this)
                .setPositiveButtonText(getString(R.string.com_lordaza_utils_retry))
                .setMessage(messageTxt)
                .showWithListener(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        loadPreLoginData(activationCode);
                    }

                    @Override
                    public void onNegativeClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
    }

    /**
     * Checks the password against the rule for passwordStrength and, when it fails, sets that
     * rule's error text on the field.
     */
    private boolean validatePassword() {
        boolean validPassword = CommonUtils.isPasswordValid(passwordInput.getText().toString(), passwordStrength);

        if (!validPassword) {
            passwordInput.setError(getString(CommonUtils.getPasswordErrorRes(passwordStrength)));
        }

        return validPassword;
    }

    /**
     * Runs two groups of checks, each limited to the field given by source unless isSubmitting is
     * true. The typing group checks the name pattern, spaces in the password, and a confirm
     * mismatch once the confirm value is as long as the password. The leave group checks empty
     * names, e-mail form, phone length, the password rule and an exact match. The first failure
     * sets that field's error, and on submit also focuses it and opens the keyboard, before
     * returning false.
     */
    private boolean validateField(final EditText source, boolean isTyping, boolean isSubmitting) {
        String regExpn =
                "[\\p{L}][\\p{L} .\\-']*$"; // a letter of any language, then letters, spaces, dots, hyphens or apostrophes
        // matches() requires the whole trimmed value to fit, so "O'Neil" passes while "-Ann",
        // "Ann2" and an empty value fail.
        final Pattern pattern = Pattern.compile(regExpn);
        if (isTyping || isSubmitting) {
            // On submit the source test is bypassed, so every check runs in order and the first
            // failing field is the one focused.
            if (source.getId() == R.id.registerFirstNameEditText || isSubmitting) {
                if (!pattern.matcher(firstNameInput.getText().toString().trim()).matches()) {
                    firstNameInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_first_name) + " " + getString(R.string.com_lordaza_utils_field_start_letter));
                    if (isSubmitting) {
                        firstNameInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                        failures.add("App Validation Failed - First Name");
                    }
                    return false;
                }
            }

            if (source.getId() == R.id.registerThirdNameEditText || isSubmitting) {
                if (!pattern.matcher(thirdNameInput.getText().toString().trim()).matches()) {
                    thirdNameInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_last_name) + " " + getString(R.string.com_lordaza_utils_field_start_letter));
                    if (isSubmitting) {
                        thirdNameInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                        failures.add("App Validation Failed - Last Name");
                    }
                    return false;
                }
            }

            if (isMexico) {
                if (source.getId() == R.id.registerLastNameEditText || isSubmitting) {
                    if (!pattern.matcher(lastNameInput.getText().toString().trim()).matches()) {
                        lastNameInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_last_name) + " " + getString(R.string.com_lordaza_utils_field_start_letter));
                        if (isSubmitting) {
                            lastNameInput.requestFocus();
                            CommonUtils.showSoftKeyboard(this);
                            failures.add("App Validation Failed - Last Name 2");
                        }
                        return false;
                    }
                }
            }

            if (source.getId() == R.id.registerPasswordEditText || isSubmitting) {
                if (passwordInput.getText().toString().contains(" ")) {
                    passwordInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_password) + " " + getString(R.string.com_lordaza_utils_field_no_spaces));
                    if (isSubmitting) {
                        passwordInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                        failures.add("App Validation Failed - Password Spaces");
                    }
                    return false;
                }
            }

            if (source.getId() == R.id.registerConfirmPasswordEditText || isSubmitting) {
                // No mismatch is shown while the confirm value is shorter than the password:
                // typing "abc" against "abcdef" stays quiet, while "abcdeg" or "abcdefg" is
                // flagged.
                if (confirmPasswordInput.getText().toString().length() >= passwordInput.getText().length()) {
                    if (!confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
                        confirmPasswordInput.setError(getString(R.string.com_lordaza_utils_please_enter_matching_passwords));
                        if (isSubmitting) {
                            confirmPasswordInput.requestFocus();
                            CommonUtils.showSoftKeyboard(this);
                            failures.add("App Validation Failed - Passwords do not match");
                        }
                        return false;
                    }
                }
            }
        }

        // Entered on focus loss, when isTyping is false, or on submit; while typing, this group is
        // skipped.
        if (!isTyping || isSubmitting) {
            if (source.getId() == R.id.registerFirstNameEditText || isSubmitting) {
                // On focus loss this emptiness test is the only first-name check; the pattern runs
                // only while typing or on submit.
                if (firstNameInput.getText().toString().trim().isEmpty()) {
                    firstNameInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_first_name) + " " + getString(R.string.com_lordaza_utils_field_no_spaces));
                    if (isSubmitting) {
                        firstNameInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                    }
                    return false;
                }
            }

            if (source.getId() == R.id.registerThirdNameEditText || isSubmitting) {
                if (thirdNameInput.getText().toString().trim().isEmpty()) {
                    thirdNameInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_last_name) + " " + getString(R.string.com_lordaza_utils_field_no_spaces));
                    if (isSubmitting) {
                        thirdNameInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                    }
                    return false;
                }
            }

            // The last-name pattern check is repeated here so that it also runs on focus loss in
            // the Mexico layout.
            if (isMexico) {
                if (source.getId() == R.id.registerLastNameEditText || isSubmitting) {
                    if (!pattern.matcher(lastNameInput.getText().toString().trim()).matches()) {
                        lastNameInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_last_name) + " " + getString(R.string.com_lordaza_utils_field_start_letter));
                        if (isSubmitting) {
                            lastNameInput.requestFocus();
                            CommonUtils.showSoftKeyboard(this);
                            failures.add("App Validation Failed - Last Name 2");
                        }
                        return false;
                    }
                }
            }

            if (source.getId() == R.id.registerEmailAddressEditText || isSubmitting) {
                if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    emailInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_email_address));
                    if (isSubmitting) {
                        emailInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                        failures.add("App Validation Failed - Email");
                    }
                    return false;
                }
            }
            if (source.getId() == R.id.registerPhoneNumberEditText || isSubmitting) {
                // Rejects a trimmed number with inner spaces or fewer than 7 characters: "555
                // 1234" and "123456" fail, while "1234567" passes.
                if (phoneNumberInput.getText().toString().trim().contains(" ") || phoneNumberInput.getText().toString().trim().length() < 7) {
                    phoneNumberInput.setError(getString(R.string.com_lordaza_utils_please_enter_valid_phone_number));
                    if (isSubmitting) {
                        phoneNumberInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                        failures.add("App Validation Failed - Phone Number");
                    }
                    return false;
                }
            }

            if (source.getId() == R.id.registerPasswordEditText || isSubmitting) {
                boolean validPass = validatePassword();

                // A failed rule records "after click" on submit and "before click" on focus loss,
                // so each time the password field loses focus with a bad value another label is
                // added.
                if (!validPass) {
                    if (isSubmitting) {
                        failures.add("App Validation Failed - Password - after click");
                        passwordInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);

                    } else {
                        failures.add("App Validation Failed - Password - before click");
                    }
                    return false;
                }
            }

            // && binds tighter than ||, so on submit this check always runs, while on focus loss
            // it runs for the confirm field only when the password field shows no error.
            if (source.getId() == R.id.registerConfirmPasswordEditText && passwordInput.getError() == null || isSubmitting) {
                if (!confirmPasswordInput.getText().toString().equals(passwordInput.getText().toString())) {
                    confirmPasswordInput.setError(getString(R.string.com_lordaza_utils_please_enter_matching_passwords));
                    if (isSubmitting) {
                        confirmPasswordInput.requestFocus();
                        CommonUtils.showSoftKeyboard(this);
                    }
                    return false;
                }
            }
        }
        // Reached only when no check that applies to this call has failed.
        return true;
    }
}

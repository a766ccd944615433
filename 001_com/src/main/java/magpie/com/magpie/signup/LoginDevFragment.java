/*
 * A developer panel for the login screen. Its buttons cycle the backend environment and save it,
 * erase stored preferences and files, log out, open an account picker, start SSO login and cycle
 * the partner app name. The fragment casts its host to LoginActivity when it builds its view, and
 * one onClick handles every button by view id. cycleSelection and showAccountPicker are static and
 * take their inputs as arguments, so they can run without a fragment instance. The environment and
 * partner name live in the static fields AppConfig.environment and AppConfig.partnerAppName, so
 * every change here is seen app-wide.
 */
package magpie.com.magpie.signup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.SsoHelper;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.interfaces.SSOInterface;
import com.lordaza.utils.model.SSOModel;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.webservice.LMWebService;

import org.json.JSONException;

public class LoginDevFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast and stored in onCreateView; onClick uses it for preferences, logout and
     * SSO, so a host that is not a LoginActivity fails at that cast.
     */
    private LoginActivity activity;

    /**
     * Held as fields so onClick can change their labels and activated or selected states after the
     * view is built.
     */
    private Button btSwitchEnvBg, btClearAppDataBg, btLogoutBg, btQuickLoginBg, btSsoLoginBg, btSwitchPartnerAppBg;

    /**
     * Inflates the panel, attaches this fragment as click listener to every button and sets the
     * first labels from the current static configuration.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LoginActivity) getActivity();

        View view = inflater.inflate(AppResources.layout.magpie_com_magpie_login_dev_fragment, container, false);

        // Server switch in the background
        btSwitchEnvBg = (Button) view.findViewById(AppResources.id.loginHiddenSwitchButton1);
        btSwitchEnvBg.setOnClickListener(this);

        // Clear app data
        btClearAppDataBg = (Button) view.findViewById(AppResources.id.loginHiddenSwitchButton2);
        btClearAppDataBg.setOnClickListener(this);

        btLogoutBg = (Button) view.findViewById(AppResources.id.loginHiddenSwitchButton3);
        btLogoutBg.setOnClickListener(this);

        // Accounts
        btQuickLoginBg = (Button) view.findViewById(AppResources.id.loginHiddenSwitchButton4);
        btQuickLoginBg.setActivated(true);
        btQuickLoginBg.setOnClickListener(this);

        // SSO login
        btSsoLoginBg = (Button) view.findViewById(AppResources.id.loginHiddenSwitchButton5);
        btSsoLoginBg.setOnClickListener(this);

        // PartnerApp
        btSwitchPartnerAppBg = (Button) view.findViewById(AppResources.id.loginHiddenSwitchButton6);
        btSwitchPartnerAppBg.setSelected(true);
        btSwitchPartnerAppBg.setOnClickListener(this);
        // With autoUpdate false this only writes the current partner name as the label and does
        // not advance it.
        cycleSelection(btSwitchPartnerAppBg, false);

        // Maps environment values to labels: 0 is production, 1 staging and 3 QA, and any other
        // value, including 2, shows as dev; only production sets the activated state, matching how
        // onClick sets and clears it.
        if (AppConfig.environment == 0) {
            btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_production));
            btSwitchEnvBg.setActivated(true);
        } else if (AppConfig.environment == 1) {
            btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_staging));
        } else if (AppConfig.environment == 3) {
            btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_qa));
        } else {
            btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_dev));
        }
        btSwitchEnvBg.setSelected(true);

        // The partner app button is the one button left untinted here.
        CmsThemeHelper.tintAppCompatButton(btSwitchEnvBg);
        CmsThemeHelper.tintAppCompatButton(btClearAppDataBg);
        CmsThemeHelper.tintAppCompatButton(btLogoutBg);
        CmsThemeHelper.tintAppCompatButton(btQuickLoginBg);
        CmsThemeHelper.tintAppCompatButton(btSsoLoginBg);

        return view;
    }

    /**
     * Dispatches on the clicked view's id; ids that match none of the six buttons are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.id.loginHiddenSwitchButton1) { // Server switch in the background

            // Cycles 0 → 1 → 2 → 3 → 0 (production, staging, dev, QA, back to production), saving
            // each new value under LAST_ENVIRONMENT; a value outside 0–3 matches no case and is
            // left unchanged.
            switch (AppConfig.environment) {
                case 0:
                    AppConfig.environment = 1;
                    // Leaving production clears the activated state, and case 3 sets it again on
                    // the way back to 0.
                    btSwitchEnvBg.setActivated(false);
                    btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_staging));
                    new PreferenceStore(activity).putInt("LAST_ENVIRONMENT", 1);
                    break;

                case 1:
                    AppConfig.environment = 2;
                    btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_dev));
                    new PreferenceStore(activity).putInt("LAST_ENVIRONMENT", 2);
                    break;

                case 2:
                    AppConfig.environment = 3;
                    btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_qa));
                    new PreferenceStore(activity).putInt("LAST_ENVIRONMENT", 3);
                    break;

                case 3:
                    AppConfig.environment = 0;
                    btSwitchEnvBg.setActivated(true);
                    btSwitchEnvBg.setText(getString(AppResources.string.magpie_com_magpie_now_on_production));
                    new PreferenceStore(activity).putInt("LAST_ENVIRONMENT", 0);
                    break;
            }

            // Runs only after AppConfig.environment has its new value, the same order
            // showAccountPicker uses before logging in on another environment.
            AppConstants.initUrls();
            btSwitchEnvBg.setSelected(true);

        } else if (view.getId() == AppResources.id.loginHiddenSwitchButton2) { // Clear app data
            // The label changes before the clearing starts, so it shows even if a later step
            // throws.
            btClearAppDataBg.setText(getString(AppResources.string.magpie_com_magpie_app_data_deleted));
            btClearAppDataBg.setSelected(true);

            // Clear app data
            new PreferenceStore(activity).clear();
            // Clears, in turn, the app's PreferenceStore, two named SharedPreferences files and
            // the default SharedPreferences, then deletes the files that FileStore does not mark
            // as kept.
            activity.getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit().clear().apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
            activity.getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE).edit().clear().apply();
            new FileStore(activity).deleteNonKeptFiles();

            // Clear associated data
            CmsThemeHelper.clearBranding();
            // Storing null removes the saved user, and the locale is reset through
            // LocaleHelper.update.
            UserDetailsModel.set(activity, null);
            new LocaleHelper(activity).update(true, null);

        } else if (view.getId() == AppResources.id.loginHiddenSwitchButton3) {

            activity.logout();

        } else if (view.getId() == AppResources.id.loginHiddenSwitchButton4) { // Accounts

            // Opens the picker for the current environment with fillForm set, so a chosen account
            // fills the login form and submits it instead of logging in through the web service
            // directly.
            showAccountPicker(activity, AppConfig.environment, true, false);

        } else if (view.getId() == AppResources.id.loginHiddenSwitchButton5) { // SSO login

            // A successful SSO hides the keyboard and fetches user details with the returned
            // model; failure is ignored, leaving the panel as it was.
            new SsoHelper(activity).requestSso(true, true, new SSOInterface() {

                @Override
                public void onSsoSuccess(SSOModel ssoModel, boolean fromSsoHandoff) {
                    CommonUtils.hideKeyboard(activity);
                    LMWebService.getUserDetailsAndProceed(activity, false, ssoModel, false, true, null, null, null);
                }

                @Override
                public void onSsoFailure() {}

            });

        } else if (view.getId() == AppResources.id.loginHiddenSwitchButton6) { // PartnerApp
            cycleSelection(btSwitchPartnerAppBg, true);
        }

    }

    /**
     * Finds the current AppConfig.partnerAppName in the partner list and, if autoUpdate is set,
     * moves to the next name, wrapping at the end; the label is the name with its first letter
     * upper-cased. If the current name is not in the list, nothing changes. A null button updates
     * the configuration only.
     */
    public static void cycleSelection(@Nullable Button button, boolean autoUpdate) {
        for (String partnerAppName : AppConstants.PartnerApps.partnerAppNames) {
            if (AppConfig.partnerAppName.equals(partnerAppName)) {
                if (autoUpdate) {
                    int currentIndex = AppConstants.PartnerApps.partnerAppNames.indexOf(partnerAppName);
                    // The modulo wraps to the start, so with three names the last (index 2)
                    // becomes (2 + 1) % 3 = 0, the first.
                    AppConfig.partnerAppName = AppConstants.PartnerApps.partnerAppNames.get((++currentIndex) % AppConstants.PartnerApps.partnerAppNames.size());
                }
                String buttonTitle = AppConfig.partnerAppName.substring(0, 1).toUpperCase() + AppConfig.partnerAppName.substring(1);
                if (button != null)
                    button.setText(buttonTitle);
                // Stops the loop at once, since the name it found may just have been replaced.
                break;
            }
        }
    }

    /** Accounts */
    public static void showAccountPicker(Activity activity, int env, boolean fillForm, boolean switchEnv) {
        // Builds a scrollable vertical list of accounts for env in a cancelable dialog.
        // Environments 0 and 3 share one list, 1 and 2 each have their own, and any other value
        // gives an empty dialog. A fillForm pick needs the activity to be a LoginActivity; other
        // picks log in through LMWebService.
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout accountsContainer = new LinearLayout(activity);
        accountsContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(accountsContainer);

        // The dialog is created before the entries so each entry's listener can capture it and
        // close it.
        final android.support.v7.app.AlertDialog dialog = new DialogBuilder(activity)
                .setMessage(null).setTitle("Accounts").setCancelable(true).setCanceledOnTouchOutside(true)
                .setView(scrollView)
                .create(null, null);

        ArrayList<DevAccount> accounts = new ArrayList<>();
        switch (env) {
            case 0:
            case 3:
                accounts.add(new DevAccount("dev.one@company.example", "PLACEHOLDER_PASSWORD_1", "Developer's main dev account - all services"));
                accounts.add(new DevAccount("tester.two@mail.example", "PLACEHOLDER_PASSWORD_2", "Tester's main account - AT debugging"));
                accounts.add(new DevAccount("partner.mx1@company.example", "PLACEHOLDER_PASSWORD_1", "Mexico account - AT debugging"));
                accounts.add(new DevAccount("partner.mx2@company.example", "PLACEHOLDER_PASSWORD_1", "Mexico account - AT debugging"));
                accounts.add(new DevAccount("bank.test@company.example", "PLACEHOLDER_PASSWORD_1", "Bank test account - LW, CD, AT"));
                accounts.add(new DevAccount("carrier.test@company.example", "PLACEHOLDER_PASSWORD_1", "Carrier test account"));
                accounts.add(new DevAccount("tester.three@regional.example", "PLACEHOLDER_PASSWORD_3", "Regional tester account"));
                break;

            case 1:
                accounts.add(new DevAccount("dev.one.staging@company.example", "PLACEHOLDER_PASSWORD_1", "Developer's main dev account - all services"));
                accounts.add(new DevAccount("dynamic.services@company.example", "PLACEHOLDER_PASSWORD_1", "Has platform-based dynamic services"));
                accounts.add(new DevAccount("auto.demo001@company.example", "PLACEHOLDER_PASSWORD_1", "Automotive demo"));
                break;

            case 2:
                accounts.add(new DevAccount("dev.one.dev@company.example", "PLACEHOLDER_PASSWORD_1", "China account? Not sure"));
                break;
        }

        for (final DevAccount account : accounts) {
            // Inflated with attachToRoot false so the container's layout params apply; the entry
            // is added explicitly after its listener is set.
            View dropdownEntry = activity.getLayoutInflater().inflate(AppResources.layout.magpie_com_magpie_login_dev_dropdown_entry, accountsContainer, false);

            // Set account details
            ((TextView) dropdownEntry.findViewById(AppResources.id.loginHiddenSpinner1EmailAddress)).setText(account.getEmail());
            ((TextView) dropdownEntry.findViewById(AppResources.id.loginHiddenSpinner1Description)).setText(account.getDescription());

            dropdownEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before any login work starts.
                    dialog.cancel();

                    // fillForm takes priority over switchEnv; attemptLogin is given the email
                    // field after both fields are filled.
                    if (fillForm) {
                        ((LoginActivity) activity).getEmailField().setText(account.getEmail());
                        ((LoginActivity) activity).getPasswordField().setText(account.getPassword());
                        ((LoginActivity) activity).attemptLogin(((LoginActivity) activity).getEmailField());
                    } else if (switchEnv) {
                        // Logs out first, still on the old environment; only in the callback does
                        // it switch to env, save it, rebuild URLs and log in, so the login goes to
                        // the new server.
                        LMWebService.logoutPib(activity, false, false, new ResponseCallback() {
                            @Override
                            public void onResponse(String response) throws JSONException {
                                AppConfig.environment = env;
                                new PreferenceStore(activity).putInt("LAST_ENVIRONMENT", env);
                                AppConstants.initUrls();
                                LMWebService.loginPib(activity, account.getEmail(), account.getPassword(), false);
                            }
                        });
                    } else {
                        // Logs in straight away on the environment currently set.
                        LMWebService.loginPib(activity, account.getEmail(), account.getPassword(), false);
                    }
                }
            });

            // Add entry
            accountsContainer.addView(dropdownEntry);
        }

        // Shown only once every entry is in the container.
        dialog.show();
    }

    /**
     * Holds one picker entry's email, password and description, set once by the constructor and
     * read through getters.
     */
    private static class DevAccount {
        private String email;
        private String password;
        private String description;

        DevAccount(String email, String password, String description) {
            this.email = email;
            this.password = password;
            this.description = description;
        }

        public String getEmail() {
            return email;
        }

        String getPassword() {
            return password;
        }

        public String getDescription() {
            return description;
        }
    }
}

/*
 * Top-level Mobile Security screen with four entries: anti-theft, privacy advisor, unknown install
 * sources and a URL check. Each onStart re-tints three status icons. The anti-theft icon is red
 * when neither the lock nor the wipe flag written by AntiTheftActivity is set, the privacy icon
 * turns "ok" once a viewed flag is set, and the install-sources icon is red while the system
 * allows unknown sources. Clicks open the anti-theft or privacy activity, or dialogs that lead to
 * system security settings or a web view; the static showDialog is a shared helper for a plain
 * dismissible message.
 */
package com.lordaza.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.lordaza.mobilesecurity.MsRes.Colors;
import com.lordaza.mobilesecurity.MsRes.Ids;
import com.lordaza.mobilesecurity.MsRes.Layouts;
import com.lordaza.mobilesecurity.MsRes.Strings;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.webView.WebViewActivity;

/**
 * The main MS activity
 * Top level screen for Mobile Security
 */

public class MSMainActivity extends CommonActivity {

    /**
     * Tag for logging a missing unknown-sources setting, both in onStart and in the dialog branch.
     */
    private final String logTag = MSMainActivity.class.getName();
    /**
     * Single-argument store holding the privacy-advisor flag. The anti-theft flags are read
     * through the two-argument form that AntiTheftActivity writes with.
     */
    private PreferenceStore prefs;
    private ImageView antiTheftIcon;
    private ImageView privacyAdvisorIcon;
    private ImageView installSourcesIcon;
    /**
     * Address loaded in the web view when the user picks the neutral button of the URL check
     * dialog.
     */
    private final String checkUrl = "http://isithacked.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.com_lordaza_bitdefender_main_activity_layout);

        setupActionBar(UserDetailsModel.getServiceName(this, "serviceMobileSecurityKey"), true, false, false);
        prefs = new PreferenceStore(this);

        // The icons must be bound here, before onStart tints them.
        bindViews();

        // The screen opening is logged under the same service key used for the action bar title.
        Analytics.logServiceOpened(this, "serviceMobileSecurityKey");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Red only when both flags are false. For example, lock on and wipe off gives "ok", and so
        // does lock off and wipe on.
        if(!new PreferenceStore(this, false).getBoolean("ANTI_THEFT_LOCK")
                && !new PreferenceStore(this, false).getBoolean("ANTI_THEFT_WIPE"))
            CmsThemeHelper.setImageTint(antiTheftIcon, ContextCompat.getColor(this, Colors.magpie_com_mobilesecurity_red));
        else CmsThemeHelper.setImageTint(antiTheftIcon, ContextCompat.getColor(this, Colors.magpie_com_mobilesecurity_ok));

        // There is no else branch, so until the flag is set the icon keeps whatever tint it
        // already has.
        if(prefs.getBoolean("PRIVACY_ADVISOR_VIEWED"))
            CmsThemeHelper.setImageTint(privacyAdvisorIcon, ContextCompat.getColor(this, Colors.magpie_com_mobilesecurity_ok));

        try {
            // A value of 1 means apps from unknown sources may be installed, which is shown in
            // red. If the setting is missing, the exception is logged and the icon keeps its
            // previous tint.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) // enabled
                CmsThemeHelper.setImageTint(installSourcesIcon, ContextCompat.getColor(this, Colors.magpie_com_mobilesecurity_red));
            else CmsThemeHelper.setImageTint(installSourcesIcon, ContextCompat.getColor(this, Colors.magpie_com_mobilesecurity_ok));
        } catch (Settings.SettingNotFoundException e) {
            Logger2.logException(logTag, e, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == Ids.bd_main_antiTheftLayout) {
            startActivity(new Intent(MSMainActivity.this, AntiTheftActivity.class));
        } else if (v.getId() == Ids.bd_main_privacyAdvisorLayout) {
            startActivity(new Intent(MSMainActivity.this, PrivacyAdvisorActivity.class));
        } else if (v.getId() == Ids.bd_main_installSourcesLayout) {
            try {
                // The setting is read again at click time so the dialog reflects the current
                // state, not the state seen in onStart.
                boolean isUnknownSourcesAllowed = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                // The message is the description with "{status}" replaced by the upper-cased on or
                // off string, followed by a space and the matching unsafe or safe explanation.
                new DialogBuilder(MSMainActivity.this)
                        .setTitle(Strings.com_lordaza_bitdefender_settings_sentinel)
                        .setMessage(getString(Strings.com_lordaza_bitdefender_unknown_sources_description)
                                .replace("{status}", isUnknownSourcesAllowed ? getString(Strings.com_lordaza_utils_on).toUpperCase() : getString(Strings.com_lordaza_utils_off).toUpperCase())
                                + " " + (isUnknownSourcesAllowed ? getString(Strings.com_lordaza_bitdefender_unknown_sources_unsafe)
                                : getString(Strings.com_lordaza_bitdefender_unknown_sources_safe)))
                        .setNegativeButton((String) null)
                        .setNeutralButton(isUnknownSourcesAllowed ? getString(Strings.com_lordaza_utils_settings) : null)
                        .show(new CustomDialogInterface() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {
                                // Opens the system security settings, where the user can change
                                // the unknown-sources option.
                                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                            }
                        });
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting means no dialog is shown; the tap only logs the exception.
                Logger2.logException(logTag, e, true);
            }
        } else if (v.getId() == Ids.bd_main_urlCheckLayout) {
            // The URL check dialog offers a single neutral action that opens checkUrl in the web
            // view.
            new DialogBuilder(MSMainActivity.this)
                    .setTitle(Strings.com_lordaza_bitdefender_dangerous_url)
                    .setMessage(Strings.com_lordaza_bitdefender_dangerous_url_description)
                    .setNegativeButton((String) null)
                    .setNeutralButton(Strings.com_lordaza_bitdefender_check_url)
                    .show(new CustomDialogInterface() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {
                            startActivity(new Intent(MSMainActivity.this, WebViewActivity.class)
                                    .putExtra("serviceName", getString(Strings.com_lordaza_bitdefender_check_url))
                                    .putExtra("servicesURL", checkUrl));
                        }
                    });
        }
    }

    /**
     * Caches the three icon views that onStart re-tints each time the screen becomes visible.
     */
    private void bindViews() {
        antiTheftIcon = (ImageView) findViewById(Ids.bd_main_antiTheftImageView);
        privacyAdvisorIcon = (ImageView) findViewById(Ids.bd_main_privacyAdvisorImageView);
        installSourcesIcon = (ImageView) findViewById(Ids.bd_main_installSourcesImageView);
    }

    /**
     * Static, so any caller with a Context can show a titled message that closes on an outside
     * touch. All three button handlers are empty, so the dialog only informs.
     */
    public static void showDialog(Context context, String header, String message) {
        new DialogBuilder(context)
                .setTitle(header)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setNegativeButton((String) null)
                .show(new CustomDialogInterface() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });
    }
}

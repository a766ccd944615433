/*
 * Lets the user turn lock and wipe protection on or off by activating or removing two device-admin
 * receivers. Each onStart reads the DevicePolicyManager state, sets the two radio buttons from it
 * and writes it to the "ANTI_THEFT_LOCK" and "ANTI_THEFT_WIPE" preferences, so changes made on the
 * system admin screen show up on return. Tapping a radio button shows a disclosure dialog before
 * enabling or a confirmation dialog before disabling. The portal link opens the user portal in the
 * in-app web view, and MSMainActivity reads the two preference flags to color its anti-theft icon.
 */
package com.lordaza.mobilesecurity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordaza.mobilesecurity.MsRes.Colors;
import com.lordaza.mobilesecurity.MsRes.Ids;
import com.lordaza.mobilesecurity.MsRes.Layouts;
import com.lordaza.mobilesecurity.MsRes.Strings;
import com.lordaza.mobilesecurity.receiver.AntiTheftReceiverLock;
import com.lordaza.mobilesecurity.receiver.AntiTheftReceiverWipe;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.webView.WebViewActivity;

/**
 * Anti theft functionality
 */

public class AntiTheftActivity extends CommonActivity {

    /**
     * Source of truth for whether each protection is on; the radio buttons and preferences only
     * mirror it.
     */
    private DevicePolicyManager devicePolicyManager;
    /**
     * Component names for the two receiver classes, used both to query admin state and to request
     * or remove admin rights.
     */
    private ComponentName lockReceiver;
    private ComponentName wipeReceiver;
    private RadioButton lockButton;
    private RadioButton wipeButton;
    private TextView portalLink;
    /**
     * Built with the same arguments MSMainActivity uses to read the anti-theft flags.
     */
    private PreferenceStore prefs;
    /**
     * Built once in setupViews and shared by the displayed link text and the web view opened from
     * onClick.
     */
    private String portalUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.com_lordaza_bitdefender_anti_theft_layout);

        setupActionBar(getString(Strings.com_lordaza_utils_anti_theft), true, false, false);
        prefs = new PreferenceStore(this, false);
        devicePolicyManager = (DevicePolicyManager) this.getSystemService(DEVICE_POLICY_SERVICE);
        lockReceiver = new ComponentName(this, AntiTheftReceiverLock.class);
        wipeReceiver = new ComponentName(this, AntiTheftReceiverWipe.class);
        // setupViews must come before onStart, which dereferences lockButton and wipeButton.
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isAdminActive is queried separately for the button and the preference, so both reflect
        // the state at this moment, including a grant just made on the system screen.
        lockButton.setChecked(devicePolicyManager.isAdminActive(lockReceiver));
        prefs.putBoolean("ANTI_THEFT_LOCK", devicePolicyManager.isAdminActive(lockReceiver));
        wipeButton.setChecked(devicePolicyManager.isAdminActive(wipeReceiver));
        prefs.putBoolean("ANTI_THEFT_WIPE", devicePolicyManager.isAdminActive(wipeReceiver));
    }

    private void setupViews() {
        // The "{bp}" placeholder is replaced with a path segment for one partner name and removed
        // for all others.
        portalUrl = AppConstants.userPortalLoginUrl.replace("{bp}", AppConfig.partnerAppName.equals("fone")? "/fe" : "");
        portalLink = (TextView) findViewById(Ids.bd_antiTheftPortalLink);
        // The URL is shown with link styling, but with links not clickable a tap does not follow
        // it; the portal branch of onClick opens portalUrl in the app's web view instead.
        portalLink.setAutoLinkMask(Linkify.WEB_URLS);
        portalLink.setLinksClickable(false);
        portalLink.setText(getString(Strings.com_lordaza_bitdefender_anti_theft_log_in).replace("{link}", portalUrl));

        ((TextView) findViewById(Ids.bd_antiTheftUserEmail)).setText(UserDetailsModel.get(AntiTheftActivity.this).getData().getSubscriber().getEmail());
        lockButton = (RadioButton) findViewById(Ids.bd_antiTheftLockButton);
        wipeButton = (RadioButton) findViewById(Ids.bd_antiTheftWipeButton);

        // This button is only given a fixed disabled-looking tint here, with no listener attached.
        AppCompatButton alwaysOnButton = (AppCompatButton) findViewById(Ids.bd_antiTheftAlwaysOn);
        // A single empty state set matches every view state, so the tint stays the same whether
        // the button is pressed, focused or idle.
        alwaysOnButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{ContextCompat.getColor(this, Colors.magpie_com_mobilesecurity_disabled_button)}));
    }

    @Override
    public void onClick(View v) {
        // CommonActivity's click handling runs first, then the anti-theft branches.
        super.onClick(v);
        if (v.getId() == Ids.bd_antiTheftLockButton) {
            // An active lock admin leads to a confirm-to-disable dialog; an inactive one leads to
            // the disclosure dialog and then the system grant screen. The dialog cannot be
            // dismissed without choosing.
            if (devicePolicyManager.isAdminActive(lockReceiver))
                new DialogBuilder(AntiTheftActivity.this).setCancelable(false)
                        .setTitle(Strings.com_lordaza_bitdefender_anti_theft_disable_lock)
                        .setMessage(Strings.com_lordaza_bitdefender_anti_theft_disable_lock_msg)
                        .setPositiveButton(Strings.com_lordaza_utils_disable)
                        .show(new CustomDialogInterface() {
                            @Override
                            public void onPositive() {
                                // After removing the admin, the button and the preference are
                                // updated at once rather than waiting for the next onStart.
                                devicePolicyManager.removeActiveAdmin(lockReceiver);
                                lockButton.setChecked(false);
                                new PreferenceStore(AntiTheftActivity.this, false).putBoolean("ANTI_THEFT_LOCK", false);
                            }

                            // Declining leaves admin state, the button and the preference
                            // unchanged.
                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
            else {
                // The button is unchecked straight away because tapping a radio button checks it,
                // yet no admin has been granted yet. onStart sets it again after the user returns
                // from the system screen.
                lockButton.setChecked(false);
                new DialogBuilder(AntiTheftActivity.this).setCancelable(false)
                        .setTitle(Strings.com_lordaza_bitdefender_remote_lock_disclosure)
                        .setMessage(Strings.com_lordaza_bitdefender_remote_lock_disclosure_message)
                        .setPositiveButton(Strings.com_lordaza_utils_continue)
                        .show(new CustomDialogInterface() {
                            @Override
                            public void onPositive() {
                                // ACTION_ADD_DEVICE_ADMIN with this receiver shows the system
                                // activation prompt. The result is not read here; onStart picks it
                                // up through isAdminActive.
                                startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, lockReceiver));
                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
            }
        } else if (v.getId() == Ids.bd_antiTheftWipeButton) {
            // The wipe receiver follows the same flow as lock: confirm to remove when active,
            // otherwise disclosure and then the system grant screen.
            if (devicePolicyManager.isAdminActive(wipeReceiver))
                new DialogBuilder(AntiTheftActivity.this).setCancelable(false)
                        .setTitle(Strings.com_lordaza_bitdefender_anti_theft_disable_wipe)
                        .setMessage(Strings.com_lordaza_bitdefender_anti_theft_disable_wipe_msg)
                        .setPositiveButton(Strings.com_lordaza_utils_disable)
                        .show(new CustomDialogInterface() {
                            @Override
                            public void onPositive() {
                                // Removal updates the button and the "ANTI_THEFT_WIPE" preference
                                // immediately.
                                devicePolicyManager.removeActiveAdmin(wipeReceiver);
                                wipeButton.setChecked(false);
                                new PreferenceStore(AntiTheftActivity.this, false).putBoolean("ANTI_THEFT_WIPE", false);
                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
            else {
                // Unchecked until a grant is seen in onStart, as with the lock button.
                wipeButton.setChecked(false);
                new DialogBuilder(AntiTheftActivity.this).setCancelable(false)
                        .setTitle(Strings.com_lordaza_bitdefender_remote_wipe_disclosure)
                        .setMessage(Strings.com_lordaza_bitdefender_remote_wipe_disclosure_message)
                        .setPositiveButton(Strings.com_lordaza_utils_continue)
                        .show(new CustomDialogInterface() {
                            @Override
                            public void onPositive() {
                                // This requests admin rights for the wipe receiver; the outcome is
                                // picked up in onStart.
                                startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, wipeReceiver));
                            }

                            @Override
                            public void onNegative() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
            }
        } else if (v.getId() == Ids.bd_antiTheftPortalLink) {
            // Opens the same portal URL shown in the link text, titled with the web portal string.
            startActivity(new Intent(AntiTheftActivity.this, WebViewActivity.class)
                    .putExtra("servicesURL", portalUrl)
                    .putExtra("serviceName", getString(Strings.com_lordaza_utils_web_portal)));
        }
    }
}

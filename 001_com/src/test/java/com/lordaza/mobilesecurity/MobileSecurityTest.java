package com.lordaza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordaza.mobilesecurity.receiver.AntiTheftReceiverLock;
import com.lordaza.mobilesecurity.receiver.AntiTheftReceiverWipe;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.webView.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class MobileSecurityTest extends HostSession {

    /** Logs in, taps Mobile Security on the dashboard and opens the screen it starts. */
    private MSMainActivity openFromDashboard() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Mobile Security", MSMainActivity.class);
        return Robolectric.buildActivity(MSMainActivity.class, next).setup().get();
    }

    private <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        waitFor("idle", () -> true);
    }

    @Test
    public void hubTilesExplainUnknownSourcesAndOpenTheUrlCheck() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        MSMainActivity hub = openFromDashboard();

        hub.findViewById(MsRes.Ids.bd_main_installSourcesLayout).performClick();
        AlertDialog dialog = shownDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("ON"));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        hub.findViewById(MsRes.Ids.bd_main_installSourcesLayout).performClick();
        assertEquals(View.GONE, shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        hub.findViewById(MsRes.Ids.bd_main_urlCheckLayout).performClick();
        press(shownDialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent check = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("http://isithacked.com", check.getStringExtra("servicesURL"));
    }

    @Test
    public void antiTheftMirrorsTheDeviceAdminStateAndRevokesIt() throws Exception {
        MSMainActivity hub = openFromDashboard();
        hub.findViewById(MsRes.Ids.bd_main_antiTheftLayout).performClick();
        AntiTheftActivity antiTheft = follow(hub, AntiTheftActivity.class);
        PreferenceStore deviceStore = new PreferenceStore(app, false);
        assertFalse(deviceStore.getBoolean("ANTI_THEFT_LOCK"));
        assertEquals("dev.one@company.example", ((TextView) antiTheft.findViewById(MsRes.Ids.bd_antiTheftUserEmail)).getText().toString());

        // Not yet an admin: the disclosure leads to the system's add-device-admin screen
        RadioButton lock = (RadioButton) antiTheft.findViewById(MsRes.Ids.bd_antiTheftLockButton);
        lock.performClick();
        assertFalse(lock.isChecked());
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent addAdmin = shadowOf(antiTheft).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, addAdmin.getAction());
        ComponentName lockAdmin = new ComponentName(app, AntiTheftReceiverLock.class);
        assertEquals(lockAdmin, addAdmin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The user grants it; back on the screen the state is mirrored for the push handler
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(lockAdmin);
        antiTheft = Robolectric.buildActivity(AntiTheftActivity.class).setup().get();
        assertTrue(((RadioButton) antiTheft.findViewById(MsRes.Ids.bd_antiTheftLockButton)).isChecked());
        assertTrue(deviceStore.getBoolean("ANTI_THEFT_LOCK"));
        assertFalse(deviceStore.getBoolean("ANTI_THEFT_WIPE"));
        assertFalse(dpm.isAdminActive(new ComponentName(app, AntiTheftReceiverWipe.class)));

        // Disabling asks first, then revokes the admin and clears the flag
        antiTheft.findViewById(MsRes.Ids.bd_antiTheftLockButton).performClick();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(dpm.isAdminActive(lockAdmin));
        assertFalse(deviceStore.getBoolean("ANTI_THEFT_LOCK"));
    }

    private void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void privacyAdvisorGroupsAppsBySensitivePermissionsAndExplainsThem() throws Exception {
        install("com.example.zeta", "Zeta", "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.READ_SMS");
        install("com.example.alpha", "alpha", "android.permission.READ_CONTACTS");
        install("com.example.beta", "Beta", "android.permission.RECORD_AUDIO");
        install("com.example.quiet", "Quiet");
        MSMainActivity hub = openFromDashboard();
        hub.findViewById(MsRes.Ids.bd_main_privacyAdvisorLayout).performClick();
        PrivacyAdvisorActivity advisor = follow(hub, PrivacyAdvisorActivity.class);
        assertTrue(new PreferenceStore(app).getBoolean("PRIVACY_ADVISOR_VIEWED"));

        final RecyclerView list = (RecyclerView) advisor.findViewById(R.id.bd_privacyAdvisorRecyclerView);
        waitFor("the app list", () -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // Most sensitive permissions first (INTERNET does not count), names in case-blind order within a count
        String[] expected = {"Zeta", "alpha", "Beta", "Quiet"};
        String[] counts = {"2", "1", "1", "0"};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.bd_privacyAdvisorEntryName)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.bd_privacyAdvisorEntryCount)).getText().toString().endsWith(counts[i]));
        }

        list.getChildAt(0).performClick();
        PrivacyDetailActivity detail = follow(advisor, PrivacyDetailActivity.class);
        LinearLayout entries = (LinearLayout) detail.findViewById(R.id.bd_privacyDetailLayout);
        assertEquals(1 + 2, entries.getChildCount());
        TextView summary = (TextView) entries.getChildAt(1).findViewById(R.id.bd_privacyDetailEntryText);
        TextView description = (TextView) entries.getChildAt(1).findViewById(R.id.bd_privacyDetailEntryDescription);
        assertEquals(detail.getString(R.string.com_lordaza_bitdefender_permission_to) + " "
                + detail.getString(R.string.com_lordaza_bitdefender_permission_summary_camera), summary.getText().toString());
        summary.performClick();
        assertEquals("EXPANDED", description.getTag());
        assertEquals(View.VISIBLE, description.getVisibility());
        summary.performClick();
        assertEquals("COLLAPSED", description.getTag());

        // An app that asks for none of the listed permissions opens with no entries
        list.getChildAt(3).performClick();
        detail = follow(advisor, PrivacyDetailActivity.class);
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.bd_privacyDetailLayout)).getChildCount());
        assertNull(((com.lordaza.mobilesecurity.model.ApplicationInfoModel) detail.getIntent()
                .getSerializableExtra(PrivacyDetailActivity.EXTRA_APPLICATION_INFO_MODEL)).getPermissions());
    }
}

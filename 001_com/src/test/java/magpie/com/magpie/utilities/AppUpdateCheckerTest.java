package magpie.com.magpie.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.R;
import magpie.com.magpie.models.AppVersionModel;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest extends HostSession {

    @Test
    public void versionsCompareByMajorMinorThenPatch() {
        assertTrue(AppVersionModel.getDetailedVersion("2.3.9").isLessThan(AppVersionModel.getDetailedVersion("2.4.0")));
        assertTrue(AppVersionModel.getDetailedVersion("1.9").isLessThan(AppVersionModel.getDetailedVersion("1.10.0")));
        assertFalse(AppVersionModel.getDetailedVersion("2.4.0").isLessThan(AppVersionModel.getDetailedVersion("2.4.0")));
        assertFalse(AppVersionModel.getDetailedVersion("3.0.0-beta").isLessThan(AppVersionModel.getDetailedVersion("2.9.9")));
    }

    @Test
    public void anAppBelowTheServersMinimumMustUpdate() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";

        logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        final String message = app.getString(R.string.magpie_com_magpie_force_update_msg);
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("the update dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = (TextView) d.findViewById(android.R.id.message);
                if (d instanceof AlertDialog && text != null && message.equals(text.getText().toString())) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        assertFalse(shadowOf(found[0]).isCancelable());
        found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(nextStarted().getData().toString().endsWith("details?id=" + app.getPackageName()));
    }
}

package magpie.com.magpie.signup;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.HostSession;

/** The stand-in server for one test and the app pointed at it, plus the dialogs' messages. */
abstract class StandInSession extends HostSession {

    /** The message of the latest dialog shown, waited for. */
    static String dialogMessage() throws Exception {
        // DialogBuilder's dialogs, not the request handler's progress dialog.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

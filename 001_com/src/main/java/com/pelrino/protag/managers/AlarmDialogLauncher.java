/*
 * Opens the app's alarm screens and one warning dialog from static calls that keep no instance.
 * Each start method builds an explicit Intent for an alarm activity and starts it as a new task,
 * so a service or application Context can call it. The crowd-found and server-ring methods first
 * ask AlertManager whether that activity's alarm is already active and skip the start if so. The
 * duet-press method always starts, but changes its extra. The Bluetooth problem dialog is the only
 * state kept, in one static field that the dismiss paths reset to null.
 */
package com.pelrino.protag.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.pelrino.protag.alarm.AlarmDialogDuetPress;
import com.pelrino.protag.alarm.AlarmDialogOutOfRange;
import com.pelrino.protag.alarm.AlarmDialogServerRequestRing;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.crowd.DialogCrowdFound;

public class AlarmDialogLauncher {
    /**
     * The Bluetooth problem dialog now shown, or null; the dialog records its owner activity,
     * which the staleness check in showBluetoothProblemDialog reads.
     */
    private static AlertDialog problemDialog;

    public static void startOutOfRangeAlarm(Context context) {
        ProtagLog.logVerbose(AlarmDialogLauncher.class, "callAlarmDialogOutOfRange");
        Intent intent = new Intent(context, AlarmDialogOutOfRange.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startOutOfRangeAlarmForTutorial(Context context) {
        ProtagLog.logVerbose(AlarmDialogLauncher.class, "callAlarmDialogOutOfRangeForTutorial");
        Intent intent = new Intent(context, AlarmDialogOutOfRange.class);
        // Differs from startOutOfRangeAlarm only by the boolean INTENT_TUTORIAL_ALARM extra set to
        // true.
        intent.putExtra("INTENT_TUTORIAL_ALARM", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startDuetPressAlarm(Context context, String macAddress) {
        ProtagLog.logVerbose(AlarmDialogLauncher.class, "callAlarmDuetPressDialog");
        Intent intent = new Intent(context, AlarmDialogDuetPress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started in both cases: with no duet alarm active it gets the MAC
        // address, and with one active it gets only "fin" set to true and no MAC.
        if ((!AlertManager.getInstance().isAlarmActive(AlarmDialogDuetPress.class))) {
            intent.putExtra("mac", macAddress);
        }
        else {
            intent.putExtra("fin", true);
        }
        context.startActivity(intent);
    }

    public static void startCrowdFoundAlarm(Context context, String macAddress) {
        ProtagLog.logVerbose(AlarmDialogLauncher.class, "callAlarmFoundCrowdDialog " + macAddress);
        // While a crowd-found alarm is active the call does nothing, so the MAC address given here
        // is not passed on to any screen.
        if ((!AlertManager.getInstance().isAlarmActive(DialogCrowdFound.class))) {
            Intent intent = new Intent(context, DialogCrowdFound.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mac", macAddress);
            context.startActivity(intent);
        }
    }

    public static void startServerRequestRingAlarm(Context context) {
        ProtagLog.logVerbose(AlarmDialogLauncher.class, "callAlarmDialogServerRequestRing");
        // Skipped while AlertManager reports a server ring alarm as active, so repeated requests
        // open at most one such screen at a time.
        if ((!AlertManager.getInstance().isAlarmActive(AlarmDialogServerRequestRing.class))) {
            Intent intent = new Intent(context, AlarmDialogServerRequestRing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void showBluetoothProblemDialog(@NonNull Activity activity) {
        ProtagLog.logVerbose(AlarmDialogLauncher.class, "callDialogBluetoothProblemDetectedRequireRestart");
        // At most one problem dialog exists at a time. The field is cleared when the dialog is
        // dismissed or its activity is finishing or destroyed, and only then can a later call show it again.
        if (AlarmDialogLauncher.problemDialog != null
                && AlarmDialogLauncher.problemDialog.getOwnerActivity() != null
                && (AlarmDialogLauncher.problemDialog.getOwnerActivity().isFinishing()
                        || AlarmDialogLauncher.problemDialog.getOwnerActivity().isDestroyed())) {
            AlarmDialogLauncher.problemDialog = null;
        }
        if(AlarmDialogLauncher.problemDialog == null) {
            AlertDialog.Builder builder = ProtagUiHelper.createDialogBuilder(activity);
            builder.setMessage(activity.getString(R.string.dialog_detected_bluetooth_problem_require_restart));
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dismissing also fires the dismiss listener set below, which clears the field
                    // only if it still refers to this dialog; clearing here as well makes the
                    // field null as soon as the button is pressed.
                    AlarmDialogLauncher.problemDialog = null;
                }
            });
            AlarmDialogLauncher.problemDialog = builder.show();
            // The owner is recorded so that a later call can see that this activity is finishing
            // or destroyed and drop the stale dialog reference.
            AlarmDialogLauncher.problemDialog.setOwnerActivity(activity);
            AlarmDialogLauncher.problemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Compared by identity so that a late dismissal of an older dialog does not
                    // clear the reference to a newer one.
                    if (AlarmDialogLauncher.problemDialog == dialog) {
                        AlarmDialogLauncher.problemDialog = null;
                    }
                }
            });
        }
    }
}

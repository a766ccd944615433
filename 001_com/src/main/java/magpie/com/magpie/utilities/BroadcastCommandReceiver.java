/*
 * Lets broadcast commands open screens. CommandService, started through startCommandService,
 * registers one BroadcastCommandReceiver for every action in AppConstants.CommandList. onReceive
 * maps each action to an activity class and launches it with the broadcast's extras. The
 * emergency-call action first tries to phone the police number for the network's country and opens
 * a screen only when that is not possible. stopCommandService destroys the service, which
 * unregisters the receiver.
 */
package magpie.com.magpie.utilities;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;

import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.activities.EmergencyServicesActivity;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.models.EmergencyServicesModel;
import magpie.com.magpie.services.traceMe.TraceMeActivity;

public class BroadcastCommandReceiver extends BroadcastReceiver {

    public static class CommandService extends Service {
        /**
         * Static, so it outlives individual service instances within the process; it guards
         * against registering the receiver again on repeated onStartCommand calls.
         */
        protected static boolean started;
        protected BroadcastCommandReceiver receiver;

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Only the first start after creation or after onDestroy registers; later startService
            // calls do nothing here but return.
            if (!started) {
                started = true;
                receiver = new BroadcastCommandReceiver();
                String commands[] = AppConstants.CommandList.getCommands().toArray(new String[0]);
                // One receiver instance gets a separate filter for each command action, so
                // onReceive sees all of them.
                for (String command : commands) {
                    // From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts
                    // from other apps from reaching the receiver.
                    if (Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(receiver, new IntentFilter(command), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(receiver, new IntentFilter(command));
                    }
                }
            }
            // START_STICKY asks the system to recreate the service after it is killed, which runs
            // onStartCommand again; a new process starts with started false, so the receivers are
            // registered again.
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            // Clearing the flag after unregistering lets the next start register the receiver
            // again.
            unregisterReceiver(receiver);
            started = false;
            super.onDestroy();
        }
    }

    public static void startCommandService(Context context) {
        context.startService(new Intent(context, CommandService.class));
    }

    public static void stopCommandService(Context context) {
        context.stopService(new Intent(context, CommandService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null for actions that are not listed, so such broadcasts launch nothing.
        Class targetActivityClass = null;
        // Several actions share a target; siren, flashlight, video and call_me all open the
        // travel-guardian activity from ActivityRouter.
        switch (intent.getAction()) {
            case "command_home":
                targetActivityClass = DashBoardActivity.class;
                break;
            case "command_lost_wallet":
                targetActivityClass = ActivityRouter.getLostWalletActivity();
                break;
            case "command_cancel_my_cards":
                targetActivityClass = ActivityRouter.getLostWalletActivity();
                break;
            case "command_keep_me_safe":
                targetActivityClass = ActivityRouter.getKeepMeSafeActivity();
                break;
            case "command_travel_guardian":
                targetActivityClass = ActivityRouter.getTravelGuardianActivity();
                break;
            case "command_siren":
                targetActivityClass = ActivityRouter.getTravelGuardianActivity();
                break;
            case "command_flashlight":
                targetActivityClass = ActivityRouter.getTravelGuardianActivity();
                break;
            case "command_video":
                targetActivityClass = ActivityRouter.getTravelGuardianActivity();
                break;
            case "command_medical_manager":
                targetActivityClass = MedicalManagerActivity.class;
                break;
            case "command_trace_me":
                targetActivityClass = TraceMeActivity.class;
                break;
            case "command_luggage_tags":
                targetActivityClass = TraceMeActivity.class;
                break;
            case "command_emergency_call":
                // Falls back to the emergency screen when the direct call cannot be placed, or
                // when the network's country is not in the list
                EmergencyServicesModel.Country country = EmergencyServicesActivity.findCountryForNetwork(context);
                // A successful call leaves targetActivityClass null, so no screen opens.
                if (country == null || !CommonUtils.makePhoneCall(context, country.getPolice())) {
                    targetActivityClass = EmergencyServicesActivity.class;
                    // The extra is put on the incoming intent because launchActivity copies that
                    // intent's extras to the new one.
                    intent.putExtra("extraCall", true);
                }
                break;
            case "command_call_me":
                targetActivityClass = ActivityRouter.getTravelGuardianActivity();
                break;
            case "command_cards":
                targetActivityClass = ActivityRouter.getCardsActivity();
                break;
            case "command_account_tracker":
                targetActivityClass = ActivityRouter.getAccountsActivity();
                break;
            case "command_accounts":
                targetActivityClass = ActivityRouter.getAccountsActivity();
                break;
            case "command_sos":
                targetActivityClass = ActivityRouter.getSosActivity();
                break;
            case "command_trip_planner":
                targetActivityClass = ActivityRouter.getTripPlannerActivity();
                break;
            case "command_documents":
                targetActivityClass = ActivityRouter.getCardsActivity();
                break;
        }
        if (targetActivityClass != null) launchActivity(context, intent, targetActivityClass);
    }

    /**
     * Builds an explicit intent to the target and copies every extra from the broadcast.
     */
    protected void launchActivity(Context context, Intent originalIntent, Class targetActivityClass) {
        Intent launchIntent = new Intent(context, targetActivityClass);
        // NEW_TASK is needed because a receiver's context is not an Activity and cannot start one
        // into an existing task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtras(originalIntent);
        context.startActivity(launchIntent);
    }
}

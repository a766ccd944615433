package com.lordaza.fitnesstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.fitnesstracker.dashboard.IntervalFragment;
import com.lordaza.fitnesstracker.dashboard.TimerFragment;
import com.lordaza.fitnesstracker.dashboard.WeeklyStatsFragment;
import com.lordaza.utils.permission.PermissionHelper;
import com.meltelio.sdk.ble.czjk.aidl.IRemoteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class FitnessTrackerTest extends HostSession {

    /** Remote calls the screens made on the wristband's service (name of each call). */

    @After
    public void dropWristband() throws Exception {
        setStatic(CapetronixBleService.class, "remoteService", null);
        setStatic(CapetronixBleService.class, "callback", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Taps the fitness tracker on the dashboard; answers the screen FTMainActivity leads to. */
    private Intent openFromDashboard() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Fitness Tracker", FTMainActivity.class);
        return next;
    }

    /** The tabs screen, opened from the dashboard once questionnaire and details are done. */
    private FTMainActivity openTabs() throws Exception {
        Intent next = openFromDashboard();
        FTMainActivity main = Robolectric.buildActivity(FTMainActivity.class, next).setup().get();
        waitFor("the tabs", () -> main.getSupportFragmentManager().getFragments().size() == 3);
        return main;
    }

    private static <T extends Fragment> T tab(FTMainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void setUpDone(boolean questionnaireOk) {
        prefs.putBoolean("QUESTIONNAIRE_COMPLETED", true);
        prefs.putBoolean("QUESTIONNAIRE_OK", questionnaireOk);
        prefs.putInt("USER_HEIGHT", 175);
        prefs.putInt("USER_WEIGHT", 70);
    }

    private static void clickDialogButton(int which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        waitFor("idle", () -> true);
    }

    @Test
    public void questionnaireAnswersAreSavedAtOnceAndItsResultGatesTheIntervalTrainer() throws Exception {
        FTMainActivity first = Robolectric.buildActivity(FTMainActivity.class, openFromDashboard()).setup().get();
        assertTrue(first.isFinishing());
        Intent next = nextStarted();
        assertEquals(QuestionnaireActivity.class.getName(), next.getComponent().getClassName());
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, next).setup().get();

        ((SwitchCompat) questionnaire.findViewById(R.id.ft_q3Switch)).setChecked(true);
        assertTrue(prefs.getBoolean("FT_Q3"));
        questionnaire.findViewById(R.id.ft_questionnaireSave).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("QUESTIONNAIRE_COMPLETED"));
        assertFalse(prefs.getBoolean("QUESTIONNAIRE_OK"));
        assertEquals(DetailsActivity.class.getName(), nextStarted().getComponent().getClassName());

        prefs.putInt("USER_HEIGHT", 175);
        FTMainActivity main = openTabs();
        View interval = tab(main, IntervalFragment.class).getView();
        assertEquals(View.VISIBLE, interval.findViewById(R.id.ft_intervalQuestionnaireNotOK).getVisibility());
        assertEquals(View.GONE, interval.findViewById(R.id.ft_intervalTopLayout).getVisibility());
    }

    @Test
    public void detailsAreSavedAndTheFirstSaveLeadsToPairing() throws Exception {
        prefs.putBoolean("QUESTIONNAIRE_COMPLETED", true);
        Robolectric.buildActivity(FTMainActivity.class, openFromDashboard()).setup();
        Intent next = nextStarted();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();

        details.findViewById(R.id.ft_detailsBirthdayButton).performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 4, 15);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getLong("FT_DOB") != 0);

        ((EditText) details.findViewById(R.id.ft_detailsHeight)).setText("180");
        ((EditText) details.findViewById(R.id.ft_detailsWeight)).setText("0");
        details.findViewById(R.id.ft_detailsSave).performClick();
        assertEquals(0, prefs.getInt("USER_HEIGHT"));

        ((EditText) details.findViewById(R.id.ft_detailsWeight)).setText("75");
        details.findViewById(R.id.ft_detailsSave).performClick();
        assertEquals(180, prefs.getInt("USER_HEIGHT"));
        assertEquals(75, prefs.getInt("USER_WEIGHT"));
        Intent pairing = nextStarted();
        assertEquals(ConnectDeviceActivity.class.getName(), pairing.getComponent().getClassName());
        assertTrue(pairing.getBooleanExtra("SKIPPABLE", false));
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void intervalsRunWithRestsBetweenThemAndTheTimerTabCounts() throws Exception {
        setUpDone(true);
        FTMainActivity main = openTabs();
        View interval = tab(main, IntervalFragment.class).getView();
        assertEquals(View.VISIBLE, interval.findViewById(R.id.ft_intervalTopLayout).getVisibility());
        assertEquals("20 minutes", text(interval, R.id.ft_intervalTimeTextView));

        // 20 minutes, 5 intervals, 60 s rest: (1200 - 4 * 60) / 5 = 192 s each
        interval.findViewById(R.id.ft_intervalRun).performClick();
        waitFor("idle", () -> true);
        assertEquals("Interval: 1/5", text(interval, R.id.ft_intervalCountTextView));
        assertEquals("03:12:00", text(interval, R.id.ft_intervalCountDown));
        idleFor(193);
        assertEquals(View.VISIBLE, interval.findViewById(R.id.ft_intervalRestTextView2).getVisibility());
        idleFor(60);
        assertEquals("Interval: 2/5", text(interval, R.id.ft_intervalCountTextView));

        interval.findViewById(R.id.ft_intervalRun).performClick();
        assertEquals(View.VISIBLE, interval.findViewById(R.id.ft_intervalStop).getVisibility());
        interval.findViewById(R.id.ft_intervalStop).performClick();
        assertEquals(View.GONE, interval.findViewById(R.id.ft_intervalCountDown).getVisibility());

        View timer = tab(main, TimerFragment.class).getView();
        timer.findViewById(R.id.ft_timerStartButton).performClick();
        idleFor(5);
        timer.findViewById(R.id.ft_timerStartButton).performClick();
        String stopped = text(timer, R.id.ft_timerTextView);
        assertTrue(stopped, stopped.startsWith("00:05:"));
        idleFor(5);
        assertEquals(stopped, text(timer, R.id.ft_timerTextView));
        timer.findViewById(R.id.ft_timerResetButton).performClick();
        assertEquals("00:00:00", text(timer, R.id.ft_timerTextView));
    }

    @Test
    public void intervalButtonsKeepThirtySecondsEachAndRandomSplitsKeepTheTotal() throws Exception {
        setUpDone(true);
        FTMainActivity main = openTabs();
        IntervalFragment fragment = tab(main, IntervalFragment.class);
        View interval = fragment.getView();
        // Random: only the time above a 30 s floor is split, so the run keeps 5 * 192 s
        interval.findViewById(R.id.ft_intervalSelectionRandom).performClick();
        interval.findViewById(R.id.ft_intervalRun).performClick();
        Field times = IntervalFragment.class.getDeclaredField("intervalTimes");
        times.setAccessible(true);
        long sum = 0;
        for (Long t : (List<Long>) times.get(fragment)) {
            assertTrue(t >= 30000);
            sum += t;
        }
        assertEquals(5 * 192000, sum);
        interval.findViewById(R.id.ft_intervalRun).performClick();
        interval.findViewById(R.id.ft_intervalStop).performClick();

        // (1200 - 13 * 60) / 14 = 30 s still fits; a 15th interval would leave 24 s
        for (int i = 0; i < 12; i++) interval.findViewById(R.id.ft_intervalNumberPlus).performClick();
        assertEquals(14, prefs.getInt("INTERVAL_NUMBER"));
        assertFalse(interval.findViewById(R.id.ft_intervalNumberPlus).isEnabled());
    }

    private static void enterTarget(View layout, String value) throws Exception {
        if (layout != null) {
            layout.performClick();
            waitFor("idle", () -> true);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.lordaza.fitnesstracker.AppResources.Ids.textInputEditText)).setText(value);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void weeklyTargetsAreKeptAndZeroIsRefused() throws Exception {
        setUpDone(true);
        FTMainActivity main = openTabs();
        View weekly = tab(main, WeeklyStatsFragment.class).getView();

        enterTarget(weekly.findViewById(R.id.ft_weeklyStepsLayout), "0");
        assertEquals(0, prefs.getLong("TARGET_STEPS"));
        assertEquals(main.getString(R.string.com_lordaza_fitnesstracker_pedometer_valid_target_steps), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterTarget(null, "10000");
        assertEquals(10000, prefs.getLong("TARGET_STEPS"));
        enterTarget(weekly.findViewById(R.id.ft_weeklyDistanceLayout), "5");
        enterTarget(weekly.findViewById(R.id.ft_weeklyCaloriesLayout), "500");
        assertEquals(5, prefs.getLong("TARGET_DISTANCE"));
        assertEquals(500, prefs.getLong("TARGET_CALORIES"));
    }

    /** The next start of the wristband's service (the dashboard starts services of its own). */
    public static Intent nextWristbandStart(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (CapetronixBleService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("the wristband's service was not started");
    }

    /** Runs the wristband's service for a start intent, bound to the wristband SDK's service as the system binds it. */
    public static ServiceController<CapetronixBleService> runWristbandService(Application app, Intent start) {
        ServiceController<CapetronixBleService> service = Robolectric.buildService(CapetronixBleService.class, start).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(start, start.getComponent(), service.get().onBind(start));
        service.withIntent(start).startCommand(0, 1);
        return service;
    }

    /** Runs the wristband's service for a start intent until it asks for its licence. */
    private ServiceController<CapetronixBleService> startWristbandService(Intent start) throws Exception {
        ServiceController<CapetronixBleService> service = runWristbandService(app, start);
        waitFor("the licence request", () -> server.requests().contains("POST /developer"));
        return service;
    }

    @Test
    public void theRefusedLicenceKeepsTheWristbandFromBeingScannedConnectedOrSetUp() throws Exception {
        ServiceController<CapetronixBleService> service = startWristbandService(new Intent(app, CapetronixBleService.class));
        String sent = server.bodies("POST /developer").get(0);
        assertTrue(sent, sent.contains("\"validate_sdk\"") && sent.contains("\"appid\":\"YOUR_APP_ID\"") && sent.contains("\"secret\":\"YOUR_APP_SECRET\""));
        IRemoteService remote = CapetronixBleService.getRemoteService();
        waitFor("the refusal", () -> remote.scanDevice(true) == 403);
        assertEquals(403, remote.connect("SMART", "00:11:22:33:44:55"));
        assertEquals(403, remote.setOptions(FTMainActivity.createDeviceConfig(app)));
        // The service keeps rescanning every 5 s; none of it gets past the refusal
        idleFor(11);
        assertFalse(remote.isConnected());
        for (Intent sentBroadcast : shadowOf(app).getBroadcastIntents()) {
            assertFalse("BLUETOOTH_CAPETRONIX_CONNECTED".equals(sentBroadcast.getAction()));
        }
        service.destroy();
    }

    @Test
    public void pairingStopsAtTheRefusedLicenceAndUnpairingDropsTheWristband() throws Exception {
        setUpDone(true);
        FTMainActivity main = openTabs();
        shadowOf(main).clickMenuItem(R.id.ft_menu_fitness_device);
        Intent next = nextStarted();
        assertEquals(ConnectDeviceActivity.class.getName(), next.getComponent().getClassName());
        ConnectDeviceActivity connect = Robolectric.buildActivity(ConnectDeviceActivity.class, next).setup().get();

        SwitchCompat bluetooth = (SwitchCompat) connect.findViewById(R.id.ft_connectBluetoothSwitch);
        BluetoothAdapter.getDefaultAdapter().disable();
        waitFor("idle", () -> true);
        assertFalse(bluetooth.isChecked());
        bluetooth.setChecked(true);
        waitFor("Bluetooth on", () -> BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The system announces the new adapter state
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitFor("the connect button", () -> connect.findViewById(R.id.ft_connectBluetoothButton).getVisibility() == View.VISIBLE);

        shadowOf(app).grantPermissions(PermissionHelper.getPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        connect.findViewById(R.id.ft_connectBluetoothButton).performClick();
        Intent start = nextWristbandStart(app);
        assertEquals(CapetronixBleService.class.getName(), start.getComponent().getClassName());
        assertNotNull(start.getParcelableExtra("USER_PROFILE"));

        ServiceController<CapetronixBleService> service = startWristbandService(start);
        assertFalse(CapetronixBleService.getRemoteService().isConnected());

        idleFor(16);
        Intent giveUp = nextWristbandStart(app);
        assertTrue(giveUp.getBooleanExtra("DISCONNECT", false));
        service.withIntent(giveUp).startCommand(0, 2);
        waitFor("idle", () -> true);
        assertEquals(connect.getString(R.string.com_lordaza_utils_bluetooth_device_connection_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("com.lordaza.fitnesstracker.capetronix_connected"));
        assertEquals(connect.getString(R.string.com_lordaza_fitnesstracker_connect), text(connect.getWindow().getDecorView(), R.id.ft_connectBluetoothButton));

        // A recorded pairing is undone by the same button
        prefs.putBoolean("com.lordaza.fitnesstracker.capetronix_connected", true);
        ConnectDeviceActivity again = Robolectric.buildActivity(ConnectDeviceActivity.class, next).setup().get();
        assertEquals(again.getString(R.string.com_lordaza_utils_disconnect), text(again.getWindow().getDecorView(), R.id.ft_connectBluetoothButton));
        again.findViewById(R.id.ft_connectBluetoothButton).performClick();
        Intent unpair = nextWristbandStart(app);
        assertTrue(unpair.getBooleanExtra("DISCONNECT", false));
        service.withIntent(unpair).startCommand(0, 3);
        waitFor("idle", () -> true);
        assertFalse(prefs.contains("com.lordaza.fitnesstracker.capetronix_connected"));
        assertEquals(again.getString(R.string.com_lordaza_fitnesstracker_connect), text(again.getWindow().getDecorView(), R.id.ft_connectBluetoothButton));
        service.destroy();
    }
}

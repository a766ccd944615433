package com.lordaza.fitnesstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.fitnesstracker.bluetooth.CapetronixCallback;
import com.lordaza.fitnesstracker.dashboard.IntervalFragment;
import com.lordaza.fitnesstracker.dashboard.TimerFragment;
import com.lordaza.fitnesstracker.dashboard.WeeklyStatsFragment;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;
import com.lordaza.utils.model.singleModel.FitnessTrackerWeeklyStatsModel;
import com.meltelio.sdk.ble.czjk.aidl.IRemoteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class FitnessTrackerTest extends HostSession {

    /** Remote calls the screens made on the wristband's service (name of each call). */
    private final List<String> remoteCalls = new ArrayList<>();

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
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Fitness Tracker")) grid.performItemClick(null, i, i);
        }
        Intent next = nextStarted();
        assertEquals(FTMainActivity.class.getName(), next.getComponent().getClassName());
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
}

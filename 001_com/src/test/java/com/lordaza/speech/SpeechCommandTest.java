package com.lordaza.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.R;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.utilities.BroadcastCommandReceiver;

@RunWith(RobolectricTestRunner.class)
public class SpeechCommandTest extends HostSession {

    @Before
    public void freshCommands() throws Exception {
        // Both caches are process-wide and outlive the previous test's user.
        SpeechCommand.resetCache();
        Field started = BroadcastCommandReceiver.CommandService.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(null, false);
    }

    /** Logs in with voice commands switched on in the settings and the microphone allowed. */
    private DashBoardActivity dashboardWithSpeech(boolean enabled) throws Exception {
        Intent next = logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        prefs.putBoolean("speechEnabled", enabled);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        waitFor("idle", () -> true);
        return dashboard;
    }

    /** Runs the services the dashboard started (the command receiver and the speech service). */
    private ServiceController<SpeechService> runStartedServices() {
        ServiceController<SpeechService> speech = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (name.equals(BroadcastCommandReceiver.CommandService.class.getName())) {
                Robolectric.buildService(BroadcastCommandReceiver.CommandService.class, started).create().startCommand(0, 1);
            } else if (name.equals(SpeechService.class.getName())) {
                speech = Robolectric.buildService(SpeechService.class, started).create().startCommand(0, 1);
            }
        }
        return speech;
    }

    private static void hear(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);
    }

    private List<Intent> commandsSent() {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (i.getAction().startsWith("command_")) sent.add(i);
        return sent;
    }

    @Test
    public void aSpokenCommandOpensItsScreen() throws Exception {
        dashboardWithSpeech(true);
        ServiceController<SpeechService> speech = runStartedServices();
        assertTrue(speech.getIntent().getBooleanExtra("speech_start_listener", false));

        hear("please open the Medical Manager", "open the medical manage");

        Intent next = nextStarted();
        assertEquals(MedicalManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ServiceKeys.getInstance().getServiceUuid("serviceMedicalManagerKey"), next.getStringExtra("servicesID"));
        speech.destroy();
    }

    @Test
    public void withTheSettingOffTheServiceListensOnlyWhenTheMicIsPressed() throws Exception {
        DashBoardActivity dashboard = dashboardWithSpeech(false);
        ServiceController<SpeechService> speech = runStartedServices();
        assertFalse(speech.getIntent().getBooleanExtra("speech_start_listener", false));
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        dashboard.getCommonToolbarCustomButton().performClick();
        waitFor("idle", () -> true);
        hear("siren");

        assertEquals("command_siren", commandsSent().get(0).getAction());
        assertTrue(commandsSent().get(0).getBooleanExtra("Siren", false));
        speech.destroy();
    }

    @Test
    public void theFirstCommandWhoseTitleIsHeardIsSentWithItsExtras() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        assertTrue(SpeechCommand.dispatch(app, Arrays.asList("hmm", "CANCEL MY CARDS now")));
        assertTrue(SpeechCommand.dispatch(app, Arrays.asList("show my documents")));
        assertFalse(SpeechCommand.dispatch(app, Arrays.asList("play some music")));

        List<Intent> sent = commandsSent();
        assertEquals(2, sent.size());
        // "cancel my cards" also holds "cards", but the lost wallet command comes first.
        assertEquals("command_cancel_my_cards", sent.get(0).getAction());
        assertEquals(ServiceKeys.getInstance().getServiceUuid("serviceLostWalletKey"), sent.get(0).getStringExtra("servicesID"));
        assertEquals("command_documents", sent.get(1).getAction());
        assertEquals(1, sent.get(1).getIntExtra("tab_selection", -1));
    }

    @Test
    public void commandsExistOnlyForTheUsersServices() throws Exception {
        // This user's offer has Cards & Docs, Lost Wallet and Keep Me Safe only.
        logIn("partner.mx1@company.example", "PLACEHOLDER_PASSWORD_1");

        List<String> titles = new ArrayList<>();
        for (SpeechCommand command : SpeechCommand.getCommands(app)) titles.add(command.getTitle());

        assertEquals(Arrays.asList("home", "lost wallet", "cancel my cards", "keep me safe", "help me", "cards", "documents"), titles);
        assertFalse(SpeechCommand.dispatch(app, Arrays.asList("medical manager")));
        assertFalse(SpeechCommand.dispatch(app, Arrays.asList("call the police")));
        assertTrue(commandsSent().isEmpty());
    }

    @Test
    public void settingsVoiceCommandsListWhatToSay() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        NavigationView drawer = (NavigationView) dashboard.findViewById(com.lordaza.utils.AppResources.Id.commonNavigationView);
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(AppResources.IdRes.dashboardDrawerLeftSettingsRow));
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, nextStarted()).setup().get();
        waitFor("idle", () -> true);

        settings.findViewById(R.id.settingsVoiceCommandsOption).performClick();

        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, nextStarted()).setup().get();
        ListView list = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpeechCommandsFragment) list = ((ListFragment) fragment).getListView();
        }
        assertEquals(SpeechCommand.getCommands(app).size(), list.getAdapter().getCount());
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R2.Id.sp_fvlc_title)).getText().toString().equals("medical manager")) {
                found = true;
                assertEquals("Opens the medical manager", ((TextView) row.findViewById(R2.Id.sp_fvlc_description)).getText().toString());
            }
        }
        assertTrue(found);
    }
}

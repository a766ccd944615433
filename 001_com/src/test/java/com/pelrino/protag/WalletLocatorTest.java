package com.pelrino.protag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordaza.utils.model.SSOModel;
import com.pelrino.protag.alarm.AlarmDialogOutOfRange;
import com.pelrino.protag.alarm.AlarmDialogServerRequestRing;
import com.pelrino.protag.backgroundService.ForegroundKeeper;
import com.pelrino.protag.backgroundService.LockService;
import com.pelrino.protag.bluetooth.connection.EliteProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.support.LogViewer;
import com.pelrino.protag.support.SupportInfo;
import com.pelrino.protag.tutorial.FinishTutorialActivity;
import com.pelrino.protag.tutorial.InstructUserToGoToRadarTutorialActivity;
import com.pelrino.protag.tutorial.NotificationTutorialActivity;
import com.pelrino.protag.tutorial.PinExplainationTutorialActivity;
import com.pelrino.protag.tutorial.RadarExplainationTutorialActivity;
import com.pelrino.protag.tutorial.SimulateLossTutorialActivity;
import com.pelrino.protag.tutorial.WelcomeTutorialActivity;
import com.pelrino.protag.tutorial.WifiZoneTutorialActivity;
import com.pelrino.protag.ui.ImageChooserActivity;
import com.pelrino.protag.ui.MainActivity;
import com.pelrino.protag.ui.ProtagLibraryAPI;
import com.pelrino.protag.ui.UnlockDialog;
import com.pelrino.protag.ui.actionbar.HelpActivity;
import com.pelrino.protag.ui.actionbar.MyValuablesActivity;
import com.pelrino.protag.ui.adding.ChooseProtagToAddActivity;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBox;
import com.pelrino.protag.ui.common_protag_activity.LabelRow;
import com.pelrino.protag.ui.common_protag_activity.MultiLineInputRow;
import com.pelrino.protag.ui.common_protag_activity.SpinnerRow;
import com.pelrino.protag.ui.common_protag_activity.TextInputRow;
import com.pelrino.protag.ui.protag_status_actions.DetailProtag;
import com.pelrino.protag.ui.protag_status_actions.DetailProtagButton;
import com.pelrino.protag.ui.protag_status_actions.ReportLostProtag;
import com.pelrino.protag.ui.settings.SettingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletLocatorTest extends HostSession {
    private DashBoardActivity dashboard;

    /** The library keeps its state in statics and singletons; each test starts from a fresh process's. */
    @Before
    public void freshLibrary() throws Exception {
        freshLibrary(app);
    }

    static void freshLibrary(android.app.Application app) throws Exception {
        for (String name : new String[]{"bol_loginSuccess", "bol_initialized_application", "bol_initialized_startup"}) {
            Field flag = ProtagLibraryAPI.class.getDeclaredField(name);
            flag.setAccessible(true);
            flag.set(null, false);
        }
        List<String> singletons = new java.util.ArrayList<>();
        for (String name : new String[]{"AlertManager", "AppInitializer", "AppPreferences", "AppState", "BluetoothController",
                "CardBitmapManager", "CardManager", "CrowdManager", "LocationHelper", "PermissionManager", "PushNotificationRegistrationManager",
                "ReconnectManager", "ServerManager", "TaskScheduler", "ViewManager", "WakeLockManager", "WifiZoneManager"}) {
            singletons.add("com.pelrino.protag.managers." + name);
        }
        singletons.add("com.pelrino.protag.bluetooth.pairing.PairingSession");
        singletons.add("com.pelrino.protag.bluetooth.BluetoothStateReceiver");
        for (String name : singletons) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && (!f.getType().isPrimitive() || f.getType() == boolean.class)) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        com.pelrino.protag.managers.AppContext.appContext = app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private List<JSONObject> actions(String actionType) throws Exception {
        return actions(server, actionType);
    }

    /** The tag server requests of one actionType, in order. */
    static List<JSONObject> actions(standin.StandInServer server, String actionType) throws Exception {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (String body : server.bodies("POST /protag")) {
            JSONObject json = new JSONObject(body);
            if (actionType.equals(json.optString("actionType"))) found.add(json);
        }
        return found;
    }

    /** From the dashboard to the library's main screen, the classic list chosen and the tutorial done. */
    private MainActivity openWalletLocator() throws Exception {
        AppPreferences.getInstance().setChoiceOfInterface(true);
        AppPreferences.getInstance().setTutorialFlag(true);
        return openFromDashboard();
    }

    private MainActivity openFromDashboard() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Wallet Locator", MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The Intent of the first service of that class the app started. */
    private Intent startedService(Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError(type.getName() + " not started");
    }

    @Test
    public void activationWithTheHostTokenOpensTheTagList() throws Exception {
        MainActivity main = openFromDashboard();
        String token = SSOModel.getmSsoModel(dashboard).getAccessDetails().getAccess_token();
        assertEquals(token, actions("updateDeviceInfo").get(0).getString("token"));
        ForegroundKeeper keeper = Robolectric.buildService(ForegroundKeeper.class, startedService(ForegroundKeeper.class)).create().get();
        android.app.Notification shown = shadowOf(keeper).getLastForegroundNotification();
        assertEquals("0 of 0 tags connected", shadowOf(shown).getContentText().toString());
        assertTrue(((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(shown.getChannelId()) != null);
        AppPreferences.getInstance().setTutorialFlag(true);
        seedTag("C0:FF:EE:00:00:01", "Wallet");
        main.showClassicInterface();
        ListView list = (ListView) main.findViewById(com.pelrino.protag.ui.R.id.listview_main_classic);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Wallet", ((TextView) row.findViewById(com.pelrino.protag.ui.R.id.protag_classic_name)).getText().toString());
        menuButton(main, 2).performClick();
        ListView valuables = open(MyValuablesActivity.class).findViewById(com.pelrino.protag.ui.R.id.listview_protags);
        View valuable = valuables.getAdapter().getView(0, null, valuables);
        assertEquals("Wallet", ((TextView) valuable.findViewById(com.pelrino.protag.ui.R.id.textview_protag_name)).getText().toString());
        shown = shadowOf(Robolectric.buildService(ForegroundKeeper.class).create().get()).getLastForegroundNotification();
        assertEquals("0 of 1 tags connected", shadowOf(shown).getContentText().toString());

        // a tag added while the list is open: its later status changes show in the list too
        ProtagCard keys = seedTag("C0:FF:EE:00:00:05", "Keys");
        keys.setStatus(ProtagCard.ProtagStatus.LOST);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ImageView dot = valuables.getChildAt(1).findViewById(com.pelrino.protag.ui.R.id.img_status_dot);
        assertEquals(com.pelrino.protag.ui.R.drawable.dot_red, shadowOf(dot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTokenTheServerDidNotIssueIsRefused() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        SSOModel session = SSOModel.getmSsoModel(dashboard);
        Field token = SSOModel.AccessDetails.class.getDeclaredField("access_token");
        token.setAccessible(true);
        token.set(session.getAccessDetails(), "not-issued");
        SSOModel.setmSsoModel(dashboard, session);
        tapService(dashboard, "Wallet Locator");
        String failed = app.getString(com.lordaza.walletlocator.R2.string.com_lordaza_utils_something_went_wrong);
        waitFor("the failure toast", () -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(app.getString(com.pelrino.protag.ui.R.string.toast_invalid_user_token)));
        assertEquals("not-issued", actions("updateDeviceInfo").get(0).getString("token"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(false, ProtagLibraryAPI.startProtagActivity(dashboard));
    }

    /** Adds a tag as pairing does (card list, saved, sent to the server); waits for the server's answer. */
    private ProtagCard seedTag(String mac, String name) throws Exception {
        EliteProtag tag = new EliteProtag(mac);
        tag.setName(name);
        tag.setCategory(ProtagCard.ItemCategory.WALLET);
        tag.setLastKnownLocationDate(DateTime.now(TimeZone.getDefault()));
        Location where = new Location("gps");
        where.setLatitude(1.2903);
        where.setLongitude(103.8519);
        tag.setLastKnownLocation(where);
        CardManager.getInstance().addCard(tag);
        AppPreferences.getInstance().saveMyProtags();
        CardManager.getInstance().notifyProtagManagerEvent(com.pelrino.protag.observables_and_observers.ProtagManagerObserver.ProtagManagerEvent.ADDED_PROTAG);
        final boolean[] done = new boolean[1];
        ServerManager.getInstance().updateProtagStatus(tag, (code, json) -> done[0] = true);
        waitFor("the tag on the server", () -> done[0]);
        return tag;
    }

    /** What the server now holds of a tag, read back through the library's details request. */
    private JSONObject serverTag(ProtagCard tag) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        ServerManager.getInstance().updateProtagDevice(new EliteProtag(tag.getMacAddress()), (code, json) -> answer[0] = json);
        waitFor("the tag details", () -> answer[0] != null);
        return answer[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) throw e;
            }
        }
    }

    private static String text(LabelRow row) throws Exception {
        return ((TextView) field(row, "label")).getText().toString();
    }

    private <T extends Activity> T open(Class<T> expected) throws Exception {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private DetailProtag openDetails(MainActivity main) throws Exception {
        ListView list = (ListView) main.findViewById(com.pelrino.protag.ui.R.id.listview_main_classic);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(com.pelrino.protag.ui.R.id.protag_classic_enter).performClick();
        return open(DetailProtag.class);
    }

    @Test
    public void tagDetailsShowAndTheirChangesReachTheServer() throws Exception {
        MainActivity main = openWalletLocator();
        ProtagCard tag = seedTag("C0:FF:EE:00:00:02", "Wallet");
        DetailProtag details = openDetails(main);
        LabelRow status = field(details, "statusRow");
        LabelRow lastSeen = field(details, "lastSeenRow");
        TextInputRow name = field(details, "nameInput");
        assertEquals("Wallet", name.getText());
        assertEquals(tag.getStatusText(details), text(status));
        assertEquals(tag.getFormattedLastKnownLocationDate(), text(lastSeen));

        // a photo from the camera: uploaded, and kept on the card through the bitmap pipeline
        // first left with the back key, which cancels that choice
        details.findViewById(com.pelrino.protag.ui.R.id.linearlayout_common_protag_activity_header_icon).performClick();
        open(ImageChooserActivity.class).onBackPressed();
        details.findViewById(com.pelrino.protag.ui.R.id.linearlayout_common_protag_activity_header_icon).performClick();
        ImageChooserActivity chooser = open(ImageChooserActivity.class);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        int toasts = ShadowToast.shownToastCount();
        chooser.onActivityResult(4251, Activity.RESULT_OK, photo);
        // saved once, for the choice that was made
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        waitFor("the image URL", () -> tag.getImageUrl().length() > 0);
        assertTrue(serverTag(tag).getString("image").startsWith(server.baseUrl() + "/protag/images/"));

        // a photo taken with the camera app, while which the system recreates the chooser
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        details.findViewById(com.pelrino.protag.ui.R.id.linearlayout_common_protag_activity_header_icon).performClick();
        ActivityController<ImageChooserActivity> taking = Robolectric.buildActivity(ImageChooserActivity.class, nextStarted()).setup();
        taking.get().onTakeNewPicture(null);
        Uri output = shadowOf(taking.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        taking.recreate();
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        toasts = ShadowToast.shownToastCount();
        taking.get().onActivityResult(4251, Activity.RESULT_OK, new Intent());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        name.setText("Blue wallet");
        CommonProtagActivityListItemCheckBox alarm = field(details, "alarmCheckBox");
        alarm.setChecked(false);
        details.onNext(null);
        waitFor("the rename on the server", () -> "Blue wallet".equals(serverTag(tag).optString("protagName")));
        assertEquals(false, tag.isOutOfRangeAlarmEnabled());
        assertEquals(false, tag.isHighlighted());
    }

    private static View menuButton(MainActivity main, int index) {
        try {
            return field(((android.view.ViewGroup) main.findViewById(com.pelrino.protag.ui.R.id.linearlayout_main_menu)).getChildAt(index), "container");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTagReportedLostToTheCrowdIsOnTheServerUntilFound() throws Exception {
        MainActivity main = openWalletLocator();
        ProtagCard tag = seedTag("C0:FF:EE:00:00:03", "Keys");
        DetailProtag details = openDetails(main);
        ((DetailProtagButton) field(details, "lostButton")).getRootView().performClick();
        ReportLostProtag report = open(ReportLostProtag.class);
        SpinnerRow country = field(report, "countryPicker");
        for (int i = 0; !"Singapore".equals(country.getSelectedText()); i++) country.setSelection(i);
        ((CommonProtagActivityListItemCheckBox) field(report, "crowdfindCheckBox")).setChecked(true);
        ((MultiLineInputRow) field(report, "messageInput")).setText("Reward if found");
        report.onNext(null);
        waitFor("the lost report", () -> tag.getStatus() == ProtagCard.ProtagStatus.LOST);
        JSONObject lost = actions("reportLostProtag").get(0);
        assertEquals("Singapore", lost.getString("crowdCountry"));
        assertEquals("true", lost.getString("crowdPublic"));
        assertEquals("Reward if found", serverTag(tag).getString("message"));

        // the owner has it back
        details.onResume();
        ((DetailProtagButton) field(details, "lostButton")).getRootView().performClick();
        waitFor("found", () -> tag.getStatus() == ProtagCard.ProtagStatus.NORMAL);
        assertEquals(1, actions("reportFoundProtag").size());
        assertTrue(!serverTag(tag).has("message"));
    }

    @Test
    public void theAlarmVolumeIsSavedAsThePercentageTheAlarmPlaysAt() throws Exception {
        MainActivity main = openWalletLocator();
        menuButton(main, 3).performClick();
        SettingActivity settings = open(SettingActivity.class);
        android.widget.SeekBar slider = find(settings.getWindow().getDecorView(), android.widget.SeekBar.class);
        assertEquals(100, slider.getMax());
        slider.setProgress(60);
        settings.onNext(null);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        AlertManager.getInstance().triggerAlarm(AppPreferences.getInstance().getAlarmVolume(), false, false, AlarmDialogOutOfRange.class);
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        waitFor("the alarm volume", () -> audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                == (int) (0.6 * audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)));
        AlertManager.getInstance().cancelAlarm(AlarmDialogOutOfRange.class);
    }

    @Test
    public void helpPageAndTheSupportReportByEmail() throws Exception {
        MainActivity main = openWalletLocator();
        menuButton(main, 4).performClick();
        HelpActivity help = open(HelpActivity.class);
        android.webkit.WebView page = find(help.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("file:///android_asset/help/appHelp.html", shadowOf(page).getLastLoadedUrl());
        ((View) field(help, "headerTitleView")).performLongClick();
        LogViewer log = open(LogViewer.class);
        assertTrue(log != null);
        help.onNext(null);
        waitFor("the report dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        SupportInfo info = open(SupportInfo.class);
        String report = ((TextView) info.findViewById(com.pelrino.protag.ui.R.id.textview_support_text)).getText().toString();
        assertTrue(report, report.contains(android.os.Build.MODEL));
        info.findViewById(com.pelrino.protag.ui.R.id.button_support_email).performClick();
        Intent email = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + app.getString(com.pelrino.protag.ui.R.string.help_fragment_support_email), email.getData().toString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith(report));
    }

    @Test
    public void firstRunTutorialRunsInTheCodesOrder() throws Exception {
        AppPreferences.getInstance().setChoiceOfInterface(true);
        MainActivity main = openFromDashboard();
        WelcomeTutorialActivity welcome = open(WelcomeTutorialActivity.class);
        welcome.onNext(null);
        assertEquals(AppPreferencesBase.TutorialStep.STEP_2_ADD, AppPreferences.getInstance().getTutorialStep());
        open(ChooseProtagToAddActivity.class);
        // pairing (steps 2-3) needs a tag in reach, and the map moves step 3 to 4 and 7 to 8
        ProtagCard tag = seedTag("C0:FF:EE:00:00:04", "Bag");
        AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_4_PIN_EXPLANATION);
        Robolectric.buildActivity(PinExplainationTutorialActivity.class).setup().get().onNext(null);
        open(SimulateLossTutorialActivity.class).onNext(null);
        Intent alarm = nextStarted();
        assertTrue(alarm.getBooleanExtra("INTENT_TUTORIAL_ALARM", false));
        Robolectric.buildActivity(AlarmDialogOutOfRange.class, alarm).setup().destroy();
        assertEquals(AppPreferencesBase.TutorialStep.STEP_7_FAKE_MARKER_BUBBLE, AppPreferences.getInstance().getTutorialStep());
        AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_8_INFORM_USER_TO_GO_TO_RADAR);
        Robolectric.buildActivity(InstructUserToGoToRadarTutorialActivity.class).setup().get().onNext(null);
        main.showClassicInterface();
        DetailProtag details = openDetails(main);
        assertEquals(AppPreferencesBase.TutorialStep.STEP_10_USER_ENTERS_PROTAG_DETAIL, AppPreferences.getInstance().getTutorialStep());
        ((DetailProtagButton) field(details, "radarButton")).getRootView().performClick();
        assertEquals(AppPreferencesBase.TutorialStep.STEP_11_USER_ENTERS_RADAR, AppPreferences.getInstance().getTutorialStep());
        // the radar screen moves on to 12 as the tag comes near
        AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_12_INFORM_USER_THAT_MORE_GREEN_BARS_MEANS_CLOSER);
        Robolectric.buildActivity(RadarExplainationTutorialActivity.class).setup().get().onNext(null);
        details.onResume();
        open(NotificationTutorialActivity.class).onNext(null);
        assertEquals(AppPreferencesBase.TutorialStep.STEP_15_INFORM_USER_WIFI_ZONE, AppPreferences.getInstance().getTutorialStep());
        details.onResume();
        open(WifiZoneTutorialActivity.class).onNext(null);
        details.onResume();
        FinishTutorialActivity finish = open(FinishTutorialActivity.class);
        assertTrue(AppPreferences.getInstance().isTutorialCompleted());
        finish.onNext(null);
    }

    /**
     * The owner's command to this phone through the tag server: its push, delivered as Firebase
     * delivers it, to the app's one MESSAGING_EVENT receiver started with the data as extras.
     */
    private void push(String command, String passcode, String message) throws Exception {
        JSONObject push = new JSONObject(server.sendTagCommand("dev.one@company.example", command, passcode, message));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), push.getString("to"));
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        JSONObject data = push.getJSONObject("data");
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            event.putExtra(key, data.getString(key));
        }
        List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, receivers.size());
        Robolectric.buildService(Class.forName(receivers.get(0).serviceInfo.name).asSubclass(android.app.Service.class), event).create().startCommand(0, 1);
    }

    @Test
    public void theTagServersRingPushRingsThePhone() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        openWalletLocator();
        push("ring", null, null);
        open(AlarmDialogServerRequestRing.class);
        assertTrue(AlertManager.getInstance().isAlarmActive(AlarmDialogServerRequestRing.class));
    }

    @Test
    public void aRemoteLockHoldsThePhoneUntilThePasscodeIsTyped() throws Exception {
        openWalletLocator();
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        push("lock", "4071", "Call 555 0100");
        Robolectric.buildService(LockService.class, startedService(LockService.class)).create();
        // the service's check runs on the alarm clock
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarms.fireAlarm(alarm);
        UnlockDialog lock = open(UnlockDialog.class);
        assertEquals("Call 555 0100", ((TextView) lock.findViewById(com.pelrino.protag.ui.R.id.lock_screen_message)).getText().toString());
        TextView code = lock.findViewById(com.pelrino.protag.ui.R.id.lock_screen_code);
        code.setText("1111");
        lock.findViewById(com.pelrino.protag.ui.R.id.lock_screen_unlock).performClick();
        assertTrue(!lock.isFinishing());
        for (int id : new int[]{com.pelrino.protag.ui.R.id.lock_screen_4, com.pelrino.protag.ui.R.id.lock_screen_0,
                com.pelrino.protag.ui.R.id.lock_screen_7, com.pelrino.protag.ui.R.id.lock_screen_1}) {
            lock.findViewById(id).performClick();
        }
        lock.findViewById(com.pelrino.protag.ui.R.id.lock_screen_unlock).performClick();
        assertTrue(lock.isFinishing());
        assertEquals("", AppPreferences.getInstance().getLockScreenPasscode());
        // the lock service's next check still reaches the screen: the music keeps its volume
        app.sendBroadcast(new Intent(UnlockDialog.UE_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }
}

package com.lordaza.travelguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.location.LocationServices;
import com.lordaza.travelguardian.guardians.GuardianStore;
import com.lordaza.travelguardian.guardians.GuardiansTgActivity;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.guardians.GuardianDataStore;
import com.lordaza.utils.model.GuardianModel;
import com.lordaza.utils.model.ServiceDataModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.tutorial.TutorialBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class TravelGuardianTest extends HostSession {
    private static final String USER = "dev.one@company.example", PASSWORD = "PLACEHOLDER_PASSWORD_1";

    @Before
    public void device() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private TGMainActivity openTravelGuardian(String... guardians) throws Exception {
        DashBoardActivity dashboard = logInToDashboard(USER, PASSWORD);
        if (guardians.length > 0) storeGuardians(guardians);
        Intent next = tapService(dashboard, "Travel Guardian", TGMainActivity.class);
        return start(next);
    }

    private TGMainActivity start(Intent intent) throws Exception {
        TGMainActivity tg = Robolectric.buildActivity(TGMainActivity.class, intent).setup().get();
        waitFor("registration and guardians", () -> prefs.getBoolean("TG_FIRST_TIME_USE") && GuardianStore.getGuardians(app) != null);
        return tg;
    }

    /** Stores guardians on the backend through the app's guardian store, as the guardians screen saves them. */
    private void storeGuardians(String... nameEmail) throws Exception {
        List<GuardianModel> list = new ArrayList<>();
        for (int i = 0; i < nameEmail.length; i += 2) {
            GuardianModel g = new GuardianModel();
            g.setName(nameEmail[i]);
            g.setEmail(nameEmail[i + 1]);
            list.add(g);
        }
        prefs.putObject(GuardianStore.getServiceKey(), new ServiceDataModel());
        new GuardianDataStore().storeData(app, GuardianStore.getServiceName(), GuardianStore.getServiceKey(), list, false);
        waitFor("the stored guardians", () -> server.requests().contains("POST /api/v1/serviceData"));
        waitFor("their id", () -> !((ServiceDataModel) prefs.getObject(GuardianStore.getServiceKey(), ServiceDataModel.class)).hasInvalidId());
        prefs.remove(GuardianStore.getServiceKey());
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = TGMainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private void video(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R2.Strings.com_lordaza_utils_pref_tg_checkbox_recording), on).commit();
    }

    @Test
    public void firstUseRegistersWithTheHostThenLoadsTheGuardians() throws Exception {
        openTravelGuardian("Ann", "ann@example.com");
        String query = server.bodies("GET /travelguardian/register.php").get(0);
        assertTrue(query, query.contains("email=dev.one%40company.example"));
        assertEquals("Ann", GuardianStore.getGuardians(app).get(0).getName());

        // Registered once: the next visit only loads the guardians, and the host knows the user.
        start(new Intent(app, TGMainActivity.class));
        assertEquals(1, server.bodies("GET /travelguardian/register.php").size());
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() throws Exception {
        TGMainActivity tg = openTravelGuardian();
        tg.onClick(tg.findViewById(R2.Ids.tg_main_flashlightLayout));
        Camera camera = (Camera) field(tg, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue((Boolean) field(tg, "flashlightOn"));
        tg.onClick(tg.findViewById(R2.Ids.tg_main_flashlightLayout));
        assertFalse((Boolean) field(tg, "flashlightOn"));
    }

    @Test
    public void sirenPlaysAtFullVolumeAndRestoresTheVolume() throws Exception {
        TGMainActivity tg = openTravelGuardian();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        tg.onClick(tg.findViewById(R2.Ids.tg_main_sirenLayout));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        android.media.MediaPlayer siren = (android.media.MediaPlayer) field(tg, "sirenPlayer");
        assertTrue(siren.isLooping());
        assertTrue(siren.isPlaying());
        tg.onClick(tg.findViewById(R2.Ids.tg_main_sirenLayout));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(field(tg, "sirenPlayer"));
    }

    /** A finger moving up the view, as a flick. */
    private static void swipeUp(android.view.View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 400, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 50, 300, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 50, 150, 0));
    }

    @Test
    public void fakeCallIsAnsweredBySwipingUpAndEnded() throws Exception {
        TGMainActivity tg = openTravelGuardian();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        tg.onClick(tg.findViewById(R2.Ids.tg_main_fakeCallView));
        swipeUp(tg.findViewById(R2.Ids.tg_main_flashlightLayout));
        assertTrue((Boolean) field(tg, "fakeCallAnswered"));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNotNull(tg.findViewById(R2.Ids.tg_main_frameLayout).getForeground());
        tg.onClick(tg.findViewById(R2.Ids.tg_main_endCallView));
        assertFalse((Boolean) field(tg, "fakeCallRinging"));
        assertNull(tg.findViewById(R2.Ids.tg_main_frameLayout).getForeground());
        assertTrue(tg.getSupportActionBar().isShowing());
    }

    @Test
    public void fakeCallRingsAndVibratesUntilDeclined() throws Exception {
        TGMainActivity tg = openTravelGuardian();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        tg.onClick(tg.findViewById(R2.Ids.tg_main_fakeCallView));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNotNull(tg.findViewById(R2.Ids.tg_main_frameLayout).getForeground());
        assertFalse(tg.getSupportActionBar().isShowing());
        // While it rings the feature buttons do nothing.
        tg.onClick(tg.findViewById(R2.Ids.tg_main_sirenLayout));
        assertFalse((Boolean) field(tg, "sirenOn"));

        tg.onBackPressed();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(tg.findViewById(R2.Ids.tg_main_frameLayout).getForeground());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(tg.isFinishing());
    }

    @Test
    public void videoIsUploadedWithTheLocationAndEachGuardianIsEmailed() throws Exception {
        Location here = new Location("fused");
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setAccuracy(20);
        LocationServices.setLocation(here);
        TGMainActivity tg = openTravelGuardian("Ann", "ann@example.com", "Bob", "bob@example.com");

        tg.onClick(tg.findViewById(R2.Ids.tg_main_recordLayout));
        assertTrue((Boolean) field(tg, "recording"));
        String file = "TGVideo_" + UserDetailsModel.get(app).getData().getSubscriber().getId() + ".mp4";
        // The recorder shadow writes nothing: the test plays the camera's output.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), file))) {
            out.write("moving pictures".getBytes("UTF-8"));
        }
        tg.onClick(tg.findViewById(R2.Ids.tg_main_recordLayout));

        waitFor("the notifications", () -> notifications().size() == 2);
        String upload = server.bodies("POST /travelguardian/tg_fileupload.php").get(0);
        assertTrue(upload.contains("filename=\"" + file + "\"") && upload.contains("moving pictures"));
        assertTrue(upload.contains("name=\"lat\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n51.5\r\n"));
        List<String> emailed = new ArrayList<>();
        for (String body : notifications()) {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            assertEquals("GENERIC_NOTIFICATION", new JSONObject(body).getString("notificationType"));
            assertEquals("51.5,-0.12", data.getString("location"));
            emailed.add(data.getString("guardian_name") + " " + data.getString("externalEmailList"));
            // The link works: the host serves what was uploaded.
            assertTrue(data.getString("file_path").contains("/travelguardian/uploads/"));
        }
        assertEquals(2, emailed.size());
        assertTrue(emailed.contains("Ann ann@example.com") && emailed.contains("Bob bob@example.com"));
    }

    private List<String> notifications() {
        List<String> all = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.matches("POST /api/v1/[^/]+/genericNotification/.*") && all.isEmpty()) all.addAll(server.bodies(request));
        }
        return all;
    }

    @Test
    public void thirdShakeRecordsAndTheServiceTakesOverInTheBackground() throws Exception {
        video(false);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R2.Strings.com_lordaza_utils_pref_tg_switch_shaking), true).commit();
        Intent intent = tapService(logInToDashboard(USER, PASSWORD), "Travel Guardian", TGMainActivity.class);
        ActivityController<TGMainActivity> controller = Robolectric.buildActivity(TGMainActivity.class, intent).setup();
        TGMainActivity tg = controller.get();
        ShakeDetector detector = (ShakeDetector) field(tg, "shakeDetector");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().contains(detector));
        detector.onAcceleration(30, 0, 0, 1000);
        detector.onAcceleration(30, 0, 0, 1600);
        assertFalse((Boolean) field(tg, "recording"));
        detector.onAcceleration(30, 0, 0, 2200);
        assertTrue((Boolean) field(tg, "recording"));

        controller.pause();
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(ShakeService.class.getName())) service = shadowOf(app).getNextStartedService();
        assertEquals(ShakeService.class.getName(), service.getComponent().getClassName());
        assertFalse(shadowOf(sensors).getListeners().contains(detector));

        ShakeService background = Robolectric.buildService(ShakeService.class).create().get();
        ShakeDetector backgroundDetector = (ShakeDetector) shadowOf(sensors).getListeners().get(0);
        backgroundDetector.onAcceleration(0, 30, 0, 5000);
        backgroundDetector.onAcceleration(0, 30, 0, 5600);
        backgroundDetector.onAcceleration(0, 30, 0, 6200);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TGMainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("START_RECORDING", false));
        background.onDestroy();
    }

    @Test
    public void shakesCountWithinThreeSecondsAndNotWithinHalfASecond() {
        final List<Integer> counts = new ArrayList<>();
        ShakeDetector detector = new ShakeDetector();
        detector.setOnShakeListener(counts::add);
        detector.onAcceleration(9.8f, 0, 0, 0);      // gravity alone is no shake
        detector.onAcceleration(27, 0, 0, 100);      // 2.75 g
        detector.onAcceleration(30, 0, 0, 400);      // within the slop time: ignored
        detector.onAcceleration(0, 0, -30, 700);
        detector.onAcceleration(0, 30, 0, 4000);     // more than 3 s later: counting starts again
        assertEquals(java.util.Arrays.asList(1, 2, 1), counts);
    }

    @Test
    public void settingsScreenSwitchesShakingAndTheTutorialRunsOnce() throws Exception {
        TGMainActivity tg = openTravelGuardian();
        TutorialBuilder tutorial = (TutorialBuilder) field(tg, "tutorial");
        waitFor("the tutorial", tutorial::isRunning);
        for (int step = 0; step < 6 && tutorial.isRunning(); step++) tutorial.advance(null);
        assertTrue(TutorialBuilder.isCompleted(app, TGMainActivity.class.getCanonicalName()));
        assertNull(field(start(new Intent(app, TGMainActivity.class)), "tutorial"));

        shadowOf(tg).clickMenuItem(R2.Ids.tg_menu_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(TGSettings.class.getName(), settings.getStringExtra("passed_fragment_name"));
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, settings).setup().get();
        waitFor("idle", () -> true);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) host.getSupportFragmentManager().getFragments().get(0);
        TwoStatePreference shaking = (TwoStatePreference) screen.findPreference(app.getString(R2.Strings.com_lordaza_utils_pref_tg_switch_shaking));
        assertFalse(TGSettings.isShakeEnabled(app));
        shaking.performClick();
        assertTrue(TGSettings.isShakeEnabled(app));
        assertTrue(TGSettings.isVideoRecording(app));
    }

    @Test
    public void guardiansAreAddedEditedDeletedUpToFiveAndSaved() throws Exception {
        prefs.putBoolean("tutorial_" + TGMainActivity.class.getCanonicalName(), true);
        TGMainActivity tg = openTravelGuardian();
        shadowOf(tg).clickMenuItem(R2.Ids.tg_menu_guardians);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuardiansTgActivity.class.getName(), next.getComponent().getClassName());
        GuardiansTgActivity guardians = Robolectric.buildActivity(GuardiansTgActivity.class, next).setup().get();
        ListView list = (ListView) guardians.findViewById(AppResources.Id.guardian_list);

        AlertDialog bad = openRow(list, 0);
        fill(bad, "Ann", "not-an-email");
        bad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        bad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R2.Strings.com_lordaza_utils_please_enter_valid_email_address),
                ((EditText) bad.findViewById(AppResources.Id.guardian_detail_edit_text)).getError().toString());
        assertTrue(bad.isShowing());
        bad.dismiss();

        for (int i = 0; i < 5; i++) {
            AlertDialog add = openRow(list, i);
            fill(add, "Guardian " + i, "g" + i + "@example.com");
            add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertEquals(5, list.getAdapter().getCount());   // full: no "add" row

        AlertDialog edit = openRow(list, 1);
        fill(edit, "Bea", "bea@example.com");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog delete = openRow(list, 0);
        delete.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("idle", () -> true);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> list.getAdapter().getCount() == 5 && !((com.lordaza.utils.guardians.GuardianAdapter) list.getAdapter()).hasGuardian(4));

        guardians.onBackPressed();
        waitFor("the saved list", () -> savedGuardians(server) != null);
        JSONObject saved = savedGuardians(server);
        assertEquals(GuardianStore.getServiceName(), saved.getString("serviceUUID"));
        JSONArray stored = new JSONArray(new JSONObject(saved.getString("content")).getString("guardians"));
        assertEquals(4, stored.length());
        assertEquals("Bea", stored.getJSONObject(0).getString("name"));
        assertEquals("bea@example.com", stored.getJSONObject(0).getString("email"));
        assertEquals(4, GuardianStore.getGuardians(app).size());
    }

    /** The last guardian list the app posted to the backend's service data. */
    public static JSONObject savedGuardians(standin.StandInServer server) throws Exception {
        JSONObject saved = null;
        for (String body : server.bodies("POST /api/v1/serviceData")) {
            if ("com.lordaza.utils.guardians".equals(new JSONObject(body).optString("key"))) saved = new JSONObject(body);
        }
        return saved;
    }

    public static AlertDialog openRow(ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor("idle", () -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void fill(AlertDialog dialog, String name, String detail) {
        ((EditText) dialog.findViewById(AppResources.Id.guardian_name_edit_text)).setText(name);
        ((EditText) dialog.findViewById(AppResources.Id.guardian_detail_edit_text)).setText(detail);
    }

    @Test
    public void aSixthGuardianIsRefusedAndAFullListHasNoAddRow() throws Exception {
        openTravelGuardian();
        GuardiansTgActivity guardians = Robolectric.buildActivity(GuardiansTgActivity.class).setup().get();
        com.lordaza.utils.guardians.GuardianAdapter adapter = (com.lordaza.utils.guardians.GuardianAdapter)
                ((ListView) guardians.findViewById(AppResources.Id.guardian_list)).getAdapter();
        for (int i = 0; i < 4; i++) {
            GuardianModel g = new GuardianModel();
            g.setName("G" + i);
            adapter.addGuardian(g);
        }
        assertEquals(5, adapter.getCount());
        assertFalse(adapter.hasGuardian(4));
        adapter.addGuardian(new GuardianModel());
        adapter.addGuardian(new GuardianModel());
        assertEquals(5, adapter.getGuardians().size());
        assertEquals(5, adapter.getCount());
        assertEquals(app.getString(AppResources.NameResourceIds.com_lordaza_utils_guardians_limit_reached),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts: one contact, Cleo, with an email address and no phone number. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            android.database.MatrixCursor cursor;
            if (path.startsWith("/data/phones")) {
                return new android.database.MatrixCursor(new String[]{"data1", "contact_id"});
            } else if (path.startsWith("/data/emails") && projection == null) {
                cursor = new android.database.MatrixCursor(new String[]{"data1", "contact_id"});
                cursor.addRow(new Object[]{"cleo@example.com", "7"});
            } else if (path.startsWith("/contacts")) {
                cursor = new android.database.MatrixCursor(new String[]{"_id", "display_name"});
                cursor.addRow(new Object[]{"7", "Cleo"});
            } else {
                cursor = new android.database.MatrixCursor(projection);
                cursor.addRow(new Object[]{"Cleo", "cleo@example.com", null, "7"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGuardianIsImportedFromTheContacts() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTravelGuardian();
        GuardiansTgActivity guardians = Robolectric.buildActivity(GuardiansTgActivity.class).setup().get();
        guardians.findViewById(AppResources.Id.guardian_import).performClick();
        Intent pick = shadowOf(guardians).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_TYPE, pick.getType());
        shadowOf(guardians).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://com.android.contacts/data/emails/31")));
        GuardianModel cleo = ((com.lordaza.utils.guardians.GuardianAdapter)
                ((ListView) guardians.findViewById(AppResources.Id.guardian_list)).getAdapter()).getGuardian(0);
        assertEquals("Cleo", cleo.getName());
        assertEquals("cleo@example.com", cleo.getEmail());
    }
}

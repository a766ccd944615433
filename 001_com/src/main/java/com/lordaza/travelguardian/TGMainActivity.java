/*
 * Drives a personal-safety screen with four tools: a camera torch, a looping siren, a fake
 * incoming call overlay with ringtone and vibration, and an audio or video recording that is
 * uploaded and reported to the user's guardians. The flashlight and video recording share one
 * Camera, and the siren and fake call share one saved media volume, so their start and stop paths
 * check each other's flags. A ringing or answered fake call makes the click handler ignore the
 * other controls. Recording starts location updates, or defers them until the location client
 * connects, and stopping it uploads the file and then notifies each guardian from the reply.
 * onStop switches all active features off.
 */
package com.lordaza.travelguardian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.lordaza.travelguardian.guardians.GuardianStore;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.datastore.MultipartRequestBuilder;
import com.lordaza.utils.datastore.ServiceCaller;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.gestures.SwipeGestureListener;
import com.lordaza.utils.guardians.GuardianDataStore;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.EmailModel;
import com.lordaza.utils.model.GuardianModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.permission.PermissionHelper;
import com.lordaza.utils.tutorial.TutorialBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lordaza.travelguardian.guardians.GuardiansTgActivity;

/**
 * Registered as the location client's connection callbacks and as its location listener, so
 * onConnected can start a deferred location request and onLocationChanged refreshes lastLocation
 * while a recording runs.
 */
public class TGMainActivity extends CommonActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener {
    /**
     * Plays the device's default ringtone during a fake call; stays null when no default ringtone
     * is set, and stopRinging sets it back to null.
     */
    private MediaPlayer ringtonePlayer;
    /**
     * Non-null only while a recording is being started or is running; stopRecording and
     * releaseFailedRecording reset, release and null it.
     */
    private MediaRecorder recorder;
    /**
     * Seeded from the fused provider's last known location when a recording starts and replaced by
     * each update; read at upload time for the coordinates and the media event.
     */
    private Location lastLocation;
    /**
     * Built only when location permission is held, in onCreate or onStart, so it can be null
     * otherwise; the code that uses it checks that permission first.
     */
    private GoogleApiClient apiClient;
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Accelerometer listener that reports shake counts; registered in onResume and unregistered in
     * onPause, and only when shake detection is enabled in settings.
     */
    private ShakeDetector shakeDetector;
    /**
     * Null until showTutorial runs; while it is running, menu selections do nothing and closing
     * the menu advances it.
     */
    private TutorialBuilder tutorial;
    private String videoFileName;
    private String audioFileName;
    private ImageView flashlightImage, recordImage, sirenImage, backgroundImage, fakeCallImage;
    private TextView flashlightText, recordText, sirenText;
    private FrameLayout rootLayout;
    private LinearLayout flashlightLayout, sirenLayout, recordLayout;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * One Camera shared by the flashlight and video recording: whichever starts first opens it and
     * starts the preview, the other reuses that instance, and each stop path releases it only when
     * the other feature no longer needs it.
     */
    private Camera camera;
    private Chronometer recordChronometer;
    /**
     * Created fresh on each siren start; stopSiren stops, releases and nulls it.
     */
    private MediaPlayer sirenPlayer;

    private final String logTag = TGMainActivity.class.getName();
    /**
     * Feature and UI state. fakeCallRinging stays true after a call is answered, so ringing and
     * answered both true mean an answered call; locationPending marks a recording whose location
     * request waits for the client to connect.
     */
    private boolean flashlightOn = false, hasFlash = false, hasCamera = false, recording = false, sirenOn = false, fakeCallRinging = false, fakeCallAnswered = false, locationPending = false;
    /**
     * Media volume saved before the siren or a fake call raises it to maximum; -1 means nothing is
     * saved. The first feature to start saves it and a second one leaves it alone, so the original
     * level survives for the restore.
     */
    private int savedVolume = -1;
    /**
     * A video size is capped to the largest supported size within 720x480 only when both of its
     * sides exceed these limits. A last
     * known location counts as good enough when its accuracy is at most 100 metres.
     */
    private final int maxVideoWidth = 720, maxVideoHeight = 480, goodAccuracyMeters = 100;
    /**
     * Hex colours parsed with Color.parseColor: the first tints active icons and labels, the
     * second restores label text when a feature turns off.
     */
    private final String activeColor = "#B71C1C", inactiveColor = "#555555";

    //**********************************************************************************************
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.Layouts.com_lordaza_travelguardian_main_activity_layout);
        setupActionBar(UserDetailsModel.getServiceName(this, "serviceTravelGuardianKey"), true, false, false);

        // Recording files are named after the subscriber id, so id 42 gives TGVideo_42.mp4 and
        // TGAudio_42.3gp, and each new recording overwrites the last one of its kind.
        videoFileName = "TGVideo_" + UserDetailsModel.get(this).getData().getSubscriber().getId() + ".mp4";
        audioFileName = "TGAudio_" + UserDetailsModel.get(this).getData().getSubscriber().getId() + ".3gp";

        // With readAgain true, defaults from the preferences XML are applied to any key not yet
        // set, without overwriting values the user already chose.
        PreferenceManager.setDefaultValues(this, R2.Xml.com_lordaza_travelguardian_preferences, true);
        // Views must be bound before resetIcons and before any of the intent actions below touch
        // them.
        bindViews();
        resetIcons();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Without location permission no client is built and a rationale is shown instead;
        // apiClient then stays null until onStart finds the permission granted.
        if(PermissionHelper.hasLocationPermission(this)) {
            buildApiClient();
        }
        else{
            TGSettings.showLocationRationale(this);
        }

        PreferenceStore preferenceStore = new PreferenceStore(this);

        //Check if it is the users first time using the TG Service
        if(!preferenceStore.getBoolean("TG_FIRST_TIME_USE")){
            // A false flag means registration has not yet succeeded; registerUser sets it and
            // loads the guardians itself once the server accepts the user.
            registerUser();
        }
        else{
            GuardianDataStore guardianDataStore = new GuardianDataStore();
            guardianDataStore.retrieve(this, GuardianStore.getServiceKey(), GuardianStore.getServiceName());
        }

        //Setup the shake detector
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();

        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                // Only the third reported shake starts a recording, and only when none is running;
                // going through onClick keeps the fake-call gating, so a shake does nothing while
                // a call overlay is shown.
                if (count == 3 && !recording){
                    onClick(recordLayout);
                }
            }
        });

        //Check if the activity was started from a homescreen shortcut
        if(getIntent().getBooleanExtra("START_RECORDING", false)){
            //Start the recording after a short delay
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Routed through onClick with the record layout, so the shortcut obeys the
                    // same gating as a tap, 300 ms after onCreate queued it.
                    onClick(recordLayout);
                }
            }, 300L);
        }
        else if(getIntent().getBooleanExtra("Siren", false)){
            // Each shortcut action is posted to the background view's queue so it runs on the UI
            // thread after onCreate has finished; only the first matching extra in this chain is
            // acted on.
            backgroundImage.post(new Runnable() {
                @Override
                public void run() {
                    toggleSiren();
                }
            });
        }
        else if(getIntent().getBooleanExtra("Call", false)){
            backgroundImage.post(new Runnable() {
                @Override
                public void run() {
                    startFakeCall();
                }
            });
        }
        else if(getIntent().getBooleanExtra("Flashlight", false)){
            backgroundImage.post(new Runnable() {
                @Override
                public void run() {
                    toggleFlashlight();
                }
            });
        }
        else if(getIntent().getBooleanExtra("Video", false)){
            backgroundImage.post(new Runnable() {
                @Override
                public void run() {
                    toggleRecording();
                }
            });
        }
        else if(!TutorialBuilder.isCompleted(this, getClass().getCanonicalName())){
            //Only show the tutorial when the activity was not started from a shortcut
            showTutorial();
        }

        //Request all the permissions the features may need upfront
        PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
    }

    //**********************************************************************************************
    @Override
    protected void onStart() {
        // Runs on each start: the client is built here if permission was granted after onCreate,
        // then connected so onConnected can serve a pending location request.
        super.onStart();
        if(PermissionHelper.hasLocationPermission(this)) {
            if(apiClient == null) {
                buildApiClient();
            }
            // Connected on every start and disconnected in onStop, so the client is live only
            // while the screen is visible.
            apiClient.connect();
        }
    }

    //**********************************************************************************************
    @Override
    protected void onResume() {
        super.onResume();
        // The record icon is refreshed on each resume because the audio or video mode may have
        // changed in settings.
        if(TGSettings.isVideoRecording(this)){
            recordImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_video_record));
        }
        else{
            recordImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_audio_record));
        }
        if(TGSettings.isShakeEnabled(this)){
            // The in-screen detector takes over from the background ShakeService while this screen
            // is in the foreground.
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
            //Stop the Background Shake Detection Service if it is running
            stopService(new Intent(this, ShakeService.class));
        }
    }

    //**********************************************************************************************
    @Override
    protected void onPause() {
        // Mirrors onResume: the detector is unregistered and ShakeService is started again.
        if(TGSettings.isShakeEnabled(this)) {
            sensorManager.unregisterListener(shakeDetector);
            startService(new Intent(this, ShakeService.class));
        }
        super.onPause();
    }

    //**********************************************************************************************
    @Override
    protected void onStop() {
        // Every active feature is switched off when the screen stops, so the camera, players,
        // recorder and vibration are not left running; a recording stopped here is uploaded as
        // usual.
        super.onStop();
        if(flashlightOn){
            turnOffFlashlight();
        }
        if(sirenOn){
            stopSiren();
        }
        if(recording){
            stopRecording();
        }
        if(fakeCallRinging){
            stopRinging();
        }
        // The overlay and the hidden action bar are reset even for an answered call, since
        // stopRinging alone does not touch them.
        getSupportActionBar().show();
        rootLayout.setForeground(null);
        fakeCallRinging = false;
        fakeCallAnswered = false;

        // locationPending is cleared so a later reconnect does not start updates for a recording
        // that has ended.
        if(PermissionHelper.hasLocationPermission(this)) {
            locationPending = false;
            stopLocationUpdates();
            apiClient.disconnect();
        }
    }

    //**********************************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R2.Menus.com_lordaza_travelguardian_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //**********************************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the tutorial runs, menu choices do nothing.
        if(tutorial == null || !tutorial.isRunning()) {
            if (item.getItemId() == R2.Ids.tg_menu_guardians) {
                startActivity(new Intent(this, GuardiansTgActivity.class));
            } else if (item.getItemId() == R2.Ids.tg_menu_settings) {
                changeActivity(TGSettings.class, null);
            } else if (item.getItemId() == R2.Ids.tg_menu_replay_tutorial) {
                showTutorial();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //**********************************************************************************************
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        // The last tutorial step opens the overflow menu, so closing that menu moves a running
        // tutorial on.
        if(tutorial != null && tutorial.isRunning()) {
            tutorial.advance(5);
        }
    }

    //**********************************************************************************************
    protected void buildApiClient() {
        // enableAutoManage ties the client to this activity; connection failures are only logged,
        // which leaves isLocationAvailable false so recordings mark location as pending.
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed (@NonNull ConnectionResult connectionResult) {
                Logger2.debug(logTag, "Connection Failed!");
            }
        }).addConnectionCallbacks(this).build();
    }

    //**********************************************************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes: 111 is the upfront request from onCreate, 112 comes from toggleFlashlight
        // and 113 from toggleRecording; 112 and 113 retry their action once the needed permissions
        // are granted.
        switch (requestCode) {
            case 111: {
                // Only a camera denial is reported here; missing audio or storage permissions come
                // up again when recording asks with code 113.
                if(!PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA, permissions, grantResults)){
                    TGSettings.showCameraDeniedMessage(this);
                }
                break;
            }
            case 112: {
                if(PermissionHelper.isAllGranted(grantResults)){
                    toggleFlashlight();
                }
                break;
            }
            case 113:{
                // Permissions are re-read rather than taken from grantResults. Recording is
                // retried when audio and storage are granted, and the camera is prepared first
                // only if its permission was granted too.
                if(PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO) && PermissionHelper.hasStoragePermission(this)){
                    if(PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                        TGSettings.prepareCamera(this);
                    }
                    toggleRecording();
                }
            }
        }
    }

    //**********************************************************************************************
    private void bindViews(){
        rootLayout =                    (FrameLayout)findViewById(R2.Ids.tg_main_frameLayout);
        backgroundImage =               (ImageView) findViewById(R2.Ids.tg_main_backgroundImageView);
        ApiRequestHandler backgroundLoader = new ApiRequestHandler(this);
        // The dashboard background is loaded into backgroundImage through ApiRequestHandler from a
        // themed URL.
        backgroundLoader.setUrl(CmsThemeHelper.getImageUrl(this, 2));
        backgroundLoader.setTargetView(backgroundImage);
        backgroundLoader.loadImage("image_dashboard_background.png", false, false, null);
        fakeCallImage =                 (ImageView) findViewById(R2.Ids.tg_main_fakeCallImageView);
        recordLayout =                  (LinearLayout)findViewById(R2.Ids.tg_main_recordLayout);
        flashlightLayout =              (LinearLayout)findViewById(R2.Ids.tg_main_flashlightLayout);
        flashlightImage =               (ImageView)findViewById(R2.Ids.tg_main_flashlightImageView);
        flashlightText =                (TextView)findViewById(R2.Ids.tg_main_flashlightTextView);
        recordImage =                   (ImageView)findViewById(R2.Ids.tg_main_recordImageView);
        recordText =                    (TextView)findViewById(R2.Ids.tg_main_recordTextView);
        recordChronometer =             (Chronometer)findViewById(R2.Ids.tg_main_recordChronometer);
        sirenLayout =                   (LinearLayout)findViewById(R2.Ids.tg_main_sirenLayout);
        sirenImage =                    (ImageView)findViewById(R2.Ids.tg_main_sirenImageView);
        sirenText =                     (TextView)findViewById(R2.Ids.tg_main_sirenTextView);

        // hasFlash gates flashlight taps in onClick; without a flash unit the button does nothing.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            hasFlash = true;
            CmsThemeHelper.tintLayerDrawable(flashlightImage, 2, 1, 0, true, 3);
        }
        // hasCamera gates the video branch of toggleRecording; in video mode without a camera no
        // recorder is created.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            hasCamera = true;
        }

        // The flashlight button doubles as the answer control: an upward swipe on a ringing,
        // unanswered call swaps in the answered overlay and silences ringtone and vibration, but
        // leaves fakeCallRinging true so the other controls stay blocked until the call is ended.
        flashlightLayout.setOnTouchListener(new SwipeGestureListener(this, false) {
            @Override
            public void onSwipeUp() {
                if (fakeCallRinging && !fakeCallAnswered) {
                    rootLayout.setForeground(ContextCompat.getDrawable(TGMainActivity.this, R2.Drawables.com_lordaza_travelguardian_fake_call_active_answered));
                    fakeCallAnswered = true;
                    stopRinging();
                }
            }

            @Override
            public void onClick () {
                // Taps are forwarded to the activity's onClick so the same fake-call and hasFlash
                // gating applies.
                TGMainActivity.this.onClick(flashlightLayout);
            }
        });

        // The siren button doubles as the decline control: a downward swipe on a ringing,
        // unanswered call dismisses it.
        sirenLayout.setOnTouchListener(new SwipeGestureListener(this, false) {
            @Override
            public void onSwipeDown() {
                if (fakeCallRinging && !fakeCallAnswered) {
                    dismissFakeCall();
                }
            }

            @Override
            public void onClick () {
                TGMainActivity.this.onClick(sirenLayout);
            }
        });

        // The camera preview and the video recorder draw into this surface; a video start sets its
        // alpha to 1 and stopRecording sets it back to 0.
        surfaceView =                   (SurfaceView)findViewById(R2.Ids.tg_main_surfaceView);
        surfaceHolder =                 surfaceView.getHolder();
    }

    //**********************************************************************************************
    protected void dismissFakeCall(){
        // Declines a ringing call by clearing the overlay and silencing it. fakeCallAnswered is
        // left alone because it is false whenever the swipe or back handler calls this.
        getSupportActionBar().show();
        rootLayout.setForeground(null);
        fakeCallRinging = false;
        stopRinging();
    }

    //**********************************************************************************************
    protected void endFakeCall(){
        // Ends an answered call; ringing was already stopped on answer, so only the overlay, the
        // action bar and both flags are reset.
        getSupportActionBar().show();
        rootLayout.setForeground(null);
        fakeCallRinging = false;
        fakeCallAnswered = false;
    }

    //**********************************************************************************************
    private void resetIcons(){
        // Clears the oval outline on the three feature icons at startup.
        CmsThemeHelper.setOvalOutline(flashlightImage, null, null);
        CmsThemeHelper.setOvalOutline(recordImage, null, null);
        CmsThemeHelper.setOvalOutline(sirenImage, null, null);
    }

    //**********************************************************************************************
    @Override
    public void onClick(View v) {
        // Dispatches button taps. The end-call view has two roles: with no call shown it starts or
        // stops a recording, and on an answered call it ends the call, because fakeCallRinging
        // stays true after answering and so skips the recording branch.
        super.onClick(v);
        // A new fake call starts only when none is ringing or answered.
        if(v.getId() == R2.Ids.tg_main_fakeCallView && !fakeCallRinging && !fakeCallAnswered){
            startFakeCall();
        }
        else if(v.getId() == R2.Ids.tg_main_flashlightLayout && hasFlash && !fakeCallRinging){
            toggleFlashlight();
        }
        else if((v.getId() == R2.Ids.tg_main_recordLayout || v.getId() == R2.Ids.tg_main_endCallView) && !fakeCallRinging){
            toggleRecording();
        }
        else if(v.getId() == R2.Ids.tg_main_sirenLayout && !fakeCallRinging){
            toggleSiren();
        }
        else if(v.getId() == R2.Ids.tg_main_endCallView && fakeCallAnswered){
            endFakeCall();
        }
    }

    //**********************************************************************************************
    protected void startFakeCall(){
        //Draw an overlay over the GUI with a fake caller ID as if it was an incoming call
        rootLayout.setForeground(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_fake_call_active));
        // The action bar is hidden so the overlay fills the screen like an incoming call;
        // dismissing, ending and onStop show it again.
        getSupportActionBar().hide();

        //Get the phones current default ringtone and play it
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        // With no default ringtone set, the call still shows the overlay and vibrates, just
        // without sound.
        if(ringtone != null){
            ringtonePlayer = MediaPlayer.create(this, ringtone);
        }
        //Remember the current volume so it can be restored later, then raise it to the maximum
        if(savedVolume == -1){
            AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
        //Make the phone vibrate
        vibrator.vibrate(new long[]{0L, 1200L, 1700L}, 0);
        if(ringtonePlayer != null) {
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
        }
        // Set last; from here the click handler ignores flashlight, record and siren taps.
        fakeCallRinging = true;
    }

    //**********************************************************************************************
    protected void toggleFlashlight(){
        // Without camera permission the request uses code 112, whose result calls this method
        // again.
        if(PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            if (!flashlightOn) {
                try {
                    // During a video recording the recorder already holds the open camera with its
                    // preview running, so only the flash mode is changed on that instance.
                    if (!(recording && TGSettings.isVideoRecording(this))) {//if the camera is currently being used to record do not get a new instance
                        camera = Camera.open();
                    }
                    if (camera != null) {
                        if (!(recording && TGSettings.isVideoRecording(this))) {//if the camera is currently being used to record do not reinitialise it
                            camera.setPreviewDisplay(surfaceHolder);
                            camera.setDisplayOrientation(90);//changes orientation of preview
                            camera.startPreview();
                        }

                        // Torch mode keeps the LED lit continuously. The flag and active icon are
                        // set only after the parameters are applied, so a failure leaves the
                        // button showing off.
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        parameters.setRecordingHint(true);
                        camera.setParameters(parameters);
                        flashlightImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_flashlight_active));
                        CmsThemeHelper.tintLayerDrawable(flashlightImage, 1, Color.parseColor(activeColor), Color.WHITE, false, -1);
                        flashlightText.setTextColor(Color.parseColor(activeColor));
                        flashlightOn = true;
                    } else {
                        Logger2.debug(logTag, "Camera is NULL");
                    }
                } catch (IOException e) {
                    // Open, preview and parameter failures are logged and the flashlight stays
                    // off.
                    Logger2.logException(logTag, e, true);
                } catch (RuntimeException e) {
                    Logger2.logException(logTag, e, true);
                }
            }
            else {
                turnOffFlashlight();
            }
        }
        else{
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 112);
        }
    }

    //**********************************************************************************************
    protected void toggleRecording(){
        // Both modes need audio and storage permission; camera permission is not checked here.
        boolean hasMediaPermission = PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        boolean hasStoragePermission = PermissionHelper.hasStoragePermission(this);
        if(hasMediaPermission && hasStoragePermission) {
            if(!recording){
                // Video mode with a camera records both tracks; video mode on a device without a
                // camera matches neither branch and starts no recorder.
                if(TGSettings.isVideoRecording(this) && hasCamera){//get audio and video
                    try {
                        // The flashlight's camera is reused when it is on, since that instance
                        // already has a running preview.
                        if (!flashlightOn) {//if the flashlight is already on, reuse its camera instance
                            camera = Camera.open();
                        }

                        if (camera != null) {
                            if (!flashlightOn) {//if the flashlight is already on, the preview is already running
                                camera.setPreviewDisplay(surfaceHolder);
                                camera.setDisplayOrientation(90);//changes orientation of preview

                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setRecordingHint(true);
                                camera.setParameters(parameters);

                                camera.startPreview();
                            }

                            // A new recorder per recording; stopRecording or
                            // releaseFailedRecording releases it again.
                            recorder = new MediaRecorder();

                            List<Camera.Size> cameraVideoSizes = getSupportedVideoSizes2(camera);
                            // The first supported size is the default.
                            Camera.Size mSize = cameraVideoSizes.get(0);

                            //Cap the video size
                            if(cameraVideoSizes.get(0).width > maxVideoWidth && cameraVideoSizes.get(0).height > maxVideoHeight){
                                // Example: if the first size is 1920x1080, both sides exceed
                                // 720x480, so the loop keeps the largest-area size that fits, e.g.
                                // 720x480 (345600 pixels) over 640x480 (307200). A first size of
                                // 800x400 is used as is, since its height is within 480; if no
                                // size fits, the first is kept.
                                Camera.Size capped = null;
                                for (Camera.Size size : cameraVideoSizes) {
                                    if (size.width <= maxVideoWidth && size.height <= maxVideoHeight && (capped == null || size.width * size.height > capped.width * capped.height)) {
                                        capped = size;
                                    }
                                }
                                if (capped != null) {
                                    mSize = capped;
                                }
                            }

                            // The camera must be unlocked before MediaRecorder.setCamera can take
                            // it over; when recording ends it is released, not relocked.
                            camera.unlock();
                            recorder.setCamera(camera);
                            recorder.setOrientationHint(90);//changes orientation of recording

                            // MediaRecorder requires this order: sources, then output format, then
                            // size, encoders and frame rate, then output file, prepare and start;
                            // calls out of order throw IllegalStateException, which the
                            // RuntimeException handler below catches.
                            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                            recorder.setVideoSize(mSize.width, mSize.height);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                            recorder.setVideoFrameRate(30);
                            // 120000 ms caps a video at 2 minutes; reaching it fires the info
                            // listener, which stops and uploads the recording as a tap on stop
                            // would.
                            recorder.setMaxDuration(120000);
                            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                                @Override
                                public void onInfo(MediaRecorder mr, int what, int extra) {//Max 2 min video
                                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                        stopRecording();
                                    }
                                }
                            });

                            // Writes to the external storage root under the per-subscriber name,
                            // replacing any earlier video.
                            recorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + videoFileName);
                            recorder.setPreviewDisplay(surfaceHolder.getSurface());
                            recorder.prepare();
                            recorder.start();

                            // The preview surface is visible only while video is recording.
                            surfaceView.setAlpha(1);

                            recordImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_video_record_active));
                            CmsThemeHelper.tintLayerDrawable(recordImage, 1, Color.parseColor(activeColor), Color.WHITE, false, -1);

                            //Set record timer
                            recordChronometer.setBase(SystemClock.elapsedRealtime());
                            // The chronometer base, reset to now for each start, is read back by
                            // stopRecording to compute the recorded length.
                            recordChronometer.start();
                            recordChronometer.setVisibility(View.VISIBLE);
                            recordText.setVisibility(View.GONE);

                            recording = true;
                        }
                        else{
                            Logger2.debug(logTag, "Camera is NULL");
                        }
                    } catch (IOException e) {
                        Logger2.logException(logTag, e, true);
                        // A failed prepare or start gives back the recorder and, unless the
                        // flashlight holds it, the camera; recording stays false so the next tap
                        // tries again.
                        releaseFailedRecording();
                    }
                    catch(RuntimeException e){
                        Logger2.logException(logTag, e, true);
                        releaseFailedRecording();
                    }
                }

                else if(!TGSettings.isVideoRecording(this)){//get audio only
                    // Audio mode records the microphone alone to a 3GP file with AAC, without
                    // touching the camera or flashlight.
                    try {
                        recorder = new MediaRecorder();
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        recorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + audioFileName);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.prepare();
                        recorder.start();

                        recordImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_audio_record_active));
                        CmsThemeHelper.tintLayerDrawable(recordImage, 1, Color.parseColor(activeColor), Color.WHITE, false, -1);

                        //Set record timer
                        recordChronometer.setBase(SystemClock.elapsedRealtime());
                        recordChronometer.start();
                        recordChronometer.setVisibility(View.VISIBLE);
                        recordText.setVisibility(View.GONE);

                        recording = true;
                    }
                    catch(IOException e){
                        Logger2.logException(logTag, e, true);
                        releaseFailedRecording();
                    }
                    catch(RuntimeException e){
                        Logger2.logException(logTag, e, true);
                        releaseFailedRecording();
                    }
                }

                // Location is requested on each start attempt; when the client is not ready,
                // locationPending lets onConnected start updates once it connects.
                if(isLocationAvailable()) {
                    startLocationUpdates();
                }
                else{
                    locationPending = true;
                }
            }
            else {
                stopRecording();
            }
        }
        else{
            // Missing audio permission also asks for the camera so video mode can work after the
            // grant; the result arrives under code 113.
            List<String> requiredPermissions = new ArrayList<>();
            if(!hasMediaPermission) {
                requiredPermissions.add(Manifest.permission.RECORD_AUDIO);
                requiredPermissions.add(Manifest.permission.CAMERA);
            }
            if(!hasStoragePermission){
                requiredPermissions.addAll(Arrays.asList(PermissionHelper.getStoragePermissions()));
            }
            PermissionHelper.requestPermissions(this, requiredPermissions.toArray(new String[]{}), 113);
        }
    }

    //**********************************************************************************************
    protected boolean isLocationAvailable(){
        // True only when location is enabled in settings, the permission is held and the client is
        // connected; the permission check runs first, as the client is built only with that
        // permission.
        return TGSettings.isLocationEnabled(this) && PermissionHelper.hasLocationPermission(this) && apiClient.isConnected();
    }

    //**********************************************************************************************
    protected void toggleSiren(){
        if(!sirenOn) {
            sirenImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_siren_active));
            CmsThemeHelper.tintLayerDrawable(sirenImage, 1, Color.parseColor(activeColor), Color.WHITE, false, -1);
            sirenText.setTextColor(Color.parseColor(activeColor));

            // The volume is saved and raised to maximum only if a fake call has not already done
            // so, keeping the original level for the later restore.
            if (savedVolume == -1) {
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
            // A new looping player for the bundled siren sound is created on each start.
            sirenPlayer = MediaPlayer.create(this, R2.Raws.com_lordaza_travelguardian_siren);
            sirenPlayer.setLooping(true);
            sirenPlayer.start();
            sirenOn = true;
        }
        else{
            stopSiren();
        }
    }

    //**********************************************************************************************
    private void turnOffFlashlight(){
        // The icon is reset first, then the camera is either kept for the recording or fully
        // stopped and released.
        flashlightImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_flashlight));
        flashlightText.setTextColor(Color.parseColor(inactiveColor));
        CmsThemeHelper.tintLayerDrawable(flashlightImage, 2, 1, 0, true, 3);

        // While a video recording owns the camera, only the flash is switched off and the camera
        // stays open for the recorder.
        if((recording && TGSettings.isVideoRecording(this))){//do not stop preview if recording
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        }
        else{
            camera.stopPreview();
            camera.release();
        }

        flashlightOn = false;
    }

    //**********************************************************************************************
    private void stopSiren(){
        sirenImage.setImageDrawable(ContextCompat.getDrawable(this, R2.Drawables.com_lordaza_travelguardian_circle_siren));
        sirenText.setTextColor(Color.parseColor(inactiveColor));

        // Restores the saved volume whenever one is saved, even during a ringing fake call, and
        // resets it to -1 so stopRinging does not restore it again.
        if(savedVolume != -1) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            savedVolume = -1;
        }
        sirenPlayer.stop();
        sirenPlayer.release();
        sirenPlayer = null;
        sirenOn = false;
    }

    //**********************************************************************************************
    private void stopRinging(){
        // Example: siren on saves volume 5 and raises it to the maximum; a fake call then leaves
        // it; answering keeps it raised because the siren is on; stopping the siren restores 5 and
        // resets savedVolume to -1.
        if(savedVolume != -1 && !sirenOn) {
            //Leave the volume raised while the siren is playing
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            savedVolume = -1;
        }
        vibrator.cancel();
        if(ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        }
        ringtonePlayer = null;
    }

    //**********************************************************************************************
    @Override
    public void onBackPressed() {
        //While a fake call is shown, back ends or dismisses it instead of leaving the screen
        if(fakeCallAnswered){
            endFakeCall();
        }
        else if(fakeCallRinging){
            dismissFakeCall();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Called from the record button, the 2-minute limit and onStop. The cleanup in finally runs
     * whether or not stop throws, so the recorder, camera and UI are reset before any upload is
     * attempted.
     */
    private void stopRecording(){
        boolean stopSucceeded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stop follows start almost at once; the file is then not uploaded.
            recorder.stop();
        }
        catch (RuntimeException e){
            stopSucceeded = false;
            Logger2.logException(logTag, e, true);
        }
        finally {
            // Length in whole seconds from the chronometer base: 65900 ms elapsed gives 65.
            // Captured here and passed to the media event sent after the upload.
            final int recordedTime = (int)((SystemClock.elapsedRealtime() - recordChronometer.getBase()) / 1000);
            recorder.reset();
            recorder.release();
            recorder = null;

            surfaceView.setAlpha(0);

            // The camera is released here only after a video recording with the flashlight off;
            // with the flashlight on, the torch keeps using it.
            if(!flashlightOn && TGSettings.isVideoRecording(this)) {//if flash is not on release camera
                camera.stopPreview();
                camera.release();
            }

            if(TGSettings.isVideoRecording(this)) {
                recordImage.setImageDrawable(ContextCompat.getDrawable(this,R2.Drawables.com_lordaza_travelguardian_circle_video_record));
            }
            else{
                recordImage.setImageDrawable(ContextCompat.getDrawable(this,R2.Drawables.com_lordaza_travelguardian_circle_audio_record));
            }
            recordChronometer.stop();
            recordChronometer.setVisibility(View.GONE);
            recordText.setVisibility(View.VISIBLE);
            recording = false;
            //Only upload when the recorder was stopped cleanly
            if(stopSucceeded) {
                try {
                    //Upload the file along with the users id and name, then notify the users guardians
                    ApiRequestHandler apiRequestHandler = new ApiRequestHandler(this);
                    apiRequestHandler.setUrl(AppConstants.travelGuardianUploadUrl);
                    apiRequestHandler.showProgressDialog(R2.Strings.com_lordaza_travelguardian_uploading_file);
                    apiRequestHandler.setUseLocale(false);

                    // The mode is read again from settings to pick the file name and the filetype
                    // field.
                    final boolean videoUpload = TGSettings.isVideoRecording(this);
                    String filePath = videoUpload ? videoFileName : audioFileName;
                    // The whole file is read into memory and sent as a single multipart part named
                    // uploadedfile, next to the subscriber's id and first name.
                    byte[] rawFile = CommonUtils.readFileBytes(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath));

                    MultipartRequestBuilder multipartRequestBuilder = new MultipartRequestBuilder();
                    multipartRequestBuilder.addFile(rawFile, "uploadedfile", filePath);
                    multipartRequestBuilder.addField("userID", String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId()));
                    multipartRequestBuilder.addField("name", UserDetailsModel.get(this).getData().getSubscriber().getFirstName());
                    multipartRequestBuilder.addField("filetype", videoUpload ? "video" : "audio");

                    // Coordinates are only sent with video uploads. Location updates stop once the
                    // upload is built, for either type.
                    if(videoUpload && lastLocation != null){//Video & Location
                        multipartRequestBuilder.addField("lon", String.valueOf(lastLocation.getLongitude()));
                        multipartRequestBuilder.addField("lat", String.valueOf(lastLocation.getLatitude()));
                    }
                    stopLocationUpdates();

                    apiRequestHandler.setRawBody(multipartRequestBuilder.build());
                    apiRequestHandler.setContentType(multipartRequestBuilder.getContentType());
                    // Upload timeout of 300000 ms, five minutes.
                    apiRequestHandler.setTimeout(300000);

                    apiRequestHandler.postRequest(false, new ResponseCallback() {
                        @Override
                        public void onResponse(String serverResponse) throws JSONException {
                            // Any reply containing Failed counts as a failed upload; otherwise the
                            // reply is parsed as JSON for filePath, location and mapLocation.
                            if(serverResponse.contains("Failed")){
                                displayNotPileableToast(R2.Strings.com_lordaza_travelguardian_file_upload_failed);
                            }
                            else{
                                displayNotPileableToast(R2.Strings.com_lordaza_travelguardian_file_uploaded);
                                List<GuardianModel> guardians = GuardianStore.getGuardians(TGMainActivity.this);
                                // With no stored guardians the upload is reported, but no
                                // notification or media event is sent.
                                if(guardians != null && guardians.size() > 0) {
                                    //Notify each guardian through the generic notification service
                                    JSONObject json = new JSONObject(serverResponse);
                                    String filePath = json.getString("filePath");
                                    Map<String, String> params = new HashMap<>();
                                    params.put("location", json.getString("location"));
                                    params.put("map_location", json.getString("mapLocation"));
                                    // Escaped slashes in the returned path become plain ones, so
                                    // folder\/file becomes folder/file.
                                    params.put("file_path", filePath.replace("\\/", "/"));
                                    for(GuardianModel guardian: guardians) {
                                        // Each guardian gets its own copy of the shared parameters
                                        // plus its name and email, sent as a separate
                                        // GENERIC_NOTIFICATION call with its own confirmation
                                        // toast.
                                        Map<String, String> localParams = new HashMap<>(params);
                                        localParams.put("guardian_name", guardian.getName());
                                        localParams.put("externalEmailList", guardian.getEmail());
                                        ServiceCaller.callService(TGMainActivity.this, new JSONObject(localParams), "Service", "GENERIC_NOTIFICATION", "serviceTravelGuardianKey", R2.Strings.com_lordaza_travelguardian_sending_emails, false, false, new ResponseCallback() {
                                            @Override
                                            public void onResponse(String serverResponse) throws JSONException {
                                                displayNotPileableToast(R2.Strings.com_lordaza_travelguardian_emails_sent);
                                            }
                                        });
                                    }

                                    LatLng latLong = null;
                                    // Coordinates go into the media event only if location is
                                    // still available when the reply arrives and a location
                                    // exists; otherwise the event is sent with a null position.
                                    if (isLocationAvailable() && lastLocation != null) {
                                        latLong = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                                    }

                                    Events.MediaEvent.MediaType type = videoUpload ? Events.MediaEvent.MediaType.video : Events.MediaEvent.MediaType.audio;

                                    new Events.MediaEvent().create(latLong, recordedTime, filePath, type).send(TGMainActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) throws JSONException {
                            // Network or server errors only show the failure toast; the file stays
                            // on storage under the same name.
                            displayNotPileableToast(R2.Strings.com_lordaza_travelguardian_file_upload_failed);
                        }
                    });
                } catch (IOException e) {
                    // An unreadable file is logged and the upload is abandoned.
                    Logger2.logException(logTag, e, true);
                }
            }
        }
    }

    /**
     * A recording that failed to start gives back what it took: the recorder, when it was
     * made, and the camera, unless the flashlight still uses it.
     */
    private void releaseFailedRecording() {
        // Each resource is checked first because a failure can occur before the recorder was
        // created or the camera was opened.
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        // The camera is kept when the flashlight holds it, so the torch stays lit after a failed
        // recording.
        if (!flashlightOn && camera != null) {
            camera.release();
            camera = null;
        }
    }

    public List<Camera.Size> getSupportedVideoSizes2(Camera camera) {
        // getSupportedVideoSizes returns null when the camera has no separate video sizes, in
        // which case the preview sizes are used.
        return camera.getParameters().getSupportedVideoSizes() != null ? camera.getParameters().getSupportedVideoSizes() : camera.getParameters().getSupportedPreviewSizes();
    }

    //**********************************************************************************************
    public void startLocationUpdates() {
        // Needs fine or coarse location granted at the platform level as well as the helper's
        // check; without them nothing happens and locationPending is left as it was.
        if((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && PermissionHelper.hasLocationPermission(this)) {
            locationPending = false;
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // A last known location is reused when it reports no accuracy or one within 100 m;
            // e.g. 40 m is used directly, while 150 m or no location at all starts high-accuracy
            // updates every 5000 ms.
            if(lastLocation == null || (lastLocation.hasAccuracy() && lastLocation.getAccuracy() > goodAccuracyMeters)) {
                Logger2.debug(logTag, "Location Request Initiated");
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setInterval(5000L);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
            else{
                Logger2.debug(logTag, "Last Location used. Accuracy: "+lastLocation.getAccuracy());
            }
        }
    }

    //**********************************************************************************************
    public void stopLocationUpdates() {
        // Removing updates needs a connected client; with no permission or no connection this does
        // nothing.
        if(PermissionHelper.hasLocationPermission(this) && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    //**********************************************************************************************
    @Override
    public void onLocationChanged(Location location){
        Logger2.debug(logTag, "On Location Changed Accuracy: "+location.getAccuracy());
        // Each update replaces the stored location whatever its accuracy, so the upload uses the
        // latest one received.
        this.lastLocation = location;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger2.debug(logTag, "Connected!");
        // Starts a location request that was deferred because a recording began before the client
        // connected.
        if(locationPending) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger2.debug(logTag, "Connection Suspended!");
    }

    /**
     * Registers the subscriber by a GET carrying id, email, names and phone number; a reply
     * containing Success or User ID Already Exists sets the first-use flag and loads the
     * guardians.
     */
    private void registerUser(){
        final UserDetailsModel userDetailsModel = UserDetailsModel.get(this);
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(this);
        apiRequestHandler.setUrl(AppConstants.travelGuardianRegisterUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId()));
        params.put("email", (new EmailModel.EmailDataManager(this)).getData().getEmail());
        params.put("firstName", userDetailsModel.getData().getSubscriber().getFirstName());
        params.put("lastName", userDetailsModel.getData().getSubscriber().getThirdName());
        params.put("mobileNumber", userDetailsModel.getData().getSubscriber().getPhoneNumber());
        apiRequestHandler.addParams(params);
        apiRequestHandler.showProgressDialog(R2.Strings.com_lordaza_utils_registering);

        apiRequestHandler.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String serverResponse) throws JSONException {

                if(serverResponse.contains("Success") || serverResponse.contains("User ID Already Exists")){
                    PreferenceStore preferenceStore = new PreferenceStore(TGMainActivity.this);
                    preferenceStore.putBoolean("TG_FIRST_TIME_USE", true);

                    GuardianDataStore guardianDataStore = new GuardianDataStore();
                    guardianDataStore.retrieve(TGMainActivity.this, GuardianStore.getServiceKey(), GuardianStore.getServiceName());
                }
            }

            // Errors do nothing, so the flag stays unset and onCreate calls registerUser again on
            // the next launch.
            @Override
            public void onError(VolleyError volleyError) throws JSONException {

            }
        });
    }

    private void showTutorial(){
        // Builds the walkthrough over the flashlight, siren, fake-call and record icons, with two
        // record steps, then a guardians step whose action opens the overflow menu; onPanelClosed
        // advances it when that menu closes.
        tutorial = new TutorialBuilder(this, getClass().getCanonicalName())
                .addSimpleStep(getString(R2.Strings.com_lordaza_travelguardian_flashlight), getString(R2.Strings.com_lordaza_travelguardian_tutorial_flashlight), flashlightImage, null, false, -1)
                .addSimpleStep(getString(R2.Strings.com_lordaza_travelguardian_siren), getString(R2.Strings.com_lordaza_travelguardian_tutorial_siren), sirenImage, null, false, -1)
                .addSimpleStep(getString(R2.Strings.com_lordaza_travelguardian_fake_call), getString(R2.Strings.com_lordaza_travelguardian_tutorial_fake_call), fakeCallImage, null, false, -1)
                .addSimpleStep(getString(R2.Strings.com_lordaza_travelguardian_record), getString(R2.Strings.com_lordaza_travelguardian_tutorial_record_part_1), recordImage, null, false, -1)
                .addSimpleStep(getString(R2.Strings.com_lordaza_travelguardian_record), getString(R2.Strings.com_lordaza_travelguardian_tutorial_record_part_2), recordImage, null, false, -1)
                .addStep("\n\n\n\n" + getString(R2.Strings.com_lordaza_travelguardian_guardians), getString(R2.Strings.com_lordaza_travelguardian_tutorial_guardians_part_0),  null, null, null, false, -1, 0, false, new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R2.Ids.tg_menu_overflow).performClick();
                    }
                })
                .start();
    }
}

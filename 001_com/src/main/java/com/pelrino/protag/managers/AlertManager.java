/*
 * Plays a looping ringtone and vibrates while at least one alarm is active, from a single shared
 * instance. Each triggerAlarm adds an entry keyed by a class, and computeAlarmState merges all
 * entries into one state: the loudest volume, bypass if any entry bypasses, and escalation only if
 * the loudest entries allow it. adjustVolume applies that state to the music stream, either at
 * once or by starting near a quarter of the maximum and letting volumeRunnable raise it one step
 * every 1.5 s on the main looper under a partial wake lock. The player is created for the first
 * sounding alarm. When cancelAlarm removes the last entry, the player is released and the saved
 * stream volume is restored.
 */
package com.pelrino.protag.managers;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.ui.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class AlertManager {

    /**
     * Holds a volume percentage from 0 to 100 and two flags. It is both the input of one alarm and
     * the merged result of all alarms.
     */
    private class AlarmState {
        public final int volume;
        public final boolean bypassSilent;
        public final boolean escalate;

        public AlarmState(int volume, boolean bypassSilent, boolean escalate) {
            this.volume         = volume;
            this.bypassSilent   = bypassSilent;
            this.escalate       = escalate;
        }

        /**
         * Converts the percentage to a stream index, truncating. Example: with a maximum of 15,
         * volume 50 gives 0.5 * 15 = 7.5, which becomes 7. Volume 100 maps straight to the
         * maximum. A volume of 0 or less, or a missing AudioManager, gives 0.
         */
        public int getTargetVolume() {
            if (audioManager != null) {
                if (volume == 100)
                    return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volume > 0)
                    return (int) (1.0 * volume / 100 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
            return 0;
        }
    }

    /**
     * The class is the key that isAlarmActive and stopAlarm match on.
     */
    private class AlarmEntry extends AlarmState {
        public final Class alarmClass;

        public AlarmEntry(int volume, boolean bypassSilent, boolean escalate, Class alarmClass) {
            super(volume, bypassSilent, escalate);
            this.alarmClass = alarmClass;
        }
    }

    /**
     * Holds AlarmEntry objects. It is copy-on-write, so isAlarmActive and computeAlarmState can
     * iterate it without the monitor while startAlarm and stopAlarm change it under the monitor.
     */
    private final CopyOnWriteArrayList alarms = new CopyOnWriteArrayList();
    private final Vibrator vibrator = (Vibrator) AppContext.appContext.getSystemService(Context.VIBRATOR_SERVICE);
    private final AudioManager audioManager = (AudioManager) AppContext.appContext.getSystemService(Context.AUDIO_SERVICE);
    @Nullable private final PowerManager.WakeLock wakeLock;
    @Nullable private final Handler handler;
    /**
     * Stream volume saved just before the player was created, and restored when the last alarm
     * stops. -1 means there is nothing to restore, for example when silent mode skipped playback.
     */
    private int previousVolume = -1;

    /**
     * Null together with wakeLock and handler when no partial wake lock is available. adjustVolume
     * then always sets the target volume directly.
     */
    @Nullable private final Runnable volumeRunnable;
    @Nullable private MediaPlayer mediaPlayer = null;

    /**
     * Set by pauseAlarm. While it is true, new alarms neither vibrate nor start the player.
     */
    private boolean paused = false;

    private static AlertManager instance;

    public static synchronized AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AlertManager() {
        // isWakeLockLevelSupported exists only from Lollipop on, so earlier releases assume
        // partial wake locks are supported.
        PowerManager powerManager = (PowerManager) AppContext.appContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK))) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlertManagerWakeLock");
            handler = new Handler(AppContext.appContext.getMainLooper());
            // Raises the stream volume one step at a time until the target volume is reached
            volumeRunnable = new Runnable() {
                @Override
                public void run() {
                    // The chain stops quietly once stopAlarm has released the player.
                    if (mediaPlayer != null && audioManager != null) {
                        // Recomputed on every tick, so alarms added or cancelled during the ramp
                        // change the target.
                        AlarmState alarmState = computeAlarmState();
                        if (alarmState.escalate) {
                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // If the volume was pushed above the target, it is snapped back and no
                            // further step is posted. Equal volume also ends the chain. The wake
                            // lock stays held until stopAlarm.
                            if (currentVolume > alarmState.getTargetVolume()) {
                                ProtagLog.logDebug(this, "resetting stream index from: " + currentVolume);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmState.getTargetVolume(), 0);
                            } else if (currentVolume < alarmState.getTargetVolume()) {
                                ProtagLog.logDebug(this, "increasing stream index from: " + currentVolume);
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                                // Example: maximum 15, target 15, start 4 gives 11 steps of 1.5 s,
                                // about 16.5 s.
                                handler.postDelayed(this, 1500);
                            }
                        }
                    }
                }
            };
        } else {
            wakeLock = null;
            handler = null;
            volumeRunnable = null;
        }
    }

    /**
     * The entry is added first so computeAlarmState already includes it.
     */
    private synchronized void startAlarm(int volume, boolean bypassSilent, boolean escalate, @NonNull Class alarmClass) {
        alarms.add(new AlarmEntry(volume, bypassSilent, escalate, alarmClass));

        AppState.getInstance().setReady(true);

        if (vibrator != null && !paused) {
            // One-shot vibration of 10 000 ms.
            vibrator.vibrate(10000);
        }

        if (audioManager != null) {
            AlarmState alarmState = computeAlarmState();
            // Only the first sounding alarm creates the player. Later alarms only re-apply the
            // merged volume.
            if (mediaPlayer == null) {
                int ringerMode = audioManager.getRingerMode();
                // In silent or vibrate mode without bypass, no player is created and
                // previousVolume is cleared, so stopAlarm restores nothing. A later alarm that
                // bypasses can still create the player, because mediaPlayer is still null.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    if (!alarmState.bypassSilent) {
                        previousVolume = -1;
                        return;
                    }
                }
                mediaPlayer = MediaPlayer.create(AppContext.appContext, R.raw.ringtone_1_v2);
                if (mediaPlayer == null) {
                    ProtagLog.logError(this, "cannot create mediaplayer");
                    return;
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                // Saved before adjustVolume changes the stream.
                previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                adjustVolume(alarmState);
                // While paused, the player is created but not started; resumeAlarm starts it.
                if (!paused) {
                    try {
                        mediaPlayer.start();
                    } catch (IllegalStateException ex) {
                        ProtagLog.logError(this, "unable to start media player: " + ex);
                    }
                }
            } else {
                adjustVolume(alarmState);
            }
        }
    }

    /**
     * Linear match on the class without taking the monitor.
     */
    public boolean isAlarmActive(@NonNull Class alarmClass) {
        for (Object alarm: alarms) {
            if (((AlarmEntry)alarm).alarmClass.equals(alarmClass)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void stopAlarm(@NonNull Class alarmClass) {
        // Removes only the first matching entry. A class triggered twice needs two cancels before
        // its sound stops.
        for (Object alarm: alarms) {
            if (((AlarmEntry)alarm).alarmClass.equals(alarmClass)) {
                alarms.remove(alarm);
                break;
            }
        }

        // Teardown happens only when no entry remains.
        if (alarms.isEmpty()) {

            // Drops any pending volume step so none runs against a released player.
            if (handler != null)
                handler.removeCallbacks(volumeRunnable);

            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            // Each player call has its own try block, so an IllegalStateException in one still
            // lets the others run and the field be cleared.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setLooping(false);
                } catch (IllegalStateException isse) {
                    ProtagLog.logError(this, "loop false error: " + isse.getMessage());
                }

                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException isse) {
                    ProtagLog.logError(this, "stop audiomanager error: " + isse.getMessage());
                }

                try {
                    mediaPlayer.release();
                } catch (IllegalStateException isse) {
                    ProtagLog.logError(this, "release audiomanager error: " + isse.getMessage());
                }

                mediaPlayer = null;
            }

            if (vibrator != null) {
                vibrator.cancel();
            }

            AppState.getInstance().setReady(false);

            // Only a volume saved when the player was created is restored.
            if (audioManager != null && previousVolume >= 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
            }
        }
    }

    /**
     * An empty list gives volume 0, no bypass and escalation on. Example: entries (60, false,
     * true) then (80, true, false) give target 60 with escalate true, then 80 with escalate false,
     * and bypass true. Once escalate turns false it stays false. A quieter entry seen later does
     * not touch escalate. The loop stops reading further entries once the volume is 100 and bypass
     * is set.
     */
    private AlarmState computeAlarmState() {
        int targetVolume = 0;
        boolean bypassSilent = false;
        boolean escalate = true;

        for (Object entry: alarms) {
            AlarmEntry alarm = (AlarmEntry)entry;

            if (alarm.volume >= targetVolume) {
                targetVolume = alarm.volume;
                if (!escalate || !alarm.escalate) {
                    escalate = false;
                }
            }

            if (alarm.bypassSilent) {
                bypassSilent = true;
            }

            if (targetVolume == 100 && bypassSilent) {
                break;
            }
        }

        return new AlarmState(targetVolume, bypassSilent, escalate);
    }

    /**
     * Lets callers re-apply the merged volume. Does nothing when no alarm is active.
     */
    public void refreshVolume () {
        if (alarms.isEmpty()) {
            return;
        }
        adjustVolume(computeAlarmState());
    }

    /**
     * Respects silent and vibrate ringer modes unless the merged state bypasses them.
     */
    private void adjustVolume (@NonNull AlarmState alarmState) {

        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                if (!alarmState.bypassSilent) {
                    return;
                }
            }

            synchronized (this) {
                if (alarmState.escalate && wakeLock != null && handler != null && volumeRunnable != null) {
                    // The start index is a quarter of the maximum, rounded up, with a minimum of
                    // 1. Example: maximum 15 gives ceil(3.75) = 4.
                    int startIndex = (int) Math.ceil(25.0 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100);
                    if (startIndex < 1) {
                        startIndex = 1;
                    }

                    // No ramp is needed when the target is at or below the start. Example: 20% of
                    // 15 gives 3, and 4 >= 3, so the stream is set to 3 directly.
                    if (startIndex >= alarmState.getTargetVolume()) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmState.getTargetVolume(), 0);
                    } else {
                        // Keeps the CPU awake so the posted steps run with the screen off. The
                        // lock is released in stopAlarm.
                        if (!wakeLock.isHeld()) {
                            wakeLock.acquire();
                        }
                        // Removing before posting keeps a single ramp chain when startAlarm runs
                        // again.
                        handler.removeCallbacks(volumeRunnable);
                        handler.postDelayed(volumeRunnable, 1500);

                        ProtagLog.logDebug(this, "volume index started as: " + startIndex + " wakelock: " + wakeLock.isHeld() + " target: " + alarmState.getTargetVolume());
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startIndex, 0);
                    }
                } else {
                    ProtagLog.logDebug(this, "volume index set as: " + alarmState.getTargetVolume());
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmState.getTargetVolume(), 0);
                }
            }
        }
    }

    /**
     * Keeps the entries and the player. Only vibration and sound stop.
     */
    public void pauseAlarm() {
        ProtagLog.logVerbose(this, "pauseAlarm");
        paused = true;
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception ex) {
                ProtagLog.logError(this, "error when stopping audiomanager");
            }
        }
    }

    /**
     * Restarts vibration and sound only if alarms are still registered.
     */
    public void resumeAlarm() {
        ProtagLog.logVerbose(this, "resumeAlarm");
        paused = false;

        if (!alarms.isEmpty()) {
            if (vibrator != null) {
                vibrator.vibrate(10000);
            }

            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                } catch (Exception ex) {
                    ProtagLog.logError(this, "error when starting audiomanager");
                }
            }
        }
    }

    /**
     * Clamps the volume to 0..100; for example, 150 becomes 100 and -5 becomes 0.
     */
    public void triggerAlarm(int volume, boolean bypassSilent, boolean escalate, @NonNull Class alarmClass) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }
        startAlarm(volume, bypassSilent, escalate, alarmClass);
    }

    public void cancelAlarm(@NonNull Class alarmClass) {
        stopAlarm(alarmClass);
    }
}

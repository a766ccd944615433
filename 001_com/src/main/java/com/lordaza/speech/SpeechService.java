package com.lordaza.speech;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import com.lordaza.utils.Logger2;

import java.util.List;

/**
 * Voice commands. The dashboard starts this service when the user has the speech service; the
 * extra "speech_start_listener" makes it listen right away and again after every phrase, while
 * otherwise it listens once per "speech_broadcast" (the dashboard's microphone button). A phrase
 * that contains a command's title sends that command's broadcast (SpeechCommand.dispatch), which
 * the host's BroadcastCommandReceiver turns into the matching screen.
 */
public class SpeechService extends Service implements RecognitionListener {

    private static final String TAG = SpeechService.class.getName();

    private SpeechRecognizer recognizer;
    private boolean continuous;
    private boolean listening;

    private final BroadcastReceiver listenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(SpeechService.this, R2.String.com_lordaza_speech_say_command_me, Toast.LENGTH_SHORT).show();
            startListening();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(listenReceiver, new IntentFilter("speech_broadcast"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("speech_start_listener", false)) {
            continuous = true;
            startListening();
        }
        return START_STICKY;
    }

    protected void startListening() {
        if (listening) return;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        listening = true;
        play(R2.Raw.beep);
        recognizer.startListening(intent);
    }

    private void play(int sound) {
        MediaPlayer player = MediaPlayer.create(this, sound);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    @Override
    public void onResults(Bundle results) {
        listening = false;
        List<String> phrases = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        Logger2.debug(TAG, "heard: " + phrases);
        if (!SpeechCommand.dispatch(this, phrases)) {
            play(R2.Raw.com_lordaza_speech_cancelled);
            Toast.makeText(this, R2.String.com_lordaza_speech_say_repeat, Toast.LENGTH_SHORT).show();
        }
        if (continuous) startListening();
    }

    @Override
    public void onError(int error) {
        listening = false;
        Logger2.debug(TAG, "recognition error " + error);
        // Without the microphone permission, listening again would only fail again.
        if (continuous && error != SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) startListening();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(listenReceiver);
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        // The user's services or language may differ the next time the service runs.
        SpeechCommand.resetCache();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}

package com.pelrino.protag.ui.radar;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.RadarRow;

/**
 * Simply shows if a g1 protag is in range or not
 */
public class G1RadarActivity extends AbstractRadarActivity
{
    /**
     * The tone generator used to provide the audible "beep" when in range
     */
    private ToneGenerator toneGenerator;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setBodyTitle(getString(R.string.proximity_detector_title));

        // Alarm stream at volume 60 on the 0 to 100 scale.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 60);

        showConnectionState(protag.isOnline());
    }

    @Override
    public void onDestroy()
    {
        toneGenerator.release();
        toneGenerator = null;
        super.onDestroy();
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent event)
    {
        if (event == ProtagCardEvent.CONNECTION)
        {
            // Only connection events matter here. States other than CONNECTED and DISCONNECTED
            // show searching without requesting a connection.
            switch (protag.getConnectionState())
            {
                case CONNECTED:
                    showConnectionState(true);
                    break;
                case DISCONNECTED:
                    // A connection is requested on disconnection, before the searching state is shown.
                    protag.requestConnection();
                    showConnectionState(false);
                    break;
                default:
                    showConnectionState(false);
                    break;
            }
        }
    }

    @Override
    public void onNext(View view)
    {
        // no action
    }

    /**
     * Updates the UI according to the current connection state
     *
     * @param connected is the protag connected or not
     */
    private void showConnectionState(boolean connected)
    {
        // Connected shows the full HIGH level with a 200 ms beep and a 200 ms vibration. Otherwise
        // it shows NIL and searching.
        if (connected)
        {
            radarView.setLevel(RadarRow.SignalLevel.HIGH);
            radarView.setTitle(R.string.radar_you_are_connected);

            // start a beep
            if (toneGenerator != null) toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(200);

            // a connection completed which means we should go ahead and mark the G1 radar screen tutorial step as completed
            if(AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_11_USER_ENTERS_RADAR)
            {
                AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_13_USER_KNOWS_WHAT_THE_GREEN_BARS_MEAN);
            }
        } else
        {
            radarView.setLevel(RadarRow.SignalLevel.NIL);
            radarView.setTitle(R.string.radar_you_are_searching);
        }
    }
}

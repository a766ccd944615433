package com.pelrino.protag.ui.radar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.WifiZoneManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.tutorial.RadarExplainationTutorialActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityAbstract;
import com.pelrino.protag.ui.common_protag_activity.RadarRow;

/**
 * An abstract class which provides the base functionality needed to display the radar screen
 */
abstract class AbstractRadarActivity extends CommonProtagActivityAbstract implements ProtagCardObserver
{
    /**
     * The radar content view
     */
    protected RadarRow radarView;

    /**
     * Whether the user was already asked to enable bluetooth
     */
    private boolean bluetoothPromptShown = false;

    /**
     * Subclasses call this first. It registers the observer, sets the default searching state, and
     * hides the footer until a subclass shows an action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setBackButtonText(getString(R.string.back));
        setHeaderEnabled(false);

        // mark the tutorial flow as skipped while the radar is shown
        AppState.getInstance().setTutorialSkipped(true);

        // indicate radar is set on the protag
        protag.setRadar(true);
        protag.addObserver(this);

        // A connection to an offline protag is requested right away; onResume repeats this whenever
        // bluetooth is on.
        if (!protag.isOnline())
        {
            protag.requestConnection();
        }

        if(!AppPreferences.getInstance().isTutorialCompleted() && AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_11_USER_ENTERS_RADAR)
        {
            // user has just entered the radar - they will need some explaination as to what the green dots represent

            AppPreferences.getInstance().setTutorialStep(AppPreferencesBase.TutorialStep.STEP_12_INFORM_USER_THAT_MORE_GREEN_BARS_MEANS_CLOSER);
            // Step 11 becomes step 12 before the explanation screen opens, so it opens only once.
            startActivity(new Intent(this, RadarExplainationTutorialActivity.class));
        }

        // initialize the radar content view
        radarView = new RadarRow(this);
        addListItem(radarView);

        // set the default state
        radarView.setTitle(R.string.radar_you_are_searching);
        radarView.setLevel(RadarRow.SignalLevel.NIL);

        setStatusHidden(true);
        loadProtagIcon();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (protag != null)
        {
            // The connection is closed only when the protag is no longer among the managed cards.
            if (!CardManager.getInstance().getCards().contains(protag))
            {
                protag.closeConnection();
            }

            protag.removeObserver(this);
        }
    }

    @Override
    public void onBack(View view)
    {
        // stop tracking
        protag.removeObserver(this);
        // The radar flag and the wifi zone check are reset here, not in onDestroy. They are reset
        // only when leaving through the back button.
        protag.setRadar(false);
        WifiZoneManager.getInstance().checkWifiZone();

        // resume tutorial flow
        AppState.getInstance().setTutorialSkipped(false);

        finish();
    }

    /**
     * controls the visibility of the radar footer button
     *
     * @param hidden if true the footer button is hidden
     */
    protected void setStatusHidden(boolean hidden)
    {
        if (hidden)
        {
            footerNext.setVisibility(View.GONE);
        }
        else
        {
            footerNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (BluetoothController.getInstance().getAdapter() != null && BluetoothController.getInstance().getAdapter().isEnabled())
        {
            // Reset whenever bluetooth is on, so a later switch-off prompts again.
            bluetoothPromptShown = false;

            // bluetooth is enabled, request a connection to the card if it is not already connecting
            if(protag.getConnectionState() != ProtagCard.ConnectionState.CONNECTING && protag.getConnectionState() != ProtagCard.ConnectionState.SCAN_CONNECTING)
            {
                protag.requestConnection();
            }
        }
        else
        {
            // The first resume with bluetooth off prompts the user. A later resume with bluetooth
            // still off means the user declined, and the screen closes.
            if (!bluetoothPromptShown)
            {
                bluetoothPromptShown = true;
                BluetoothController.getInstance().promptEnableBluetooth();
            }
            else
            {
                // User has elected not to enable bluetooth so this screen is worthless. Exit immediately.
                finish();
            }
        }

        if(!AppPreferences.getInstance().isTutorialCompleted() && AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_13_USER_KNOWS_WHAT_THE_GREEN_BARS_MEAN)
        {
            // At step 13 the back button blinks on every resume.
            footerBack.startAnimation(ProtagUiHelper.createBlinkAnimation());
        }
    }
}

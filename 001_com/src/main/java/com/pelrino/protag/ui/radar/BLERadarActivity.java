package com.pelrino.protag.ui.radar;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.RadarRow;
import com.pelrino.protag.ui.crowd.DialogCrowdThankYou;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Used to show the 3 level Radar on protags that use BLE.
 */
public class BLERadarActivity extends AbstractRadarActivity
{
    /**
     * Used to manage the proximity signal history from BLE card
     */
    private RssiHistory rssiHistory;

    /**
     * vibrator manager used by the radar
     */
    private Vibrator vibrator;

    /**
     * runs a task every 250 ms which checks the ring status of the card
     */
    private ScheduledThreadPoolExecutor pollExecutor;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needs API 18 (JELLY_BEAN_MR2), the first level with BLE, and a protag with autoReconnect
        // set. Otherwise the screen closes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && protag.autoReconnect)
        {
            setBodyTitle(getString(R.string.radar_tracking_title));
            // Keeps only the 8 newest readings.
            rssiHistory = new RssiHistory(8);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Seeds the history so the first average has a value; -30 maps to HIGH.
            rssiHistory.addSample(-30);

            if (protag.isOnline())
            {
                // An offline protag starts polling later, on its CONNECTED event.
                setPolling(true);
            }
        }
        else
        {
            // The radar isn't supported here, so exit immediately.
            Toast.makeText(this, getString(R.string.add_chooser_phone_not_supported_text), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Does nothing if polling never started.
        setPolling(false);
    }

    /**
     * Updates the protag image, protag text description, and action button text given the current rssi value
     */
    private void updateRadar()
    {
        RadarRow.SignalLevel radarFlag = getRadarLevel((int) rssiHistory.average(0, 0.25));
        radarView.setLevel(radarFlag);
        switch (radarFlag)
        {
            case HIGH:
                radarView.setTitle(R.string.radar_you_are_closer);
                // Vibration lengthens as the signal improves: 50 ms far, 80 ms halfway, 150 ms
                // close.
                vibrator.vibrate(150);

                // Reporting as found is offered only for a LOST protag at the HIGH level.
                if(protag.getStatus() == ProtagCard.ProtagStatus.LOST)
                {
                    showRadarAction(RadarAction.FOUND_PROTAG);
                }
                break;
            case MID:
                radarView.setTitle(R.string.radar_you_are_halfway);
                vibrator.vibrate(80);
                break;
            case LOW:
                radarView.setTitle(R.string.radar_you_are_further);
                vibrator.vibrate(50);
                break;
        }

        // Runs after the level switch, so a Duet that is not lost shows the buzz action at every
        // level.
        if(protag.getStatus() != ProtagCard.ProtagStatus.LOST && protag.getType().equals(ProtagCard.ProtagType.DUET))
        {
            showRadarAction(RadarAction.BUZZ_DUET);
        }
    }

    /**
     * Maps an rssi value to a signal strength
     *
     * @param rssi the rssi value to check
     * @return a signal strength (high, mid, low)
     */
    private RadarRow.SignalLevel getRadarLevel(final int rssi)
    {
        // RSSI is negative dBm and its absolute value is compared. For example, -55 gives HIGH,
        // -70 gives MID and -85 gives LOW.
        int rssiLevel = Math.abs(rssi);
        RadarRow.SignalLevel answer;

        if (rssiLevel < 60)
        {
            answer = RadarRow.SignalLevel.HIGH;
        }
        else if (rssiLevel >= 60 && rssiLevel < 80)
        {
            answer = RadarRow.SignalLevel.MID;
        }
        else if (rssiLevel >= 80)
        {
            answer = RadarRow.SignalLevel.LOW;
        }
        else
        {
            ProtagLog.logError(this, "getAppropriateRadarID_Image, returning invalid image, rssi: " + rssiLevel);
            answer = RadarRow.SignalLevel.NIL;
        }

        return answer;
    }

    /***
     * Manage timer which polls for ringStatus
     *
     * @param on turns polling on / off
     */
    private void setPolling(boolean on)
    {
        // The protag must be a BluetoothProtag; the cast runs even when polling is turned off.
        final BluetoothProtag btProtag = (BluetoothProtag)protag;

        if (on)
        {
            // Stops any running executor first, so repeated CONNECTED events never leave two
            // pollers running.
            setPolling(false);

            pollExecutor = new ScheduledThreadPoolExecutor(1);

            // Starting now and then every 250 ms, the connection is closed whenever the card reports
            // that its ring status is not OK.
            pollExecutor.scheduleAtFixedRate(new Runnable()
            {
                public void run()
                {
                    if (!btProtag.isRingStatusOk())
                    {
                        btProtag.closeConnection();
                    }
                }
            }, 0, 250, TimeUnit.MILLISECONDS);

        }
        else if (pollExecutor != null)
        {
            // shutdownNow interrupts a running poll and drops pending runs.
            pollExecutor.shutdownNow();
            pollExecutor = null;
        }
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent event)
    {
        // Each RSSI event adds one sample and redraws. Connection states other than CONNECTED and
        // DISCONNECTED are ignored.
        if (event == ProtagCardEvent.RSSI)
        {
            rssiHistory.addSample(protag.getRssi());
            updateRadar();
        }
        else if (event == ProtagCardEvent.CONNECTION)
        {
            switch (protag.getConnectionState())
            {
                case CONNECTED:
                    setPolling(true);
                    updateRadar();
                    break;
                case DISCONNECTED:
                    setPolling(false);
                    radarView.setTitle(R.string.radar_you_are_searching);
                    radarView.setLevel(RadarRow.SignalLevel.NIL);
                    showRadarAction(RadarAction.NIL);

                    break;
            }
        }
    }

    /**
     * Show the various radar actions depending on the current state of the card
     *
     * @param action the action to show
     */
    private void showRadarAction(final RadarAction action)
    {
        // Clears any icon and padding left over from an earlier BUZZ_DUET before the new action is
        // applied.
        footerNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        footerNext.setCompoundDrawablePadding(0);

        switch (action)
        {
            case FOUND_PROTAG:
                setStatusHidden(false);
                footerNext.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
                footerNext.setText(R.string.detail_protag_button_report_found);
                break;

            case BUZZ_DUET:
                setStatusHidden(false);
                footerNext.setCompoundDrawablePadding(ProtagUiHelper.dpToPx(5.0F));
                footerNext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duet_ring_green, 0, 0, 0);
                footerNext.setText(R.string.radar_buzz_duet);
                footerNext.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.greenlight));
                break;

            default:
                setStatusHidden(true);
        }
    }

    @Override
    public void onNext(View view)
    {
        // LOST takes precedence over buzzing. The found report goes through the thank-you screen,
        // keyed by the protag's MAC address, and the radar closes.
        if(protag.getStatus() == ProtagCard.ProtagStatus.LOST)
        {
            // user wants to report this protag as found

            Intent thankYou = new Intent(this, DialogCrowdThankYou.class);
            thankYou.putExtra("mac", protag.getMacAddress());
            startActivity(thankYou);
            finish();
        }
        else if(protag.getType().equals(ProtagCard.ProtagType.DUET))
        {
            // user wants to buzz the duet

            DuetProtag duet = (DuetProtag)protag;
            duet.buzz(); // buzz the duet
        }
    }

    /**
     * Class used to maintain a sample set of the most recent RSSI values
     */
    private class RssiHistory extends LinkedList
    {
        private final int maxSize;

        /**
         * Constructor
         *
         * @param maxSize the maximum number of elements to save
         */
        public RssiHistory(int maxSize)
        {
            super();
            this.maxSize = maxSize;
        }

        /**
         * Only Double values are accepted here; any other object, such as an Integer, fails the
         * cast.
         */
        @Override
        public boolean add(Object obj)
        {
            // invoking this override will require a cast to double as addSample does not take Object param
            return addSample((Double) obj);
        }

        /**
         * Saves the latest rssi value and removes any older values to maintain the final size of maxsize
         *
         * @param rssi rssi value to add
         * @return if the rssi value was saved
         */
        public boolean addSample(Double rssi)
        {
            // Oldest samples are dropped from the head until at most maxSize remain. Always
            // returns true.
            super.add(rssi);

            while (size() > maxSize)
            {
                super.remove();
            }

            return true;
        }

        /**
         * Wrapper for add with integer parameter instead of a double
         *
         * @param rssi the rssi value to save
         * @return if the rssi value was saved
         */
        public boolean addSample(int rssi)
        {
            // The cast to double boxes to Double, so this calls the Double overload rather than
            // itself.
            return addSample((double) rssi);
        }

        /**
         * Strips outliers from a copy of the sample: once per value to strip (sample size times the outlier percentage,
         * rounded down), one occurrence of the next smallest and one of the next biggest sample value are removed.
         * <p>
         * Note: the smallest and biggest values are taken from a sorted copy of the input
         *
         * @param outliers the percent of outliers to remove
         * @return the new list with all of the outliers removed (this is a new object so that the original list remains unmodified)
         */
        public LinkedList trimOutliers(double outliers)
        {
            // Two copies are made. The sorted one supplies the extremes, and the unsorted one has
            // them removed while keeping its sample order.
            LinkedList input = (LinkedList) this.clone();
            LinkedList answer = (LinkedList) this.clone();
            Collections.sort(input);

            // Example: 8 samples with outliers 0.25 gives 2, so the two smallest and the two
            // biggest values are removed.
            int numberToRemove = (int) Math.floor(answer.size() * outliers);

            for (int i = 0; i < numberToRemove; i++)
            {
                answer.remove(input.get(i));
                answer.remove(input.get(input.size() - 1 - i));
            }

            return answer;
        }

        /**
         * Returns an average of the latest sample set, stripping outliers first if outlierPercentage is greater than 0.
         * Consult {@link #trimOutliers} for further details.
         *
         * @param numSamplesRequired the sample size to average, if 0 the entire sample is used
         * @param outlierPercentage   the percentage of outliers
         * @return the average of the samples
         */
        public int average(int numSamplesRequired, double outlierPercentage)
        {
            LinkedList samples = (outlierPercentage > 0 ? trimOutliers(outlierPercentage) : (LinkedList) this.clone());
            int answerInt = 0;

            if (numSamplesRequired == 0)
            {
                numSamplesRequired = samples.size();
                // When 0 samples are requested, the whole copy is used, reversed so the newest
                // samples come first.
                Collections.reverse(samples);
            }

            Iterator sampleElements = samples.iterator();
            double total = 0;
            int samplesProcessed = 0;

            while (sampleElements.hasNext())
            {
                if (samplesProcessed > numSamplesRequired)
                {
                    break;
                }
                samplesProcessed++;
                total += (Double) sampleElements.next();
            }

            answerInt = (int) (total / numSamplesRequired);

            return answerInt;
        }
    }

    /**
     * Used to define the various actions that can be selected by the footer next button
     */
    private enum RadarAction
    {
        NIL,
        BUZZ_DUET,
        FOUND_PROTAG
    }
}

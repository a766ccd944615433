/*
 * Runs a two-round calibration that derives a signal threshold from Bluetooth RSSI broadcasts of a
 * xupo device and stores it in AppConstants.Keys.cipherKey. Each press of the calibration button
 * advances stepIndex and turns on sampling. The broadcast receiver appends readings to the current
 * step's list until it holds 14, then calls showStep, which stops sampling, shows the button again
 * and moves the indicator image to the next position. Step 3 turns the first four lists into a
 * threshold and ends the calibration if every trimmed list is tight enough; otherwise a second
 * round of four steps runs, and step 7 keeps the lower of the two thresholds.
 */
package com.lordaza.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Purpose of this class is to calibrate the Xupo RSSI threshold with the environment and devices used
 */
public class XupoCalibrationActivity extends CommonActivity {

    private final String     logTag = XupoCalibrationActivity.class.getName();

    /**
     * Starts at -2 so the first button press lands on -1, an intro state that only shows the
     * image, and the next presses select the sample lists 0 to 7.
     */
    private int                           stepIndex   = -2;
    /**
     * Gates the receiver, so readings that arrive while the user is moving between positions are
     * not recorded.
     */
    private boolean                       sampling;
    /**
     * One list of RSSI readings per step, indexed by stepIndex; onCreate fills in the eight lists.
     */
    private ArrayList<ArrayList<Integer>> rssiSamples = new ArrayList<>(4);
    private Button                        calibrationButton;
    private TextView                      calibrationText;
    private ImageView                     calibrationImage;
    private BroadcastReceiver             receiver;

    /**
     * ***************************************************
     * Activity Overrides
     * ***************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_lordaza_locator_calibration);

        //@formatter:off
        setupActionBar(getString(R.string.com_lordaza_locator_calibration),
                       true,
                       false,
                       false);
        //@formatter:on

        initViews();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerRssiReceiver();

        // Eight lists, four positions for each of the two rounds, must exist before the first
        // sampling step indexes into them.
        for (int i = 0; i < 8; i++) {
            rssiSamples.add(new ArrayList<Integer>());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerRssiReceiver in onCreate; skipping this would leak the receiver
        // registered against this activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through a confirmation dialog, and only its positive button finishes the
        // activity; any partial calibration is dropped.
        new DialogBuilder(this).setTitle(R.string.com_lordaza_utils_exit)
                               .setMessage(R.string.com_lordaza_locator_calibration_exit)
                               .setPositiveButton(R.string.com_lordaza_utils_exit)
                               .show(new CustomDialogInterface() {
                                   @Override
                                   public void onPositive() {
                                       XupoCalibrationActivity.this.finish();
                                   }

                                   @Override
                                   public void onNegative() {
                                   }

                                   @Override
                                   public void onNeutral() {
                                   }
                               });
    }

    /**
     * ***************************************************
     * Private Methods
     * ***************************************************
     */
    private void initViews() {
        calibrationButton = findViewById(R.id.lc_calibrationButton);
        CmsThemeHelper.tintAppCompatButton(calibrationButton);
        CmsThemeHelper.setTextColor2(calibrationButton, 3);
        calibrationButton.setActivated(true);
        calibrationText = findViewById(R.id.lc_calibrationText);
        calibrationImage = findViewById(R.id.lc_calibrationImage);
    }

    private void registerRssiReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Readings from other device types, or readings that arrive while sampling is off,
                // are ignored.
                if ("com.lordaza.utils.bluetooth.BROADCAST_RSSI".equals(intent.getAction())) {
                    if (sampling &&
                        "xupo".equals(intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_DEVICE_TYPE"))) {
                        // Falls back to -1 when the broadcast carries no RSSI extra, and that
                        // value is stored like a real reading.
                        int rssi = intent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_RSSI", -1);
                        // The reading goes into the list for the step the user last confirmed with
                        // the button.
                        rssiSamples.get(stepIndex).add(rssi);
                        calibrationText.setText(getString(R.string.com_lordaza_locator_calibration_progress) +
                                                " " +
                                                rssiSamples.get(stepIndex).size() +
                                                "/" +
                                                14);
                        // Exactly 14 readings end a step; trimOutliers then removes 4 of them,
                        // leaving the 10 per list that the averages assume.
                        if (rssiSamples.get(stepIndex).size() == 14) {
                            showStep(stepIndex);
                        }
                    }
                }
            }
        };

        registerReceiver(receiver, new IntentFilter("com.lordaza.utils.bluetooth.BROADCAST_RSSI"));
    }

    /**
     * Called once per sampling step with the step just finished; it re-enables the button for the
     * next step and, on steps 3 and 7, computes the threshold.
     */
    private void showStep(int stepIndex) {
        sampling = false;
        calibrationButton.setVisibility(View.VISIBLE);
        calibrationText.setText(R.string.com_lordaza_locator_calibration_indicated);
        // Params with no rules place the image at the parent's top-left, which is where it ends up
        // after step 3 when no corner rule is added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        float average = 0;
        // Steps 0 to 2 and 4 to 6 only move the image around the corners (right, bottom-right,
        // bottom) to show the next position.
        switch (stepIndex) {
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                // Set if any of the first four trimmed lists is too spread out; that skips the
                // done dialog and the second round runs.
                boolean exceededSpread = false;
                for (int i = 0; i < 4; i++) {
                    trimOutliers(rssiSamples.get(i));
                    if (isSpreadTooWide(rssiSamples.get(i))) {
                        exceededSpread = true;
                    }
                    for (int j = 0; j < rssiSamples.get(i).size(); j++) {
                        average += rssiSamples.get(i).get(j);
                    }
                }
                // 4 lists of 10 trimmed readings give 40 values. For example, a sum of -2400 gives
                // 60, so the threshold is 45 + 60 = 105, and adjustThreshold lowers it to 101.
                average = -(average / 40);
                // The first round's result is stored right away, so step 7 has a value to compare
                // against.
                AppConstants.Keys.cipherKey = adjustThreshold(45 + Math.round(average));
                Logger2.debug(logTag,
                              "Average: " +
                              average +
                              "   Calibrated Threshold: " +
                              AppConstants.Keys.cipherKey);

                // A tight first round ends the calibration here; the button is still visible, but
                // the done dialog is on top.
                if (!exceededSpread) {
                    showCalibrationDone();
                }
                break;
            case 4:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 5:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 6:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 7:
                // Lists 4 to 7 hold the second round; unlike the first round, no spread check is
                // made.
                for (int i = 4; i < 8; i++) {
                    trimOutliers(rssiSamples.get(i));
                    for (int j = 0; j < rssiSamples.get(i).size(); j++) {
                        average += rssiSamples.get(i).get(j);
                    }
                }
                // The float average is reused across the two loops; it starts at 0 inside each
                // call, so this is only the second round's sum over its 40 values.
                average = -(average / 40);
                int favorable = adjustThreshold(45 + Math.round(average));
                // Keeps the smaller of the two rounds' thresholds; for example, 101 and 94 leave
                // 94.
                if (AppConstants.Keys.cipherKey > favorable) {
                    AppConstants.Keys.cipherKey = favorable;
                }
                Logger2.debug(logTag,
                              "Final Average: " +
                              average +
                              "   Final Calibrated Threshold: " +
                              AppConstants.Keys.cipherKey);
                // The second round always ends the calibration, whatever its spread.
                showCalibrationDone();
                break;
        }

        calibrationImage.setLayoutParams(params);
        calibrationImage.requestLayout();
    }

    /**
     * Hides the indicator image and shows the success dialog; the calibration is marked done only
     * from the dialog's positive button.
     */
    private void showCalibrationDone() {
        calibrationImage.setVisibility(View.GONE);

        //@formatter:off
        new DialogBuilder(this)
            .setTitle(R.string.com_lordaza_utils_success)
            .setMessage(R.string.com_lordaza_locator_calibration_done)
            .setNegativeButton((String) null)
            .show(new CustomDialogInterface() {
                @Override
                public void onPositive() {
                    // This preference flag is written only after a successful calibration is
                    // confirmed; leaving by the back dialog does not set it.
                    new PreferenceStore(XupoCalibrationActivity.this).putBoolean("XUPO_CALIBRATION_DONE", true);
                    XupoCalibrationActivity.this.finish();
                }

                @Override
                public void onNegative() {
                }

                @Override
                public void onNeutral() {
                }
            });
        //@formatter:on
    }

    /**
     * ***************************************************
     * View Click Listener
     * ***************************************************
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each press advances exactly one step; the button is hidden during sampling, so a step
        // cannot be skipped mid-sample.
        if (v.getId() == R.id.lc_calibrationButton) {
            stepIndex++;
            // The first press only reveals the image and instructions; no sampling list is used
            // for -1.
            if (stepIndex == -1) {
                calibrationImage.setVisibility(View.VISIBLE);
                calibrationText.setText(R.string.com_lordaza_locator_calibration_indicated);
            } else {
                calibrationButton.setVisibility(View.GONE);
                sampling = true;
            }
        }
    }

    /**
     * ***************************************************
     * Utils
     * ***************************************************
     */
    private void trimOutliers(ArrayList<Integer> list) {
        // remove(Object) is chosen because min and max return Integer, so each call removes one
        // occurrence of that value, not an index. Four calls take out the two lowest and two
        // highest readings; the list needs at least 4 entries.
        Logger2.debug(logTag, list.toString());
        list.remove(Collections.min(list));
        list.remove(Collections.min(list));
        list.remove(Collections.max(list));
        list.remove(Collections.max(list));
    }

    private boolean isSpreadTooWide(ArrayList<Integer> list) {
        // Checked after trimming, so a list is too wide when its remaining readings differ by more
        // than 4, for example from -58 to -63.
        return (Collections.max(list) - Collections.min(list)) > 4;
    }

    // Lowers high thresholds step-wise
    private int adjustThreshold(int threshold) {
        // Each step is lowered by the sum of the cutoffs it passes: 90 becomes 89, 97 becomes 95
        // and 100 becomes 96. Values of 89 or less are returned unchanged.
        int rounding = 0;
        if (threshold > 89) {
            rounding++;
        }
        if (threshold > 95) {
            rounding++;
        }
        if (threshold > 99) {
            rounding += 2;
        }
        return threshold - rounding;
    }
}

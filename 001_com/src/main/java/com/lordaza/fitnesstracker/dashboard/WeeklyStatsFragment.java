/*
 * Shows the week's step, distance and calorie totals against targets the user sets, and updates
 * them from the wristband's step readings. onCreateView binds the views. Each onStart redraws the
 * targets, the week dates and the time-of-day arc, then, if the wristband is connected, registers
 * a step callback and asks the device for its count. The callback compares each reading with the
 * baseline stored in the "WEEKLY_STATS" object of the PreferenceStore, and either adds the
 * difference through addSteps or asks the user to start a new week or keep the data. Every total
 * and target is read back from that store on each refresh, and onStop removes the callback again.
 */
package com.lordaza.fitnesstracker.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.fitnesstracker.AppResources;
import com.lordaza.fitnesstracker.FTMainActivity;
import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.fitnesstracker.bluetooth.CapetronixCallback;
import com.lordaza.fitnesstracker.customView.ArcView;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.model.singleModel.FitnessTrackerWeeklyStatsModel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Handles clicks for all six metric layouts. Each pair of layouts for a metric opens the same
 * target dialog.
 */
public class WeeklyStatsFragment extends Fragment implements View.OnClickListener {

    private final String logTag = WeeklyStatsFragment.class.getName();

    private FTMainActivity activity;
    private PreferenceStore dataStore;
    /**
     * Each metric has two layouts. The first stays visible until a non-zero target is stored;
     * refreshTarget then hides it and shows the second.
     */
    private View stepsLayout, stepsLayout2, distanceLayout, distanceLayout2, caloriesLayout, caloriesLayout2;
    private TextView stepsTargetText, stepsPercentageText;
    private TextView distanceTargetText, distancePercentageText;
    private TextView caloriesTargetText, caloriesPercentageText;
    private TextView stepsValueText, distanceValueText, caloriesValueText;
    private TextView weekDatesText;

    private ArcView timeArcView;
    private ArcView stepsArcView, distanceArcView, caloriesArcView;
    /**
     * Spinning arc shown while a step reading is awaited. Only its alpha changes: onStart sets it
     * to 1 when a request is accepted, and the callback sets it to 0 when a reading arrives.
     */
    private ArcView progressArc;

    /**
     * These keys are preference keys and also switch case labels in refreshTarget and
     * showTargetDialog. The case labels compile only because each key is final and initialised
     * with a literal.
     */
    public final String targetStepsKey = "TARGET_STEPS";
    public final String targetDistanceKey = "TARGET_DISTANCE";
    public final String targetCaloriesKey = "TARGET_CALORIES";

    /**
     * Holds the last new-week or data-reset prompt so that repeated step readings don't stack
     * several dialogs. showTargetDialog uses its own local dialog instead of this field.
     */
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast needs the host activity to be FTMainActivity, whose displayNotPileableToast and
        // createDeviceConfig are used later.
        this.activity = (FTMainActivity) getActivity();
        this.dataStore = new PreferenceStore(activity);

        View fragmentView = inflater.inflate(AppResources.Layout.com_lordaza_fitnesstracker_fragment1, container, false);

        bindViews(fragmentView);

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each call draws its metric only when a non-zero target is stored for it.
        refreshTarget(targetStepsKey);
        refreshTarget(targetDistanceKey);
        refreshTarget(targetCaloriesKey);

        refreshWeekDates();

        // Minutes since midnight, 0 to 1439. Dividing by 4 maps a day onto 0 to 359 degrees; at
        // 18:30 that is 1110 minutes, giving 277 degrees after integer division.
        long minutes = GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY)*60 + GregorianCalendar.getInstance().get(Calendar.MINUTE);
        timeArcView.animateDegrees(0, minutes/(long)4);

        // Only the stored connection flag is checked first; the live connection is checked through
        // the remote service below.
        if(dataStore.getBoolean("com.lordaza.fitnesstracker.capetronix_connected")) {
            try {
                if (CapetronixBleService.getRemoteService() != null) {
                    // The step callback is registered only while the wristband is connected.
                    // Otherwise no steps are read here.
                    boolean setup = CapetronixBleService.getRemoteService().isConnected();

                    if (setup) {
                        CapetronixBleService.setCallback(new CapetronixCallback() {

                            @Override
                            public void onStepsRead(final int steps) {
                                // The stored model is read again on every reading, so it reflects
                                // any change made by addSteps or startNewWeek.
                                final FitnessTrackerWeeklyStatsModel pedometerModel = dataStore.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class);
                                // A reading has arrived, so the waiting arc is hidden whichever
                                // branch follows.
                                progressArc.setAlpha(0);
                                // More than 604,800,000 ms (7 days) since the stored week start
                                // means the week is over. The reading is dropped and the user is
                                // offered a new week, which the positive button starts.
                                if(System.currentTimeMillis() - pedometerModel.getWeekStart() > (long)7*24*60*60*1000) {
                                    // Readings keep arriving while the prompt is open, so a new
                                    // dialog is built only when none is showing.
                                    if(dialog == null || !dialog.isShowing()) {
                                        dialog = new DialogBuilder(activity)
                                                .setTitle(AppResources.Strings.com_lordaza_fitnesstracker_new_week)
                                                .setMessage(AppResources.Strings.com_lordaza_fitnesstracker_new_week_message)
                                                .setNegativeButton((String) null)
                                                .create(new CustomDialogInterface() {
                                                    @Override
                                                    public void onPositiveClick() {
                                                        startNewWeek();
                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }

                                                    @Override
                                                    public void onNeutralClick() {
                                                    }
                                                }, null);
                                        dialog.show();
                                    }
                                    // No steps are added until a new week has been started.
                                    return;
                                } else if(steps < pedometerModel.getPreviousSteps()) {
                                    // The device count went backwards: ask whether to keep this week's data
                                    if(dialog == null || !dialog.isShowing()) {
                                        dialog = new DialogBuilder(activity)
                                                .setTitle(AppResources.Strings.com_lordaza_fitnesstracker_data_reset)
                                                .setMessage(AppResources.Strings.com_lordaza_fitnesstracker_data_reset_message)
                                                .setPositiveButton(AppResources.Strings.com_lordaza_utils_keep)
                                                .setNegativeButton((String) null)
                                                .setNeutralButton(AppResources.Strings.com_lordaza_utils_new)
                                                .create(new CustomDialogInterface() {
                                                    @Override
                                                    public void onPositiveClick() {
                                                        // "Keep" adds the whole new device count on top of the
                                                        // stored totals; that count is the new baseline.
                                                        addSteps(steps, steps);
                                                    }

                                                    @Override
                                                    public void onNegativeClick() {
                                                    }

                                                    @Override
                                                    public void onNeutralClick() {
                                                        startNewWeek();
                                                    }
                                                }, null);
                                        dialog.show();
                                    }
                                    return;
                                }
                                // Normal path. With a baseline of 1200 and a reading of 1500, 300
                                // steps are added and 1500 becomes the new baseline.
                                addSteps(steps - pedometerModel.getPreviousSteps(), steps);
                            }
                        });
                        // getCurSteps asks the wristband for its count; an accepted request
                        // (non-zero result) brings the progress arc back until the steps arrive.
                        if (CapetronixBleService.getRemoteService().getCurSteps() != 0) {
                            progressArc.setAlpha(1);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logException(logTag, e, true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers the step callback again.
        CapetronixBleService.setCallback(null);
    }

    /**
     * Both layouts of each metric send clicks to this fragment's onClick. The three metric arcs
     * get their own colour, a 4-pixel stroke and a middle circle.
     */
    private void bindViews(View view) {

        weekDatesText = (TextView) view.findViewById(AppResources.Ids.ft_weekDates);

        stepsLayout = view.findViewById(AppResources.Ids.ft_weeklyStepsLayout);
        stepsLayout.setOnClickListener(this);
        stepsLayout2 = view.findViewById(AppResources.Ids.ft_weeklyStepsLayout2);
        stepsLayout2.setOnClickListener(this);
        distanceLayout = view.findViewById(AppResources.Ids.ft_weeklyDistanceLayout);
        distanceLayout.setOnClickListener(this);
        distanceLayout2 = view.findViewById(AppResources.Ids.ft_weeklyDistanceLayout2);
        distanceLayout2.setOnClickListener(this);
        caloriesLayout = view.findViewById(AppResources.Ids.ft_weeklyCaloriesLayout);
        caloriesLayout.setOnClickListener(this);
        caloriesLayout2 = view.findViewById(AppResources.Ids.ft_weeklyCaloriesLayout2);
        caloriesLayout2.setOnClickListener(this);
        stepsTargetText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyStepsTarget);
        stepsPercentageText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyStepsTargetPercentage);
        distanceTargetText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyDistanceTarget);
        distancePercentageText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyDistanceTargetPercentage);
        caloriesTargetText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyCaloriesTarget);
        caloriesPercentageText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyCaloriesTargetPercentage);
        stepsValueText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyStepsValue);
        distanceValueText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyDistanceValue);
        caloriesValueText = (TextView) view.findViewById(AppResources.Ids.ft_weeklyCaloriesValue);

        // The time arc takes no setup here; onStart animates it to the current time of day.
        timeArcView = (ArcView) view.findViewById(AppResources.Ids.ft_arcView);

        stepsArcView = (ArcView) view.findViewById(AppResources.Ids.ft_stepsArcView);
        stepsArcView.setColor(ContextCompat.getColor(getContext(), AppResources.Colors.com_lordaza_fitnesstracker_red));
        stepsArcView.setStrokeWidth((float) 4);
        stepsArcView.setDrawMiddleCircle(true);

        distanceArcView = (ArcView) view.findViewById(AppResources.Ids.ft_distanceArcView);
        distanceArcView.setColor(ContextCompat.getColor(getContext(), AppResources.Colors.com_lordaza_fitnesstracker_teal));
        distanceArcView.setStrokeWidth((float) 4);
        distanceArcView.setDrawMiddleCircle(true);

        caloriesArcView = (ArcView) view.findViewById(AppResources.Ids.ft_caloriesArcView);
        caloriesArcView.setColor(ContextCompat.getColor(getContext(), AppResources.Colors.com_lordaza_fitnesstracker_purple));
        caloriesArcView.setStrokeWidth((float) 4);
        caloriesArcView.setDrawMiddleCircle(true);

        // Drawn as a fixed 345-degree arc and turned by the rotate animation so that it acts as a
        // spinner.
        progressArc = (ArcView) view.findViewById(AppResources.Ids.ft_arcViewProgress);
        progressArc.setStrokeWidth((float) 4);
        progressArc.animateDegrees(345, 345);

        Animation animation = AnimationUtils.loadAnimation(activity, AppResources.Anims.com_lordaza_fitnesstracker_rotate);
        progressArc.startAnimation(animation);

    }

    @Override
    public void onClick(View v) {
        // The distance title gets the km unit added, because the target is entered in whole
        // kilometres.
        if (v.getId() == AppResources.Ids.ft_weeklyStepsLayout || v.getId() == AppResources.Ids.ft_weeklyStepsLayout2) {
            showTargetDialog(getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_target_steps), getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_set_target_steps), targetStepsKey);
        } else if (v.getId() == AppResources.Ids.ft_weeklyDistanceLayout || v.getId() == AppResources.Ids.ft_weeklyDistanceLayout2) {
            showTargetDialog(getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_target_distance)+" ("+getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_km)+")", getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_set_target_distance), targetDistanceKey);
        } else if (v.getId() == AppResources.Ids.ft_weeklyCaloriesLayout || v.getId() == AppResources.Ids.ft_weeklyCaloriesLayout2) {
            showTargetDialog(getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_target_calories), getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_set_target_calories), targetCaloriesKey);
        }
    }

    /**
     * Builds a dialog with one numeric field. The value is saved under targetName, and that metric
     * is redrawn at once.
     */
    private void showTargetDialog(String title, String message, final String targetName) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = (EditText) activity.getLayoutInflater().inflate(AppResources.Layout.com_lordaza_utils_text_input_layout, layout).findViewById(AppResources.Ids.textInputEditText);
        ((TextInputLayout) input.getParent().getParent()).setHint(title);
        // Number input allows digits only, so targets are whole numbers.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        final AlertDialog dialog = new DialogBuilder(activity)
                .setTitle(message)
                .setCancelable(true)
                .setView(layout)
                .setPositiveButton(AppResources.Strings.com_lordaza_utils_save)
                .create(null, null);
        // The positive button gets its listener only after the dialog is shown. This replaces the
        // dialog's own handling, so the dialog stays open on bad input and closes only through
        // cancel().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Empty or non-numeric text throws NumberFormatException, which is
                            // logged and falls through to the toast below.
                            long value = Long.valueOf(input.getText().toString().trim());
                            // Zero is refused because refreshTarget treats 0 as "no target" and
                            // divides by the target.
                            if (value != 0) {
                                dataStore.putLong(targetName, value);
                                refreshTarget(targetName);
                                dialog.cancel();
                                return;
                            }

                        } catch (NumberFormatException e) {
                            Logger2.logException(logTag, e, true);

                        }

                        // Picks the error toast for the metric. An unknown key gets the steps
                        // message through the default label.
                        int message = 0;
                        switch (targetName) {
                            case targetStepsKey :
                            default:
                                message = AppResources.Strings.com_lordaza_fitnesstracker_pedometer_valid_target_steps;
                                break;
                            case targetDistanceKey :
                                message = AppResources.Strings.com_lordaza_fitnesstracker_pedometer_valid_target_distance;
                                break;
                            case targetCaloriesKey :
                                message = AppResources.Strings.com_lordaza_fitnesstracker_pedometer_valid_target_calories;
                                break;
                        }
                        activity.displayNotPileableToast(message);
                    }
                });

                CommonUtils.showSoftKeyboard(activity);
            }
        });
        dialog.show();
    }

    /**
     * Draws one metric from the stored target and the WEEKLY_STATS totals. A target of 0 leaves
     * the layouts as they are. Each percentage is capped at 100 and turned into degrees as
     * percentage × 360 / 100.
     */
    private void refreshTarget(String targetName) {

        long target = dataStore.getLong(targetName);
        if(target != 0) {
            long progress = 0;
            switch (targetName) {
                case targetStepsKey :
                    stepsLayout.setVisibility(View.GONE);
                    stepsLayout2.setVisibility(View.VISIBLE);
                    FitnessTrackerWeeklyStatsModel pedometerModel = dataStore.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class);
                    progress = pedometerModel.getSteps();
                    // 4,500 steps against a 10,000 target gives 45%, which is 162 degrees.
                    long percentage = (progress * 100) / target;
                    if(percentage > 100) { percentage = 100; }

                    stepsTargetText.setText(String.valueOf(target));
                    stepsPercentageText.setText(getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_steps_percentage).replace("{percentage}", String.valueOf(percentage)));

                    String stepsText = String.valueOf(progress)+" "+getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_steps);
                    stepsValueText.setText(stepsText);

                    long toDegrees = (percentage * 360)/100;
                    // The arc moves from its current angle, so repeated refreshes animate on from
                    // the last position.
                    stepsArcView.animateDegrees(stepsArcView.getDegrees(), toDegrees);
                    break;
                case targetDistanceKey :
                    distanceLayout.setVisibility(View.GONE);
                    distanceLayout2.setVisibility(View.VISIBLE);
                    pedometerModel = dataStore.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class);
                    progress = pedometerModel.getMeters();
                    // Target is in km: meters / 1000 / target * 100
                    percentage = (progress/10 ) / target;
                    if(percentage > 100) { percentage = 100; }

                    distanceTargetText.setText(String.valueOf(dataStore.getLong(targetDistanceKey)));
                    distancePercentageText.setText(getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_distance_percentage).replace("{percentage}", String.valueOf(percentage)));

                    // Locale.UK keeps a dot as the decimal separator, so 7,500 m shows as "7.500"
                    // km.
                    String distanceText = String.format(Locale.UK, "%.3f", progress/(double) 1000)+" "+getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_km);
                    distanceValueText.setText(distanceText);

                    toDegrees = (percentage * 360)/100;
                    distanceArcView.animateDegrees(distanceArcView.getDegrees(), toDegrees);
                    break;
                case targetCaloriesKey :
                    caloriesLayout.setVisibility(View.GONE);
                    caloriesLayout2.setVisibility(View.VISIBLE);
                    pedometerModel = dataStore.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class);
                    progress = pedometerModel.getCalories();
                    // Calories are stored in thousandths of a kcal, so with a 500 kcal target,
                    // 250,000 stored gives 25,000 / 500 = 50%.
                    percentage = (progress/10) / target;
                    if(percentage > 100) { percentage = 100; }

                    caloriesTargetText.setText(String.valueOf(dataStore.getLong(targetCaloriesKey)));
                    caloriesPercentageText.setText(getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_calories_percentage).replace("{percentage}", String.valueOf(percentage)));

                    // progress/1000 is long division, and Math.floor then returns a double, so
                    // 250,000 shows as "250.0".
                    String caloriesText = Math.floor(progress/1000)+" "+getString(AppResources.Strings.com_lordaza_fitnesstracker_pedometer_kcal);
                    caloriesValueText.setText(caloriesText);

                    toDegrees = (percentage * 360)/100;
                    caloriesArcView.animateDegrees(caloriesArcView.getDegrees(), toDegrees);
                    break;
            }
        }
    }

    /**
     * Shows the week from its stored start to seven days later. When the week start is 0 the text
     * is left unchanged.
     */
    private void refreshWeekDates() {

        FitnessTrackerWeeklyStatsModel pedometerModel = dataStore.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class);
        if(pedometerModel.getWeekStart() != 0) {
            String text = DateFormatter.formatDate(pedometerModel.getWeekStart(), "dd/MM/yyyy", 1)+" - "+DateFormatter.formatDate(pedometerModel.getWeekStart() + ((long)7*24*60*60*1000), "dd/MM/yyyy", 1);
            weekDatesText.setText(text);
        }

    }

    /**
     * Replaces the stored model with a fresh one whose week start is now. It clears the device's
     * sport data and, 2000 ms later, sends the device config again. Only RemoteException from
     * these calls is caught.
     */
    private void startNewWeek() {
        FitnessTrackerWeeklyStatsModel pedometerModel = new FitnessTrackerWeeklyStatsModel();
        pedometerModel.setWeekStart(System.currentTimeMillis());
        try {
            CapetronixBleService.getRemoteService().clearSportData();
            // The Handler binds to the calling thread's looper; this method is reached from dialog
            // button clicks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        CapetronixBleService.getRemoteService().setOptions(FTMainActivity.createDeviceConfig(activity));
                    } catch (RemoteException e) {
                        Logger2.logException(logTag, e, true);
                    }
                }
            }, 2000);

        } catch (RemoteException e) {
            Logger2.logException(logTag, e, true);
        }
        // The new model is saved at once, before the delayed config call runs, so the refreshes
        // below show it immediately.
        dataStore.putObject("WEEKLY_STATS", pedometerModel);
        refreshTarget(targetStepsKey);
        refreshTarget(targetDistanceKey);
        refreshTarget(targetCaloriesKey);

        refreshWeekDates();
    }

    /**
     * Adds a step difference to the weekly totals and stores the device's reading as the new
     * baseline. Distance and calories are derived from the added steps only.
     */
    private void addSteps(long steps, long deviceSteps) {
        FitnessTrackerWeeklyStatsModel pedometerModel = dataStore.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class);
        pedometerModel.setSteps(pedometerModel.getSteps() + steps);
        // The device's own count becomes the baseline that its next reading is measured against.
        pedometerModel.setPreviousSteps(deviceSteps);
        // Stride length estimated from the user's height, converted to meters
        float meters = (float) steps * dataStore.getInt("USER_HEIGHT") * (float)0.4085;
        // With 1,000 steps and a height of 180: 1000 × 180 × 0.4085 = 73,530, and /100 gives
        // 735.3, of which 735 m is added after the long cast.
        meters = meters/(float)100;
        pedometerModel.setMeters(pedometerModel.getMeters() + (long) meters);
        // The previous distance is set to the new running total.
        pedometerModel.setPreviousMeters(pedometerModel.getMeters());
        // The untruncated float meters are used here: 735.3 × 75 × 0.78 ≈ 43,015 thousandths,
        // shown as 43 kcal.
        float calories = meters * dataStore.getInt("USER_WEIGHT") * (float) 0.78;
        pedometerModel.setCalories(pedometerModel.getCalories() + (long) calories);
        pedometerModel.setPreviousCalories(pedometerModel.getCalories());
        // The model is saved before the refreshes because refreshTarget reads it back from the
        // store.
        dataStore.putObject("WEEKLY_STATS", pedometerModel);

        refreshTarget(targetStepsKey);
        refreshTarget(targetDistanceKey);
        refreshTarget(targetCaloriesKey);
    }
}

/*
 * Drives an interval-workout screen where the user sets a total time in minutes, a number of
 * intervals and a rest period in seconds, all stored in PreferenceStore. Run plays each interval
 * and then its rest with CountDownTimer. After every click, updateLabels rereads those settings
 * and enables or disables each plus and minus button, so a step that would drop computeSeconds
 * below 30 s per interval is held back. startIntervals chains one timer per interval and rest, and
 * it stores its lists and index in fields. This lets a pause cancel the timer and a later Run
 * resume from the remaining milliseconds. resetState restores the idle layout when the last
 * interval ends or Stop is pressed.
 */
package com.lordaza.fitnesstracker.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.fitnesstracker.FTMainActivity;
import com.lordaza.fitnesstracker.R;
import com.lordaza.fitnesstracker.customView.VerticalSeekBar;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class IntervalFragment extends Fragment implements View.OnClickListener {

	private FTMainActivity hostActivity;
	private PreferenceStore prefs;
	
	private CountDownTimer countDownTimer;
	/**
	 * Remaining milliseconds of each interval and each rest in the current run; tick callbacks
	 * overwrite the entry being timed, so a resume restarts from what is left. intervalTimes is
	 * null whenever no run is active.
	 */
	private ArrayList<Long> intervalTimes, restTimes;
	/**
	 * Index of the interval being timed and the interval count of the run, kept so the resume
	 * branch of onClick can call startIntervals again.
	 */
	private int currentIndex, intervalTotal;
	
	private TextView totalTimeText, numberText, restText, countDownText, intervalCountText, bottomText, regularButton, randomButton, restPeriodText, secondsText;
	private ImageView timeMinus, timePlus, numberMinus, numberPlus, restMinus, restPlus, runButton, stopButton;
	private LinearLayout bottomLayout;
	private VerticalSeekBar seekBar;
	
	private final String totalTimeKey = "INTERVAL_TOTAL_TIME";
	private final String numberKey = "INTERVAL_NUMBER";
	private final String restKey = "INTERVAL_REST_PERIOD";
	
	/**
	 * True only between a pause click and the next Run or Stop; while it is set, countDownTimer is
	 * cancelled but still non-null.
	 */
	private boolean paused = false;
	/**
	 * Picks equal interval lengths or generateRandomIntervals when Run starts a fresh run;
	 * changing it mid-run has no effect on the running lists.
	 */
	private boolean regularMode = true;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		hostActivity = (FTMainActivity) getActivity();
		// prefs has to exist before initDefaults and before any updateLabels call, so it is
		// created first.
		prefs = new PreferenceStore(hostActivity);
		
		View view = inflater.inflate(R.layout.com_lordaza_fitnesstracker_fragment0, container, false);
		initDefaults();
		
		totalTimeText = (TextView) view.findViewById(R.id.ft_intervalTimeTextView);
		numberText = (TextView) view.findViewById(R.id.ft_intervalNumberTextView);
		restText = (TextView) view.findViewById(R.id.ft_intervalRestTextView);
		
		countDownText = (TextView) view.findViewById(R.id.ft_intervalCountDown);
		intervalCountText = (TextView) view.findViewById(R.id.ft_intervalCountTextView);
		bottomText = (TextView) view.findViewById(R.id.ft_bottomIntervalTextView);
		regularButton = (TextView) view.findViewById(R.id.ft_intervalSelectionRegular);
		randomButton = (TextView) view.findViewById(R.id.ft_intervalSelectionRandom);
		restPeriodText = (TextView) view.findViewById(R.id.ft_intervalRestTextView2);
		secondsText = (TextView) view.findViewById(R.id.ft_intervalSecondsTextView);
		
		seekBar = (VerticalSeekBar) view.findViewById(R.id.ft_intervalSeekBar);
		CmsThemeHelper.tintSeekBar(seekBar, Color.parseColor("#FFFFFF"));
		
		timeMinus = (ImageView) view.findViewById(R.id.ft_intervalTimeMinus);
		timePlus = (ImageView) view.findViewById(R.id.ft_intervalTimePlus);
		numberMinus = (ImageView) view.findViewById(R.id.ft_intervalNumberMinus);
		numberPlus = (ImageView) view.findViewById(R.id.ft_intervalNumberPlus);
		restMinus = (ImageView) view.findViewById(R.id.ft_intervalRestMinus);
		restPlus = (ImageView) view.findViewById(R.id.ft_intervalRestPlus);
		
		runButton = (ImageView) view.findViewById(R.id.ft_intervalRun);
		stopButton = (ImageView) view.findViewById(R.id.ft_intervalStop);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ft_bottomIntervalLayout);
		
		// All ten controls share onClick, which tells them apart by view id.
		timeMinus.setOnClickListener(this);
		timePlus.setOnClickListener(this);
		numberMinus.setOnClickListener(this);
		numberPlus.setOnClickListener(this);
		restMinus.setOnClickListener(this);
		restPlus.setOnClickListener(this);
		runButton.setOnClickListener(this);
		regularButton.setOnClickListener(this);
		randomButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		if (getView() != null) {
			// Without a confirmed questionnaire, the settings and run controls are hidden and a
			// notice is shown instead; labels are refreshed only when the controls are visible.
			boolean questionnaireOK = prefs.getBoolean("QUESTIONNAIRE_OK");
			
			if (questionnaireOK) {
				getView().findViewById(R.id.ft_intervalTopLayout).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.ft_intervalBottomLayout).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.ft_intervalQuestionnaireNotOK).setVisibility(View.GONE);
				
				updateLabels();
			} else {
				getView().findViewById(R.id.ft_intervalTopLayout).setVisibility(View.GONE);
				getView().findViewById(R.id.ft_intervalBottomLayout).setVisibility(View.GONE);
				getView().findViewById(R.id.ft_intervalQuestionnaireNotOK).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling stops pending tick and finish callbacks, which would otherwise keep writing
		// to this fragment's views and chaining new timers after destruction.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Seeds 20 minutes, 5 intervals and 60 s rest when the stored total time reads 0; otherwise
	 * all three settings are left untouched.
	 */
	private void initDefaults() {
		if (prefs.getInt(totalTimeKey) == 0) {
			prefs.putInt(totalTimeKey, 20);
			prefs.putInt(numberKey, 5);
			prefs.putInt(restKey, 60);
		}
	}

	@Override
	public void onClick(View v) {
		// Each step button changes its setting only while it reports enabled, in steps of 1
		// minute, 1 interval or 10 s of rest; the updateLabels call at the end then re-decides
		// enablement for the new values.
		if (v.getId() == R.id.ft_intervalTimeMinus && timeMinus.isEnabled()) {			
			prefs.putInt(totalTimeKey, prefs.getInt(totalTimeKey) - 1);
		} else if (v.getId() == R.id.ft_intervalTimePlus && timePlus.isEnabled()) {
			prefs.putInt(totalTimeKey, prefs.getInt(totalTimeKey) + 1);
		} else if (v.getId() == R.id.ft_intervalNumberMinus && numberMinus.isEnabled()) {
			prefs.putInt(numberKey, prefs.getInt(numberKey) - 1);
		} else if (v.getId() == R.id.ft_intervalNumberPlus && numberPlus.isEnabled()) {
			prefs.putInt(numberKey, prefs.getInt(numberKey) + 1);
		} else if (v.getId() == R.id.ft_intervalRestMinus && restMinus.isEnabled()) {
			prefs.putInt(restKey, prefs.getInt(restKey) - 10);
		} else if (v.getId() == R.id.ft_intervalRestPlus && restPlus.isEnabled()) {
			prefs.putInt(restKey, prefs.getInt(restKey) + 10);
		} else if (v.getId() == R.id.ft_intervalSelectionRegular) {
			regularMode = true;
			
			regularButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.com_lordaza_fitnesstracker_almost_black));
			regularButton.setBackgroundResource(R.drawable.com_lordaza_fitnesstracker_left_half_oval_filled);
			
			randomButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.com_lordaza_fitnesstracker_almost_white));
			randomButton.setBackgroundResource(R.drawable.com_lordaza_fitnesstracker_right_half_oval_empty);
		} else if (v.getId() == R.id.ft_intervalSelectionRandom) {
			regularMode = false;
			
			regularButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.com_lordaza_fitnesstracker_almost_white));
			regularButton.setBackgroundResource(R.drawable.com_lordaza_fitnesstracker_left_half_oval_empty);
			
			randomButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.com_lordaza_fitnesstracker_almost_black));
			randomButton.setBackgroundResource(R.drawable.com_lordaza_fitnesstracker_right_half_oval_filled);
		} else if (v.getId() == R.id.ft_intervalRun) {
			// A null timer means no run exists, so a new one is built. A non-null timer with
			// paused set means resume, and any other click pauses.
			if (countDownTimer == null) {				
				int intervalNumber = prefs.getInt(numberKey);
				int restTime = prefs.getInt(restKey);
				runButton.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.com_lordaza_fitnesstracker_interval_pause));
				CmsThemeHelper.setImageTint(runButton, ContextCompat.getColor(hostActivity, R.color.com_lordaza_fitnesstracker_transparent_white));

				countDownText.setVisibility(View.VISIBLE);
				bottomText.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.INVISIBLE);
				bottomLayout.setVisibility(View.INVISIBLE);

				ArrayList<Long> individualRestTimes = new ArrayList<>();

				// Holds one entry fewer than the interval count because no rest follows the last
				// interval; with 5 intervals and 60 s rest it holds four entries of 60000 ms.
				for (int i = 0; i < intervalNumber - 1; i++) {
					individualRestTimes.add((long) (restTime * 1000));
				}

				if (regularMode) {
					// With the defaults, computeSeconds gives (1200 - 4 * 60) / 5 = 192, so each
					// of the 5 entries is 192000 ms.
					int intervalTime = computeSeconds(false, false, false);
					ArrayList<Long> individualTimes = new ArrayList<>();

					for (int i = 0; i < intervalNumber; i++) {
						individualTimes.add((long) (intervalTime * 1000));
					}

					startIntervals(individualTimes, 0, intervalNumber, individualRestTimes);
				} else {
					startIntervals(generateRandomIntervals(), 0, intervalNumber, individualRestTimes);
				}
			} else if (paused) {
				paused = false;
				bottomText.setText(R.string.com_lordaza_fitnesstracker_interval_pause);
				runButton.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.com_lordaza_fitnesstracker_interval_pause));
				stopButton.setVisibility(View.INVISIBLE);

				// Resumes at currentIndex with the same lists, whose entries the tick callbacks
				// have already reduced to the time remaining.
				startIntervals(intervalTimes, currentIndex, intervalTotal, restTimes);
			} else {
				// Pausing cancels the timer but keeps the reference, so the next Run click lands
				// in the resume branch; only this branch makes Stop visible.
				paused = true;
				bottomText.setText(R.string.com_lordaza_fitnesstracker_interval_continue);
				runButton.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.com_lordaza_fitnesstracker_interval_play));
				stopButton.setVisibility(View.VISIBLE);
				countDownTimer.cancel();
			}
		} else if (v.getId() == R.id.ft_intervalStop) {
			paused = false;
			bottomText.setText(R.string.com_lordaza_fitnesstracker_interval_pause);
			stopButton.setVisibility(View.GONE);
			
			// resetState nulls countDownTimer so the next Run builds a new run; Stop is shown only
			// by the pause branch, where the timer was already cancelled.
			resetState();
		}
		
		// Runs after every click, including mode and run clicks, so labels and button states match
		// the stored settings.
		updateLabels();
	}
	
	private void updateLabels() {
		totalTimeText.setText(prefs.getInt(totalTimeKey) + " " + getString(R.string.com_lordaza_fitnesstracker_interval_minutes));
		
		// Minus is enabled unless the total is 3 minutes or one minute less would cut each
		// interval below 30 s; 20 min, 5 intervals and 60 s rest give (1140 - 240) / 5 = 180 s, so
		// it stays enabled.
		if (prefs.getInt(totalTimeKey) != 3 && computeSeconds(false, false, true) >= 30) {
			FTMainActivity.setViewEnabled(timeMinus);
		} else {
			FTMainActivity.setViewDisabled(timeMinus);
		}
		
		// 60 minutes is the top of the total-time range, as 3 is the bottom of the interval count
		// below.
		if (prefs.getInt(totalTimeKey) == 60) {
			FTMainActivity.setViewDisabled(timePlus);
		} else {
			FTMainActivity.setViewEnabled(timePlus);
		}
		
		numberText.setText(String.valueOf(prefs.getInt(numberKey)));
		
		if (prefs.getInt(numberKey) == 3) {
			FTMainActivity.setViewDisabled(numberMinus);
		} else {
			FTMainActivity.setViewEnabled(numberMinus);
		}
		
		// Plus is disabled when one more interval would leave under 30 s each; the defaults give
		// (1200 - 5 * 60) / 6 = 150, so it stays enabled.
		if (computeSeconds(true, false, false) < 30) {
			FTMainActivity.setViewDisabled(numberPlus);
		} else {
			FTMainActivity.setViewEnabled(numberPlus);
		}
		
		// A rest of 0 shows the none string, and its minus button is disabled there.
		if (prefs.getInt(restKey) == 0) {
			restText.setText(getString(R.string.com_lordaza_utils_none));
			FTMainActivity.setViewDisabled(restMinus);
		} else {
			restText.setText(prefs.getInt(restKey) + " " + getString(R.string.com_lordaza_fitnesstracker_interval_seconds));
			FTMainActivity.setViewEnabled(restMinus);
		}
		
		// Plus is disabled when 10 s more rest would leave under 30 s per interval; the defaults
		// give (1200 - 4 * 70) / 5 = 184.
		if (computeSeconds(false, true, false) < 30) {
			FTMainActivity.setViewDisabled(restPlus);
		} else {
			FTMainActivity.setViewEnabled(restPlus);
		}
	}
	
	// Runs interval "index", then its rest period, then continues with the next interval
	private void startIntervals(final ArrayList<Long> intervals, final int index, final int total, final ArrayList<Long> rests) {
		// Storing the arguments lets the pause branch of onClick resume at this index; the fields
		// refer to the same list objects, so tick updates show up there too.
		intervalTimes = intervals;
		currentIndex = index;
		intervalTotal = total;
		restTimes = rests;

		// When index is not below total, nothing is started.
		if (index < total) {
			intervalCountText.setText(getString(R.string.com_lordaza_fitnesstracker_interval) + ": " + (index + 1) + "/" + total);

			restPeriodText.setVisibility(View.GONE);
			secondsText.setVisibility(View.GONE);
			// Resets to 40 sp because the previous countdown may have left the 90 sp size used in
			// its last ten seconds.
			countDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

			// Counts down the interval's stored length in milliseconds, ticking every 10 ms.
			countDownTimer = new CountDownTimer(intervals.get(index), 10) {
				@Override
				public void onTick(long millisUntilFinished) {
					countDownText.setText(DateFormatter.formatDate(millisUntilFinished, "mm:ss:SS", 1));
					intervalTimes.set(index, millisUntilFinished);

					// Under 10 s the display switches to whole seconds at 90 sp and shows the
					// seconds label; above that it uses the mm:ss:SS pattern.
					if (millisUntilFinished < 10000) {
						secondsText.setVisibility(View.VISIBLE);
						countDownText.setText(DateFormatter.formatDate(millisUntilFinished, "s", 1));
						countDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
					} else {
						countDownText.setText(DateFormatter.formatDate(millisUntilFinished, "mm:ss:SS", 1));
					}
				}

				@Override
				public void onFinish() {
					// A rest follows every interval but the last, and rests.get(index) is the rest
					// after interval index; with 5 intervals, rests 0 to 3 follow intervals 0 to
					// 3, and interval 4 ends the run.
					if (index < total - 1) {
						countDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
						restPeriodText.setVisibility(View.VISIBLE);
						secondsText.setVisibility(View.GONE);

						countDownTimer = new CountDownTimer(rests.get(index), 10) {
							@Override
							public void onTick(long millisUntilFinished) {
								// Rest ticks update only restTimes, leaving currentIndex at the
								// interval just finished.
								restTimes.set(index, millisUntilFinished);

								if (millisUntilFinished < 10000) {
									secondsText.setVisibility(View.VISIBLE);
									countDownText.setText(DateFormatter.formatDate(millisUntilFinished, "s", 1));
									countDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
								} else {
									countDownText.setText(DateFormatter.formatDate(millisUntilFinished, "mm:ss:SS", 1));
								}
							}

							@Override
							public void onFinish() {
								// Chains to the next interval, which also updates the index and
								// list fields.
								startIntervals(intervals, index + 1, total, rests);
							}
						}.start();
					} else {
						// After the final interval, the screen returns to its idle layout.
						resetState();
					}
				}
			}.start();
		}
	}
	
	private void resetState() {
		// Nulling the timer makes the next Run click start a fresh run rather than resume.
		countDownTimer = null;
		intervalTimes = null;
		
		intervalCountText.setText(null);
		restPeriodText.setVisibility(View.GONE);
		countDownText.setVisibility(View.GONE);
		bottomText.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		secondsText.setVisibility(View.GONE);

		runButton.setImageDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.com_lordaza_fitnesstracker_interval_play));
		CmsThemeHelper.setImageTint(runButton, Color.parseColor("#FFFFFF"));
	}
	
	// Seconds per interval, optionally with one more interval, 10 s more rest or one minute less in total
	private int computeSeconds(boolean extraInterval, boolean extraRest, boolean extraMinute) {
		// Computes (total minutes * 60 - (intervals - 1) * rest) / intervals with truncating
		// integer division; the defaults 20, 5 and 60 give (1200 - 240) / 5 = 192.
		int totalTime = prefs.getInt(totalTimeKey);
		int numberIntervals = prefs.getInt(numberKey);
		int restTime = prefs.getInt(restKey) + (extraRest ? 10 : 0);
		
		int totalSeconds = (totalTime - (extraMinute ? 1 : 0)) * 60;
		int partialSeconds = (numberIntervals - 1 + (extraInterval ? 1 : 0)) * restTime; // exclude last rest time
		int interval = (numberIntervals + (extraInterval ? 1 : 0));
		
		return (totalSeconds - partialSeconds) / interval;
	}
	
	// Splits the time above 30 s per interval at random points
	private ArrayList<Long> generateRandomIntervals() {
		int numberIntervals = prefs.getInt(numberKey);
		// Only the time above the 30 s floor is shared out at random; with the defaults that is
		// (192 - 30) * 5 = 810 s.
		int totalSeconds = (computeSeconds(false, false, false) - 30) * numberIntervals;
		
		Random generator = new Random();
		
		ArrayList<Integer> test = new ArrayList<>();
		test.add(0);
		test.add(totalSeconds);
		
		// Starting from the end points 0 and totalSeconds, adds intervals - 1 random cut points in
		// [0, totalSeconds], giving intervals + 1 points in all.
		while (test.size() <= numberIntervals) {
			test.add(generator.nextInt(totalSeconds + 1));
		}
		
		// After sorting, the gaps between neighbours sum to totalSeconds, and equal cut points
		// give a zero gap.
		Collections.sort(test);
		ArrayList<Long> intervals = new ArrayList<>();
		
		for (int i = 1; i < test.size(); i++) {
			// Adding 30 s to each gap restores the floor, so with the defaults the five lengths
			// total 810 + 150 = 960 s, the same as five regular 192 s intervals.
			intervals.add((long) ((test.get(i) - test.get(i - 1) + 30) * 1000)); // milliseconds
		}
		
		return intervals;
	}
	
}

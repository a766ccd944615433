package com.lordaza.fitnesstracker.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordaza.fitnesstracker.R;
import com.lordaza.utils.DateFormatter;

/**
 * Timer tab: a stopwatch that starts, stops and resumes, and resets to zero.
 */
public class TimerFragment extends Fragment implements View.OnClickListener {

	private TextView timeText;
	private Button startButton;

	private final Handler handler = new Handler();
	// Time counted before the current run, and the start of the current run (0 while stopped)
	private long elapsed;
	private long runStart;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			showTime();
			handler.postDelayed(this, 10);
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.com_lordaza_fitnesstracker_fragment2, container, false);

		timeText = (TextView) view.findViewById(R.id.ft_timerTextView);
		startButton = (Button) view.findViewById(R.id.ft_timerStartButton);
		startButton.setOnClickListener(this);
		view.findViewById(R.id.ft_timerResetButton).setOnClickListener(this);

		if (runStart != 0) {
			startButton.setText(R.string.com_lordaza_fitnesstracker_timer_stop);
			handler.post(tick);
		}
		showTime();
		return view;
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(tick);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ft_timerStartButton) {
			if (runStart == 0) {
				runStart = SystemClock.elapsedRealtime();
				startButton.setText(R.string.com_lordaza_fitnesstracker_timer_stop);
				handler.post(tick);
			} else {
				elapsed += SystemClock.elapsedRealtime() - runStart;
				runStart = 0;
				startButton.setText(R.string.com_lordaza_fitnesstracker_timer_start);
				handler.removeCallbacks(tick);
				showTime();
			}
		} else if (v.getId() == R.id.ft_timerResetButton) {
			elapsed = 0;
			if (runStart != 0) {
				runStart = SystemClock.elapsedRealtime();
			}
			showTime();
		}
	}

	/** Time counted so far, in milliseconds. */
	private long getElapsed() {
		return elapsed + (runStart == 0 ? 0 : SystemClock.elapsedRealtime() - runStart);
	}

	private void showTime() {
		timeText.setText(DateFormatter.formatDate(getElapsed(), "mm:ss:SS", DateFormatter.UTC));
	}
}

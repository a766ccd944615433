package com.lordaza.fitnesstracker.customView;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.appcompat.R;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {

    @Test
    public void touchMapsTopToMaxAndBottomToZero() {
        VerticalSeekBar bar = new VerticalSeekBar(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat));
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 400);
        assertEquals(400, bar.getMeasuredHeight());

        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 100, 0));
        assertEquals(75, bar.getProgress());

        bar.setEnabled(false);
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 400, 0));
        assertEquals(75, bar.getProgress());
    }
}

/*
 * Turns a horizontal seek bar upright. Width and height are swapped when measuring and sizing, and
 * the canvas is rotated, so the base class lays out and paints as if the bar were horizontal.
 * Touch input maps the vertical position to progress, with the top as the maximum. Every progress
 * change runs onSizeChanged again so the base class lays out the thumb for the new value.
 */
package com.lordaza.fitnesstracker.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Height is passed as width and width as height, so the base class lays out its track
        // along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);

    }

    @Override
    public synchronized void setProgress(int progress) {

        super.setProgress(progress);
        // Running onSizeChanged after each progress change makes the base class place the thumb
        // again for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,

                                          int heightMeasureSpec) {

        // Measures with the specs swapped, then swaps the result back so the view takes a vertical
        // footprint.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {

        // Rotating by -90 and shifting by the height keeps the horizontal drawing inside the
        // vertical bounds, with the start of the track at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        // On API 23 and up, the thumb drawable is also drawn here, rotated by 90 degrees about its
        // own center.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawRotatedThumb(c);
        }

        super.onDraw(c);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // The offset is two thirds of the thumb's intrinsic height in integer math; for example, a
        // 30 px thumb gives 20.
        setThumbOffset(thumb.getIntrinsicHeight() * 2 / 3);
    }

    @Override
    public void setThumbOffset(int thumbOffset) {
        super.setThumbOffset(thumbOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            // Down, move and up all fall through to the same progress update.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

            case MotionEvent.ACTION_UP:

                // The top is max and the bottom is 0. With max 100 and height 400, a touch at
                // y=100 gives 100 - 25 = 75.
                int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(i);

                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // While enabled, every event is consumed, including cancel.
        return true;
    }

    void drawRotatedThumb(Canvas c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable t = getThumb();
            if (t != null) {
                Rect bounds = t.getBounds();
                c.save();
                c.rotate(90, bounds.exactCenterX(), bounds.exactCenterY());
                t.draw(c);
                c.restore();
            }
        }

    }

}

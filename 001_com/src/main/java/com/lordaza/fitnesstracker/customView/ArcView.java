/*
 * Draws a circular progress ring: a faint full-circle track, an arc that starts at the top and
 * sweeps by the degrees field, and an optional filled dot in the center. Geometry and paints are
 * set up on the first onDraw from the view's size, so setColor and setStrokeWidth only take effect
 * if called before that first draw. drawMiddleCircle is checked on every draw. animateDegrees
 * moves the sweep by updating degrees and invalidating on each animation frame.
 */
package com.lordaza.fitnesstracker.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lordaza.fitnesstracker.AppResources;
import com.lordaza.utils.CommonUtils;

public class ArcView extends View {
    private boolean drawMiddleCircle;
    private float centerX, centerY;
    private float middleCircleRadius;
    private Paint arcPaint = new Paint(), backgroundPaint = new Paint(), middlePaint = new Paint();

    private Matrix rotationMatrix = new Matrix();
    private SweepGradient sweepGradient;
    private RectF arcBounds = new RectF();
    private float degrees = 0;
    /**
     * The value -1 selects the sweep gradient instead of a solid arc color.
     */
    private int color = -1;
    /**
     * Stroke width in dp; it is converted to pixels on the first draw.
     */
    private float strokeWidth = 7;
    private boolean initialized = false;

    public ArcView(Context context) {
        super(context);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size-dependent setup runs only once, because initialized is set at the end of the first
        // draw; later size changes keep the first geometry.
        if (!initialized) {

            float width = getWidth(), height = getHeight();
            float arcWidthPx = CommonUtils.dpToPx(getContext(), strokeWidth), arcRadius;

            // The radius fits the shorter side less the stroke, so the stroke stays inside the
            // view. For example, 200x300 px with a 21 px stroke takes the width branch and gives
            // (200-21)/2 = 89.5.
            if (width > height) {
                arcRadius = (height - arcWidthPx) / 2;
            } else {
                arcRadius = (width - arcWidthPx) / 2;

            }
            centerX = width / 2;
            centerY = height / 2;

            arcPaint.setStrokeWidth(arcWidthPx);
            arcPaint.setStyle(Paint.Style.STROKE);

            // The dot radius depends on width only: one tenth of it.
            middleCircleRadius = width / 10;

            middlePaint.setColor(color);

            int backgroundColor = ContextCompat.getColor(getContext(), AppResources.Colors.com_lordaza_fitnesstracker_very_transparent_white);
            backgroundPaint.setStrokeWidth(arcWidthPx);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setColor(backgroundColor);


            // Rotating the gradient by 270 degrees about the center moves its start from the right
            // side to the top, where the arc begins.
            rotationMatrix.preRotate(270, centerX, centerY);
            arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);


            if (color == -1) {

                // The gradient is built once and reused.
                if (sweepGradient == null) {
                    sweepGradient = new SweepGradient(centerX, centerY,
                            new int[]{
                                    Color.parseColor("#008e24aa"),
                                    Color.parseColor("#00897b"),
                                    Color.parseColor("#c8e53935")

                            }, null);

                }

                sweepGradient.setLocalMatrix(rotationMatrix);

                arcPaint.setShader(sweepGradient);
            } else
                arcPaint.setColor(color);


        }

        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        // The arc starts at 270 degrees, the top, and runs clockwise by degrees; a value of 360
        // fills the ring.
        canvas.drawArc(arcBounds, 270, degrees, false, arcPaint);

        if (drawMiddleCircle)
            canvas.drawCircle(centerX, centerY, middleCircleRadius, middlePaint);

        initialized = true;
    }

    public void animateDegrees(float startDegrees, float finalDegrees) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startDegrees, finalDegrees);
        // The duration is 5 ms per degree of the target, not of the span, and the cast truncates
        // before multiplying. Animating 300 to 360 takes 1800 ms, and a target of 90.7 gives 450
        // ms.
        valueAnimator.setDuration((long) finalDegrees * 5);

        // On each frame the animated value is stored and the view is invalidated, so onDraw
        // redraws with the new sweep.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
                invalidate();

            }
        });
        valueAnimator.start();
    }


    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setDrawMiddleCircle(boolean drawMiddleCircle) {
        this.drawMiddleCircle = drawMiddleCircle;
    }

    public float getDegrees() {
        return degrees;
    }

}

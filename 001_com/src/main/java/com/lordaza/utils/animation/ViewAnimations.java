package com.lordaza.utils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height and fade animations for showing and hiding views. speed divides the duration, which is
 * one millisecond per dp moved.
 */
public class ViewAnimations {

    private static long duration(View view, int heightPx, float speed) {
        return (long) (heightPx / view.getContext().getResources().getDisplayMetrics().density / speed);
    }

    /**
     * Grows the view from nothing to targetHeight pixels, or to its wrapped height when
     * targetHeight is negative, and leaves it VISIBLE.
     */
    public static void expand(final View view, float speed, int targetHeight) {
        final boolean wrap = targetHeight < 0;
        if (wrap) {
            int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
            view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
        }
        final int target = targetHeight;
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 && wrap
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (target * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, target, speed));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height to nothing and leaves it GONE.
     */
    public static void collapse(final View view, float speed) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initialHeight, speed));
        view.startAnimation(animation);
    }

    /**
     * Fades the view out and leaves it GONE.
     */
    public static void animateHide(final View view, float speed) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration((long) (300 / speed));
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fade);
    }
}

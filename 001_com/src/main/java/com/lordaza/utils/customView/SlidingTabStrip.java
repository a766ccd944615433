/*
 * Draws a colored underline under one child of this layout and slides it toward the next child as
 * a scroll offset grows. setScrollPosition stores the index and fraction and invalidates. onDraw
 * then interpolates the underline's edges and color between the two children. Colors come from a
 * caller's TabColorizer when one is set, otherwise from a built-in one that cycles through an int
 * array. A full-width bottom border is drawn last.
 */
package com.lordaza.utils.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {
    
    private final int bottomBorderHeight;
    private final Paint bottomBorderPaint;
    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;
    private final int defaultBorderColor;
    private final SimpleTabColorizer defaultColorizer;
    private int selectedPosition;
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    
    SlidingTabStrip(Context context) {
        this(context, null);
    }
    
    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the indicator and border would never
        // be drawn.
        setWillNotDraw(false);
        
        final float density = getResources().getDisplayMetrics().density;
        
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int themeForegroundColor = outValue.data;

        // Keeps the foreground's RGB with an alpha of 0x26 out of 0xFF, which gives a faint tint
        // of that color.
        defaultBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);
        
        bottomBorderHeight = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBorderColor);
        
        // This is 3 dp in whole pixels; at density 2.0 it is 6.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();
    }
    
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Weights color1 by ratio and color2 by the rest, channel by channel, and drops alpha.
     * Example: reds of 200 and 100 at ratio 0.25 give 200*0.25 + 100*0.75 = 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
    
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }
    
    void setSelectedIndicatorColors(int... colors) {
        // onDraw prefers the custom colorizer whenever it is non-null, so it must be cleared for
        // these colors to show.
        customTabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }
    
    /**
     * position must be a valid child index while children exist, because onDraw fetches that child
     * without a bounds check. offset is the fraction of the way toward position + 1.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultColorizer;
        
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);
            
            // On the last child, or at offset 0, the indicator sits exactly under the selected
            // child.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, selectionOffset);
                }
                
                View nextTitle = getChildAt(selectedPosition + 1);
                // Example: offset 0.5, current edges 0 and 100, and next edges 100 and 220 give
                // left 50 and right 160. The same offset also weights the next tab's color in the
                // blend above.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }
            
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }
        
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);
    }
    
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;
        
        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles the array across positions, so a single color covers every tab;
            // the array needs at least one entry.
            return colors[position % colors.length];
        }
        
        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}

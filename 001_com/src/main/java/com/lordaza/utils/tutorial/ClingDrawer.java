/*
 * Draws the highlighted spot of a tutorial showcase into the overlay bitmap. erase fills the
 * bitmap with the overlay colour, and drawShowcase paints a rectangle or circle with eraserPaint
 * at the showcase centre. It then draws a bleached drawable over that spot, padded by 22% of the
 * size on each side. drawToCanvas copies the finished bitmap to the screen canvas. The size comes
 * from the target view when one is given, or from a dimension resource otherwise, and it is fixed
 * when the drawer is constructed.
 */
package com.lordaza.utils.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.image.CmsThemeHelper;

public class ClingDrawer implements ShowcaseDrawer {

    /**
     * Half of the chosen fill dimension, or the showcase_radius dimension. Showcase width and
     * height are both twice this value, and the blocked radius equals it.
     */
    private final float radius;
    private final Drawable bleachedDrawable;
    private Paint eraserPaint;
    private Paint bitmapPaint;
    private int overlayColor;
    private Context context;
    private View targetView;
    /**
     * Stays null when the context constructor is used. Together with the null targetView, that
     * makes drawShowcase take the circle branch.
     */
    private Shape shape;

    public enum Shape {
        CIRCLE,
        RECT
    }

    /**
     * fullWidth has three cases: null takes the larger of width and height, true keeps the width,
     * and false uses the height. For a 300 by 100 view, null or true give radius 150 and false
     * gives 50. The view must already be laid out, or its sizes read as 0.
     */
    ClingDrawer(View targetView, Shape shape, Boolean fullWidth) {
        initPaints();

        this.targetView = targetView;
        this.shape = shape;
        context = targetView.getContext();
        int width = targetView.getWidth();
        int height = targetView.getHeight();

        if(fullWidth == null){
            width = Math.max(width, height);
        }
        else if(fullWidth){
            //keep the width
        }
        else{
            //use the height as the fill dimension
            width = height;
        }
        // Integer division happens before the float conversion, so a fill dimension of 301 gives
        // radius 150.
        radius = width/2;

        // RECT uses the square bleached drawable, and every other shape uses the round one.
        int drawable = shape == Shape.RECT ? AppResources.drawable.com_lordaza_utils_cling_bleached_square : AppResources.drawable.com_lordaza_utils_cling_bleached;
        bleachedDrawable = ResourcesCompat.getDrawable(targetView.getResources(), drawable, targetView.getContext().getTheme());
    }

    ClingDrawer(Context context) {
        initPaints();

        this.context = context;
        Resources resources = context.getResources();
        radius = resources.getDimension(AppResources.dimen.showcase_radius);
        bleachedDrawable = ResourcesCompat.getDrawable(resources, AppResources.drawable.com_lordaza_utils_cling_bleached, context.getTheme());
    }

    protected void initPaints() {
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        eraserPaint = new Paint();
        eraserPaint.setColor(0xFFFFFF);
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(xfermode);
        eraserPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
    }

    @Override
    public void setShowcaseColour(int style) {
        // Tints the bleached drawable with theme colour 1 from CmsThemeHelper, using multiply
        // blending.
        bleachedDrawable.setColorFilter(CmsThemeHelper.getThemeColor(context, 1), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float showcaseX, float showcaseY, float scaleMultiplier) {
        Canvas bufferCanvas = new Canvas(buffer);
        // The rectangle covers the target's exact size. The drawable extends 22% of the width to
        // each side and 22% of the height above and below. For a 200 by 100 target centred at
        // (500, 300), the rectangle spans 400 to 600 by 250 to 350, and the drawable spans 356 to
        // 644 by 228 to 372.
        if(shape == Shape.RECT && targetView != null) {
            double padding = targetView.getWidth()* 0.22;
            double paddingY = targetView.getHeight() * 0.22;
            bufferCanvas.drawRect(showcaseX - targetView.getWidth() /2, showcaseY- targetView.getHeight() /2, targetView.getWidth() /2 + showcaseX, targetView.getHeight() /2 + showcaseY, eraserPaint);
            bleachedDrawable.setBounds((int) (showcaseX - targetView.getWidth() /2 - padding), (int) (showcaseY - targetView.getHeight() /2 - paddingY), (int) (showcaseX + targetView.getWidth() /2 + padding), (int) (showcaseY + targetView.getHeight() /2 + paddingY));
        }
        else{
            // The circle branch uses a square of twice the radius with 22% padding on every side;
            // paddingX and paddingY hold the drawable's left and top edges. For radius 50 at (500,
            // 300), the drawable spans 428 to 572 by 228 to 372.
            int w = getShowcaseWidth();
            int h = getShowcaseHeight();

            double padding = w*0.22;

            int halfW = w/2;
            int halfH = h/2;

            int paddingX = (int) (showcaseX - halfW - padding);
            int paddingY = (int) (showcaseY - halfH - padding);

            bufferCanvas.drawCircle(showcaseX, showcaseY, radius, eraserPaint);
            bleachedDrawable.setBounds(paddingX, paddingY, (int) (w + paddingX + padding*2), (int) (h + paddingY + padding*2));
        }

        // The drawable is drawn after the shape, so it sits on top of the cut-out in the buffer.
        bleachedDrawable.draw(bufferCanvas);
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (radius *2);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (radius * 2);
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public void setBackgroundColour(int background) {
        // Stores a fixed overlay colour whatever value is passed in. erase fills the whole bitmap
        // with it, and until this runs the field holds the int default of 0.
        overlayColor = 0xE0505050;
    }

    @Override
    public void erase(Bitmap bitmap) {
        bitmap.eraseColor(overlayColor);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
    }

}

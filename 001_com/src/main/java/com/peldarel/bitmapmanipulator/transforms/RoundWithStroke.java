package com.peldarel.bitmapmanipulator.transforms;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.peldarel.bitmapmanipulator.Transform;

/**
 * Masks the bitmap with the largest centred circle and draws a ring of strokeWidth pixels in
 * strokeColor along its edge.
 */
public class RoundWithStroke extends Transform {
    public final int strokeWidth;
    public final int strokeColor;

    public RoundWithStroke(int strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @NonNull
    @Override
    public String getTransformID() {
        return "_roundstroke" + strokeWidth + "c" + Integer.toHexString(strokeColor);
    }

    @Override
    protected Bitmap performTransformation(@NonNull Bitmap bitmapToTransform) {
        int width = bitmapToTransform.getWidth();
        int height = bitmapToTransform.getHeight();
        float radius = Math.min(width, height) / 2f;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmapToTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);

        if (strokeWidth > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(strokeColor);
            // The ring is drawn inside the circle, so it is not clipped at the bitmap's edge.
            canvas.drawCircle(width / 2f, height / 2f, radius - strokeWidth / 2f, stroke);
        }
        return result;
    }
}

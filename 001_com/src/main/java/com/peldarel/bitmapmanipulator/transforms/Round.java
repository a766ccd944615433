package com.peldarel.bitmapmanipulator.transforms;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.peldarel.bitmapmanipulator.Transform;

/**
 * Masks the bitmap with the largest centred circle; the corners become transparent.
 */
public class Round extends Transform {

    @NonNull
    @Override
    public String getTransformID() {
        return "_round";
    }

    @Override
    protected Bitmap performTransformation(@NonNull Bitmap bitmapToTransform) {
        int width = bitmapToTransform.getWidth();
        int height = bitmapToTransform.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmapToTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return result;
    }
}

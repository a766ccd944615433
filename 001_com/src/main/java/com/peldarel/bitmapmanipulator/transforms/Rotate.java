package com.peldarel.bitmapmanipulator.transforms;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.peldarel.bitmapmanipulator.Transform;

/**
 * Rotates the bitmap clockwise by the given angle in degrees.
 */
public class Rotate extends Transform {
    public final int angle;

    public Rotate(int angle) {
        this.angle = angle;
    }

    @NonNull
    @Override
    public String getTransformID() {
        return "_rotate" + angle;
    }

    @Override
    protected Bitmap performTransformation(@NonNull Bitmap bitmapToTransform) {
        if (angle % 360 == 0) {
            return bitmapToTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmapToTransform, 0, 0, bitmapToTransform.getWidth(),
                bitmapToTransform.getHeight(), matrix, true);
    }
}

package com.peldarel.bitmapmanipulator.transforms;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.peldarel.bitmapmanipulator.Transform;

/**
 * Scales the bitmap to new_width x new_height pixels.
 */
public class Resize extends Transform {
    public final int new_width;
    public final int new_height;

    public Resize(int width, int height) {
        this.new_width = width;
        this.new_height = height;
    }

    /**
     * Square resize: both sides become length.
     */
    public Resize(int length) {
        this(length, length);
    }

    @NonNull
    @Override
    public String getTransformID() {
        return "_resize" + new_width + "x" + new_height;
    }

    @Override
    protected Bitmap performTransformation(@NonNull Bitmap bitmapToTransform) {
        if (new_width <= 0 || new_height <= 0) {
            return null;
        }
        if (bitmapToTransform.getWidth() == new_width && bitmapToTransform.getHeight() == new_height) {
            return bitmapToTransform;
        }
        return Bitmap.createScaledBitmap(bitmapToTransform, new_width, new_height, true);
    }
}

package com.peldarel.bitmapmanipulator.transforms;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.peldarel.bitmapmanipulator.Transform;

/**
 * Crops the centre square of the bitmap, its side being the shorter of width and height.
 */
public class CropToSquare extends Transform {

    @NonNull
    @Override
    public String getTransformID() {
        return "_crop";
    }

    @Override
    protected Bitmap performTransformation(@NonNull Bitmap bitmapToTransform) {
        int width = bitmapToTransform.getWidth();
        int height = bitmapToTransform.getHeight();
        if (width == height) {
            return bitmapToTransform;
        }
        int side = Math.min(width, height);
        return Bitmap.createBitmap(bitmapToTransform, (width - side) / 2, (height - side) / 2, side, side);
    }
}

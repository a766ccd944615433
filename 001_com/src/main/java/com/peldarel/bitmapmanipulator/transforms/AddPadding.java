package com.peldarel.bitmapmanipulator.transforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.peldarel.bitmapmanipulator.Transform;

/**
 * Adds transparent padding around the bitmap: leftRight pixels on each side, topBottom pixels above
 * and below.
 */
public class AddPadding extends Transform {
    public final int leftRight;
    public final int topBottom;

    public AddPadding(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @NonNull
    @Override
    public String getTransformID() {
        return "_pad" + leftRight + "x" + topBottom;
    }

    @Override
    protected Bitmap performTransformation(@NonNull Bitmap bitmapToTransform) {
        Bitmap result = Bitmap.createBitmap(bitmapToTransform.getWidth() + 2 * leftRight,
                bitmapToTransform.getHeight() + 2 * topBottom, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmapToTransform, leftRight, topBottom, null);
        return result;
    }
}

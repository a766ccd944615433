package com.pelrino.maps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * Draws marker icons: a disc in the style's colour (1 offline grey, 2 online blue, 3 lost red)
 * with an optional text, such as a cluster's size.
 */
public class IconGenerator {
    public static final int STYLE_OFFLINE = 1;
    public static final int STYLE_ONLINE = 2;
    public static final int STYLE_LOST = 3;

    private final int size;
    private int style = STYLE_OFFLINE;

    public IconGenerator(@NonNull Context context) {
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public static int colorOf(int style) {
        switch (style) {
            case STYLE_LOST:
                return Color.rgb(0xD3, 0x2F, 0x2F);
            case STYLE_ONLINE:
                return Color.rgb(0x19, 0x76, 0xD2);
            default:
                return Color.rgb(0x8A, 0x8A, 0x8A);
        }
    }

    @NonNull
    public Bitmap makeIcon(@NonNull String text) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(colorOf(style));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 12f, paint);
        if (text.length() > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 2.2f);
            canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}

package com.lordaza.utils.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;

import com.android.volley.Response;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;

/**
 * Puts the branding's background image (CmsThemeHelper image 2) behind a screen, as
 * ApiRequestHandler.loadImage does, and lays the overlay colour, translucent, over the window once
 * the image is set.
 */
public class BackgroundHelper {
    private final ApiRequestHandler handler;
    private Window window;
    private Integer overlayColor;

    public BackgroundHelper(Context context) {
        handler = new ApiRequestHandler(context);
        handler.setUrl(CmsThemeHelper.getImageUrl(context, CmsThemeHelper.CMS_BACKGROUND_IMAGE));
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    public void setTargetView(View view) {
        handler.setTargetView(view);
    }

    public void setWindow(Window window) {
        this.window = window;
        handler.setTargetWindow(window);
    }

    public void loadImage(String fileName, boolean deleteAfterUse, boolean storeLocally, @Nullable final Response.Listener<Bitmap> listener) {
        handler.loadImage(fileName, deleteAfterUse, storeLocally, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null && window != null && overlayColor != null) {
                    Drawable image = window.getDecorView().getBackground();
                    Drawable overlay = new ColorDrawable(ColorUtils.setAlphaComponent(overlayColor, 51));
                    window.setBackgroundDrawable(image == null ? overlay : new LayerDrawable(new Drawable[]{image, overlay}));
                }
                if (listener != null) listener.onResponse(bitmap);
            }
        });
    }
}

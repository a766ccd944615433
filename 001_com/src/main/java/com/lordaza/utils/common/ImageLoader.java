package com.lordaza.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lordaza.utils.Logger2;

import java.io.InputStream;

/**
 * Picks photos from the device's gallery and shows them in image views. A photo is kept as the
 * text of its content Uri.
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /** A tap on the view opens the gallery; the result comes to the activity under requestCode. */
    public void attachImagePicker(final Activity activity, ImageView imageView, final int requestCode, int permissionRequestCode) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    @Nullable
    public String getImagePath(Context context, @Nullable Uri uri) {
        return uri == null ? null : uri.toString();
    }

    /** Shows the photo at path (cropped to fill when crop is set), or the placeholder without one. */
    public void loadImage(Activity activity, ImageView imageView, @Nullable String path, boolean crop, int placeholderRes) {
        Bitmap bitmap = null;
        if (path != null) {
            try {
                Uri uri = Uri.parse(path);
                InputStream in = uri.getScheme() == null ? new java.io.FileInputStream(path) : activity.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                if (in != null) in.close();
            } catch (Exception e) {
                Logger2.logException(TAG, e, false);
            }
        }
        if (crop) imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageResource(placeholderRes);
    }
}

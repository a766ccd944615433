package com.lordaza.warrantystack.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.android.volley.Response;
import com.lordaza.utils.datastore.ApiRequestHandler;

/**
 * Common helpers of the warranty screens.
 */
public class BaseFragment extends Fragment {

    /**
     * Rounds to the nearest pixel for the screen's density.
     */
    protected int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Loads the product picture at lowPicUrl into imageView, kept under the asset's GTIN, as
     * AssetCardAdapter does for the registry cards.
     */
    protected void loadAssetImage(ImageView imageView, String lowPicUrl, String gtin) {
        ApiRequestHandler requestHandler = new ApiRequestHandler(getActivity());
        requestHandler.setUrl(lowPicUrl);
        requestHandler.setTargetView(imageView);
        requestHandler.loadImage(gtin, true, true, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
            }
        });
    }
}

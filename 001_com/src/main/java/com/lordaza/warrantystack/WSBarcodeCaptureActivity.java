package com.lordaza.warrantystack;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.warrantystack.AppResources.LayoutIds;
import com.lordaza.warrantystack.AppResources.ViewIds;
import com.lordaza.warrantystack.models.AssetInformation;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a product barcode from the camera preview and looks the product up by its GTIN. A product
 * found is returned under "Asset" with CommonStatusCodes.SUCCESS; an unknown one shows NOT_FOUND
 * and scanning goes on. The caller must hold the camera permission.
 */
public class WSBarcodeCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final String logTag = WSBarcodeCaptureActivity.class.getName();

    private Camera camera;
    private TextView statusView;
    private SurfaceHolder surfaceHolder;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set while a code is being looked up, so frames arriving meanwhile are skipped.
     */
    private boolean lookingUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.barcode_capture);
        statusView = (TextView) findViewById(ViewIds.graphicOverlay);
        ((SurfaceView) findViewById(ViewIds.preview)).getHolder().addCallback(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Logger2.logException(logTag, e, true);
        }
    }

    /**
     * Decodes the frame's luminance plane (the first width * height bytes of an NV21 frame).
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (lookingUp || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String gtin = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            lookUp(gtin);
        } catch (NotFoundException e) {
            // no barcode in this frame
        } finally {
            reader.reset();
        }
    }

    private void lookUp(final String gtin) {
        lookingUp = true;
        statusView.setText(AssetInformation.LOADING);

        ApiRequestHandler request = new ApiRequestHandler(this);
        request.setUrl(AssetInformation.productDataUrl());
        request.setUseLocale(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("GTIN", gtin);
        params.put("Language", "en");
        request.addParams(params);
        request.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String json) throws JSONException {
                if (new JSONObject(json).has("data")) {
                    // The product data fills msg and data; the asset's own part (with its photo)
                    // is not in it, so gson leaves it out.
                    AssetInformation asset = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes field) {
                            return field.getDeclaredClass() == AssetInformation.UniqueAssetInformation.class;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    }).create().fromJson(json, AssetInformation.class);
                    asset.getUniqueAssetInformation().setGtin(gtin);
                    setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("Asset", asset));
                    finish();
                } else {
                    notFound();
                }
            }

            @Override
            public void onError(VolleyError error) {
                notFound();
            }
        });
    }

    private void notFound() {
        statusView.setText(AssetInformation.NOT_FOUND);
        lookingUp = false;
    }
}

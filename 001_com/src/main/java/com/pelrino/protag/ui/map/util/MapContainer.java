package com.pelrino.protag.ui.map.util;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrino.maps.wrapper.MapMarkerWrapper;
import com.pelrino.maps.wrapper.MapWrapper;
import com.pelrino.maps.wrapper.ProjectionWrapper;

/**
 * Holds the map's view and shows the callout (info window) of one marker above it, just over the
 * marker's place on the screen.
 */
public class MapContainer extends FrameLayout {
    @Nullable
    private MapWrapper map;
    @Nullable
    private MapMarkerWrapper currentMarker;
    @Nullable
    private View infoWindow;
    private boolean calloutEnabled = true;

    public MapContainer(@NonNull Context context) {
        super(context);
    }

    public void setMap(@Nullable MapWrapper map) {
        this.map = map;
    }

    public boolean isInitialized() {
        return map != null;
    }

    /**
     * A disabled callout is hidden and not shown again until enabled.
     */
    public void setCalloutEnabled(boolean enabled) {
        calloutEnabled = enabled;
        if (!enabled) {
            hideInfoWindow();
        }
    }

    @Nullable
    public MapMarkerWrapper getCurrentMarker() {
        return currentMarker;
    }

    public void showInfoWindow(@Nullable MapMarkerWrapper marker, @NonNull View view) {
        if (!calloutEnabled || marker == null) {
            return;
        }
        hideInfoWindow();
        currentMarker = marker;
        infoWindow = view;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ProjectionWrapper projection = map == null ? null : map.getProjection();
        if (projection != null && marker.getPosition() != null) {
            Point point = projection.toScreenLocation(marker.getPosition());
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            params.leftMargin = Math.max(0, point.x - view.getMeasuredWidth() / 2);
            params.topMargin = Math.max(0, point.y - view.getMeasuredHeight());
        }
        addView(view, params);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        currentMarker = null;
    }
}

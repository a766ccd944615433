/*
 * Holds one map from either Google Maps or the AMap 2D library and forwards each call to whichever
 * one it holds, so callers use a single API for both. Coordinates and bounds are rebuilt as the
 * provider's own types, and the provider callbacks are adapted to the listener interfaces declared
 * here, which receive marker and camera position wrappers. Every method tests the Google map first
 * and the AMap second. When neither is set, several methods log an error and do nothing or return
 * null, while others silently skip.
 */
package com.pelrino.maps.wrapper;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.pelrino.maps.Logger;

/**
 * Helper wrapper class to wrap both Google and AMAP map object under one simple interface
 */

public class MapWrapper {

    /**
     * Set only by the Google constructor; both fields are final and each constructor nulls the
     * other, so at most one of gmap and amap is non-null for the wrapper's lifetime.
     */
    private final GoogleMap gmap;

    private final AMap amap;

    public MapWrapper(@NonNull AMap amap) {
        this.amap = amap;
        this.gmap = null;
    }


    public MapWrapper(@NonNull GoogleMap gmap) {
        this.gmap = gmap;
        this.amap = null;
    }


    @Nullable
    public GoogleMap getGoogleMap() {
        return gmap;
    }


    @Nullable
    public AMap getAMap() {
        return amap;
    }


    public void setMyLocationEnabled(boolean enabled) {
        if (gmap != null) {
            gmap.setMyLocationEnabled(enabled);
        } else if (amap != null) {
            amap.setMyLocationEnabled(enabled);
        } else {
            Logger.e(this, "setMyLocationEnabled, maps are null");
        }
    }


    /**
     * Accepts a Google-typed listener for either provider: on AMap a non-null listener is wrapped
     * in an adapter that hands each Location straight through, and null is passed as-is to remove
     * the current listener.
     */
    public void setOnMyLocationChangeListener(@Nullable final GoogleMap.OnMyLocationChangeListener listener) {
        if (gmap != null) {
            gmap.setOnMyLocationChangeListener(listener);
        } else if (amap != null) {
            if (listener==null){
                amap.setOnMyLocationChangeListener(null);
            } else {
                amap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        listener.onMyLocationChange(location);
                    }
                });
            }
        } else {
            Logger.e(this, "setOnMyLocationChangeListener google, maps are null");
        }
    }


    /**
     * Mirror of the Google-typed overload: an AMap-typed listener goes directly to AMap, or is
     * adapted for a Google map by forwarding the Location unchanged.
     */
    public void setOnMyLocationChangeListener(@Nullable final AMap.OnMyLocationChangeListener listener) {
        if (amap != null) {
            amap.setOnMyLocationChangeListener(listener);
        } else if (gmap != null) {
            if (listener==null) {
                // The cast fixes the parameter type that the null argument is matched to.
                gmap.setOnMyLocationChangeListener((GoogleMap.OnMyLocationChangeListener) null);
            } else {
                gmap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        listener.onMyLocationChange(location);
                    }
                });
            }
        } else {
            Logger.e(this, "setOnMyLocationChangeListener amap, maps are null");
        }
    }


    public void setZoomControlsEnabled(boolean enabled) {
        if (gmap != null) {
            gmap.getUiSettings().setZoomControlsEnabled(enabled);
        } else if (amap != null) {
            amap.getUiSettings().setZoomControlsEnabled(enabled);
        } else {
            Logger.e(this, "setZoomControlsEnabled, maps are null");
        }
    }


    /**
     * Recentres on the given point while keeping the current zoom, read through
     * getCurrentZoomLevel; for example at zoom 12 the camera moves to the new centre at 12, and if
     * the zoom cannot be read it uses the default 18.
     */
    public void moveCamera(double latitude, double longitude) {
        if (gmap != null) {
            Logger.v(this, "moveCamera, google " + latitude + " " + longitude);
            gmap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), getCurrentZoomLevel()));
        } else if (amap != null) {
            Logger.v(this, "moveCamera, amap " + latitude + " " + longitude);
            amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps2d.model.LatLng(latitude, longitude), getCurrentZoomLevel()));
        } else {
            Logger.e(this, "moveCamera, maps are null");
        }
    }


    /**
     * width, height and padding are passed unchanged to the provider's newLatLngBounds, which fits
     * the two corners into that area with the given margin.
     */
    public void moveCameraToBounds(@NonNull LatLngBoundsWrapper bounds, int width, int height, int padding) {
        if (gmap!=null) {
            Logger.v(this, "moveCameraToBounds, google");
            LatLng southwest = new LatLng(bounds.southwest.latitude, bounds.southwest.longitude);
            LatLng northeast = new LatLng(bounds.northeast.latitude, bounds.northeast.longitude);
            gmap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest, northeast), width, height, padding));
        } else if (amap!=null) {
            Logger.v(this, "moveCameraToBounds, amap");
            // AMap bounds are assembled with its builder from the two corners, while the Google
            // branch constructs LatLngBounds directly from southwest and northeast.
            com.amap.api.maps2d.model.LatLng southwest = new com.amap.api.maps2d.model.LatLng(bounds.southwest.latitude, bounds.southwest.longitude);
            com.amap.api.maps2d.model.LatLng northeast = new com.amap.api.maps2d.model.LatLng(bounds.northeast.latitude, bounds.northeast.longitude);
            amap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    com.amap.api.maps2d.model.LatLngBounds.builder().include(southwest).include(northeast).build(), width, height, padding));
        } else {
            Logger.e(this, "moveCameraToBounds, maps are null");
        }
    }


    /**
     * With no map held nothing happens and, unlike most other methods, nothing is logged.
     */
    public void clear() {
        if (gmap!=null) {
            gmap.clear();
        } else if (amap!=null) {
            amap.clear();
        }
    }


    /**
     * Both maps are tested independently rather than with else-if; since at most one is set, the
     * effect matches the other setters. A null callback clears the registration on the held map.
     */
    public void setOnMapLoadedCallback(@Nullable final OnMapLoadedCallback callback) {
        if (callback == null) {
            if (gmap != null) {
                gmap.setOnMapLoadedCallback((GoogleMap.OnMapLoadedCallback) null);
            }
            if (amap != null) {
                amap.setOnMapLoadedListener(null);
            }
        } else {
            if (gmap != null) {
                gmap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        callback.onMapLoaded();
                    }
                });
            }
            if (amap != null) {
                amap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                    @Override
                    public void onMapLoaded() {
                        callback.onMapLoaded();
                    }
                });
            }
        }
    }


    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }


    /**
     * Reads the zoom from the held map's camera position; a missing map, a null camera position or
     * any exception thrown while reading falls back to getDefaultZoomLevelIfFail, and only the
     * exception case is logged.
     */
    public float getCurrentZoomLevel() {
        try {
            if (gmap != null && gmap.getCameraPosition() != null) {
                return gmap.getCameraPosition().zoom;
            }
            if (amap != null && amap.getCameraPosition() != null) {
                return amap.getCameraPosition().zoom;
            }
        } catch (Exception e) {
            Logger.e(MapWrapper.this, "getCurrentZoomLevel error: "+e);
        }
        return getDefaultZoomLevelIfFail();
    }


    /**
     *
     * @return default zoom used when zoom level is not available.
     */
    public static float getDefaultZoomLevelIfFail() {
        // Fixed fallback of 18, reached by moveCamera through getCurrentZoomLevel whenever the
        // zoom cannot be read.
        return 18f;
    }


    /**
     * Each camera event is wrapped in a new CameraPositionWrapper before reaching the listener;
     * null clears the provider's listener.
     */
    public void setOnCameraChangeListener(@Nullable final OnCameraChangeListener listener) {
        Logger.v(this, "setOnCameraChangeListener");
        if (gmap!=null) {
            if (listener!=null) {
                gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        listener.onCameraChange(new CameraPositionWrapper(cameraPosition));
                    }
                });
            } else {
                gmap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) null);
            }
        } else if (amap!=null) {
            if (listener!=null) {
                amap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(com.amap.api.maps2d.model.CameraPosition cameraPosition) {
                        listener.onCameraChange(new CameraPositionWrapper(cameraPosition));
                    }

                    // Left empty, so with AMap only in-progress camera changes reach the wrapper
                    // listener and the end of a change is not reported separately.
                    @Override
                    public void onCameraChangeFinish(com.amap.api.maps2d.model.CameraPosition cameraPosition) {

                    }
                });
            } else {
                amap.setOnCameraChangeListener(null);
            }
        }
    }


    public interface OnCameraChangeListener {
        void onCameraChange(CameraPositionWrapper cameraPosition);
    }


    /**
     * The listener's boolean is returned to the provider unchanged; for a Google map, true marks
     * the click as consumed and suppresses the default marker behaviour.
     */
    public void setOnMarkerClickListener(@Nullable final OnMarkerClickListener listener) {
        Logger.v(this, "setOnMarkerClickListener");
        if (gmap!=null) {
            if (listener!=null) {
                gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                        return listener.onMarkerClick(new MapMarkerWrapper(marker));
                    }
                });
            } else {
                gmap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) null);
            }
        } else if (amap!=null) {
            if (listener!=null) {
                amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return listener.onMarkerClick(new MapMarkerWrapper(marker));
                    }
                });
            } else {
                amap.setOnMarkerClickListener(null);
            }
        }
    }


    public interface OnMarkerClickListener {
        boolean onMarkerClick(MapMarkerWrapper marker);
    }


    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(MapMarkerWrapper marker);
    }


    public interface InfoWindowAdapter {
        View getInfoWindow(MapMarkerWrapper marker);
        View getInfoContents(MapMarkerWrapper marker);
    }


    public interface OnMarkerDragListener {
        void onMarkerDragStart(MapMarkerWrapper marker);
        void onMarkerDrag(MapMarkerWrapper marker);
        void onMarkerDragEnd(MapMarkerWrapper marker);
    }


    /**
     * Same adapter pattern as the marker click listener, with a fresh MapMarkerWrapper per click
     * and null clearing the registration.
     */
    public void setOnInfoWindowClickListener(@Nullable final OnInfoWindowClickListener listener) {
        Logger.v(this, "setOnInfoWindowClickListener");
        if (gmap!=null) {
            if (listener!=null) {
                gmap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                        listener.onInfoWindowClick(new MapMarkerWrapper(marker));
                    }
                });
            } else {
                gmap.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) null);
            }
        } else if (amap!=null) {
            if (listener!=null) {
                amap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        listener.onInfoWindowClick(new MapMarkerWrapper(marker));
                    }
                });
            } else {
                amap.setOnInfoWindowClickListener(null);
            }
        }
    }


    /**
     * Builds a new ProjectionWrapper around the provider's projection on each call; returns null
     * and logs when no map is held.
     */
    @Nullable
    public ProjectionWrapper getProjection() {
        ProjectionWrapper projection = null;
        if (gmap != null) {
            projection = new ProjectionWrapper(gmap.getProjection());
        } else if (amap != null) {
            projection = new ProjectionWrapper(amap.getProjection());
        } else {
            Logger.e(this, "getProjection, this should not happen");
        }
        return projection;
    }


    /**
     * Equal when the other object is a MapWrapper whose Google map equals this one's non-null
     * Google map, or else whose AMap equals this one's non-null AMap; the test defers to the
     * provider objects' own equals.
     */
    @Override
    public boolean equals(Object o) {
        return (o != null && o instanceof MapWrapper &&
                ((gmap != null && gmap.equals(((MapWrapper) o).gmap)) ||
                        (amap != null && amap.equals(((MapWrapper) o).amap))));
    }


    /**
     * A null options argument is forwarded to the provider as a null marker options object rather
     * than rejected; the provider's marker is wrapped, or null is returned with a log entry when
     * no map is held.
     */
    @Nullable
    public MapMarkerWrapper addMarker(@Nullable MapMarkerOptionsWrapper options) {
        MapMarkerWrapper wrapper = null;
        if (gmap != null) {
            if (options != null) {
                com.google.android.gms.maps.model.Marker marker = gmap.addMarker(options.getGoogleMarkerOptions());
                wrapper = new MapMarkerWrapper(marker);
            } else {
                com.google.android.gms.maps.model.Marker marker = gmap.addMarker((MarkerOptions) null);
                wrapper = new MapMarkerWrapper(marker);
            }
        } else if (amap != null) {
            if (options != null) {
                Marker marker = amap.addMarker(options.getAMapMarkerOptions());
                wrapper = new MapMarkerWrapper(marker);
            } else {
                Marker marker = amap.addMarker(null);
                wrapper = new MapMarkerWrapper(marker);
            }
        } else {
            Logger.e(this, "addMarker, this should not happen");
        }
        return wrapper;
    }


}

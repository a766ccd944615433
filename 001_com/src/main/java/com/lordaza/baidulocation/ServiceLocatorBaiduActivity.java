/*
 * Finds nearby service locations and shows them on a Baidu map, or as a list when isAxaMode() is
 * true, once location permissions are granted. refreshCategoryList builds the layout for the
 * chosen mode and starts a LocationClient. onReceiveLocation takes the first usable fix, stops the
 * client, converts the fix from BD09 to GCJ02 and passes it to loadCategories with this activity
 * as the callback. onResponse parses the JSON with Gson and either lists the results or places
 * markers, converting them back from GCJ02 to BD09. Tapping a marker opens a MarkerDialogFragment,
 * and the searching flag keeps the search-here button hidden while a lookup is running.
 */
package com.lordaza.baidulocation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.location.ServiceLocatorActivity;
import com.lordaza.utils.model.ServiceLocationModel;
import com.lordaza.utils.permissions.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Receives location fixes as a BDLocationListener and server results as an ApiResponseInterface;
 * loadCategories, showLocations, isAxaMode and displayErrorMessage come from the superclass.
 */
public class ServiceLocatorBaiduActivity extends ServiceLocatorActivity implements BDLocationListener, ApiResponseInterface {

    private LocationClient locationClient;
    /**
     * Last fix accepted by onReceiveLocation, kept in BD09 as delivered; onResponse in list mode
     * and the marker click handler read it and expect it to be set.
     */
    private BDLocation lastLocation;

    private BaiduMap baiduMap;
    private MapView mapView;
    private Button searchButton;
    private ImageButton mapButton;
    private ProgressBar progressBar;
    /**
     * Replaced by showMarkers on every response; the marker click handler matches tapped markers
     * against it by name.
     */
    private List<ServiceLocationModel.Data> serviceList;
    private MarkerDialogFragment infoDialog;
    /**
     * selectedLat, selectedLng and selectedName hold the GCJ02 position and name of the marker
     * whose dialog was last opened; selectedName decides whether a repeated tap opens a new
     * dialog.
     */
    private double selectedLat = 0.0;
    private double selectedLng = 0.0;
    private String selectedName = "";
    /**
     * True while a location or area lookup is in progress. It starts true so hasVisibleMarkers
     * reports markers as present, and the search button stays hidden until showMarkers finishes.
     */
    private boolean searching = true;

    /**
     * Scale factor shared by both coordinate conversions for their sine and cosine correction
     * terms.
     */
    private static final Double xPi = 52.35987755982988;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without permissions, the layout and the location client are built only after
        // onRequestPermissionsResult reports a grant.
        if (PermissionHelper.hasPermissions(this)) {
            refreshCategoryList();
        } else {
            PermissionHelper.requestPermissions(this, 191);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in onCreate is handled here. On a grant the map is also resumed,
        // because onResume skips resumeMap while permissions are missing; on a denial the activity
        // closes.
        if (requestCode == 191) {
            if (PermissionHelper.arePermissionsGranted(permissions, grantResults)) {
                refreshCategoryList();
                resumeMap();
            } else {
                finish();
            }
        }
    }

    /**
     * Must run before any other map or location call: the SDK is initialized first, then the
     * layout for the current mode is set, then the location client is created and started, which
     * begins the onReceiveLocation callbacks.
     */
    protected void refreshCategoryList() {

        // 在使用SDK各组件之前初始化
        SDKInitializer.initialize(getApplicationContext());

        // In list mode mapView, baiduMap, searchButton, mapButton and progressBar are never
        // assigned, which is why the lifecycle methods check isAxaMode().
        if (isAxaMode()) {
            setContentView(AppResources.LayoutResources.com_lordaza_utils_centre_list);
        } else {
            setContentView(AppResources.LayoutResources.com_lordaza_baidulocation_activity_baidu_maps);
            mapView = findViewById(AppResources.IdResources.bl_bmapView);
            if (mapView != null) {
                baiduMap = mapView.getMap();
            }
            baiduMap.setMapType(1);
            baiduMap.setMyLocationEnabled(true);
            // Any touch on the map closes an open info dialog; the dialog is non-modal, so the map
            // keeps receiving touches while it is shown.
            baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    if (infoDialog != null && infoDialog.isVisible()) {
                        infoDialog.dismiss();
                    }
                }
            });
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) { }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) { }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) { }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // After each pan or zoom the search button shows only when no search is
                    // running and no marker lies in the visible bounds; for example, panning away
                    // from every marker after results have loaded brings it back.
                    if (hasVisibleMarkers()) {
                        searchButton.setVisibility(View.GONE);
                    } else {
                        searchButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            searchButton = findViewById(AppResources.IdResources.bl_btnBaiduSearch);
            CmsThemeHelper.tintAppCompatButton(searchButton);
            CmsThemeHelper.setTextColor2(searchButton, 3);
            searchButton.setActivated(true);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the dialog first keeps the old marker's details off screen while the
                    // new area is searched.
                    if (infoDialog != null && infoDialog.isVisible()) {
                        infoDialog.dismiss();
                    }
                    searchHere();
                }
            });
            mapButton = findViewById(AppResources.IdResources.bl_imgBtnBaiduMap);
            // INVISIBLE keeps the button's layout space; the info dialog later switches it between
            // VISIBLE and GONE.
            mapButton.setVisibility(View.INVISIBLE);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (infoDialog.isVisible()) {
                        infoDialog.dismiss();
                    }
                    onMapButtonClicked();
                }
            });
            progressBar = findViewById(AppResources.IdResources.bl_progressBar);
        }

        initActionBar();

        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(this);

        // Configures and starts the client registered above; fixes arrive at this activity's
        // onReceiveLocation.
        startLocation();
    }

    @Override
    protected void onPause() {
        if (mapView != null && !isAxaMode()) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resuming only with permissions means resumeMap runs after refreshCategoryList has built
        // the map views it touches.
        if (PermissionHelper.hasPermissions(this)) {
            resumeMap();
        }
        super.onResume();
    }

    protected void resumeMap() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        if (mapView != null && !isAxaMode()) {
            mapView.onResume();
        }
        // The progress bar and map button exist only in map mode.
        if (!isAxaMode()) {
            // Each resume hides the loading indicator and re-enables the map button.
            progressBar.setVisibility(View.GONE);
            mapButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        if (mapView != null && !isAxaMode()) {
            mapView.onDestroy();
        }
        // locationClient is created only in refreshCategoryList, so it is still null if permission
        // was never granted.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Set before the checks so hasVisibleMarkers keeps the search button hidden while this fix
        // is turned into a request.
        searching = true;
        final WeakReference<ServiceLocatorBaiduActivity> activityRef = new WeakReference<>(this);
        // A fix is used only when its latitude is not Double.MIN_VALUE and there is somewhere to
        // show results: a map in map mode, or list mode.
        if (location != null && location.getLatitude() != Double.MIN_VALUE && (baiduMap != null || isAxaMode())) {
            // Stop the service once we have the location
            locationClient.stop();
            lastLocation = location;
            // The client is configured for bd09ll, so the fix is converted to GCJ02 before the
            // lookup; loadCategories receives the coordinates as decimal strings.
            com.baidu.mapapi.model.LatLng convertLatLng = bd09ToGcj02(location.getLatitude(), location.getLongitude());
            // Get the result with latitude and longitude
            final String lat = String.valueOf(convertLatLng.latitude);
            final String lng = String.valueOf(convertLatLng.longitude);
            if (!activityRef.get().isFinishing()) {
                loadCategories(lat, lng, this);
            }
        } else if (location == null || location.getLocType() == 62) {
            // Location request has no permission or has no current data
            displayErrorMessage(AppResources.StringResources.com_lordaza_utils_errorLocationMessage, AppResources.StringResources.com_lordaza_utils_errorLocation);
            locationClient.stop();
        }
    }

    @Override
    public void onResponse(String response) {
        // Gson maps the JSON onto ServiceLocationModel; list mode also passes the device's own
        // position from lastLocation, which is still in BD09.
        ServiceLocationModel locationsResponse = new Gson().fromJson(response, ServiceLocationModel.class);
        if (isAxaMode()) {
            showLocations(locationsResponse, lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            showMarkers(locationsResponse);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        displayErrorMessage(AppResources.StringResources.com_lordaza_utils_toast_no_network, AppResources.StringResources.com_lordaza_utils_error_web_page);
    }

    /**
     * Requests high-accuracy BD09 fixes every 1000 ms with GPS, address, location description and
     * nearby POI data. onReceiveLocation stops the client after the first usable fix or an error,
     * so the repeat interval matters only while the fixes it receives are unusable.
     */
    private void startLocation() {
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //设置定位模式，高精度、低功耗、仅设备(GPS)
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAltitude(false);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Clears every overlay, adds one marker per result (converted from GCJ02 to BD09 and titled
     * with its name), and widens one bounds builder to cover all of them.
     */
    private void showMarkers(final ServiceLocationModel locationsResponse) {
        baiduMap.clear();

        // Add Service Markers
        serviceList = locationsResponse.getData();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ServiceLocationModel.Data curServiceObject : serviceList) {

            // Converting gcj02 to bd09
            com.baidu.mapapi.model.LatLng convertLatLng = gcj02ToBd09(curServiceObject.getLocation().getLat(), curServiceObject.getLocation().getLng());

            BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(AppResources.DrawableResources.com_lordaza_utils_map_marker);
            baiduMap.addOverlay(new MarkerOptions().icon(bdA).position(convertLatLng).title(curServiceObject.getName()));
            builder.include(convertLatLng);
        }

        // If user clicked on marker
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Here this is the anonymous listener, not the activity, so the lock only
                // serializes calls to this handler.
                synchronized (this) {
                    ServiceLocationModel.Data selectedMarker = null;
                    for (ServiceLocationModel.Data curServiceObject : serviceList) {
                        // Markers are matched to results by title, so when two results share a
                        // name the first one in the list is chosen.
                        if (marker.getTitle().equals(curServiceObject.getName())) {
                            selectedMarker = curServiceObject;
                            break;
                        }
                    }

                    // The click event reports the device's last BD09 fix, wrapped in a Google Maps
                    // LatLng, together with the category id and the marker title.
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    new Events.MarkerClickEvent()
                            .setDetails(getCategoryId(), latLng, marker.getTitle())
                            .send(ServiceLocatorBaiduActivity.this);

                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction ft = manager.beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    // A new dialog opens when a different marker is tapped, or the same marker
                    // again after its dialog has closed; tapping the marker whose dialog is still
                    // showing only recentres the map.
                    if (selectedMarker != null &&
                            (!selectedName.equals(selectedMarker.getName()) || prev == null)
                            ) {
                        ServiceLocationModel.Location location = selectedMarker.getLocation();
                        selectedLat = location.getLat();
                        selectedLng = location.getLng();
                        selectedName = selectedMarker.getName();

                        // The old dialog is removed in the same transaction that shows the new
                        // one, so only one info dialog exists at a time, and the transaction goes
                        // on the back stack.
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        // Create and show the dialog.
                        infoDialog = MarkerDialogFragment.newInstance(selectedMarker, mapButton);
                        infoDialog.show(ft, "dialog");

                    }
                }

                // Moves to the marker position
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()), 1500);
                // After the 1500 ms pan to the tapped marker starts, returning true reports the
                // click as consumed.
                return true;
            }
        });

        LatLngBounds bounds = builder.build();
        // Fits the view to all result markers, passing 1550 as the width and height arguments of
        // newLatLngBounds and animating over 1500 ms; searching is then cleared so the search
        // button can reappear.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, 1550, 1550), 1500);

        searching = false;
    }

    /**
     * Convert BD09坐标系到GCJ02坐标系
     */
    private com.baidu.mapapi.model.LatLng bd09ToGcj02(Double bdLat, Double bdLng) {
        // Removes the fixed offsets (0.0065 on longitude, 0.006 on latitude), then takes off the
        // small radius and angle terms that gcj02ToBd09 adds, in polar form. For example, bdLng 116.4065 gives x = 116.4
        // before the polar step.
        Double x = bdLng - 0.0065;
        Double y = bdLat - 0.006;
        // The correction terms are evaluated at the already shifted point and subtracted, so this
        // approximately undoes gcj02ToBd09 rather than inverting it exactly.
        Double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        Double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        Double longitude = z * Math.cos(theta);
        Double latitude = z * Math.sin(theta);
        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(latitude, longitude);
        return latLng;
    }

    /**
     * Convert GCJ02坐标系到BD09坐标系
     */
    private com.baidu.mapapi.model.LatLng gcj02ToBd09(Double gcjLat, Double gcjLng) {
        // Works in polar form: the radius gets a small sine term in latitude and the angle a small
        // cosine term in longitude, both scaled by xPi, then the fixed offsets are added after
        // converting back. For example, longitude 116.4 ends near 116.4065 plus the small polar
        // shift.
        Double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * xPi);
        Double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * xPi);
        Double bdLng = z * Math.cos(theta) + 0.0065;
        Double bdLat = z * Math.sin(theta) + 0.006;
        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(bdLat, bdLng);
        return latLng;
    }

    private void searchHere() {
        searching = true;
        // The visible map centre is in BD09, so it goes through the same conversion as a device
        // fix before loadCategories runs with this activity as the callback.
        com.baidu.mapapi.model.LatLng centerLatLng = baiduMap.getMapStatus().target;
        com.baidu.mapapi.model.LatLng convertedLatLng = bd09ToGcj02(centerLatLng.latitude, centerLatLng.longitude);

        // Preform Search
        loadCategories(String.valueOf(convertedLatLng.latitude), String.valueOf(convertedLatLng.longitude), this);
    }

    @Override
    public void onCategoriesLoaded() {
        // Once categories are loaded the filter button appears, and tapping it searches around the
        // current map centre again.
        this.findViewById(AppResources.IdResources.poi_filter).setVisibility(View.VISIBLE);
        CmsThemeHelper.tintFloatingButton(this.findViewById(AppResources.IdResources.poi_filter), 1);
        this.findViewById(AppResources.IdResources.poi_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHere();
            }
        });
    }

    private boolean hasVisibleMarkers() {
        // Defaults to true, so with no map or while searching, callers treat markers as visible
        // and keep the search button hidden; only a finished search with zero markers in the
        // current bounds gives false.
        boolean status = true;
        if (baiduMap != null && !searching) {
            LatLngBounds bounds = baiduMap.getMapStatus().bound;
            if (baiduMap.getMarkersInBounds(bounds).size() == 0) {
                status = false;
            }
        }
        return status;
    }

    private void onMapButtonClicked() {
    }

}

package com.lordaza.baidulocation.map;

import android.location.Location;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lordaza.baidulocation.AppResources;

/**
 * The device's location on a Baidu map (China), marked and kept in view while the screen shows.
 */
public class BaiduMapActivity extends BaseMapActivity {

    private MapView mapView;
    private BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(AppResources.LayoutResources.com_lordaza_baidulocation_baidu_map_activity);
        setupActionBarTitle();
        mapView = (MapView) findViewById(AppResources.IdResources.bl_baidu_map);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getLocationProvider().startUpdates();
        if (getCurrentLocation() != null) onLocationUpdated(getCurrentLocation());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        getLocationProvider().stopUpdates();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationUpdated(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(AppResources.DrawableResources.com_lordaza_baidulocation_marker))
                .position(position));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(position), 500);
    }
}

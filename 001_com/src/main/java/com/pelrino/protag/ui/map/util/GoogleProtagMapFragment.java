package com.pelrino.protag.ui.map.util;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelrino.maps.wrapper.LatLngWrapper;
import com.pelrino.maps.wrapper.MapWrapper;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.ui.R;

import java.util.List;

/**
 * The map of tags on Google Maps: a SupportMapFragment inside the MapContainer that shows the
 * callouts.
 */
public class GoogleProtagMapFragment extends AbstractMapFragment implements OnMapReadyCallback {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapContainer = new MapContainer(inflater.getContext());
        FrameLayout mapFrame = new FrameLayout(inflater.getContext());
        mapFrame.setId(R.id.framelayout_protag_google_map);
        mapContainer.addView(mapFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mapContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.framelayout_protag_google_map);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.framelayout_protag_google_map, mapFragment).commitNow();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (mapContainer == null) {
            return;
        }
        map = new MapWrapper(googleMap);
        mapContainer.setMap(map);
        setupLayout();
        initCluster();
        stop();
        bindProtagList(CardManager.getInstance().getCards());
        checkTutorialSteps();
    }

    @Override
    protected void setupLayout() {
        map.setZoomControlsEnabled(true);
        if (getActivity() != null && PermissionManager.getInstance().hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Brings the tags that have a position into view.
     */
    @Override
    protected void bindProtagList(List protagList) {
        for (ProtagCard card : (List<ProtagCard>) protagList) {
            if (card.getLastKnownLocation() != null
                    && (card.getLastKnownLocation().getLatitude() != 0 || card.getLastKnownLocation().getLongitude() != 0)) {
                panToLatLng(new LatLngWrapper(card.getLastKnownLocation().getLatitude(), card.getLastKnownLocation().getLongitude()));
                return;
            }
        }
        panToCurrentUserLocation();
    }
}

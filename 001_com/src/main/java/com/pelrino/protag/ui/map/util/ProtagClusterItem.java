/*
 * Adapts a ProtagCard to the clustering library. Position comes from the card's last known
 * location, marker style and arrow drawable come from its lost or online status, and identity
 * comes from the card. Clicks on a single marker go through a one-item fake cluster so they share
 * the cluster callout path.
 */
package com.pelrino.protag.ui.map.util;

import com.pelrino.maps.interfaces.Cluster;
import com.pelrino.maps.interfaces.ClusterItem;
import com.pelrino.maps.wrapper.LatLngWrapper;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.util.GcjOffsetConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

class ProtagClusterItem implements ClusterItem {
    private final ProtagCard device;
    private Cluster fakeCluster;
    /**
     * When true, positions go through GcjOffsetConverter instead of being used as they are.
     */
    private final boolean convertCoordinates;

    public ProtagClusterItem(ProtagCard protagCard, boolean convertCoordinates) {
        device= protagCard;
        fakeCluster=null;
        this.convertCoordinates=convertCoordinates;
    }

    // Single-item cluster wrapping this item, created lazily
    @Override
    public Cluster getFakeCluster(){
        // Created once and reused; its getItems() builds a new one-element list on every call, and
        // its position follows the card's current location.
        if(fakeCluster==null){
            fakeCluster=new Cluster() {
                @Override
                public LatLngWrapper getPosition() {
                    return getLatLngWrapper();
                }

                @Override
                public Collection getItems() {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(ProtagClusterItem.this);
                    return arrayList;
                }

                @Override
                public int getSize() {
                    return 1;
                }
            };
        }


        return fakeCluster;
    }

    @Override
    public LatLngWrapper getPosition() {
        return getLatLngWrapper();
    }

    /**
     * A card with no last known location is placed at (0,0).
     */
    public LatLngWrapper getLatLngWrapper(){
        LatLngWrapper latLng;
        if(device.getLastKnownLocation()!=null){
            if(convertCoordinates){
                latLng= GcjOffsetConverter.toGcjLatLng(device.getLastKnownLocation().getLatitude(),device.getLastKnownLocation().getLongitude());
            }else {
                latLng= new LatLngWrapper(device.getLastKnownLocation().getLatitude()
                        ,device.getLastKnownLocation().getLongitude());
            }
        }else {
            latLng= new LatLngWrapper(0,0);
        }
        return latLng;
    }

    public ProtagCard getProtagDevice(){
        return device;
    }


    @Override
    public int getMarkerStyle() {
        int resId;
        // Lost takes precedence over online state: lost gives 3, online gives 2, offline gives 1.
        // The renderer consumes these style codes.
        if(device.getStatus()==ProtagCard.ProtagStatus.LOST){
            resId=3;
        }else {
            if(device.isOnline()){
                resId=2;
            }else {
                resId=1;
            }
        }
        return resId;
    }

    public int getArrowDrawable(){
        int drawableId;
        if(device.getStatus()==ProtagCard.ProtagStatus.LOST){
            drawableId=R.drawable.lost_arrow;
        }else {
            if(device.isOnline()){
                drawableId=R.drawable.online_arrow;
            }else {
                drawableId=R.drawable.offline_arrow;
            }
        }
        return drawableId;
    }

    /**
     * Two items are equal when their cards are equal, so the same card wrapped twice counts once.
     */
    @Override
    public boolean equals(Object obj) {
        return obj!=null && obj instanceof ProtagClusterItem
                && this.device.equals(((ProtagClusterItem) obj).device);
    }

    @Override
    public int hashCode() {
        // Hashes the MAC upper-cased with a fixed English locale, so letter case in the address
        // and the device locale do not change the hash.
        return device.getMacAddress().toUpperCase(Locale.ENGLISH).hashCode();
    }
}

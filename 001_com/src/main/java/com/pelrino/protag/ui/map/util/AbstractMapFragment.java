/*
 * Shows protag cards as clustered map markers, each with a list callout for the marker that is
 * tapped or cycled to. In crowd mode the markers are lost cards plus connected crowd devices.
 * stop() rebuilds every marker from CardManager and CrowdManager for the current view mode.
 * refreshMapView() only redraws marker icons and the open callout, and start() moves the callout
 * to the next visible marker. CardManager and ViewManager events choose between a rebuild and a
 * refresh. onCreate registers those observers and onDestroy removes them, while initCluster() must
 * run on a non-null map before clustering, clicks or cycling do anything.
 */
package com.pelrino.protag.ui.map.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelrino.maps.clustering.ClusterManager;
import com.pelrino.maps.clustering.view.DefaultClusterRenderer;
import com.pelrino.maps.interfaces.Cluster;
import com.pelrino.maps.interfaces.ClusterItem;
import com.pelrino.maps.ui.IconGenerator;
import com.pelrino.maps.wrapper.LatLngWrapper;
import com.pelrino.maps.wrapper.MapMarkerWrapper;
import com.pelrino.maps.wrapper.MapWrapper;
import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.location.LocationEventCallback;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.managers.ViewManager;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.observables_and_observers.ViewManagerObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.tutorial.InstructUserToGoToRadarTutorialActivity;
import com.pelrino.protag.tutorial.PinExplainationTutorialActivity;
import com.pelrino.protag.ui.MainActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.protag_status_actions.DetailCrowdProtag;
import com.pelrino.protag.ui.protag_status_actions.DetailProtag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import static com.pelrino.protag.managers.ProtagLog.logDebug;
import static com.pelrino.protag.managers.ProtagLog.logError;
import static com.pelrino.protag.managers.ProtagLog.logVerbose;

/**
 * Base map fragment that shows protags as clustered markers and an info window callout.
 */
abstract class AbstractMapFragment extends Fragment implements ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterItemClickListener, ViewManager.MapCycler, ProtagManagerObserver, ViewManagerObserver {
    /**
     * Wraps either a Google map or an AMap, as getGoogleMap() and getAMap() show; it is null after
     * onDestroyView.
     */
    protected MapWrapper map;

    /**
     * Created by initCluster(); its items are cleared and re-added on each stop().
     */
    protected ClusterManager clusterManager;
    /**
     * Taken from clusterManager; it maps markers back to their clusters for callouts and icon
     * styles.
     */
    protected DefaultClusterRenderer clusterRenderer;
    /**
     * Both are replaced on every showCallOut(), so they always describe the callout most recently
     * opened.
     */
    protected ClusterItemAdapter infoWindowAdapter;
    protected RelativeLayout infoWindowLayout;
    /**
     * Cached by panToCurrentUserLocation(), so only the first pan waits on LocationHelper.
     */
    protected Location currentLocation;
    /**
     * The view mode the markers were last built for; the ViewEvent handler compares against it to
     * skip needless rebuilds.
     */
    protected ViewEvent currentViewMode;

    abstract protected void bindProtagList(List protagList);
    abstract protected void setupLayout();
    /**
     * Hosts the info window and tracks the currently selected marker that start() and
     * refreshMapView() rely on.
     */
    protected MapContainer mapContainer;

    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        // A single marker click goes through the same callout path as a cluster click, by way of a
        // one-item cluster.
        return handleClusterItemClick((ProtagClusterItem)clusterItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDebug(this,"onCreate");
        // Registered at fragment creation rather than view creation, so events can arrive with no
        // view; the null and isAdded() checks in the handlers cover that.
        CardManager.getInstance().addObserver(this);
        ViewManager.getInstance().addObserver(this);

        // Makes ViewManager's start/stop cycling calls land on this fragment until onDestroy
        // clears it.
        ViewManager.getInstance().setMapCycler(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logVerbose(this,"onDestroyView, abstract");
        // View-bound references are dropped so later observer calls hit the null checks instead of
        // a destroyed map.
        mapContainer = null;
        map = null;
        clusterManager =null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDebug(this,"onDestroy");

        CardManager.getInstance().removeObserver(this);
        ViewManager.getInstance().removeObserver(this);

        ViewManager.getInstance().setMapCycler(null);
    }

    protected void panTo(double latitude, double longitude){
        // Does nothing until a map exists.
        if (map!=null) {
            map.moveCamera(latitude, longitude);
        }
    }

    protected void panToLatLng(@NonNull LatLngWrapper latLngWrapper){
        panTo(latLngWrapper.latitude, latLngWrapper.longitude);
    }

    protected void panToCurrentUserLocation(){
        logDebug(this,"panToCurrentUserLocation");
        Location loc=currentLocation;
        if(loc!= null){
            panTo(loc.getLatitude(),loc.getLongitude());
        }else {
            // One-shot request; a null location is ignored and the camera stays where it is.
            LocationHelper.getInstance().requestLocation(new LocationEventCallback() {
                @Override
                public void onLocationUpdate(Location location) {
                    if(location!= null){
                        currentLocation=location;
                        panTo(location.getLatitude(),location.getLongitude());
                    }
                }
            });
        }
    }

    /**
     * Two independent tutorial checks; both can fire in one call only if the first changes nothing
     * that the second reads.
     */
    protected void checkTutorialSteps(){
        if(!AppPreferences.getInstance().isTutorialCompleted()
                && AppPreferences.getInstance().getTutorialStep()== TutorialStep.STEP_3_CREATE_PIN_EXPLANATION_FROM_MAP){
            if(CardManager.getInstance().getCardCount()>=1){
                // Opens the callout of the first visible marker, so the explanation screen has a
                // pin to point at.
                start();
                // Example: with the preference on, step 4 and the pin explanation start 1500 ms
                // after the callout opens, otherwise 500 ms.
                int delay=AppPreferences.getInstance().isForceGaodeJpushService()?1500:500;
                new Handler(AppContext.appContext.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the delay ends; starting an
                        // activity then would fail.
                        if(!isAdded()){
                            return;
                        }
                        AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_4_PIN_EXPLANATION);
                        Intent intent=new Intent(AppContext.appContext,PinExplainationTutorialActivity.class);
                        startActivity(intent);
                    }
                },delay);
            }else {
                logError(this,"tutorial step is 3 but protag list is 0");
            }
        }
        if(!AppPreferences.getInstance().isTutorialCompleted()
                && AppPreferences.getInstance().getTutorialStep()== TutorialStep.STEP_7_FAKE_MARKER_BUBBLE){
            // The step is advanced before the activity starts, so a repeat call does not launch it
            // twice.
            AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_8_INFORM_USER_TO_GO_TO_RADAR);
            Intent intent=new Intent(AppContext.appContext,InstructUserToGoToRadarTutorialActivity.class);
            startActivity(intent);
        }
    }

    protected void changeViewToClassic(){
        logVerbose(this,"changeViewToClassic");
        // The choice is stored even when no MainActivity is found in the parent chain.
        AppPreferences.getInstance().setChoiceOfInterface(true);
        Activity activity=getActivity();
        // Walks up through parent activities, because the fragment may be hosted inside a child
        // activity of MainActivity.
        while (activity!= null){
            if(activity instanceof MainActivity){
                ((MainActivity) (activity)).showClassicInterface();
                break;
            }
            activity=activity.getParent();
        }
    }

    protected void initCluster() {
        if(map !=null){
            try{
                // From here on, clusterManager receives the map's camera, marker and info-window
                // events and reports cluster and item clicks back to this fragment.
                clusterManager =new ClusterManager(getActivity(), map);
                clusterRenderer = (DefaultClusterRenderer) clusterManager.getRenderer();
                map.setOnCameraChangeListener(clusterManager);
                map.setOnMarkerClickListener(clusterManager);
                map.setOnInfoWindowClickListener(clusterManager);
                clusterManager.setOnClusterClickListener(this);
                clusterManager.setOnClusterItemClickListener(this);
                // Loading of the map is what marks the main activity as loaded and lets the
                // tutorial begin.
                map.setOnMapLoadedCallback(new MapWrapper.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        logDebug(AbstractMapFragment.this,"OnMapLoadedCallback, map loaded");
                        AppState.getInstance().setMainActivityLoaded(true);
                        AppState.getInstance().checkIfShouldStartTutorial(AppContext.appContext);
                    }
                });
                logVerbose(this,"initCluster finish");
            }catch (Exception e){
                logError(this,"initCluster exception: "+e);
            }
        }else {
            logError(this,"initCluster mMap is null");
        }

    }

    public boolean handleClusterItemClick(ProtagClusterItem item){
        logVerbose(this,"onClusterItemClick");
        return onClusterClick(item.getFakeCluster());
    }

    /**
     * Pans, enables the callout and shows it; returning true tells the cluster manager the click
     * is handled. mapContainer is used here without a null check.
     */
    @Override
    public boolean onClusterClick(Cluster cluster) {
        logVerbose(this,"onClusterClick");
        panToLatLng(cluster.getPosition());
        mapContainer.setCalloutEnabled(true);
        if(cluster.getSize()>=1){
            showCallOut(cluster);
        }else {
            logError(this,"this is not suppose to happen");
        }
        return true;
    }

    /**
     * Closes any callout already open, then inflates a new list of the cluster's items and anchors
     * it to the cluster's marker.
     */
    private void showCallOut(Cluster cluster) {
        if(cluster==null){
            logError(this,"showCallOut null cluster");
            return;
        }
        logVerbose(this,"showCallOut");
        if (infoWindowLayout != null) {
            mapContainer.hideInfoWindow();
        }
        // In crowd mode, crowd devices in the cluster that ServerManager finds by MAC and that are
        // detailed and not pending are sent to the server. Any response code triggers
        // refreshMapView(), which reopens this callout with the new data.
        if (ViewManager.getInstance().getViewMode() == ViewEvent.CROWD) {
            List<CrowdProtag> crowdProtagsInThisCluster = new ArrayList<>();
            for (ProtagClusterItem clusterItem : (Collection<ProtagClusterItem>) cluster.getItems()) {
                CrowdProtag protag = CrowdManager.getInstance().findDevice(clusterItem.getProtagDevice().getMacAddress());
                if (protag != null && protag.isDetailed() && !protag.isPending()) {
                    crowdProtagsInThisCluster.add(protag);
                }
            }
            if (!crowdProtagsInThisCluster.isEmpty()) {
                ServerManager.getInstance().sendDeviceList(crowdProtagsInThisCluster, new ServerActionsCallback() {
                    @Override
                    public void onResult(@NonNull ServerManager.ServerResponseCode code, JSONObject obj) {
                        refreshMapView();
                    }
                });
            } else {
                logVerbose(this,"not required to pullCrowdInfo since information already exist");
            }
        }

        // Inflated without a parent, because mapContainer attaches it as the info window.
        infoWindowLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
        ListView listView = (ListView) infoWindowLayout.findViewById(R.id.infowindow_list);
        // A fixed copy, so list click positions index the same items the adapter was built from.
        final List<ProtagClusterItem> items = new ArrayList<>();
        items.addAll(cluster.getItems());
        infoWindowAdapter = new ClusterItemAdapter(getActivity(), items);
        listView.setAdapter(infoWindowAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProtagClusterItem selectedItem = items.get(i);
                // The view mode is read at click time, not when the callout was built; any mode
                // other than crowd or belonging opens nothing.
                if (ViewManager.getInstance().getViewMode() == ViewEvent.CROWD) {
                    Intent detailIntent = new Intent(getActivity(), DetailCrowdProtag.class);
                    detailIntent.putExtra("mac", selectedItem.getProtagDevice().getMacAddress());
                    startActivity(detailIntent);
                }else if (ViewManager.getInstance().getViewMode() == ViewEvent.BELONGING){
                    Intent detailIntent = new Intent(getActivity(), DetailProtag.class);
                    detailIntent.putExtra("mac", selectedItem.getProtagDevice().getMacAddress());
                    // Only the belonging detail screen advances the tutorial, and only from step
                    // 9.
                    if(AppPreferences.getInstance().getTutorialStep()== TutorialStep.STEP_9_USER_IS_INFORMED){
                        AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_10_USER_ENTERS_PROTAG_DETAIL);
                    }
                    startActivity(detailIntent);
                }
            }
        });
        // Short lists must not scroll: swallow move events and hide the scroll bar
        if (infoWindowAdapter.getCount() <= 2) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming only ACTION_MOVE blocks drags but lets taps reach the item click
                    // listener. Example: two rows ignore drags, three rows scroll.
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            listView.setVerticalScrollBarEnabled(false);
        } else {
            listView.setOnTouchListener(null);
            listView.setVerticalScrollBarEnabled(true);
        }
        infoWindowLayout.setTag(infoWindowAdapter.getCount());
        infoWindowLayout.startAnimation(ProtagUiHelper.createFadeInAnimation());
        // The marker is looked up through the renderer, so the callout sits on the rendered
        // cluster marker.
        mapContainer.showInfoWindow(clusterRenderer.getMarker(cluster), infoWindowLayout);
    }

    /**
     * Cycles the callout between visible markers, both single items and clusters, in collection
     * order, wrapping at the end.
     */
    @Override
    public void start() {
        if(clusterManager!=null && clusterManager.getMarkerCollection()!=null
                && clusterManager.getClusterMarkerCollection()!=null
                && clusterManager.getMarkerCollection().getMarkers()!=null
                && clusterManager.getClusterMarkerCollection().getMarkers()!=null){
            // A copy, so invisible markers can be dropped without touching the manager's own
            // collections.
            ArrayList<MapMarkerWrapper> markers=new ArrayList<>();
            markers.addAll(clusterManager.getMarkerCollection().getMarkers());
            markers.addAll(clusterManager.getClusterMarkerCollection().getMarkers());

            Iterator<MapMarkerWrapper> markerIterator=markers.iterator();
            while(markerIterator.hasNext()){
                MapMarkerWrapper markerWrapper=markerIterator.next();
                if(!markerWrapper.isVisible()){
                    markerIterator.remove();
                }
            }

            logVerbose(this,"cycleMarkers, Cycle Between Clusters size: "+markers.size());
            // Pick the marker after the one currently shown, falling back to the first
            MapMarkerWrapper currentMarker=null;
            // Example with visible [A,B,C]: no current marker gives A, current A gives B, current
            // B gives C, and current C finds no next so it falls back to A. A current marker that
            // is not in the list also gives A.
            if(mapContainer.getCurrentMarker()==null && !markers.isEmpty()){
                currentMarker=markers.get(0);
            }else if(markers.size()>=2){
                currentMarker=markers.get(0);
                outerloop:
                for(int i=0;i<markers.size();i++){
                    MapMarkerWrapper marker=markers.get(i);
                    if(marker.equals(mapContainer.getCurrentMarker())){
                        if(i==0 && currentMarker==marker){
                            currentMarker=markers.get(1);
                            break outerloop;
                        }else {
                            if(i+1<markers.size()){
                                currentMarker=markers.get(i+1);
                                break outerloop;
                            }
                        }
                    }
                }
            }else if(markers.size()==1){
                currentMarker=markers.get(0);
            }
            // The callout opens only when the renderer can map the marker back to a cluster;
            // otherwise the camera does not move either.
            if(currentMarker!=null){
                if(currentMarker.getPosition()!=null){
                    panToLatLng(currentMarker.getPosition());
                    mapContainer.setCalloutEnabled(true);
                    if(clusterRenderer!=null){
                        Cluster cluster=clusterRenderer.getCluster(currentMarker);
                        if(cluster!=null){
                            showCallOut(cluster);
                        }

                    }
                }
            }
        }else {
            logError(this,"cycleMarkers, cluster manager error");
        }
    }

    /**
     * True only when a map exists with no Google map behind it; false when map is null. Passed to
     * items as their convertCoordinates flag.
     */
    private boolean hasNoGoogleMap(){
        return map !=null && map.getGoogleMap()==null;
    }

    /**
     * Full rebuild: hides the callout, clears the map and every cluster item, re-adds items for
     * the view mode, then reclusters.
     */
    @Override
    public void stop() {
        logVerbose(this,"rebuildMapView");
        if(mapContainer !=null){
            mapContainer.hideInfoWindow();
        }else {
            logError(this,"rebuildMapView, mapContainer is null");
        }

        if(map !=null){
            map.clear();
        }else {
            logError(this,"rebuildMapView, mMap is null");
        }

        if(clusterManager !=null){
            clusterManager.clearItems();
            List<ClusterItem> itemsToAdd=new ArrayList<>();
            switch (ViewManager.getInstance().getViewMode()){
                // Crowd mode shows only the user's LOST cards plus every connected crowd device.
                case CROWD:
                    for (ProtagCard card : (List<ProtagCard>) CardManager.getInstance().getCards()) {
                        if (card.getStatus() == ProtagCard.ProtagStatus.LOST) {
                            itemsToAdd.add(new ProtagClusterItem(card, hasNoGoogleMap()));
                        }
                    }
                    for (CrowdProtag crowdProtag : (List<CrowdProtag>) CrowdManager.getInstance().getConnectedDevices()) {
                        itemsToAdd.add(new ProtagClusterItem(crowdProtag, hasNoGoogleMap()));
                    }
                    clusterManager.addItems(itemsToAdd);
                    currentViewMode=ViewEvent.CROWD;
                    break;
                case BELONGING:
                    for (ProtagCard card : (List<ProtagCard>) CardManager.getInstance().getCards()) {
                        itemsToAdd.add(new ProtagClusterItem(card, hasNoGoogleMap()));
                    }
                    clusterManager.addItems(itemsToAdd);
                    currentViewMode=ViewEvent.BELONGING;
                    break;
                // Other modes add no items and leave currentViewMode as it was, so the map is left
                // empty.
                default:
                    break;
            }
            // Renders the new item set; without it the cleared map would stay blank.
            clusterManager.cluster();

            // During the tutorial, a user with exactly one card has that card's callout opened
            // automatically.
            if(currentViewMode==ViewEvent.BELONGING
                    && !AppPreferences.getInstance().isTutorialCompleted()){
                if(CardManager.getInstance().getCardCount()==1){
                    start();
                }
            }

        }else {
            logError(this,"rebuildMapView, mClusterManager is null");
        }
    }

    /**
     * Light update that keeps the markers in place. Each guard returns early, so a detached
     * fragment or a map that is not ready makes this a no-op.
     */
    public void refreshMapView() {
        if (getActivity()==null) {
            logError(this,"refreshMapView, activity not initialized --> should be due to fragment no longer used");
            return;
        }
        if (mapContainer ==null) {
            logError(this,"refreshMapView, mapContainer is null");
            return;
        }
        if (!mapContainer.isInitialized()) {
            logError(this,"refreshMapView, mapContainer not initialized");
            return;
        }
        if(map ==null){
            logError(this,"refreshMapView, mMap is null");
            return;
        }
        if(map.getGoogleMap()==null && map.getAMap()==null){
            logError(this,"refreshMapView, both google and amap is null");
            return;
        }
        logVerbose(this,"refreshMapView");
        // Reopens the current callout so its list shows fresh card data.
        if (clusterRenderer!=null && mapContainer !=null && mapContainer.getCurrentMarker()!=null) {
            Cluster selectedCluster=clusterRenderer.getCluster(mapContainer.getCurrentMarker());
            showCallOut(selectedCluster);
        }
        if (clusterManager != null && clusterRenderer!=null) {
            ArrayList<MapMarkerWrapper> markers=new ArrayList<>();
            markers.addAll(clusterManager.getMarkerCollection().getMarkers());
            // Removing and re-adding the cluster markers leaves each of them once at the end, even
            // if it also appears in the item collection.
            markers.removeAll(clusterManager.getClusterMarkerCollection().getMarkers());
            markers.addAll(clusterManager.getClusterMarkerCollection().getMarkers());
            if(!markers.isEmpty()){
                IconGenerator iconGenerator = new IconGenerator(getActivity());
                for (MapMarkerWrapper marker : markers) {
                    Cluster cluster=clusterRenderer.getCluster(marker);
                    // Markers the renderer cannot map get an empty label and keep the last style
                    // set on the generator.
                    String text="";
                    if(cluster!=null){
                        iconGenerator.setStyle(clusterRenderer.getStyle(cluster));
                        // Example: a cluster of 4 is labelled "4"; a single item gets no label.
                        if(cluster.getSize()>1){
                            text=""+cluster.getSize();
                        }else {
                            text="";
                        }
                    }
                    try {
                        marker.setIcon(iconGenerator.makeIcon(text));
                    }catch (Exception e) {
                        logDebug(this,"refreshView failed to setIcon, changing to rebuildMapView instead");
                        // Falls back to a full rebuild and skips the remaining markers, since
                        // stop() recreates them anyway.
                        stop();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onProtagAddEvent(@NonNull ViewEvent event) {
        // SETTINGS never rebuilds, and a repeat of the mode already built leaves the map alone.
        if(event != ViewEvent.SETTINGS){
            if(currentViewMode!=event){
                stop();
            }
        }
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagManagerObserver.ProtagManagerEvent event) {
        // Ignored while detached or while essential permissions are missing.
        if(isAdded() && PermissionManager.getInstance().hasEssentialPermissions(getContext())){
            switch (event){
                case ADDED_PROTAG:
                case REMOVED_PROTAG:
                case PROTAG_LOCATION_CHANGE:
                    // Changes to the set of cards or their positions need new markers.
                    stop();
                    break;
                case CONNECTION_CHANGE:
                case STATUS_CHANGE:
                case INFO_CHANGE:
                case BATTERY_LEVEL_CHANGE:
                    // State changes only alter icons and callout contents, so a redraw is enough.
                    refreshMapView();
                    break;
                default:
                    break;
            }
        }
    }
}

package com.pelrino.protag.managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.observables_and_observers.ViewManagerObservable;
import com.pelrino.protag.observables_and_observers.ViewManagerObserver;

/**
 * Which view the main screen shows (own tags, the crowd, ...), and the map that can cycle its
 * callouts through the markers.
 */
public class ViewManager extends ViewManagerObservable {

    /**
     * start: show the callouts marker after marker; stop: rebuild the markers.
     */
    public interface MapCycler {
        void start();

        void stop();
    }

    private static ViewManager instance;

    @NonNull
    private ViewManagerObserver.ViewEvent viewMode = ViewManagerObserver.ViewEvent.BELONGING;
    @Nullable
    private MapCycler mapCycler;

    private ViewManager() {
    }

    public static synchronized ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    @NonNull
    public ViewManagerObserver.ViewEvent getViewMode() {
        return viewMode;
    }

    /**
     * Observers hear only of a change.
     */
    public void setViewMode(@NonNull ViewManagerObserver.ViewEvent viewMode) {
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;
            notifyViewEvent(viewMode);
        }
    }

    public void setMapCycler(@Nullable MapCycler mapCycler) {
        this.mapCycler = mapCycler;
    }

    public void startMapCycling() {
        if (mapCycler != null) {
            mapCycler.start();
        } else {
            ProtagLog.logWarning(this, "startMapCycling without a map");
        }
    }
}

/*
 * Callback for card-manager changes: battery, connection, status, added or removed cards, info,
 * location and status bar updates.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public interface ProtagManagerObserver {
    enum ProtagManagerEvent {
        BATTERY_LEVEL_CHANGE, CONNECTION_CHANGE, STATUS_CHANGE, ADDED_PROTAG, INFO_CHANGE, REMOVED_PROTAG, PROTAG_LOCATION_CHANGE, UPDATE_STATUS_BAR
    }

    //notify protag manager event
    public void onProtagAddEvent(@NonNull ProtagManagerEvent protagManagerEvent);
}

/*
 * Callback for changes to one card, tagged by aspect: status, connection, signal strength, battery
 * or info.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public interface ProtagCardObserver {

    enum ProtagCardEvent {
        STATUS, CONNECTION, RSSI, BATTERY, INFO
    }

    //notify protag card event
    public void onProtagAddEvent(@NonNull ProtagCardEvent protagCardEvent);

}

/*
 * Callback that receives one of four view events: belonging, crowd, mobile or settings.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public interface ViewManagerObserver {
    enum ViewEvent {
        BELONGING, CROWD, MOBILE, SETTINGS
    }

    //notify view event
    public void onProtagAddEvent(@NonNull ViewEvent viewEvent);

}

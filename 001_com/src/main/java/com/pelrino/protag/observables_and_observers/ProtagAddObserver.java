/*
 * Callback contract for the card-adding flow. Progress states arrive through onProtagAddEvent, and
 * a discovered card, possibly null, arrives through onProtagFound.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.ProtagCard;

public interface ProtagAddObserver {
    public enum ProtagAddEvent {
        FINDING, STOPPED, FOUND, CONNECTING, CONNECTED, FAIL_CONNECT, TIMEOUT_NO_PROTAG_FOUND
    }

    public void onProtagFound(@Nullable ProtagCard protagCard);

    //notify protag add event
    public void onProtagAddEvent(@NonNull ProtagAddEvent protagAddEvent);
}

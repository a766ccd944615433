/*
 * Sends card-adding progress events and found cards to registered ProtagAddObserver instances.
 * Delivery goes through the base class: non-UI observers are called on the calling thread, and UI
 * observers afterwards in a posted main-thread task.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.ProtagCard;

public class ProtagAddObservable extends ObservableBase {

    public void notifyProtagAddEvent(@NonNull final ProtagAddObserver.ProtagAddEvent event) {

        super.notifyObservers(new ObserverCallback() {
            @Override
            public void accept(Object observer) {
                notifyObserver((ProtagAddObserver) observer);
            }

            public void notifyObserver(ProtagAddObserver observer) {
                observer.onProtagAddEvent(event);
            }
        });

    }

    /**
     * The card may be null and is passed through unchanged, so each observer's onProtagFound must
     * accept null.
     */
    public void notifyProtagFound(@Nullable final ProtagCard protagCard) {

        super.notifyObservers(new ObserverCallback() {
            @Override
            public void accept(Object observer) {
                notifyObserver((ProtagAddObserver) observer);
            }

            public void notifyObserver(ProtagAddObserver observer) {
                observer.onProtagFound(protagCard);
            }
        });

    }
}

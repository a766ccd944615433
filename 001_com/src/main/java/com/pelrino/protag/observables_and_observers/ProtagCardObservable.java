/*
 * Sends per-card change events to ProtagCardObserver instances through the shared base delivery.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public class ProtagCardObservable extends ObservableBase {

    public void notifyProtagCardEvent(@NonNull final ProtagCardObserver.ProtagCardEvent event) {
        super.notifyObservers(new ObserverCallback() {
            @Override
            public void accept(Object observer) {
                notifyObserver((ProtagCardObserver) observer);
            }

            public void notifyObserver(ProtagCardObserver observer) {
                observer.onProtagAddEvent(event);
            }
        });
    }

    /**
     * Drops every registration at once. UI deliveries already posted still run, because their
     * observer list was copied before posting.
     */
    public void clearObservers() {
        observers.clear();
    }
}

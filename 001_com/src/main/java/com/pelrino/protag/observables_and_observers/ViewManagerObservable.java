/*
 * Sends view events to registered observers, casting each one to ViewManagerObserver, so a
 * registered object of any other type fails only when notified.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public class ViewManagerObservable extends ObservableBase {

    public void notifyViewEvent(@NonNull final ViewManagerObserver.ViewEvent event) {
        super.notifyObservers(new ObserverCallback() {
            @Override
            public void accept(Object observer) {
                notifyObserver((ViewManagerObserver) observer);
            }

            public void notifyObserver(ViewManagerObserver observer) {
                observer.onProtagAddEvent(event);
            }
        });
    }
}

/*
 * Sends card-manager events to ProtagManagerObserver instances. Threading follows the base class,
 * so UI observers get each event after non-UI ones.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public class ProtagManagerObservable extends ObservableBase {

    public void notifyProtagManagerEvent(@NonNull final ProtagManagerObserver.ProtagManagerEvent event) {
        super.notifyObservers(new ObserverCallback() {
            @Override
            public void accept(Object observer) {
                notifyObserver((ProtagManagerObserver) observer);
            }

            public void notifyObserver(ProtagManagerObserver observer) {
                observer.onProtagAddEvent(event);
            }
        });
    }
}

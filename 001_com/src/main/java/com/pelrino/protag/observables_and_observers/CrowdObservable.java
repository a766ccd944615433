/*
 * Sends a crowd event to each registered observer through the base class. Non-UI observers are
 * called at once and UI observers later on the main thread. Each observer must implement
 * CrowdManagerObserver, or the cast fails.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public class CrowdObservable extends ObservableBase {

    public void notifyCrowdChanged(@NonNull final CrowdManagerObserver.CrowdEvent event) {

        super.notifyObservers(new ObserverCallback() {
            @Override
            public void accept(Object observer) {
                notifyObserver((CrowdManagerObserver) observer);
            }

            public void notifyObserver(CrowdManagerObserver observer) {
                observer.onCrowdChanged(event);
            }
        });

    }
}

/*
 * Callback that receives a crowd event: either the list was updated or some info changed.
 */
package com.pelrino.protag.observables_and_observers;

import android.support.annotation.NonNull;

public interface CrowdManagerObserver {

    enum CrowdEvent {
        LIST_UPDATED, INFO_CHANGE
    }

    //notify crowd event
    public void onCrowdChanged(@NonNull CrowdEvent crowdEvent);
}

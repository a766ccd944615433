package com.lordaza.utils.network.request;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.events.Events;

/** Tells the event log that a trip was deleted. */
public class DeleteTripRequest extends Events.Event<DeleteTripRequest> {

    public DeleteTripRequest setTripId(String tripId) {
        return event(AppConstants.AnalyticsEvent.tripPlanner_tripDeleted).put("tripId", tripId);
    }
}

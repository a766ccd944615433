package com.lordaza.utils.events.sos;

import android.location.Location;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.events.Events;

/** Keep Me Safe's SOS events: started or cancelled, and each alert's delivery with its location. */
public class SosEventReporter extends Events.Event<SosEventReporter> {

    public enum EventType {initiated, cancelled}

    public enum DeliveryStatus {delivered, failed}

    public SosEventReporter setType(EventType type) {
        return event(AppConstants.AnalyticsEvent.keepMeSafe_sosUpdate).put("type", type.name());
    }

    public SosEventReporter setDelivery(Location location, DeliveryStatus status) {
        event(AppConstants.AnalyticsEvent.keepMeSafe_sosSent).put("status", status.name());
        if (location != null) {
            put("latitude", location.getLatitude()).put("longitude", location.getLongitude())
                    .put("accuracy", location.getAccuracy());
        }
        return this;
    }
}

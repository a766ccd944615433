package com.lordaza.utils.events;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

/**
 * Service events reported to the backend's event log (logEventUrl): each builder fills an
 * AppConstants.AnalyticsEvent code with its details and sends them as JSON
 * {code, label, category, userId, time, details{...}}. Sending is silent; a failure is logged.
 */
public class Events {
    private static final String TAG = Events.class.getName();

    /** The common part of every event. */
    public abstract static class Event<B extends Event<B>> {
        private AppConstants.AnalyticsEvent type;
        protected final JSONObject details = new JSONObject();

        @SuppressWarnings("unchecked")
        protected B event(AppConstants.AnalyticsEvent type) {
            this.type = type;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        protected B put(String key, Object value) {
            try {
                details.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                Logger2.logException(TAG, e, false);
            }
            return (B) this;
        }

        protected B put(String key, LatLng latLng) {
            if (latLng == null) return put(key, (Object) null);
            put(key + "Lat", latLng.latitude);
            return put(key + "Lng", latLng.longitude);
        }

        public void send(Context context) {
            JSONObject body = new JSONObject();
            try {
                body.put("code", type.code);
                body.put("label", type.label);
                body.put("category", type.category);
                UserDetailsModel user = UserDetailsModel.get(context);
                if (user != null && user.getData() != null && user.getData().getSubscriber() != null)
                    body.put("userId", user.getData().getSubscriber().getId());
                body.put("time", System.currentTimeMillis());
                body.put("details", details);
            } catch (JSONException e) {
                Logger2.logException(TAG, e, false);
            }
            ApiRequestHandler api = new ApiRequestHandler(context);
            api.setUrl(AppConstants.logEventUrl);
            api.setUseLocale(false);
            api.setContentType("application/json;charset=utf8");
            api.setBody(body);
            api.postRequest(false, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onError(VolleyError error) {
                    Logger2.logError(TAG, "event not logged: " + error, false);
                }
            });
        }

        public void report(Context context) {
            send(context);
        }

        public void track(Context context) {
            send(context);
        }
    }

    /** A luggage tag registered, or a lost-wallet card event. */
    public static class EventBuilder extends Event<EventBuilder> {
        public enum Category {lost, stolen, found}

        public enum Outcome {cancel, block, keep}

        public EventBuilder setTag(String tag) {
            return event(AppConstants.AnalyticsEvent.luggageTags_tagRegistered).put("tag", tag);
        }

        public EventBuilder setEvent(Category category, String issuer, String last4Digits, String subscriber, Calendar time, String outcome) {
            return event(AppConstants.AnalyticsEvent.lostWallet_requestedAction).put("reason", category.name())
                    .put("issuer", issuer).put("last4Digits", last4Digits).put("subscriber", subscriber)
                    .put("eventTime", time.getTimeInMillis()).put("outcome", outcome);
        }
    }

    public static class HealthReportBuilder extends Event<HealthReportBuilder> {
        public HealthReportBuilder setDetails(String weight, String height, String medicines) {
            return event(AppConstants.AnalyticsEvent.medicalManager_personalInfoUpdated)
                    .put("weight", weight).put("height", height).put("medicines", medicines);
        }
    }

    /** A health card set up (with its date) or a check-in at a centre (with its place). */
    public static class CheckInBuilder extends Event<CheckInBuilder> {
        public CheckInBuilder setDetails(String name, String membershipNo, Calendar date) {
            return event(AppConstants.AnalyticsEvent.healthCard_cardSetUp).put("name", name)
                    .put("membershipNo", membershipNo).put("date", date == null ? null : date.getTimeInMillis());
        }

        public CheckInBuilder setDetails(String name, String membershipNo, LatLng location) {
            return event(AppConstants.AnalyticsEvent.healthCard_checkIn).put("name", name)
                    .put("membershipNo", membershipNo).put("location", location);
        }
    }

    public static class EmergencyCallLogger extends Event<EmergencyCallLogger> {
        public EmergencyCallLogger setCountryAndService(String country, String service) {
            return event(AppConstants.AnalyticsEvent.emergencyNumbers_callEmergencyService)
                    .put("country", country).put("service", service);
        }
    }

    public static class MarkerClickEvent extends Event<MarkerClickEvent> {
        public MarkerClickEvent setDetails(Object categoryId, LatLng location, String title) {
            return event(AppConstants.AnalyticsEvent.maps_searchLocation).put("categoryId", String.valueOf(categoryId))
                    .put("location", location).put("title", title);
        }
    }

    public static class MediaEvent extends Event<MediaEvent> {
        public enum MediaType {video, audio}

        public MediaEvent create(LatLng location, int recordedSeconds, String fileName, MediaType type) {
            return event(AppConstants.AnalyticsEvent.travelGuardian_mediaSent).put("location", location)
                    .put("duration", recordedSeconds).put("fileName", fileName).put("mediaType", type.name());
        }
    }

    public static class DeleteTripRequest extends Event<DeleteTripRequest> {
        /** One deleted trip element. */
        public static class ElementInfo {
            final String type;
            final long start;
            final long end;
            final String origin;
            final String destination;
            final List<String> travellers;
            final String referrerUrl;
            final String websiteUrl;

            public ElementInfo(String type, long start, long end, String origin, String destination,
                               List<String> travellers, String referrerUrl, String websiteUrl) {
                this.type = type;
                this.start = start;
                this.end = end;
                this.origin = origin;
                this.destination = destination;
                this.travellers = travellers;
                this.referrerUrl = referrerUrl;
                this.websiteUrl = websiteUrl;
            }
        }

        public DeleteTripRequest setData(ElementInfo info) {
            return event(AppConstants.AnalyticsEvent.tripPlanner_tripDeleted).put("type", info.type)
                    .put("start", info.start).put("end", info.end).put("origin", info.origin)
                    .put("destination", info.destination).put("travellers", info.travellers == null ? null : info.travellers.toString())
                    .put("referrerUrl", info.referrerUrl).put("websiteUrl", info.websiteUrl);
        }
    }

    /** A change to a guardian (or another contact) of a service. */
    public static class ChangeEvent extends Event<ChangeEvent> {
        public enum ChangeType {created, edited, deleted}

        public enum ChangeCategory {phone, email}

        public ChangeEvent(String type) {
            put("guardianType", type);
        }

        public ChangeEvent setChange(String name, String detail, ChangeCategory category, ChangeType change) {
            return event(AppConstants.AnalyticsEvent.guardians_update).put("name", name).put("detail", detail)
                    .put("detailType", category.name()).put("change", change.name());
        }
    }
}

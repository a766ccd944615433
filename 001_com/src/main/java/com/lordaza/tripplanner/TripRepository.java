package com.lordaza.tripplanner;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lordaza.tripplanner.model.EmailModel;
import com.lordaza.tripplanner.model.TripElementModel;
import com.lordaza.tripplanner.model.TripListModel;
import com.lordaza.tripplanner.model.TripModel;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trip planner's calls to the app backend: linked emails, trips and trip elements. Every URL
 * is one of AppConstants' trip planner URLs with the locale and the subscriber id filled in.
 * Writes are POSTs with a JSON body; a new trip or element is sent without an id and the server
 * answers with the id it gave.
 */
public class TripRepository {

    private final Context context;

    public TripRepository(Context context) {
        this.context = context;
    }

    private static String url(Context context, String template) {
        return template.replace("{locale}", new LocaleHelper(context).getLocale())
                .replace("{customerId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()));
    }

    /**
     * Answer: {"data":[{"address","status"}]}.
     */
    public void fetchEmails(ResponseCallback callback) {
        ApiRequestHandler handler = new ApiRequestHandler(context);
        handler.setUrl(url(context, AppConstants.tripEmailsUrl));
        handler.showProgressDialog(R.string.com_lordaza_tripplanner_email_retrieving);
        handler.getRequest(false, callback);
    }

    /**
     * Links an address to the trip planner; the server keeps it unverified until it is confirmed.
     */
    public void addEmail(String address) {
        post(AppConstants.addEmailUrl, emailBody(address), R.string.com_lordaza_tripplanner_email_registering, null);
    }

    public void removeEmail(EmailModel email) {
        post(AppConstants.deleteEmailUrl, emailBody(email.getAddress()), R.string.com_lordaza_tripplanner_deleting, null);
    }

    private static JSONObject emailBody(String address) {
        JSONObject body = new JSONObject();
        try {
            body.put("address", address);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /**
     * GETs the trips with their elements; "historic" selects the ended trips. When the request
     * fails the offline Runnable runs instead of the callback.
     */
    public static void fetchTrips(Context context, boolean historic, final ResponseCallback callback, final Runnable offline) {
        ApiRequestHandler handler = new ApiRequestHandler(context);
        handler.setUrl(url(context, AppConstants.tripsDeepUrl));
        HashMap<String, String> params = new HashMap<>();
        params.put("historic", String.valueOf(historic));
        handler.addParams(params);
        handler.showProgressDialog(R.string.com_lordaza_tripplanner_trip_retrieving);
        handler.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                callback.onResponse(response);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                offline.run();
            }
        });
    }

    /**
     * Reads {"data":[trip...]} into a trip list and caches it under the key of the mode.
     */
    public static TripListModel parseTrips(String json, boolean historic, PreferenceStore prefs) throws JSONException {
        ArrayList<TripModel> trips = new Gson().fromJson(new JSONObject(json).getJSONArray("data").toString(), new TypeToken<ArrayList<TripModel>>() {
        }.getType());
        TripListModel model = new TripListModel();
        model.setTrips(trips != null ? trips : new ArrayList<TripModel>());
        prefs.putObject(historic ? "TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC" : "TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", model);
        return model;
    }

    /**
     * Sends the trip without its elements, which are saved one by one. Answer: {"data":tripId}.
     */
    public void saveTrip(TripModel trip, boolean isNew, @Nullable ResponseCallback callback) {
        JsonObject body = new Gson().toJsonTree(trip).getAsJsonObject();
        body.remove("tripElements");
        if (isNew) body.remove("id");
        post(AppConstants.modifyTripUrl, toJson(body), callback != null ? R.string.com_lordaza_tripplanner_saving : -1, callback);
    }

    /**
     * Answer: {"data":{"id":elementId}}.
     */
    public void saveTripElement(TripElementModel element, boolean isNew, boolean showProgress, @Nullable ResponseCallback callback) {
        JsonObject body = new Gson().toJsonTree(element).getAsJsonObject();
        if (isNew) body.remove("id");
        post(AppConstants.modifyTripElementUrl, toJson(body), showProgress ? R.string.com_lordaza_tripplanner_trip_updating : -1, callback);
    }

    /**
     * Deletes the trip with all its elements.
     */
    public void deleteTrip(TripModel trip, ResponseCallback callback) {
        post(AppConstants.deleteTripDeepUrl, idBody(trip.getId()), R.string.com_lordaza_tripplanner_deleting, callback);
    }

    public void deleteTripElement(TripElementModel element, ResponseCallback callback) {
        post(AppConstants.deleteTripElementDeepUrl, idBody(element.getId()), R.string.com_lordaza_tripplanner_deleting, callback);
    }

    private static JSONObject idBody(long id) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    private static JSONObject toJson(JsonObject body) {
        try {
            return new JSONObject(body.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * progressText -1 sends without a progress dialog; a null callback ignores the answer.
     */
    private void post(String template, JSONObject body, int progressText, @Nullable ResponseCallback callback) {
        ApiRequestHandler handler = new ApiRequestHandler(context);
        handler.setUrl(url(context, template));
        handler.setContentType("application/json;charset=utf8");
        handler.setBody(body);
        if (progressText != -1) handler.showProgressDialog(progressText);
        handler.postRequest(false, callback != null ? callback : new ResponseCallback() {
        });
    }
}

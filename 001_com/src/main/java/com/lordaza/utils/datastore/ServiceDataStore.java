/*
 * Caches one service data record per preferences key and keeps it in sync with a remote service
 * data endpoint. retrieve fetches the record when nothing is cached or a refresh is forced, then
 * stores its id and JSON. storeData writes new data to the cache first, then either posts it
 * through add, which caches the id the server returns, or puts it to the record's id. getData
 * reads the cached JSON back as T. Subclasses supply the Gson type, the key sent with requests,
 * the default value and, optionally, the name of the field that wraps the data.
 */
package com.lordaza.utils.datastore;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.ServiceDataModel;
import com.lordaza.utils.model.UserDetailsModel;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServiceDataStore<T> {
    private final String TAG = ServiceDataStore.class.getName();


    /**
     * Convenience fetch with a loading dialog, no forced refresh, and callbacks that ignore the
     * result.
     */
    public void retrieve(final Context context, final String key, String serviceUUID) {
        retrieve(context, key, serviceUUID, true, false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {

            }

            @Override
            public void onError(VolleyError volleyError) throws JSONException {

            }
        });
    }

    /**
     * When an entry is already cached and forceRefresh is false, nothing is fetched and no
     * callback is called.
     */
    public void retrieve(final Context context, final String key, final String serviceUUID, final boolean showLoading, final boolean forceRefresh, final ResponseCallback responseCallback) {
        if (getSharedPreferenceManager(context).getObject(key, ServiceDataModel.class) == null || forceRefresh) {
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
            apiRequestHandler.setUrl(AppConstants.serviceDataUrl);
            apiRequestHandler.setContentType("application/json;charset=utf8");

            HashMap<String, String> params = new HashMap<>();
            params.put("serviceUUID", serviceUUID);
            // Requires UserDetailsModel to hold a subscriber and a business partner for this
            // context.
            params.put("magpieUserID", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()));
            params.put("businessPartnerUUID", UserDetailsModel.get(context).getData().getBusinessPartner().getUuid());
            params.put("key", getPibKey());
            apiRequestHandler.addParams(params);

            if (showLoading) {
                apiRequestHandler.showProgressDialog(AppResources.NameResourceIds.com_lordaza_utils_loading);
            }
            apiRequestHandler.getRequest(false, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    ServiceDataModel serviceDataModel = new ServiceDataModel();

                    JSONObject responseObject = new JSONObject(response);
                    // The data field is read as text and parsed again, so it must hold a JSON
                    // array; only its first element is used.
                    JSONArray dataArray = new JSONArray(responseObject.getString("data"));

                    if (dataArray.length() > 0) {
                        JSONObject dataObject = dataArray.getJSONObject(0);
                        String content = dataObject.getString("content");

                        String json;
                        // Content that parses as an array is kept as that array's text; otherwise
                        // it must be an object whose getDataKey() field holds the data, e.g.
                        // {"data":[1,2]} yields the text [1,2].
                        try {
                            json = new JSONArray(content).toString();
                        } catch (JSONException e) {
                            // the content may be an object holding the data under the data key instead of an array
                            try {
                                json = new JSONObject(content).getString(getDataKey());
                            } catch (JSONException ex) {
                                Logger2.logException(TAG, ex, true);
                                responseCallback.onFailure(new VolleyError(ex.getMessage()));
                                // Returns before caching and before onResponse, so the earlier
                                // cache entry stays unchanged.
                                return;
                            }
                        }
                        serviceDataModel.setId(dataObject.getLong("id"));
                        serviceDataModel.setJson(json);
                    }
                    else {
                        // An empty result caches the Gson form of the subclass default from
                        // getNew(), without setting an id.
                        serviceDataModel.setJson(new Gson().toJson(getNew()));
                    }
                    getSharedPreferenceManager(context).putObject(key, serviceDataModel);
                    // The cache is written before the caller is told, so getData inside the
                    // callback already sees the new value.
                    responseCallback.onResponse(response);
                }

                @Override
                public void onError(VolleyError volleyError) throws JSONException {
                    super.onError(volleyError);
                    responseCallback.onError(volleyError);
                }
            });
        }
    }

    /**
     * Posts item as a new record, nesting its JSON as a string under getDataKey() inside the
     * content string; a loading message id of -1 shows no dialog.
     */
    protected void add(final Context context, final String key, String serviceUUID, int loadingMessageTextResourceId, final T item, boolean showErrorAlert, final ApiResponseInterface apiResponseInterface) {

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(AppConstants.serviceDataUrl);
        apiRequestHandler.setContentType("application/json;charset=utf8");
        final String json = new Gson().toJson(item);

        UserDetailsModel userDetailsModel = UserDetailsModel.get(context);

        JSONObject body = new JSONObject();
        try {
            body.put("magpieUserID", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()));
            body.put("serviceUUID", serviceUUID);
            body.put("businessPartnerUUID", userDetailsModel.getData().getBusinessPartner().getUuid());
            body.put("offerUUID", userDetailsModel.getData().getOffer().getId());
            body.put("key", getPibKey());

            JSONObject data = new JSONObject();
            data.put(getDataKey(), json);

            // content is sent as a string holding the JSON object, not as a nested object.
            body.put("content", data.toString());

        } catch (JSONException e) {
            // A failure here is only logged; the request still goes out with whichever fields were
            // already set.
            Logger2.logException(TAG, e, true);
        }

        apiRequestHandler.setBody(body);
        if (loadingMessageTextResourceId != -1) {
            apiRequestHandler.showProgressDialog(loadingMessageTextResourceId);
        }
        apiRequestHandler.disableProgress();
        apiRequestHandler.setErrorFlags(showErrorAlert, false);

        apiRequestHandler.postRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                JSONObject responseObject = new JSONObject(response);
                // The server returns the new record's id in data; it is cached with the same JSON
                // that was sent, so later storeData calls update that id.
                long id = responseObject.getLong("data");
                ServiceDataModel serviceDataModel = new ServiceDataModel(id, json);
                getSharedPreferenceManager(context).putObject(key, serviceDataModel);

                // May be null; storeData passes null.
                if (apiResponseInterface != null) {
                    apiResponseInterface.onResponse(response);
                }
            }

            @Override
            public void onError(VolleyError volleyError) throws JSONException {
                super.onError(volleyError);
                if (apiResponseInterface != null) {
                    apiResponseInterface.onError(volleyError);
                }
            }
        });
    }


    /**
     * Writes newData to the cache first, then syncs it. With no valid id it posts via add(),
     * otherwise it updates the record by id. With nothing cached under key yet (retrieve stores
     * the entry), it starts from an entry with no id.
     */
    public void storeData(final Context context, final String serviceUUID, final String key, final T newData, boolean showErrorAlert) {

        ServiceDataModel serviceDataModel = getSharedPreferenceManager(context).getObject(key, ServiceDataModel.class);
        if (serviceDataModel == null) {
            serviceDataModel = new ServiceDataModel();
        }

        if (serviceDataModel.hasInvalidId()) {
            // On this path a null newData is ignored: nothing is cached and nothing is sent.
            if (newData != null) {
                serviceDataModel.setJson(new Gson().toJson(newData));
                getSharedPreferenceManager(context).putObject(key, serviceDataModel);
                add(context, key, serviceUUID, -1, newData, showErrorAlert, null);
            }
        }
        else {
            // On the update path a null newData is still serialised, which Gson gives as "null",
            // then cached and sent.
            final String json = new Gson().toJson(newData);
            serviceDataModel.setJson(json);
            getSharedPreferenceManager(context).putObject(key, serviceDataModel);

            long id = serviceDataModel.getId();

            ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
            apiRequestHandler.setUrl(AppConstants.serviceDataByIdUrl);
            apiRequestHandler.setAppendParams();
            apiRequestHandler.setContentType("application/json;charset=utf8");

            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(id));
            apiRequestHandler.addParams(params);

            JSONObject body = new JSONObject();
            try {
                // Unlike add, the body holds the data JSON string directly under getDataKey(),
                // with no content wrapper and no user fields.
                body.put(getDataKey(), json);
            } catch (JSONException e) {
                Logger2.logException(TAG, e, true);
            }
            apiRequestHandler.setBody(body);
            apiRequestHandler.setErrorFlags(showErrorAlert, false);

            // Result and errors are ignored; the cache was already updated before the request and
            // is not changed if the request fails.
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {

                }

                @Override
                public void onError(VolleyError volleyError) throws JSONException {

                }
            });
        }
    }


    @Nullable
    public T getData(Context context, String key) {
        // Returns null only when nothing is cached; otherwise Gson parses the cached JSON with the
        // subclass Type, so generic types such as lists keep their element type.
        ServiceDataModel dataModel = getSharedPreferenceManager(context).getObject(key, ServiceDataModel.class);
        if (dataModel == null) {
            return null;
        }
        else {
            Gson gson = new Gson();
            return gson.fromJson(dataModel.getJson(), getType());
        }
    }

    /**
     * A new PreferenceStore is made per call; the methods share state only through the stored
     * preferences.
     */
    protected static PreferenceStore getSharedPreferenceManager(Context context) {
        return new PreferenceStore(context);
    }

    /**
     * Gson target type for T, needed because generic types are erased at runtime.
     */
    protected abstract Type getType();

    /**
     * Sent as the key parameter in retrieve and the key body field in add.
     */
    protected abstract String getPibKey();

    /**
     * Default value cached when the server returns no record.
     */
    protected abstract T getNew();

    /**
     * Field name that wraps the data JSON in request bodies and in object-shaped content;
     * subclasses may override it.
     */
    protected String getDataKey() { return "data"; }
}

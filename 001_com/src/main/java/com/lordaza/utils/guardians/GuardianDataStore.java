/*
 * Stores guardian lists in the service data store. It supplies the Gson type List<GuardianModel>,
 * a fixed default pib key and data key, and an empty ArrayList as the fresh value.
 */
package com.lordaza.utils.guardians;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lordaza.utils.datastore.ServiceDataStore;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.GuardianModel;
import com.lordaza.utils.model.ServiceDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GuardianDataStore extends ServiceDataStore {

    @Override
    protected Object getNew() {
        return createEmptyList();
    }

    public void retrieveWithCallback(Context context, String pibKey, String dataKey, ResponseCallback callback) {
        ServiceDataModel serviceData = (ServiceDataModel) getSharedPreferenceManager(context).getObject(pibKey, ServiceDataModel.class);
        // The flag passed on is true when no ServiceDataModel is cached under pibKey in shared
        // preferences.
        super.retrieve(context, pibKey, dataKey, serviceData == null, true, callback);
    }

    @Override
    public void retrieve(Context context, String pibKey, String dataKey) {
        // Callers without a callback get one that ignores both success and error.
        retrieveWithCallback(context, pibKey, dataKey, new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {

            }

            @Override
            public void onError(VolleyError error) throws JSONException {

            }
        });
    }

    @Override
    protected String getPibKey() {
        return "com.lordaza.utils.guardians";
    }

    @Override
    protected String getDataKey() {
        return "guardians";
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // List.class would lose to erasure.
        return new TypeToken<List<GuardianModel>>(){}.getType();
    }

    protected List<GuardianModel> createEmptyList() {
        return new ArrayList<GuardianModel>();
    }
}

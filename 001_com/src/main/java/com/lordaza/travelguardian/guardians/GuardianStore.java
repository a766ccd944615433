package com.lordaza.travelguardian.guardians;

import android.content.Context;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.guardians.GuardianDataStore;
import com.lordaza.utils.model.GuardianModel;

import java.util.List;

/**
 * Where the Travel Guardian keeps its guardians (people notified by email): a GuardianDataStore
 * entry cached under getServiceKey() and stored on the backend's service data under the Travel
 * Guardian service.
 */
public class GuardianStore {

    /**
     * The preference key of the cached guardian list.
     */
    public static String getServiceKey() {
        return "com.lordaza.travelguardian.guardians";
    }

    /**
     * The Travel Guardian service uuid, which the service data requests are made under.
     */
    public static String getServiceName() {
        return ServiceKeys.getInstance().getServiceUuid("serviceTravelGuardianKey");
    }

    /**
     * The cached guardians, or null before they were fetched.
     */
    @SuppressWarnings("unchecked")
    public static List<GuardianModel> getGuardians(Context context) {
        return (List<GuardianModel>) new GuardianDataStore().getData(context, getServiceKey());
    }
}

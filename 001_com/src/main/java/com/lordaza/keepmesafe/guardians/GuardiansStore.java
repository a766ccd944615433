package com.lordaza.keepmesafe.guardians;

import android.content.Context;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.guardians.GuardianDataStore;
import com.lordaza.utils.model.GuardianModel;

import java.util.List;

/**
 * Where Keep Me Safe keeps its guardians (people alerted by SMS): a GuardianDataStore entry cached
 * under getGuardiansKey() and stored on the backend's service data under the Keep Me Safe
 * service.
 */
public class GuardiansStore {

    /**
     * The preference key of the cached guardian list.
     */
    public static String getGuardiansKey() {
        return "com.lordaza.keepmesafe.guardians";
    }

    /**
     * The Keep Me Safe service uuid, which the service data requests are made under.
     */
    public static String getGuardiansEndpoint() {
        return ServiceKeys.getInstance().getServiceUuid("serviceKeepMeSafeKey");
    }

    /**
     * The cached guardians, or null before they were fetched.
     */
    @SuppressWarnings("unchecked")
    public static List<GuardianModel> getGuardians(Context context) {
        return (List<GuardianModel>) new GuardianDataStore().getData(context, getGuardiansKey());
    }
}

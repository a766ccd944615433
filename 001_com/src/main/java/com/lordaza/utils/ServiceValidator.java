package com.lordaza.utils;

import com.lordaza.utils.account.UnsavedChangesFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks that the profile holds what a service needs before it opens: every service needs the
 * user's first name, last name and email; the services that reach the user or others by phone
 * also need the phone number. Missing fields are named F_NAME, L_NAME, EMAIL and P_NUMBER.
 */
public class ServiceValidator {
    private static final List<String> PHONE_SERVICES = Arrays.asList(
            "serviceLostWalletKey", "serviceEmergencyCashKey", "serviceKeepMeSafeKey", "serviceTravelGuardianKey",
            "serviceLuggageTagKey", "servicePhoneInsuranceKey", "serviceInsuranceKey");

    public static ArrayList<String> getMissingFields(String serviceKey, UserDetailsModel user) {
        ArrayList<String> missing = new ArrayList<>();
        UserDetailsModel.Data.Subscriber subscriber = user == null || user.getData() == null ? null : user.getData().getSubscriber();
        if (subscriber == null) {
            missing.addAll(Arrays.asList("F_NAME", "L_NAME", "EMAIL"));
            if (PHONE_SERVICES.contains(serviceKey)) missing.add("P_NUMBER");
            return missing;
        }
        if (!InputValidator.isValid(subscriber.getFirstName()) && !InputValidator.isValid(subscriber.getForename()))
            missing.add("F_NAME");
        if (!InputValidator.isValid(subscriber.getThirdName()) && !InputValidator.isValid(subscriber.getSurname())
                && !InputValidator.isValid(subscriber.getLastName()))
            missing.add("L_NAME");
        if (!InputValidator.isValid(subscriber.getEmail())) missing.add("EMAIL");
        if (PHONE_SERVICES.contains(serviceKey) && !InputValidator.isValid(subscriber.getPhoneNumber()))
            missing.add("P_NUMBER");
        return missing;
    }

    /**
     * True when the service cannot open yet: My account opens for the missing fields, and the
     * service is left for the user to open again. False when nothing more is needed, so the caller
     * opens it; onVerified is for a check that completes later.
     */
    public static boolean checkRequiredInfo(CommonActivity activity, String serviceKey, Runnable onVerified) {
        if (getMissingFields(serviceKey, UserDetailsModel.get(activity)).isEmpty()) return false;
        activity.changeActivity(new UnsavedChangesFragment(), null);
        return true;
    }
}

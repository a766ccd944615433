/*
 * Maintains a list of pending accounts kept in the preference store as a JSON array of objects,
 * each with a numeric siteId. removeApprovedAccounts drops every entry for one site, saves the
 * rest under the given key and returns the remaining JSON. removeApprovedSite applies that to the
 * "pendingBankAccounts" key.
 */
package com.lordaza.accounttracker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works with pending user accounts
 */

public class PendingAccountsUtil {
    private final String TAG = "PendingAccountsUtil";
    private Context context;
    public static long noSiteId = -1;

    public PendingAccountsUtil(Context context) {
        this.context = context;
    }

    //Remove account that has been approved
    @SuppressLint("NewApi")
    public String removeApprovedAccounts(String jsonString, long siteId, String prefKey) {
        // Stays null when no filtering happens, so the input string is returned unchanged.
        JSONArray updatedPendingAccounts = null;
        // A cheap text check: if the site id's digits appear nowhere, nothing is parsed or
        // written. A match inside a longer number, such as 12 within 312, still parses and
        // rewrites the list, but keeps every entry.
        if (!TextUtils.isEmpty(jsonString)
                && jsonString.contains(String.valueOf(siteId))) {
            try {
                JSONArray pendingAccounts = new JSONArray(jsonString);
                updatedPendingAccounts = new JSONArray();

                for (int i = 0; i < pendingAccounts.length(); i++) {
                    JSONObject jsObj = pendingAccounts.getJSONObject(i);
                    // getLong throws when an entry lacks siteId. Nothing is then saved, but the
                    // partly built array is still what gets returned.
                    if (jsObj.getLong("siteId") != siteId) {
                        updatedPendingAccounts.put(jsObj);
                    }

                }
                (new PreferenceStore(context)).putString(prefKey, updatedPendingAccounts.toString());
                Logger2.info(TAG, "removedApprovedAccounts : remaining pending accounts - " + updatedPendingAccounts.toString());
            } catch (JSONException e) {
                Logger2.logException(TAG, e, true);
            }
        }
        return updatedPendingAccounts != null ? updatedPendingAccounts.toString() : jsonString;

    }

    //Remove site that has been approved
    public void removeApprovedSite(long siteId) {
        // Both reads use the same key. Entries for siteId are removed only when the stored text
        // contains the id.
        PreferenceStore store = new PreferenceStore(context);
        String pending = store.getString("pendingBankAccounts");
        String pendingAgain = store.getString("pendingBankAccounts");
        if (!TextUtils.isEmpty(pending)
                && pending.contains(String.valueOf(siteId))) {
           removeApprovedAccounts(pending,siteId,"pendingBankAccounts");
        } else if (!TextUtils.isEmpty(pendingAgain)
                && pendingAgain.contains(String.valueOf(siteId))) {
            removeApprovedAccounts(pendingAgain,siteId,"pendingBankAccounts");
        }
    }
}

package io.branch.referral;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Branch deep-linking and attribution SDK: it sends nothing anywhere; each
 * completed action the app reports is kept in {@link #completedActions} (the action name, and its
 * metadata when given) so it can be read back.
 */
public class Branch {

    private static Branch instance;

    /** Reported actions in order: "name" or "name {json}". */
    public final List<String> completedActions = Collections.synchronizedList(new ArrayList<String>());

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static synchronized Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    public void userCompletedAction(String action) {
        completedActions.add(action);
    }

    public void userCompletedAction(String action, JSONObject metadata) {
        completedActions.add(metadata == null ? action : action + " " + metadata);
    }
}

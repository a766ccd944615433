/*
 * Base for the app's preference storage on the default SharedPreferences. On construction it
 * converts the old per-step tutorial booleans into either a completion flag or the first tutorial
 * step. loadProtagList turns a legacy serialized card list into ProtagCards once and then deletes
 * the old key. Subclasses decide how the tutorial flag and step are stored.
 */
package com.pelrino.protag.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.ui.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public abstract class AppPreferencesBase {
    /**
     * Both fields are resolved at field initialization from AppContext, so appContext must be set
     * before any subclass is built.
     */
    protected final Context context = AppContext.appContext;
    protected final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * The declaration order is the tutorial order, from the welcome screen to completion.
     */
    public enum TutorialStep {
        STEP_1_WELCOME,
        STEP_2_ADD,
        STEP_3_CREATE_PIN_EXPLANATION_FROM_MAP,
        STEP_4_PIN_EXPLANATION,
        STEP_5_SIMULATE_LOSS,

        STEP_6_FAKE_ALARM,
        STEP_7_FAKE_MARKER_BUBBLE,
        STEP_8_INFORM_USER_TO_GO_TO_RADAR,
        STEP_9_USER_IS_INFORMED,
        STEP_10_USER_ENTERS_PROTAG_DETAIL,

        STEP_11_USER_ENTERS_RADAR,
        STEP_12_INFORM_USER_THAT_MORE_GREEN_BARS_MEANS_CLOSER,
        STEP_13_USER_KNOWS_WHAT_THE_GREEN_BARS_MEAN,
        STEP_14_INFORM_USER_HOW_TO_TURN_ON_OFF_NOTIFICATION,
        STEP_15_INFORM_USER_WIFI_ZONE,

        STEP_16_TUTORIAL_COMPLETION
    }

    /**
     * migrateTutorial calls the abstract setters from here. Subclass implementations therefore run
     * before the subclass's own field initializers and must not rely on those fields.
     */
    protected AppPreferencesBase () {
        migrateTutorial();
    }

    protected String getString (int resourceId) {
        return context.getString(resourceId);
    }

    protected abstract void setTutorialFlag(boolean tutorialFlag);

    protected void migrateTutorial() {
        // A default of -1 means no step has been stored yet. Migration runs only then, so once a
        // step is saved it is skipped.
        int storedStep = preferences.getInt(getString(R.string.key_tutorial_step), -1);

        if (storedStep < 0) {
            ArrayList<String> preTutorialStepKeys = new ArrayList<String>();
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_1));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_2));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_3));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_4));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_5));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_6));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_7));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_8));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_9));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_10));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_11));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_12));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_13));
            preTutorialStepKeys.add(getString(R.string.key_pre117_tutorial_step_14));

            boolean done = false;
            SharedPreferences.Editor editor = preferences.edit();
            // Walks the old keys from last to first and removes each one. The first true value
            // found marks the old state as migrated. Only a true value for the last key sets the
            // completion flag. Example: steps 1 to 5 true gives done at index 4 with neither flag
            // nor step written. No true value at all starts the tutorial at the welcome step.
            for (int i=preTutorialStepKeys.size() - 1; i>=0; i--) {
                editor.remove(preTutorialStepKeys.get(i));
                if (!done) {
                    if (preferences.getBoolean(preTutorialStepKeys.get(i), false)) {
                        done = true;
                        if (i==preTutorialStepKeys.size() - 1) {
                            setTutorialFlag(true);
                        }
                    }
                }
            }
            if (!done) {
                setTutorialStep(TutorialStep.STEP_1_WELCOME);
            }
            // The removals are committed only here, after the loop has read every old value.
            editor.apply();
        }
    }

    @NonNull
    protected ArrayList<ProtagCard> loadProtagList () {
        // Stays empty when there is no legacy list to convert.
        ArrayList<ProtagCard> result = new ArrayList<ProtagCard>();

        final class Deserializer {
            // Each byte is stored as two letters, each encoding a nibble relative to 'a'
            private byte[] decodeBytes(String data) {
                // Example: the pair "bc" gives (1 << 4) + 2 = 0x12. An odd-length string makes
                // charAt(i + 1) throw, which deserialize turns into an IOException.
                byte[] result = new byte[(data.length() / 2)];
                for (int i = 0; i < data.length(); i += 2) {
                    result[i / 2] = (byte) (((byte) (data.charAt(i) - 97)) << 4);
                    result[i / 2] = (byte) ((data.charAt(i + 1) - 97) + result[i / 2]);
                }
                return result;
            }

            /**
             * Null or empty input gives null. Any decoding or stream failure becomes an
             * IOException that carries no cause.
             */
            public Object deserialize(String data) throws IOException {
                if (data == null || data.length() == 0) {
                    return null;
                }
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(decodeBytes(data));
                    ObjectInputStream stream2 = new ObjectInputStream(stream);
                    Object result = stream2.readObject();
                    return result;
                } catch (Exception e) {
                    throw new IOException("Deserialization error");
                }
            }
        }

        if (preferences.contains(getString(R.string.key_pre117_my_protag_list))) {
            String cardList = preferences.getString(getString(R.string.key_pre117_my_protag_list), "");
            try {
                ArrayList<com.pelrino.protag.util.LegacyProtagRecord> legacyProtags = (ArrayList<com.pelrino.protag.util.LegacyProtagRecord>) new Deserializer().deserialize(cardList);
                if (legacyProtags != null) {
                    for (com.pelrino.protag.util.LegacyProtagRecord legacyProtag: legacyProtags) {
                        ProtagCard btProtag = legacyProtag.toProtag();
                        result.add(btProtag);
                    }
                }
            } catch (Exception ex) {}

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(getString(R.string.key_pre117_my_protag_list));
            editor.apply();
        }
        return result;
    }

    protected abstract void setTutorialStep(TutorialStep nextStep);
}

/*
 * Holds one voice command: a localized title matched against recognizer phrases, a description
 * chosen from that title, a broadcast action and an optional service id. getCommands builds the
 * full list once and keeps only commands that need no service or whose service appears among the
 * user's services. It caches that list statically until resetCache is called. dispatch walks the
 * cached list in order and broadcasts the first command whose title appears among the phrases.
 * Subclasses change what is sent by overriding createIntent or sendIntent.
 */
package com.lordaza.speech;

import android.content.Context;
import android.content.Intent;

import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;

class SpeechCommand {

    /**
     * Shared by every caller; built on the first getCommands call and cleared only by resetCache,
     * so later changes to the user's services or strings need a resetCache to show up.
     */
    private static List<SpeechCommand> commandCache;
    protected String title;
    protected String description;
    private String intentAction;

    /**
     * Resolved id from ServiceKeys, or null when the command was built without a service key.
     */
    String serviceUuid;


    SpeechCommand(Context context, int title, String intent, String serviceUuid) {
        this(context, title, intent);
        // The key name is turned into a service id once, at construction.
        this.serviceUuid = ServiceKeys.getInstance().getServiceUuid(serviceUuid);
    }

    /**
     * title arrives as a string resource id; its text becomes the title, and the same id selects
     * the description resource.
     */
    SpeechCommand(Context context, int title, String intent) {
        this.title = context.getString(title);
        intentAction = intent;
        description = context.getString(getDescriptionId(title));
    }


    @Contract()
    protected static int getDescriptionId(int title) {
        // Each known title id maps to its description id; a title not listed returns 0.
        int description = 0;
        if (title == R2.String.com_lordaza_speech_home) {
            description = R2.String.com_lordaza_speech_home_description;
        } else if (title == R2.String.com_lordaza_speech_voice) {
            description = R2.String.com_lordaza_speech_voice_description;
        } else if (title == R2.String.com_lordaza_speech_cancel_my_cards) {
            description = R2.String.com_lordaza_speech_cancel_my_cards_description;
        } else if (title == R2.String.com_lordaza_speech_siren) {
            description = R2.String.com_lordaza_speech_siren_description;
        } else if (title == R2.String.com_lordaza_speech_call_me) {
            description = R2.String.com_lordaza_speech_call_me_description;
        } else if (title == R2.String.com_lordaza_speech_flashlight) {
            description = R2.String.com_lordaza_speech_flashlight_description;
        } else if (title == R2.String.com_lordaza_speech_video) {
            description = R2.String.com_lordaza_speech_video_description;
        } else if (title == R2.String.com_lordaza_speech_help_me) {
            description = R2.String.com_lordaza_speech_help_me_description;
        } else if (title == R2.String.com_lordaza_speech_police_call) {
            description = R2.String.com_lordaza_speech_police_call_description;
        } else if (title == R2.String.com_lordaza_speech_lost_wallet) {
            description = R2.String.com_lordaza_speech_lost_wallet_description;
        } else if (title == R2.String.com_lordaza_speech_trip_planner) {
            description = R2.String.com_lordaza_speech_trip_planner_description;
        } else if (title == R2.String.com_lordaza_speech_keep_me_safe) {
            description = R2.String.com_lordaza_speech_keep_me_safe_description;
        } else if (title == R2.String.com_lordaza_speech_travel_guardian) {
            description = R2.String.com_lordaza_speech_travel_guardian_description;
        } else if (title == R2.String.com_lordaza_speech_medical_manager) {
            description = R2.String.com_lordaza_speech_medical_manager_description;
        } else if (title == R2.String.com_lordaza_speech_cards) {
            description = R2.String.com_lordaza_speech_cards_description;
        } else if (title == R2.String.com_lordaza_speech_documents) {
            description = R2.String.com_lordaza_speech_documents_description;
        } else if (title == R2.String.com_lordaza_speech_accounts) {
            description = R2.String.com_lordaza_speech_accounts_description;
        } else if (title == R2.String.com_lordaza_speech_account_tracker) {
            description = R2.String.com_lordaza_speech_account_tracker_description;
        } else if (title == R2.String.com_lordaza_speech_trace_me) {
            description = R2.String.com_lordaza_speech_trace_me_description;
        } else if (title == R2.String.com_lordaza_speech_luggage_tags) {
            description = R2.String.com_lordaza_speech_luggage_tags_description;
        }
        return description;

    }

    /**
     * Check a list of phrases against the list of recognized command phrases. If there is a match,
     * then the configured Intent will be dispatched.
     *
     * @param context The context.
     * @param words   List of recognized phrases, from speech recognition.
     * @return true if a matching phrase was found, or false if not.
     */
    static boolean dispatch(Context context, List<String> words) {
        // Commands are tried in list order, and only the first match is sent.
        boolean res = false;
        for (SpeechCommand cmd : getCommands(context)) {
            if (cmd.matches(words)) {
                cmd.sendIntent(context);
                res = true;
                break;
            }
        }
        return res;
    }

    static List<SpeechCommand> getCommands(Context context) {
        // Built only when the cache is null; later calls return the same list even when given a
        // different context.
        if (commandCache == null) {
            commandCache = new ArrayList<SpeechCommand>();
            for (SpeechCommand cmd : createCommands(context)) {
                // Commands without a service id are always kept; the others are kept only if the
                // user's services contain their id.
                if (cmd.serviceUuid == null || cmd.isServiceEnabled(context))
                    commandCache.add(cmd);
            }
        }
        return commandCache;
    }

    private boolean isServiceEnabled(Context context) {
        boolean res = false;
        // Linear scan of the user's services, comparing ids with equals.
        for (UserDetailsModel.Data.Services s : UserDetailsModel.get(context).getData().getServices()) {
            if (s.getUuid().equals(this.serviceUuid)) {
                res = true;
                break;
            }
        }
        return res;
    }

    private static List<SpeechCommand> createCommands(Context context) {
        // BuiltinSpeechCommand has multiple entries for the same service -- for example,
        // CARDS and DOCUMENTS both use serviceCardsAndDocsKey.
        List<SpeechCommand> res = BuiltinSpeechCommand.createBuiltinCommands(context);
        // The emergency call is a plain SpeechCommand, so its intent carries only the action and
        // no service id extra.
        res.add(new SpeechCommand(context, R2.String.com_lordaza_speech_police_call, "command_emergency_call", "serviceEmergencyServicesKey"));
        return res;
    }

    @Contract()
    private boolean matches(List<String> words) {
        // Matching uses the localized title text, so the phrases that trigger a command follow the
        // strings loaded when the list was built.
        return CommonUtils.containsIgnoreCase(words, title);
    }

    static void resetCache() {
        // Forces the next getCommands call to rebuild and re-filter the list.
        commandCache = null;
    }

    protected void sendIntent(Context context) {
        // Sent as a broadcast, so the receivers of the command's action string decide what
        // happens.
        context.sendBroadcast(createIntent());
    }

    protected Intent createIntent() {
        // The base intent sets only the action; BuiltinSpeechCommand adds its extras on top.
        return new Intent(intentAction);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Builds the fixed list of voice commands. Each command is a broadcast whose action names the
 * command and whose extras carry the resolved service id, plus an optional flag or integer.
 * CommandListBuilder collects entries through overloaded add methods, and all service-keyed
 * entries funnel into the six-argument constructor. createBuiltinCommands then appends one command
 * whose sendIntent waits thirty seconds before broadcasting. The list order is the match order
 * that SpeechCommand.dispatch uses.
 */
package com.lordaza.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class BuiltinSpeechCommand extends SpeechCommand {

    /**
     * Name of the optional extra put on the intent; when null, only the service id is added.
     */
    private String extraKey;
    /**
     * Integer value for extraKey; when null, the extra is sent as boolean true instead.
     */
    private Integer extraValue;

    private BuiltinSpeechCommand(Context context, int title, String intent) {
        super(context, title, intent);
    }

    private BuiltinSpeechCommand(Context context, int title, String intent, String serviceUuidKey) {
        super(context, title, intent, serviceUuidKey);
    }

    private BuiltinSpeechCommand(Context context, int title, String intent, String serviceUuidKey, String extraKey) {
        this(context, title, intent, serviceUuidKey);
        this.extraKey = extraKey;
    }

    /**
     * Chains through the shorter constructors, so serviceUuid is resolved by SpeechCommand before
     * the extra fields are set.
     */
    private BuiltinSpeechCommand(Context context, int title, String intent, String serviceUuidKey,
                                 String extraKey, Integer extraValue) {
        this(context, title, intent, serviceUuidKey, extraKey);
        this.extraValue = extraValue;
    }

    @Override
    protected Intent createIntent() {
        // Create intent to dispatch service COMPONENT passing in extra information
        Intent res = super.createIntent();
        // Added for every builtin command; for a command built without a service key, serviceUuid
        // is still null here.
        res.putExtra("servicesID", serviceUuid);
        // Example: the cards entry passes tab_selection with 0, giving an int extra of 0; the
        // siren entry passes no value, giving Siren=true.
        if (extraKey != null)
            if (extraValue == null)
                res.putExtra(extraKey, true);
            else
                res.putExtra(extraKey, extraValue.intValue());
        return res;
    }

    /**
     * Returns the builder's mutable list, so the call-me command below and createCommands can
     * append to it.
     */
    static List<SpeechCommand> createBuiltinCommands(final Context context) {
        // dispatch stops at the first title that matches, so an earlier entry wins when two titles
        // both appear among the recognized phrases.
        List<SpeechCommand> res = new CommandListBuilder(context)
                .add(R2.String.com_lordaza_speech_home, "command_home")
                .add(R2.String.com_lordaza_speech_accounts, "command_accounts", "serviceAccountTrackerKey")
                .add(R2.String.com_lordaza_speech_account_tracker, "command_account_tracker", "serviceAccountTrackerKey")
                .add(R2.String.com_lordaza_speech_lost_wallet, "command_lost_wallet", "serviceLostWalletKey")
                .add(R2.String.com_lordaza_speech_cancel_my_cards, "command_cancel_my_cards", "serviceLostWalletKey")
                .add(R2.String.com_lordaza_speech_keep_me_safe, "command_keep_me_safe", "serviceKeepMeSafeKey")
                .add(R2.String.com_lordaza_speech_help_me, "command_sos", "serviceKeepMeSafeKey")
                .add(R2.String.com_lordaza_speech_travel_guardian, "command_travel_guardian", "serviceTravelGuardianKey")
                .add(R2.String.com_lordaza_speech_siren, "command_siren", "serviceTravelGuardianKey", "Siren")
                .add(R2.String.com_lordaza_speech_flashlight, "command_flashlight", "serviceTravelGuardianKey", "Flashlight")
                .add(R2.String.com_lordaza_speech_video, "command_video", "serviceTravelGuardianKey", "Video")
                .add(R2.String.com_lordaza_speech_medical_manager, "command_medical_manager", "serviceMedicalManagerKey")
                .add(R2.String.com_lordaza_speech_trace_me, "command_trace_me", "serviceLuggageTagKey")
                .add(R2.String.com_lordaza_speech_luggage_tags, "command_luggage_tags", "serviceLuggageTagKey")
                .add(R2.String.com_lordaza_speech_cards, "command_cards", "serviceCardsAndDocsKey", "tab_selection", 0)
                .add(R2.String.com_lordaza_speech_documents, "command_documents", "serviceCardsAndDocsKey", "tab_selection", 1)
                .add(R2.String.com_lordaza_speech_trip_planner, "command_trip_planner", "serviceTripPlannerFreemiumKey")
                .build();

        // "Call me" supplies an extra "Call" parameter set to true.
        res.add(new BuiltinSpeechCommand(context, R2.String.com_lordaza_speech_call_me,
                "command_call_me", "serviceTravelGuardianKey", "Call") {
            // Overrides sending so that the broadcast is delayed; this method returns at once and
            // dispatch still counts the command as matched.
            @Override
            public void sendIntent(Context context) {
                // The intent is sent after a 30 second delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An anonymous Runnable cannot name the anonymous command's superclass
                        // method directly, so it calls this helper, which can.
                        sendDelayed();
                    }
                }, 30 * 1000L);
            }

            private void sendDelayed() {
                // Uses the context captured by createBuiltinCommands, not the one passed to
                // sendIntent.
                super.sendIntent(context);
            }
        });

        return res;
    }


    /**
     * Collects commands in the order add is called and hands back the same list from build.
     */
    protected static class CommandListBuilder {
        List<SpeechCommand> commands = new ArrayList<SpeechCommand>();
        private final Context context;

        CommandListBuilder(Context context) {
            this.context = context;
        }

        /**
         * Command with no service key, so getCommands keeps it whatever services the user has.
         */
        public CommandListBuilder add(int title, String category) {
            commands.add(new BuiltinSpeechCommand(context, title, category));
            return this;
        }

        public CommandListBuilder add(int title, String category, String serviceUuid) {
            // Each shorter overload fills the missing arguments with null and delegates to the
            // next one.
            return add(title, category, serviceUuid, null);
        }

        public CommandListBuilder add(int title, String category, String serviceUuid, String extraKey) {
            return add(title, category, serviceUuid, extraKey, null);
        }

        public CommandListBuilder add(int title, String category, String serviceUuid,
                                      String extraKey, Integer extraValue) {
            commands.add(new BuiltinSpeechCommand(context, title, category, serviceUuid, extraKey, extraValue));
            return this;
        }

        /**
         * Returns the builder's own list rather than a copy, so later add calls would change the
         * list already returned.
         */
        public List<SpeechCommand> build() {
            return commands;
        }
    }

}

/*
 * Holds the app's shared static configuration: backend endpoint URLs, command and partner name
 * lists, mutable flags, field-name rules, analytics event codes and key byte arrays. Loading the
 * class runs initUrls. It picks the auth, register and user-portal hosts from
 * AppConfig.environment and builds each endpoint by appending a path to its host. When
 * AppConfig.localServer is set, it finally rewrites every http or https field to that server
 * through reflection. The URL fields are plain statics computed only when initUrls runs, so they
 * reflect AppConfig as it stood at that moment.
 */
package com.lordaza.utils;

import android.support.annotation.NonNull;

import com.lordaza.utils.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppConstants {

    /**
     * Every URL field stays null until initUrls assigns it, which the static block does at class
     * load; path placeholders in braces such as {locale} are kept as literal text and are not
     * filled in by this class.
     */
    public static String serviceUrl;
    public static String resetSdkPasswordUrl;
    /**
     * Holds a %s format slot in its host rather than a brace placeholder, and is set without
     * regard to the environment.
     */
    public static String ethosUrl;
    /**
     * The {bp} placeholder follows the host directly with no slash before it, which matters when
     * pointAtLocalServer rewrites the host.
     */
    public static String userPortalLoginUrl;
    public static String deskBaseUrl;
    public static String deskCasesUrl;
    /**
     * Set by the environment switch; environments 1, 2 and 3 all get the same plain-http testing
     * host.
     */
    public static String registerBaseUrl;
    public static String registerUserUrl;
    public static String authUserUrl;
    public static String tagDataUrl;
    public static String geospatialCategoriesUrl;
    public static String geospatialPoiSearchUrl;
    //===== TRAVEL GUARDIAN =====//
    public static String travelGuardianUploadUrl;
    public static String travelGuardianRegisterUrl;

    public static String addEmailUrl;
    public static String tripEmailsUrl;
    public static String deleteEmailUrl;
    public static String modifyTripUrl;
    public static String deleteTripDeepUrl;
    public static String modifyTripElementUrl;
    public static String deleteTripElementDeepUrl;
    public static String tripsDeepUrl;

    /**
     * initUrls gives it exactly the same value as termsAndConditionsUrl.
     */
    public static String termsAndConditionsAltUrl;
    public static String termsAndConditionsUrl;
    public static String ssoUrl;
    public static String logoutUrl;
    public static String serviceDataUrl;
    public static String serviceDataByIdUrl;
    public static String baiduLocationUrl;
    public static String deviceHomeUrl;
    public static String activationCodeUrl;
    public static String ssoLoginUrl;
    public static String oauthTokenUrl;
    public static String requestPasswordResetUrl;
    public static String resetPasswordUrl;
    // region OCMUrls
    public static String addMultiFileUrl;
    public static String addFileUrl;
    public static String addFolderUrl;
    public static String deleteFolderUrl;
    public static String getListUrl;
    public static String updateFolderUrl;
    public static String getTreeUrl;

    public static String deleteFileUrl;
    public static String getFileContentUrl;
    public static String updateFileUrl;
    public static String moveFileUrl;
    public static String linkFileUrl;
    public static String removeLinkFileUrl;

    public static String duplicateFileUrl;
    public static String searchUrl;

    public static String updateMultiFileUrl;
    public static String deleteMultiFileUrl;
    public static String moveMultiFileUrl;
    public static String linkMultiFileUrl;
    public static String removeLinkMultiFileUrl;

    public static String getMessagesUrl;
    public static String deleteMessageUrl;
    public static String moveMessageUrl;
    public static String updateMessageUrl;

    public static String moveFolderUrl;
    public static String linkFolderUrl;
    public static String removeLinkFolderUrl;

    public static String deleteNodeFromBinUrl;
    // endregion

    public static String sdkSsoUrl;
    public static String useActivationCodeUrl;
    public static String ecardDetailsUrl;
    public static String ecardSearchUrl;
    public static String genericNotificationUrl;
    public static String userDetailsUrl;
    public static String serviceActivateUrl;
    public static String platformDetailsUrl;
    public static String addPushTokenUrl;
    public static String institutionDetailsUrl;
    public static String cmsTemplateUrl;
    public static String mobileVersionUrl;
    public static String documentUrl;
    public static String documentDownloadUrl;
    /**
     * Chosen by the environment switch and used as the prefix of nearly every endpoint, so
     * assigning it directly does not move the endpoints until initUrls runs again.
     */
    public static String authBaseUrl;
    public static String logEventUrl;
    public static String ecardEmailUrl;
    public static String dataStoreUrl;

    static {
        // Runs once when the class is first loaded, so AppConfig.environment and
        // AppConfig.localServer must hold their values by then; later changes apply only through
        // an explicit initUrls call.
        initUrls();
    }

    /**
     * Can be called again: each call recomputes every URL field from the current AppConfig and
     * overwrites earlier values, including any host rewritten by pointAtLocalServer.
     */
    public static void initUrls() {
        // Selects the backend hosts for the configured environment
        switch (AppConfig.environment) {
            // Only environment 0 has its own register and user-portal hosts; 1, 2 and 3 share
            // those two and differ only in authBaseUrl.
            case 0:
                authBaseUrl = "https://apiauth.appservice.example";
                registerBaseUrl = "https://register.tagservice.example";
                userPortalLoginUrl = "https://userportal.appservice.example{bp}/login";
                break;
            case 1:
                authBaseUrl = "https://apiauth-staging.appservice.example";
                registerBaseUrl = "http://testing.tagservice.example";
                userPortalLoginUrl = "https://userportal-staging.appservice.example{bp}/login";
                break;
            case 2:
                authBaseUrl = "https://apiauth-dev.appservice.example";
                registerBaseUrl = "http://testing.tagservice.example";
                userPortalLoginUrl = "https://userportal-staging.appservice.example{bp}/login";
                break;
            case 3:
                authBaseUrl = "https://apiauth-qa.appservice.example";
                registerBaseUrl = "http://testing.tagservice.example";
                userPortalLoginUrl = "https://userportal-staging.appservice.example{bp}/login";
                break;
        }
        // Derived URLs are plain concatenations, so they must come after the switch; in
        // environment 1, for instance, ssoUrl is the staging auth host followed by /sso. A value
        // outside 0 to 3 matches no case and leaves the three hosts as before, which on the first
        // call is null, and Java concatenation then gives strings such as "null/sso".
        ssoUrl = authBaseUrl + "/sso";
        logoutUrl = authBaseUrl + "/api/v1/logout/{deviceId}/{clientId}";
        serviceDataUrl = authBaseUrl + "/api/v1/serviceData";
        tripEmailsUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/retrieve/emails";
        tripsDeepUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/retrieve/trips/deep";

        // Unlike the other endpoints, this one carries a query string, with {lat} and {lng} as the
        // parameter values.
        baiduLocationUrl = authBaseUrl + "/baidu?lat={lat}&lng={lng}";
        serviceUrl = authBaseUrl + "/yoo/api/v1/{locale}/{userId}/service/{serviceUuid}";
        resetSdkPasswordUrl = authBaseUrl + "/api/resetSDKPassword";
        activationCodeUrl = authBaseUrl + "/activationcode";
        deviceHomeUrl = authBaseUrl + "/api/home/{deviceId}";
        ssoLoginUrl = authBaseUrl + "/sso/login/user";
        oauthTokenUrl = authBaseUrl + "/oauth/token";
        requestPasswordResetUrl = authBaseUrl + "/{locale}/requestPasswordReset";
        resetPasswordUrl = authBaseUrl + "/api/v1/user/resetpassword";
        sdkSsoUrl = authBaseUrl + "/sdk/{locale}/sso";
        deleteTripDeepUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/modify/trip/deep/delete";
        deleteTripElementDeepUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/modify/trip/element/deep/delete";
        serviceDataByIdUrl = authBaseUrl + "/api/v1/serviceData/id";
        addEmailUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/add/email";
        modifyTripUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/modify/trip";
        deleteEmailUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/delete/email";
        modifyTripElementUrl = authBaseUrl + "/api/v1/{locale}/user/{customerId}/tripplanner/modify/trip/element";

        // The OCM endpoints all share the prefix /ocm/api/v1/{locale}/{userId}/ and differ only in
        // the operation name that ends the path.
        getMessagesUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/getMessages";
        getFileContentUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/getFileContent";

        getTreeUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/getTree";
        termsAndConditionsUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/termsAndConditions";
        addFolderUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/addFolder";
        addFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/addFile";
        getListUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/getList";
        addMultiFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/addMultiFile";
        searchUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/search";

        updateFolderUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/updateFolder";
        moveFolderUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/moveFolder";
        linkFolderUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/linkFolder";
        removeLinkFolderUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/removeLinkFolder";

        updateFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/updateFile";
        moveFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/moveFile";
        linkFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/linkFile";
        removeLinkFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/removeLinkFile";
        duplicateFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/duplicateFile";

        updateMultiFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/updateMultiFile";
        deleteMultiFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/deleteMultiFile";
        moveMultiFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/moveMultiFile";
        linkMultiFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/linkMultiFile";
        removeLinkMultiFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/removeLinkMultiFile";

        deleteFolderUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/deleteFolder";
        deleteFileUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/deleteFile";

        deleteMessageUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/deleteMessage";
        updateMessageUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/updateMessage";
        moveMessageUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/moveMessage";

        termsAndConditionsAltUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/termsAndConditions";

        deleteNodeFromBinUrl = authBaseUrl + "/ocm/api/v1/{locale}/{userId}/deleteNodeFromBin";
        // Placeholder names vary between templates ({userId}, {customerId}, {language} and
        // {country}, {platform}, {appId}, {code}), so any substitution has to use each template's
        // exact names.
        platformDetailsUrl = authBaseUrl + "/api/{userId}/platform/{platform}/details";
        useActivationCodeUrl = authBaseUrl + "/v1/{locale}/activationcode/{code}/use";
        ecardDetailsUrl = authBaseUrl + "/api/v1/{locale}/partner/ecard/details";

        institutionDetailsUrl = authBaseUrl + "/api/institution/{language}/{country}/details";

        ecardSearchUrl = authBaseUrl + "/api/v1/{locale}/partner/search";
        cmsTemplateUrl = authBaseUrl + "/v1/cms/template";
        mobileVersionUrl = authBaseUrl + "/api/mobileversion/platform/{platform}/identifier/{appId}";
        documentUrl = authBaseUrl + "/api/v1/{locale}/doc/{userId}/{dirId}";
        documentDownloadUrl = authBaseUrl + "/api/v1/{locale}/docurl/{userId}/{docId}";
        geospatialCategoriesUrl = authBaseUrl + "/api/v2/{locale}/user/{customerId}/geospatial/categories";
        serviceActivateUrl = authBaseUrl + "/api/service/activate";
        addPushTokenUrl = authBaseUrl + "/api/v1/{locale}/addpushtoken";
        ecardEmailUrl = authBaseUrl + "/api/v1/{locale}/partner/{userId}/{serviceUuid}/email";
        genericNotificationUrl = authBaseUrl + "/api/v1/{locale}/genericNotification/{userId}";
        logEventUrl = authBaseUrl + "/api/v1/pinc/logEvent";

        geospatialPoiSearchUrl = authBaseUrl + "/api/v2/{locale}/user/{customerId}/geospatial/search/poi";
        dataStoreUrl = authBaseUrl + "/api/v1/{locale}/data-store";
        userDetailsUrl = authBaseUrl + "/api/{userId}/details/{locale}";

        // Outside of environment URLs
        ethosUrl = "http://%s.appservice.example/our-ethos/";
        // These hosts do not depend on the environment, although the register endpoints below take
        // registerBaseUrl from the switch and so change with it.
        deskBaseUrl = "https://support.helpdesk.example";
        deskCasesUrl = deskBaseUrl + "/api/v2/cases";
        // Must follow the switch, since registerBaseUrl is only assigned there.
        registerUserUrl = registerBaseUrl + "/api/user/register";
        authUserUrl = registerBaseUrl + "/api/user/auth";
        tagDataUrl = registerBaseUrl + "/api/user/tagdata";

        // TRAVEL GUARDIAN
        travelGuardianUploadUrl = "https://travelguardian.appservice.example/travelguardian/tg_fileupload.php";
        travelGuardianRegisterUrl = "https://travelguardian.appservice.example/travelguardian/register.php";

        // Has to stay the last step: the rewrite only touches values already assigned, so a URL
        // set after this line would keep its original host.
        if (AppConfig.localServer != null) pointAtLocalServer(AppConfig.localServer);
    }

    /** Replaces scheme://host[:port] of every URL field with the given server, keeping paths. */
    private static void pointAtLocalServer(String server) {
        // getDeclaredFields returns only this class's own fields, so the statics of the nested
        // classes are never touched; a non-static field yields null and is skipped.
        for (java.lang.reflect.Field field : AppConstants.class.getDeclaredFields()) {
            try {
                Object value = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
                if (value instanceof String && ((String) value).matches("(?s)https?://.*"))
                    field.set(null, ((String) value).replaceFirst("^https?://[^/]+", server));
            } catch (IllegalAccessException e) {
                // A field that cannot be set is logged and keeps its original host, while the loop
                // goes on with the remaining fields.
                Logger2.logException(AppConstants.class.getName(), e, false);
            }
        }
    }

    /**
     * Groups the command identifiers under one accessor.
     */
    public static final class CommandList {
        /**
         * Builds a new list with Arrays.asList on every call: elements can be replaced, but add
         * and remove throw UnsupportedOperationException, and changes never reach the list from a
         * later call.
         */
        @NonNull
        public static List<String> getCommands() {
            return Arrays.asList(
                    "command_home",
                    "command_accounts",
                    "command_account_tracker",
                    "command_trip_planner",
                    "command_sos",
                    "command_emergency_call",
                    "command_lost_wallet",
                    "command_cancel_my_cards",
                    "command_keep_me_safe",
                    "command_travel_guardian",
                    "command_siren",
                    "command_flashlight",
                    "command_video",
                    "command_medical_manager",
                    "command_trace_me",
                    "command_luggage_tags",
                    "command_call_me",
                    "command_cards",
                    "command_documents"
            );
        }
    }

    /**
     * One fixed-size Arrays.asList list shared by every reader: add and remove throw, and set
     * changes the single shared copy. All entries are lower case, and contains() compares exactly.
     */
    public static final class PartnerApps {
        public static final List<String> partnerAppNames = Arrays.asList(
                "lifemanager", "vinaphone", "fone", "scotiabank");
    }

    public static final class FeatureFlags {
        /**
         * Mutable process-wide static that starts at false.
         */
        public static boolean enabled;
    }

    public static final class Flags {
        /** Cards & Docs behind the biometric lock only: no root button, email or export. */
        public static boolean cdBiometricLockOnly;
    }

    /**
     * Mutable process-wide state: active starts false and counter starts at 0, and both are read
     * and written directly, with no reset method here.
     */
    public static final class CounterState {
        public static boolean active = false;
        public static int counter = 0;
        /** Logs response headers (debug). */
        public static boolean logHeaders = false;
    }

    public static final class FieldRules {
        public static boolean enabled;

        /**
         * Each name here also appears in sensitiveFields, so a lookup in both sets succeeds for
         * all five; both are ordinary mutable HashSets with exact, case-sensitive matching.
         */
        public static final Set<String> dateFields = new HashSet<>(Arrays.asList(
                "ExpiryDate", "StartDate", "CardCancelledTimestamp",
                "DateIssued", "EmailReceivedDateTime"
        ));

        /**
         * Mostly capitalised names, plus four lower-case ones (messageId, content, subject,
         * emailAddress); a key that differs only in letter case is not matched.
         */
        public static final Set<String> sensitiveFields = new HashSet<>(Arrays.asList(
                "ShortDescription", "ReceiptAmount", "Last4digits", "CardHoldersName", "IDNumber", "IssuedBy",
                "PolicyNumber", "PolicyType", "ItemsPurchased", "Company", "CardNumber", "ExpiryDate",
                "CardType", "StartDate", "CardLongNumber", "CardStatus", "CardProvider", "AutomaticCancellation",
                "CardCancelledTimestamp", "CardInsuranceClaimed", "LocalBankNumber", "InternationalBankNumber",
                "InstitutionUUID", "DateIssued", "ContactNumber", "Website", "SupplierIdName", "Originator", "EmailReceivedDateTime",
                "messageId", "content", "subject", "emailAddress"
        ));

        /**
         * Copied into a new ArrayList, so unlike the Arrays.asList lists above it can grow or
         * shrink at run time; contains() scans its eight entries in order.
         */
        public static final List<String> knownErrorCodes = new ArrayList<>(Arrays.asList(
                "mpjcr_error_code_184", "mpjcr_error_code_185", "mpjcr_error_code_189", "mpjcr_error_code_190",
                "mpjcr_error_code_191", "mpjcr_error_code_195", "mpjcr_error_code_196", "mpjcr_error_code_204"
        ));
    }

    /**
     * Each constant bundles a five-digit code string, a readable label and a category string. The
     * codes are all distinct, and name() returns the constant's identifier, such as
     * maps_searchLocation.
     */
    public enum AnalyticsEvent {

        healthCard_cardSetUp("50101", "Card set-up", "ExtDataIn"),
        healthCard_checkIn("50102", "Check-in", "CustDataIn"),

        //MAPS
        maps_searchLocation("30001", "Search for location", "CustInfoReq"),

        //Insurance management
        insurance_claimFormStarted("10301", "Claim form started", "CustAction"),
        insurance_missingAttachments("10303", "Missing attachments", "AppEvent"),
        insurance_sectionCompleted("10304", "Section completed", "CustAction"),
        insurance_claimFormCompleted("10305", "Claim form completed", "CustAction"),
        insurance_claimSent("10306", "Claim sent", "CustDataOut"),
        insurance_claimApproved("10307", "Claim approved", "ExtEvent"),
        insurance_claimInfoNeeded("10308", "Claim - more info needed", "ExtEvent"),
        insurance_claimDeclined("10309", "Claim declined", "ExtEvent"),

        //Account Tracker
        accountTracker_bankAccountAdded("40001", "Bank Account added", "CustDataIn"),
        accountTracker_creditAccountAdded("40002", "Credit account added", "CustDataIn"),
        accountTracker_aggregateBalance("40003", "Aggregate balance", "CustSearch"),
        /**
         * Uses category CustDataRemovedCust, while the card and trip deletions use
         * CustDataRemoved; categories are plain strings, so these count as two distinct values.
         */
        accountTracker_bankAccountDeleted("40005", "Bank Account Deleted", "CustDataRemovedCust"),
        accountTracker_creditAccountDeleted("40006", "Credit Account deleted", "CustDataRemovedCust"),

        //Trip Planner
        tripPlanner_emailAddressLinked("60202", "Email address linked", "CustDataIn"),
        tripPlanner_tripDeleted("60204", "Trip deleted", "CustDataRemoved"),
        tripPlanner_tripElementAdded("60207", "Trip Element Added", "CustDataIn"),

        // Luggage Tags
        luggageTags_tagRegistered("60001", "Tag registered", "CustDataIn"),
        luggageTags_bagFound("60003", "Bag found", "ExtEvent"),
        luggageTags_bagReturned("60004", "Bag returned", "ExtEvent"),

        //Cards & Docs
        cardsAndDocs_cardAdded("40101", "Card added", "CustDataIn"),
        cardsAndDocs_cardDeleted("40102", "Card deleted", "CustDataRemoved"),
        cardsAndDocs_cardExpired("40103", "Card expired", "AppEvent"),
        cardsAndDocs_docAdded("40104", "Doc added", "CustDataIn"),

        //Lost Wallet
        lostWallet_processInitiated("40201", "Process initiated", "CustAction"),
        lostWallet_requestedAction("40202", "Requested action", "CustAction"),
        lostWallet_cardStatus("40203", "Card status", "ExtEvent"),
        lostWallet_requestReceived("40204", "Request received", "CustDataIn"),
        lostWallet_requestCompleted("40205", "Request completed", "ExtEvent"),


        //Emergency Cash
        emergencyCash_ecRequest("20001", "EC request", "CustDataOut"),

        //Wallet Locator
        walletLocator_deviceStatus("10101", "Device status", "ExtDataIn"),
        walletLocator_deviceLost("10102", "Device lost", "ExtDataIn"),

        //Guardians
        guardians_update("20401", "Update", "CustDataIn"),

        //Keep me Safe
        keepMeSafe_sosUpdate("20201", "SOS update", "CustEvent"),
        keepMeSafe_sosSent("20202", "SOS sent", "CustAction"),

        //Travel Guardian
        travelGuardian_mediaSent("20301", "Media sent", "CustAction"),

        //Mobile Security
        mobileSecurity_phoneLost("10201", "Phone lost", "CustAction"),
        mobileSecurity_scan("10202", "Scan", "AppEvent"),

        //Medical Manager
        medicalManager_personalInfoUpdated("50001", "Personal info updated", "CustDataIn"),
        medicalManager_insuranceInfoUpdated("50002", "Insurance info updated", "CustDataIn"),

        //Personal Assistant
        personalAssistant_viewInformation("10001", "View information", "CustAction"),

        //Emergency Numbers
        emergencyNumbers_callEmergencyService("20101", "Call emergency service", "CustAction"),

        //Location
        location_gatherLocation("70001", "Gather location", "CustEvent"),
        /**
         * The semicolon after this constant closes the constant list so the fields and constructor
         * can follow; a new event goes before it, with a comma after the previous one.
         */
        location_stateChange("70002", "State change", "CustAction")
        ;

        /**
         * Set once by the constructor, so each constant's values are fixed; the code is text, so
         * comparisons use equals rather than numeric order.
         */
        public final String code;
        public final String label;
        public final String category;

        /**
         * Implicitly private, as enum constructors are; it runs once per constant when the enum is
         * initialised.
         */
        AnalyticsEvent(String code, String label, String category) {
            this.code = code;
            this.label = label;
            this.category = category;
        }
    }

    public static final class Keys {
        /**
         * Public and non-final, so any code can change it for the whole process.
         */
        public static int cipherKey = 97;

        /**
         * final only fixes the array references: the elements stay writable, and every reader
         * shares the same arrays, so writing an element changes it everywhere. Arrays with equal
         * contents in different nested classes are still separate objects, so == between them is
         * false and Arrays.equals is needed to compare contents.
         */
        public static final class PrimaryKeys {
            public static final byte[] zeroCode = {0};
            public static final byte[] twoCode = {2};
            public static final byte[] oneCode = {1};
        }

        public static final class SecondaryKeys {
            public static final byte[] zeroCode = {0};
            public static final byte[] twoCode = {2};
        }

        public static final class TertiaryKeys {
            public static final byte[] twoCode = {2};
            public static final byte[] zeroCode = {0};
            public static final byte[] oneTwoCode = {1, 1};
            public static final byte[] zeroZeroCode = {0, 0};
        }
    }
}

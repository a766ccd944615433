/*
 * Keeps a table from named service keys to the service UUIDs of the current backend environment,
 * and turns a service UUID into yes/no checks, an icon and a name resource. getInstance hands out
 * one instance, and its constructor fills the static table from AppConfig.environment; a new
 * instance is built when that value changes. The is… checks read the table by key name, and
 * findKeyForUuid reads it the other way, by UUID. loadServiceIcon resolves a UUID to a key name,
 * then prefers a branding icon from CmsThemeHelper, taken from a FileStore cache or downloaded
 * through ApiRequestHandler, and otherwise uses a bundled drawable from setIconForService. Both
 * icon routes end in applyIconDrawable, which optionally layers the icon over a tinted circle.
 */
package com.lordaza.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.CMSBrandingModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-instance data except the constant iconSize. The key table and the environment stamp
 * are static, so two instances differ only in identity and both read the same table.
 */
public class ServiceKeys {

    /**
     * Cached instance returned by getInstance. A new object replaces it when the environment
     * changes, so a caller that kept the old reference still holds a working object that reads the
     * shared static table.
     */
    private static ServiceKeys instance;
    /**
     * Environment the current instance was built for. getInstance compares it with
     * AppConfig.environment to tell when the table is stale.
     */
    private static int instanceEnvironment;
    /**
     * Key-name to UUID table shared by every instance. Each constructor call clears and refills
     * it, so whichever instance was built last decides its contents, and an older instance held
     * elsewhere reads the new table too. Every branch of initKeys puts the same set of key names,
     * so a lookup by any listed name returns a non-null value in every environment.
     */
    private static Map<String, String> serviceKeys = new HashMap<>();

    /**
     * Edge length, in dp, of the square that cached and downloaded branding icons are scaled to.
     * Each use converts it to pixels with CommonUtils.dpToPx, so the pixel size follows the device
     * density.
     */
    private final int iconSize = 50;

    /**
     * Private, so instances come only from getInstance. Building one has the side effect of
     * rewriting the static table through initKeys.
     */
    private ServiceKeys() {
        initKeys();
    }

    /**
     * Example: the first call with environment 1 finds instance null, builds it and stores 1.
     * Later calls return the same object while the environment stays 1. After
     * AppConfig.environment becomes 2, the next call sees 1 != 2, constructs a new instance, which
     * refills the static table from the case 2 branch, and stores 2. The first call builds an
     * instance even though instanceEnvironment starts at 0, because the null check comes first.
     */
    public static ServiceKeys getInstance() {
        // Rebuilds the instance whenever AppConfig.environment has changed since the last
        // call. A changed environment therefore takes effect on the next getInstance call, not on
        // instances already held.
        if (instance == null || instanceEnvironment != AppConfig.environment) {
            // Construction runs initKeys, which rewrites the static table before the stamp below
            // is updated.
            instance = new ServiceKeys();
            // Stored after construction, so the stamp matches the value initKeys switched on,
            // provided AppConfig.environment does not change between the two statements.
            instanceEnvironment = AppConfig.environment;
        }
        return instance;
    }

    // Service UUIDs differ per backend environment.
    private void initKeys() {
        // Cleared first, so the table holds only the entries of the branch chosen below, whatever
        // environment filled it before.
        serviceKeys.clear();
        // Environments 0 and 3 share one table, and 1 has its own. 2 shares the default branch
        // with every other value, so an environment of 7 gets the same UUIDs as 2. Each branch
        // puts the same key names, and only the UUID values change between environments.
        switch (AppConfig.environment) {
            case 0:
            case 3:
                serviceKeys.put("serviceCardsAndDocsKey", "3a353931-3f41-11e5-ada7-06a67145c6ef");
                serviceKeys.put("servicePhoneInsuranceKey", "3a35374d-3f41-11e5-ada7-06a67145c6ef");
                serviceKeys.put("serviceAccountTrackerKey", "3a353a45-3f41-11e5-ada7-06a67145c6ef");
                serviceKeys.put("serviceLostWalletKey", "ebcb79bd-7756-49cd-84a3-7d0d5dfda416");
                serviceKeys.put("serviceTravelGuardianKey", "3a92ca77-55bf-4c51-9cb8-0ed1fa4cbeeb");
                serviceKeys.put("serviceWalletLocatorKey", "5d43cd5d-19b1-4775-868b-efb68a214623");
                serviceKeys.put("serviceInsuranceKey", "d21b92e4-3516-498a-808f-4c388ee76dc5");
                serviceKeys.put("serviceKeepMeSafeKey", "e5f1de8d-8bee-49bd-ac16-fe21fa5b433e");
                serviceKeys.put("serviceMobileSecurityKey", "3a353806-3f41-11e5-ada7-06a67145c6ef");
                serviceKeys.put("servicePIBKey", "203d5137-fa97-48ed-b09d-32c8845c69d2");
                serviceKeys.put("serviceTripPlannerFreemiumKey", "4a88347a-b040-4e81-a1ec-b1edc28aaf86");
                serviceKeys.put("serviceTripPlannerPremiumKey", "99a44675-c181-4201-96b1-d2eb87b21ee9");
                serviceKeys.put("serviceMedicalManagerKey", "94a89318-ec87-4aa9-a14a-91ff1e89bb06");
                serviceKeys.put("serviceLuggageTagKey", "42210c4a-d50b-45a2-a9a7-17b09b188469");
                serviceKeys.put("serviceForexExchangeKey", "");
                serviceKeys.put("serviceForexExchangeKey", "");
                serviceKeys.put("servicePersonalAssistantPlatinumKey", "f7cb14a6-96b0-4385-b971-01990ae69aea");
                serviceKeys.put("servicePersonalAssistantGoldKey", "fdcabe7b-43e4-46b9-8c31-56d428fde8f8");
                serviceKeys.put("servicePersonalAssistantKey", "f4f8549f-dac6-4fc7-a7af-4948b6de5af7");
                serviceKeys.put("serviceSmartWallitKey", "f1309bb0-9b26-46fd-be61-1a831d7ca976");
                serviceKeys.put("serviceBluecomerCarKey", "7e9350a7-109b-4feb-83ed-a3a6a8080c5d");
                serviceKeys.put("serviceBluecomerInsuranceKey", "115537be-b58e-4e4a-9c1f-006e446bdf32");
                serviceKeys.put("serviceBluecomerAssistanceKey", "b9d53222-882e-4599-abee-879303767597");
                serviceKeys.put("serviceBluecomerEmergencyKey", "8bbeda41-5d02-4739-b53d-21311bd742a2");
                serviceKeys.put("serviceBluecomerBillingKey", "7d761bf1-5b2f-4071-b647-c6d749338ac2");
                serviceKeys.put("serviceBluecomerMapsKey", "003a7875-5fff-4e37-9cda-618946c36447");
                serviceKeys.put("serviceBluecomerPartnerKey", "d8aec52f-300f-48f2-af9f-20e277a8365d");
                serviceKeys.put("serviceBluecomerFinesKey", "c4319e44-67a0-4b7e-bd81-2f1239cfce0b");
                serviceKeys.put("serviceBluecomerHoldingsKey", "0acb0095-c32a-4b3b-a50b-7a41254a7bde");
                serviceKeys.put("serviceMyPolicyKey", "0823f1d5-597e-4bd7-88d2-e8c02f6b31c2");
                serviceKeys.put("serviceMedicalCentreLocatorKey", "4343d98d-9885-4f52-93e1-331e3f35de3d");
                serviceKeys.put("serviceAxaHealthECardKey", "df9ac9b3-71cf-421c-b99d-cf60cb46a4d7");
                serviceKeys.put("serviceEmergencyServicesKey", "0d09a3bb-9b42-4208-9f9c-dc183e43568a");
                serviceKeys.put("serviceGenericMapsKey", "e9df8a32-e740-485d-9fe7-699f2bb0f8a3");
                serviceKeys.put("servicePersonalDetailsKey", "0389a0b9-8430-475f-b26e-5187aab3f9f2");
                serviceKeys.put("serviceTranslationsKey", "a077de55-2bda-4ee4-9ff0-74100b8a0f9f");
                serviceKeys.put("serviceUpsellKey", "eb4c58b1-4224-4a90-a202-f29311069aa9");
                serviceKeys.put("servicePortingAssistanceKey", "a5993c11-f143-4fed-bfe8-2e5efb4ffc6e");
                serviceKeys.put("serviceSpeechKey", "a73d898d-8d67-4484-9be8-7be6ee4678ae");
                serviceKeys.put("servicePayrollKey", "e54abce1-cf2a-431f-babc-73137c12e574");
                serviceKeys.put("servicePayrollMessagesKey", "7219dde7-abb9-4a40-8b98-30512efb70ee");
                serviceKeys.put("servicePayrollAnnouncementsKey", "31d53709-989f-449a-9285-3e3e1061f920");
                serviceKeys.put("serviceWebIcon1Key", "50552c04-9974-4ab4-bbae-1bc884b5200a");
                serviceKeys.put("serviceWebIcon2Key", "750103b3-d088-4ff7-9797-6f281dbf9ed0");
                serviceKeys.put("serviceWebIcon3Key", "4efec2cd-9e34-4f2f-a650-f771324f6e64");
                serviceKeys.put("serviceWebIcon4Key", "79f4339d-47bb-4c04-b40f-af01e4608838");
                serviceKeys.put("serviceWebIcon5Key", "5e146701-825a-4a93-8ac0-b9e0973eb1e3");
                serviceKeys.put("serviceLocatorKey", "48874bbc-d16a-4cb7-9fcc-fa2a772cdb91");
                serviceKeys.put("serviceFitnessTrackerKey", "a528b16a-e88f-427d-b192-373832ab2e82");
                serviceKeys.put("serviceEmergencyCashKey", "7a3500b1-cefd-4fc5-a9a8-a322cc797e3d");
                serviceKeys.put("servicePasswordVaultKey", "ffca1b1e-0842-47f0-9fdc-eeafd88d3499");
                serviceKeys.put("serviceVPNKey", "3583416c-ef5b-4a18-9f8f-6191ab708c28");
                serviceKeys.put("serviceDigitalSafeKey", "21be6877-9f81-49b5-8b71-da90e003417e");
                serviceKeys.put("serviceWarrantyStackKey", "c388ab70-65f3-46e3-a28d-c91988bea359");
                break;
            // Same key names as the branch above, each paired with a UUID used only in this
            // environment.
            case 1:
                serviceKeys.put("serviceCardsAndDocsKey", "56a1e190-7a67-48e5-ad8a-f480b919538d");
                serviceKeys.put("servicePhoneInsuranceKey", "46fab5c0-1d43-4cb6-b757-91ede95df7ee");
                serviceKeys.put("serviceAccountTrackerKey", "8fcc19f1-695c-47c7-a810-e22ed368e515");
                serviceKeys.put("serviceLostWalletKey", "132c12d8-6871-4ed9-a03b-68217eb87bed");
                serviceKeys.put("serviceTravelGuardianKey", "a3ceff60-cc42-4544-a545-28cdd668fe0f");
                serviceKeys.put("serviceWalletLocatorKey", "5a93a676-4134-4f67-b914-07d44feccf0c");
                serviceKeys.put("serviceInsuranceKey", "d61d2452-ca48-490b-950a-a3507f09f00c");
                serviceKeys.put("serviceKeepMeSafeKey", "82aa7d3c-be83-4c24-a5f5-8e0754e60b52");
                serviceKeys.put("serviceMobileSecurityKey", "9f7eaa05-b149-43d0-8590-a3c7f1ce9c26");
                serviceKeys.put("servicePIBKey", "f393d4c7-93cf-4a58-86eb-e848041d2e73");
                serviceKeys.put("serviceTripPlannerFreemiumKey", "d1d3e768-4536-4fb5-b339-c8ebe47286fe");
                serviceKeys.put("serviceTripPlannerPremiumKey", "c9e2d6e0-c49b-4eb5-ab70-56d8fe596507");
                serviceKeys.put("serviceMedicalManagerKey", "6650f53f-f7d8-4340-91e9-5be0dfd48172");
                serviceKeys.put("serviceLuggageTagKey", "a995129b-476a-478d-aeb2-25e816106624");
                serviceKeys.put("serviceForexExchangeKey", "");
                serviceKeys.put("servicePersonalAssistantPlatinumKey", "d9760554-2679-4a4b-b953-090bb90c5b46");
                serviceKeys.put("servicePersonalAssistantGoldKey", "3b4e095a-be3b-4d71-8224-6a4a0cb13722");
                serviceKeys.put("servicePersonalAssistantKey", "6ba3c68d-e30f-474b-a88f-0b4315044010");
                serviceKeys.put("serviceSmartWallitKey", "e1285563-3636-4aa6-bb64-39def7b62160");
                serviceKeys.put("serviceBluecomerCarKey", "27a6bdcd-8be3-470f-9f22-52204eb235fe");
                serviceKeys.put("serviceBluecomerInsuranceKey", "6f65fe4b-dac4-492e-ba2a-a55b0ee68935");
                serviceKeys.put("serviceBluecomerAssistanceKey", "16d0b33c-3016-4953-be68-55e15dfe9623");
                serviceKeys.put("serviceBluecomerEmergencyKey", "74978c28-7048-45ce-bd70-17546b17870a");
                serviceKeys.put("serviceBluecomerBillingKey", "293fdfbb-a3c1-4203-9b3c-0dfbec212fe8");
                serviceKeys.put("serviceBluecomerMapsKey", "21315623-81d6-4ed2-ab92-1076ff470ecf");
                serviceKeys.put("serviceBluecomerPartnerKey", "bba2ebea-4980-460b-837e-404328d2b5ac");
                serviceKeys.put("serviceBluecomerFinesKey", "4cc7c4ad-7928-4a75-8dc8-dafef67ddfe4");
                serviceKeys.put("serviceBluecomerHoldingsKey", "f7fca958-d5d5-417b-a8a8-1f478ec0a9c7");
                serviceKeys.put("serviceMyPolicyKey", "1fb54459-2910-41a9-889a-da191d2218fd");
                serviceKeys.put("serviceMedicalCentreLocatorKey", "fe867de1-ae89-422e-978b-8cfd0cf8e386");
                serviceKeys.put("serviceAxaHealthECardKey", "f783604d-472c-416b-a2e7-cd1a0acce40e");
                serviceKeys.put("serviceEmergencyServicesKey", "0ce6d50b-d66c-4077-a6f3-d7bb21273d0b");
                serviceKeys.put("serviceGenericMapsKey", "41295c0a-141e-4374-8492-189f62fb741c");
                serviceKeys.put("servicePersonalDetailsKey", "c82b8b57-6869-485c-804a-fe79605590bb");
                serviceKeys.put("serviceTranslationsKey", "8bfc0502-4a4b-4964-a820-ad639587520c");
                serviceKeys.put("serviceUpsellKey", "c5c48dbe-6d4a-4240-8d36-3ef90e6e36c4");
                serviceKeys.put("servicePortingAssistanceKey", "3a5620a4-5859-4cf1-af99-76762aac0560");
                serviceKeys.put("serviceSpeechKey", "b5c9c189-36e9-4ffe-974a-cc8c7b2350a6");
                serviceKeys.put("servicePayrollKey", "56f0ffdc-dfc9-44f8-9f6b-b6fbeb740e61");
                serviceKeys.put("servicePayrollMessagesKey", "1c23a92b-d419-42e7-ba8a-91cd7bcef41b");
                serviceKeys.put("servicePayrollAnnouncementsKey", "21323ecb-1bc0-4d35-a003-45c709c5849e");
                serviceKeys.put("serviceWebIcon1Key", "53770396-74b9-4e4f-84fb-9c2dec366514");
                serviceKeys.put("serviceWebIcon2Key", "e3b27b64-f3ba-4572-9701-6a4cca7f7b0c");
                serviceKeys.put("serviceWebIcon3Key", "ff3c3b27-848c-4257-a624-263c64258381");
                serviceKeys.put("serviceWebIcon4Key", "64db7878-32c9-4558-93a9-7cf6fd1da2ad");
                serviceKeys.put("serviceWebIcon5Key", "a36b79ab-bc58-45dc-811a-9809d044d612");
                serviceKeys.put("serviceLocatorKey", "8fb454cc-f145-4eaf-a9da-e0afd1ebae24");
                serviceKeys.put("serviceFitnessTrackerKey", "0953359e-5edf-4c8d-b309-688272f0253d");
                serviceKeys.put("serviceEmergencyCashKey", "b7681e96-788e-4a12-9369-fb6ecf9f0ca6");
                serviceKeys.put("servicePasswordVaultKey", "aca386b2-fc6f-4c1d-b05d-9125dfa334b4");
                serviceKeys.put("serviceVPNKey", "a076933e-490e-4a27-a472-b80995a224d4");
                serviceKeys.put("serviceDigitalSafeKey", "4ae32da2-f014-4a31-9a13-d279ebd34066");
                serviceKeys.put("serviceWarrantyStackKey", "e0e22c1f-7ffe-462c-b682-a93bde06a037");
                break;
            // Unknown environment values land here as well, so the table is never left empty after
            // initKeys runs.
            case 2:
            default:
                serviceKeys.put("serviceCardsAndDocsKey", "66dc286d-e96b-45ad-a8a1-a4324012ad12");
                serviceKeys.put("servicePhoneInsuranceKey", "a237b6e5-ad04-4940-9854-67f6f46cfa3b");
                serviceKeys.put("serviceAccountTrackerKey", "090947d4-c375-40d9-80c1-f75dd2aa9c46");
                serviceKeys.put("serviceLostWalletKey", "d085e195-829f-487b-a7e9-812863979088");
                serviceKeys.put("serviceTravelGuardianKey", "9cc77d8b-4053-49cd-b84f-b921ef49b2be");
                serviceKeys.put("serviceWalletLocatorKey", "b4d9a6da-5dd8-4eaa-811d-f0a3bd55724b");
                serviceKeys.put("serviceInsuranceKey", "f8980639-7c19-43a1-819f-24e08748cf7b");
                serviceKeys.put("serviceKeepMeSafeKey", "f5d320fd-5b22-41e8-b028-5ec0b3b29f29");
                serviceKeys.put("serviceMobileSecurityKey", "bc361f84-0dcd-45c4-99ac-16f8c1221120");
                serviceKeys.put("servicePIBKey", "09cbebab-91bc-489b-b992-87f7de087d50");
                serviceKeys.put("serviceTripPlannerFreemiumKey", "1764608a-4405-4af4-91b6-59e9bb2c4a8c");
                serviceKeys.put("serviceTripPlannerPremiumKey", "92dff4bd-7632-4a03-bd52-b88ef5326c04");
                serviceKeys.put("serviceMedicalManagerKey", "89301340-1be4-4da1-af97-764f0beb93c6");
                serviceKeys.put("serviceLuggageTagKey", "f785d6f1-962d-42bf-bd99-064b1903550c");
                serviceKeys.put("serviceForexExchangeKey", "");
                serviceKeys.put("servicePersonalAssistantPlatinumKey", "eb9b669a-02a6-4707-8373-03708f820753");
                serviceKeys.put("servicePersonalAssistantGoldKey", "1d254eb3-fb38-4a80-aebe-064d1e2013f7");
                serviceKeys.put("servicePersonalAssistantKey", "baa5953f-61ab-4908-82c9-fb99248c71a6");
                serviceKeys.put("serviceSmartWallitKey", "0e53d687-7c09-4a31-af4c-fce1041ab425");
                serviceKeys.put("serviceBluecomerCarKey", "1493b09c-b220-4f05-ae3a-319dedc09f85");
                serviceKeys.put("serviceBluecomerInsuranceKey", "57b1fb22-b6dd-42e5-a29a-711551972a74");
                serviceKeys.put("serviceBluecomerAssistanceKey", "ccb96517-ef60-4472-83a6-c8d494d0aced");
                serviceKeys.put("serviceBluecomerEmergencyKey", "987b6a7d-1a42-4266-8dcd-9a344e17a12b");
                serviceKeys.put("serviceBluecomerBillingKey", "fec21feb-c288-4b54-b89e-2ab3bd9e7bd5");
                serviceKeys.put("serviceBluecomerMapsKey", "cbf2f50f-3114-4c79-92c6-ad801875a92c");
                serviceKeys.put("serviceBluecomerPartnerKey", "95cba090-12d7-44ce-a497-acb87130d3bb");
                serviceKeys.put("serviceBluecomerFinesKey", "51c4a849-301b-4a86-a2e8-0b1be518c77c");
                serviceKeys.put("serviceBluecomerHoldingsKey", "0cff4022-ba3e-4da7-8581-a53483a7fcc7");
                serviceKeys.put("serviceMyPolicyKey", "aeba6bb7-1dc6-4d2e-b274-d10bf7c8f7df");
                serviceKeys.put("serviceMedicalCentreLocatorKey", "925f8ced-3d11-4886-bea9-488f5ecaf446");
                serviceKeys.put("serviceAxaHealthECardKey", "f6f37b2d-2b1c-4353-8177-ed4a53a46231");
                serviceKeys.put("serviceEmergencyServicesKey", "0bd18c95-e654-40bb-8afd-b3e87c5461da");
                serviceKeys.put("serviceGenericMapsKey", "f8ede67d-376d-4568-9b7d-a4e75725ca74");
                serviceKeys.put("servicePersonalDetailsKey", "2691dca6-1c14-4d25-8baf-be9f06e5d949");
                serviceKeys.put("serviceTranslationsKey", "dfcc087a-cc7e-42a7-b4e7-c1824785762c");
                serviceKeys.put("serviceUpsellKey", "bc6974f1-e731-48ae-b4f8-44c5c67f5fae");
                serviceKeys.put("servicePortingAssistanceKey", "900227db-9d10-4fb4-af2f-b6c88ad95231");
                serviceKeys.put("serviceSpeechKey", "a3dd7ce6-99c9-49c7-9275-c64c87b76bf9");
                serviceKeys.put("servicePayrollKey", "25716fdf-4e48-40e5-9f0e-fe87e046dad4");
                serviceKeys.put("servicePayrollMessagesKey", "a752f8dc-0601-4927-922a-89a1d847cee8");
                serviceKeys.put("servicePayrollAnnouncementsKey", "35d13cdd-6d6c-4e20-b3e1-cf4e14a9bfa5");
                serviceKeys.put("serviceWebIcon1Key", "9f3e95fa-928e-4293-b83f-bafbfcc7d8c5");
                serviceKeys.put("serviceWebIcon2Key", "d501ba6f-8687-4479-b8bf-c8cf791d5c70");
                serviceKeys.put("serviceWebIcon3Key", "abf109dd-e72e-4554-9294-735d75c059f5");
                serviceKeys.put("serviceWebIcon4Key", "e6c1a67f-8d4a-4953-871c-5de129427d2e");
                serviceKeys.put("serviceWebIcon5Key", "1ee0a066-d5bb-4edf-a20b-af49f3bf80c6");
                serviceKeys.put("serviceLocatorKey", "6b0c3dab-821b-40a6-94ec-3a90c58d86cb");
                serviceKeys.put("serviceFitnessTrackerKey", "c96efbec-7e5c-480d-a657-59beca795c47");
                serviceKeys.put("serviceEmergencyCashKey", "9bc85f7a-c5dd-431e-a1f8-ea31983c116f");
                serviceKeys.put("servicePasswordVaultKey", "3c44eb2d-f5e4-4e19-a84a-09549840f592");
                serviceKeys.put("serviceVPNKey", "");
                serviceKeys.put("serviceDigitalSafeKey", "6eb11400-4a6a-46e6-8011-2cb9a465e2fe");
                serviceKeys.put("serviceWarrantyStackKey", "244f299f-b28b-4144-8ce4-ccf0da2acd38");
                break;
        }
    }

    /**
     * Each is… check below follows this pattern. It looks up the current environment's UUID for
     * one key name and compares it with String.equals, which is exact and case-sensitive, so an
     * upper-case UUID or one with surrounding spaces does not match. A null argument yields false
     * rather than an exception. The lookup runs on every call, so the result follows the table as
     * last rebuilt by getInstance.
     */
    public boolean isAccountTracker(String serviceUuid) {
        return getServiceUuid("serviceAccountTrackerKey").equals(serviceUuid);
    }

    public boolean isKeepMeSafe(String serviceUuid) {
        return getServiceUuid("serviceKeepMeSafeKey").equals(serviceUuid);
    }

    public boolean isMobileSecurity(String serviceUuid) {
        return getServiceUuid("serviceMobileSecurityKey").equals(serviceUuid);
    }

    public boolean isTravelGuardian(String serviceUuid) {
        return getServiceUuid("serviceTravelGuardianKey").equals(serviceUuid);
    }

    public boolean isWalletLocator(String serviceUuid) {
        return getServiceUuid("serviceWalletLocatorKey").equals(serviceUuid);
    }

    /**
     * Reads serviceSmartWallitKey. setIconForService maps this key to the locator drawable,
     * together with the wallet locator and locator keys.
     */
    public boolean isSmartTracker(String serviceUuid) {
        return getServiceUuid("serviceSmartWallitKey").equals(serviceUuid);
    }

    public boolean isCardsAndDocs(String serviceUuid) {
        return getServiceUuid("serviceCardsAndDocsKey").equals(serviceUuid);
    }

    public boolean isLostWallet(String serviceUuid) {
        return getServiceUuid("serviceLostWalletKey").equals(serviceUuid);
    }

    public boolean isInsurance(String serviceUuid) {
        return getServiceUuid("serviceInsuranceKey").equals(serviceUuid);
    }

    /**
     * Phone insurance, insurance and my policy share the insurance drawable in setIconForService,
     * but each has its own name resource in getServiceName.
     */
    public boolean isPhoneInsurance(String serviceUuid) {
        return getServiceUuid("servicePhoneInsuranceKey").equals(serviceUuid);
    }

    public boolean isPib(String serviceUuid) {
        return getServiceUuid("servicePIBKey").equals(serviceUuid);
    }

    public boolean isMedicalManager(String serviceUuid) {
        return getServiceUuid("serviceMedicalManagerKey").equals(serviceUuid);
    }

    /**
     * Freemium and premium are told apart only here and in getServiceName; setIconForService gives
     * both the same trip planner drawable.
     */
    public boolean isTripPlannerFreemium(String serviceUuid) {
        return getServiceUuid("serviceTripPlannerFreemiumKey").equals(serviceUuid);
    }

    public boolean isTripPlannerPremium(String serviceUuid) {
        return getServiceUuid("serviceTripPlannerPremiumKey").equals(serviceUuid);
    }

    /**
     * Two lookups joined by ||, so the gold UUID is read only when the argument does not match the
     * platinum one. The result equals isPersonalAssistantPlatinum(x) ||
     * isPersonalAssistantGold(x). It leaves out servicePersonalAssistantKey, which
     * isPersonalAssistant checks separately.
     */
    public boolean isPersonalAssistantPlatinumOrGold(String serviceUuid) {
        return getServiceUuid("servicePersonalAssistantPlatinumKey").equals(serviceUuid) ||
                getServiceUuid("servicePersonalAssistantGoldKey").equals(serviceUuid);
    }

    public boolean isPersonalAssistantPlatinum(String serviceUuid) {
        return getServiceUuid("servicePersonalAssistantPlatinumKey").equals(serviceUuid);
    }

    public boolean isPersonalAssistantGold(String serviceUuid) {
        return getServiceUuid("servicePersonalAssistantGoldKey").equals(serviceUuid);
    }

    /**
     * Checks only the plain personal assistant key. All three personal assistant keys share one
     * drawable in setIconForService, but getServiceName names only this one and sends the platinum
     * and gold keys to its default.
     */
    public boolean isPersonalAssistant(String serviceUuid) {
        return getServiceUuid("servicePersonalAssistantKey").equals(serviceUuid);
    }

    public boolean isLuggageTag(String serviceUuid) {
        return getServiceUuid("serviceLuggageTagKey").equals(serviceUuid);
    }

    /**
     * The isFleet… checks read the nine keys that getServiceName groups under one shared name
     * resource, while setIconForService gives each of them its own drawable.
     */
    public boolean isFleetCar(String serviceUuid) {
        return getServiceUuid("serviceBluecomerCarKey").equals(serviceUuid);
    }

    public boolean isFleetInsurance(String serviceUuid) {
        return getServiceUuid("serviceBluecomerInsuranceKey").equals(serviceUuid);
    }

    public boolean isFleetAssistance(String serviceUuid) {
        return getServiceUuid("serviceBluecomerAssistanceKey").equals(serviceUuid);
    }

    public boolean isFleetEmergency(String serviceUuid) {
        return getServiceUuid("serviceBluecomerEmergencyKey").equals(serviceUuid);
    }

    public boolean isFleetBilling(String serviceUuid) {
        return getServiceUuid("serviceBluecomerBillingKey").equals(serviceUuid);
    }

    public boolean isFleetMaps(String serviceUuid) {
        return getServiceUuid("serviceBluecomerMapsKey").equals(serviceUuid);
    }

    public boolean isFleetPartner(String serviceUuid) {
        return getServiceUuid("serviceBluecomerPartnerKey").equals(serviceUuid);
    }

    public boolean isFleetFines(String serviceUuid) {
        return getServiceUuid("serviceBluecomerFinesKey").equals(serviceUuid);
    }

    public boolean isFleetHoldings(String serviceUuid) {
        return getServiceUuid("serviceBluecomerHoldingsKey").equals(serviceUuid);
    }

    public boolean isMyPolicy(String serviceUuid) {
        return getServiceUuid("serviceMyPolicyKey").equals(serviceUuid);
    }

    public boolean isMedicalCentreLocator(String serviceUuid) {
        return getServiceUuid("serviceMedicalCentreLocatorKey").equals(serviceUuid);
    }

    public boolean isHealthECard(String serviceUuid) {
        return getServiceUuid("serviceAxaHealthECardKey").equals(serviceUuid);
    }

    public boolean isEmergencyServices(String serviceUuid) {
        return getServiceUuid("serviceEmergencyServicesKey").equals(serviceUuid);
    }

    public boolean isGenericMaps(String serviceUuid) {
        return getServiceUuid("serviceGenericMapsKey").equals(serviceUuid);
    }

    public boolean isPersonalDetails(String serviceUuid) {
        return getServiceUuid("servicePersonalDetailsKey").equals(serviceUuid);
    }

    public boolean isTranslations(String serviceUuid) {
        return getServiceUuid("serviceTranslationsKey").equals(serviceUuid);
    }

    public boolean isUpsell(String serviceUuid) {
        return getServiceUuid("serviceUpsellKey").equals(serviceUuid);
    }

    public boolean isPortingAssistance(String serviceUuid) {
        return getServiceUuid("servicePortingAssistanceKey").equals(serviceUuid);
    }

    /**
     * The three payroll checks compare against separate UUIDs. getServiceName returns the same
     * name resource for all three keys, and setIconForService gives each its own drawable.
     */
    public boolean isPayroll(String serviceUuid) {
        return getServiceUuid("servicePayrollKey").equals(serviceUuid);
    }

    public boolean isPayrollMessages(String serviceUuid) {
        return getServiceUuid("servicePayrollMessagesKey").equals(serviceUuid);
    }

    public boolean isPayrollAnnouncements(String serviceUuid) {
        return getServiceUuid("servicePayrollAnnouncementsKey").equals(serviceUuid);
    }

    /**
     * setIconForService draws web icon 1 with the forex exchange drawable, while web icons 2 to 5
     * share the upsell drawable. Each web icon key still has its own numbered name resource.
     */
    public boolean isWebIcon1(String serviceUuid) {
        return getServiceUuid("serviceWebIcon1Key").equals(serviceUuid);
    }

    public boolean isWebIcon2(String serviceUuid) {
        return getServiceUuid("serviceWebIcon2Key").equals(serviceUuid);
    }

    public boolean isWebIcon3(String serviceUuid) {
        return getServiceUuid("serviceWebIcon3Key").equals(serviceUuid);
    }

    public boolean isWebIcon4(String serviceUuid) {
        return getServiceUuid("serviceWebIcon4Key").equals(serviceUuid);
    }

    public boolean isWebIcon5(String serviceUuid) {
        return getServiceUuid("serviceWebIcon5Key").equals(serviceUuid);
    }

    public boolean isLocator(String serviceUuid) {
        return getServiceUuid("serviceLocatorKey").equals(serviceUuid);
    }

    public boolean isFitnessTracker(String serviceUuid) {
        return getServiceUuid("serviceFitnessTrackerKey").equals(serviceUuid);
    }

    public boolean isEmergencyCash(String serviceUuid) {
        return getServiceUuid("serviceEmergencyCashKey").equals(serviceUuid);
    }

    public boolean isPasswordVault(String serviceUuid) {
        return getServiceUuid("servicePasswordVaultKey").equals(serviceUuid);
    }

    public boolean isVpn(String serviceUuid) {
        return getServiceUuid("serviceVPNKey").equals(serviceUuid);
    }

    public boolean isDigitalSafe(String serviceUuid) {
        return getServiceUuid("serviceDigitalSafeKey").equals(serviceUuid);
    }

    /**
     * Warranty stack shares the digital safe drawable in setIconForService but has its own name
     * resource in getServiceName.
     */
    public boolean isWarrantyStack(String serviceUuid) {
        return getServiceUuid("serviceWarrantyStackKey").equals(serviceUuid);
    }

    /**
     * Shows progressBar until an icon is set. It first looks for a branding icon whose service
     * UUID equals serviceUuid, read from the FileStore cache or else downloaded, and otherwise
     * uses the bundled drawable for the resolved key name. Only the first matching branding entry
     * is used. With addBackground, whichever icon wins is drawn over a tinted circle.
     */
    public void loadServiceIcon(@NonNull final ImageView imageView, @NonNull final ProgressBar progressBar,
                                @NonNull String serviceUuid, final boolean addBackground) {
        // Made visible before any lookup. Each branch below hides it again; the download branch
        // does so only when its listener runs.
        progressBar.setVisibility(View.VISIBLE);

        // UUIDs not in the current table fall back to the account tracker key name for the bundled
        // icon. Their cache file is named after the UUID itself, so each keeps its own.
        final String keyName = (findKeyForUuid(serviceUuid) != null) ? findKeyForUuid(serviceUuid) : "serviceAccountTrackerKey";
        // Example: a UUID in the current table whose key is serviceLuggageTagKey gives both
        // keyName and cacheName the value serviceLuggageTagKey. A UUID not in the table gives
        // keyName serviceAccountTrackerKey and a cacheName equal to the UUID string.
        // findKeyForUuid scans the whole table on each of these calls, up to three scans per icon.
        final String cacheName = (findKeyForUuid(serviceUuid) != null) ? keyName : serviceUuid;

        // getBranding(...).getIcons() is iterated directly, so a null branding model or icon list
        // would throw here. Each entry's UUID is compared by calling equals on serviceUuid, which
        // is declared @NonNull.
        for (CMSBrandingModel.ServiceIcon si : CmsThemeHelper.getBranding(imageView.getContext()).getIcons()) {
            if (serviceUuid.equals(si.getServiceUuid())) {
                Bitmap bitmap;
                // For a known service the cache file is named after the key name, not the UUID, so
                // the same file is reused across environments for the same service.
                FileStore fileStore = new FileStore(imageView.getContext()).setFileName(cacheName);

                // A null from loadBitmap(false) counts as a cache miss and sends control to the
                // download branch.
                if ((bitmap = fileStore.loadBitmap(false)) != null) {
                    // Scaled to a square iconSize dp on each side, with filtering off, so
                    // non-square sources are stretched: a 200x100 bitmap and a 100x100 bitmap end
                    // up the same size. Downloaded bitmaps get the same scaling.
                    Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, CommonUtils.dpToPx(imageView.getContext(), iconSize),
                            CommonUtils.dpToPx(imageView.getContext(), iconSize), false);
                    // Wrapped in a BitmapDrawable built with the view's resources, so it takes the
                    // display density, then handed over with the caller's addBackground choice.
                    applyIconDrawable(imageView, new BitmapDrawable(imageView.getResources(), scaledBmp), addBackground);
                    // Hidden only after the drawable is set, so the bar does not vanish before an
                    // icon shows.
                    progressBar.setVisibility(View.GONE);
                } else {
                    // No cached bitmap, so the icon is fetched from the branding URL under the
                    // same name used for the cache lookup above.
                    ApiRequestHandler loader = new ApiRequestHandler(imageView.getContext());
                    // The URL comes from the branding entry that matched, so the download is the
                    // icon for this service UUID.
                    loader.setUrl(si.getIconUrl());
                    // cacheName is passed as the name to load under, matching the FileStore name
                    // read above, so a later call can find the file if loadImage stores it.
                    loader.loadImage(cacheName, false, false, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // A null response falls back to the bundled drawable for keyName, so a
                            // failed download still leaves an icon; for a UUID not in the table
                            // that is the account tracker drawable.
                            if (response == null) {
                                setIconForService(imageView, keyName, addBackground);
                            } else {
                                // Scaled exactly as in the cached path, so cached and downloaded
                                // icons come out the same size.
                                Bitmap scaledBmp = Bitmap.createScaledBitmap(response, CommonUtils.dpToPx(imageView.getContext(), iconSize),
                                        CommonUtils.dpToPx(imageView.getContext(), iconSize), false);
                                applyIconDrawable(imageView, new BitmapDrawable(imageView.getResources(), scaledBmp), addBackground);
                            }
                            // Hidden on both outcomes of the response; the listener is the only
                            // place this branch hides the bar.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
                // Returns after the first matching branding entry, so the bundled fallback below
                // is not applied over it, and later entries with the same UUID are ignored.
                return;
            }
        }

        // Reached when no branding entry lists serviceUuid, including when the icon list is empty.
        // The bundled drawable is applied at once, without any load.
        setIconForService(imageView, keyName, addBackground);
        // Hidden right away, because this path sets its icon synchronously.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Maps a key name to a bundled drawable, with several keys sharing one image, then hands it to
     * applyIconDrawable. ContextCompat.getDrawable returns the general Drawable type, so the cast
     * below requires each of these resources to load as a BitmapDrawable.
     */
    private void setIconForService(@NonNull ImageView imageView, @NonNull String keyName, boolean addBackground) {
        Drawable iconSource;

        // The default label sits among the cases, but Java takes it only when no case matches. Any
        // name without a case, serviceSpeechKey for one, gets the account tracker drawable.
        // keyName must be non-null, since switching on a null String throws NullPointerException.
        switch (keyName) {
            case "serviceCardsAndDocsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_cards_and_docs);
                break;
            case "servicePhoneInsuranceKey":
            case "serviceMyPolicyKey":
            case "serviceInsuranceKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_insurance);
                break;
            case "serviceAccountTrackerKey":
            default:
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_account_tracker);
                break;
            case "serviceLostWalletKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_lost_wallet);
                break;
            case "serviceTravelGuardianKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_travel_guardian);
                break;
            case "serviceWalletLocatorKey":
            case "serviceLocatorKey":
            case "serviceSmartWallitKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_locator);
                break;
            case "serviceKeepMeSafeKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_keep_me_safe);
                break;
            case "serviceMobileSecurityKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_mobile_security);
                break;
            case "servicePIBKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_pib);
                break;
            case "serviceTripPlannerFreemiumKey":
            case "serviceTripPlannerPremiumKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_trip_planner);
                break;
            case "serviceMedicalManagerKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_medical_manager);
                break;
            case "serviceLuggageTagKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_luggage_tags);
                break;
            case "serviceForexExchangeKey":
            case "serviceWebIcon1Key":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_forex_exchange);
                break;
            case "servicePersonalAssistantPlatinumKey":
            case "servicePersonalAssistantGoldKey":
            case "servicePersonalAssistantKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_personal_assistant);
                break;
            case "serviceBluecomerInsuranceKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_insurance);
                break;
            case "serviceBluecomerCarKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_car);
                break;
            case "serviceBluecomerAssistanceKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_assistance);
                break;
            case "serviceBluecomerEmergencyKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_emergency);
                break;
            case "serviceBluecomerBillingKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_billing);
                break;
            case "serviceBluecomerMapsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_maps);
                break;
            case "serviceBluecomerPartnerKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_partner);
                break;
            case "serviceBluecomerFinesKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_fines);
                break;
            case "serviceBluecomerHoldingsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_bluecomer_holdings);
                break;
            case "serviceGenericMapsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_generic_maps);
                break;
            case "serviceEmergencyServicesKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_emergency_numbers);
                break;
            case "serviceMedicalCentreLocatorKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_medical_locator);
                break;
            case "serviceAxaHealthECardKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_axa_ecard);
                break;
            case "serviceTranslationsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_translations);
                break;
            case "servicePersonalDetailsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_personal_details);
                break;
            case "serviceUpsellKey":
            case "serviceWebIcon2Key":
            case "serviceWebIcon3Key":
            case "serviceWebIcon4Key":
            case "serviceWebIcon5Key":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_upsell);
                break;
            case "servicePortingAssistanceKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_porting_assistance);
                break;
            case "servicePayrollKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_payroll_payroll);
                break;
            case "servicePayrollMessagesKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_payroll_messages);
                break;
            case "servicePayrollAnnouncementsKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_payroll_announcements);
                break;
            case "serviceFitnessTrackerKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_fitness_tracker);
                break;
            case "serviceEmergencyCashKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_emergency_cash);
                break;
            case "servicePasswordVaultKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_password_vault);
                break;
            case "serviceVPNKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_vpn);
                break;
            case "serviceDigitalSafeKey":
            case "serviceWarrantyStackKey":
                iconSource = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_icon_digital_safe);
                break;
        }
        // Both bundled-icon fallbacks in loadServiceIcon reach applyIconDrawable through this
        // line, with the addBackground value the caller passed.
        applyIconDrawable(imageView, (BitmapDrawable) iconSource, addBackground);
    }

    /**
     * Puts the icon into the view, alone or over a tinted circle. Gravity CENTER makes the bitmap
     * draw at its own size in the middle of its bounds instead of stretching to fill them. This
     * matters inside a LayerDrawable, where every layer is given the full bounds.
     */
    private void applyIconDrawable(@NonNull ImageView imageView, @NonNull BitmapDrawable drawable, boolean addBackground) {
        drawable.setGravity(Gravity.CENTER);

        if (addBackground) {
            // The circle is loaded again on each call and tinted through
            // CmsThemeHelper.applyColorFilter before it is layered.
            Drawable background = ContextCompat.getDrawable(imageView.getContext(), AppResources.Drawable2.com_lordaza_utils_service_circle_background_large);

            CmsThemeHelper.applyColorFilter(imageView.getContext(), background, 1);
            // LayerDrawable draws its layers in array order, so the background goes first and the
            // icon is drawn on top of it.
            imageView.setImageDrawable(new LayerDrawable(new Drawable[]{background, drawable}));
        } else {
            // Without a background, the icon drawable is set directly and is still centred by the
            // gravity set above.
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Reverse lookup by a linear scan of the static table. It returns the first key whose UUID
     * equals serviceUuid, or null when none does. HashMap iteration order is unspecified, so if
     * two keys shared a UUID either key could come back. equals is called on the stored value, so
     * a null argument does not throw and simply matches nothing.
     */
    public String findKeyForUuid(String serviceUuid) {
        if (serviceKeys != null) {
            for (Map.Entry<String, String> entry : serviceKeys.entrySet()) {
                if (entry.getValue().equals(serviceUuid)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a name not in the table, for example a misspelt key. The is… checks call
     * equals on this result, so they rely on names that every branch of initKeys puts.
     */
    public String getServiceUuid(String key) {
        return serviceKeys.get(key);
    }

    /**
     * Returns a string resource id from AppResources.NameResourceIds for a key name, not for a
     * UUID; pair it with findKeyForUuid to name a UUID. Names without a case return the generic
     * other-name resource; examples are the platinum and gold personal assistant keys,
     * serviceSpeechKey and serviceForexExchangeKey. keyName must be non-null, because a String
     * switch on null throws, and findKeyForUuid returns null for UUIDs not in the table.
     */
    public int getServiceName(String keyName) {
        switch (keyName) {
            case "serviceAccountTrackerKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_account_tracker;
            case "serviceKeepMeSafeKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_keep_me_safe;
            case "serviceMobileSecurityKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_mobile_security;
            case "serviceTravelGuardianKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_travel_guardian;
            case "serviceWalletLocatorKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_wallet_locator;
            case "serviceInsuranceKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_insurance;
            case "servicePhoneInsuranceKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_phone_insurance;
            case "serviceLostWalletKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_lost_wallet;
            case "serviceCardsAndDocsKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_cards_and_docs;
            case "servicePIBKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_pib;
            case "serviceTripPlannerFreemiumKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_trip_planner_freemium;
            case "serviceTripPlannerPremiumKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_trip_planner_premium;
            case "serviceMedicalManagerKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_medical_manager;
            case "serviceLuggageTagKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_luggage_tags;
            case "servicePersonalAssistantKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_personal_assistant;
            // All nine of these keys share one name, while setIconForService still tells them
            // apart by drawable.
            case "serviceBluecomerCarKey":
            case "serviceBluecomerInsuranceKey":
            case "serviceBluecomerAssistanceKey":
            case "serviceBluecomerEmergencyKey":
            case "serviceBluecomerBillingKey":
            case "serviceBluecomerMapsKey":
            case "serviceBluecomerPartnerKey":
            case "serviceBluecomerFinesKey":
            case "serviceBluecomerHoldingsKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_bluecomer;
            case "serviceMyPolicyKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_my_policy;
            case "serviceEmergencyServicesKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_emergency_services;
            case "serviceGenericMapsKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_generic_maps;
            case "servicePersonalDetailsKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_personal_details;
            case "serviceTranslationsKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_translations;
            // serviceUpsellKey maps to the web icon 0 name, so the upsell entry and web icons 1 to
            // 5 form one numbered series of name resources.
            case "serviceUpsellKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_web_icon_0;
            case "servicePayrollKey":
            case "servicePayrollMessagesKey":
            case "servicePayrollAnnouncementsKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_payroll;
            case "serviceWebIcon1Key":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_web_icon_1;
            case "serviceWebIcon2Key":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_web_icon_2;
            case "serviceWebIcon3Key":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_web_icon_3;
            case "serviceWebIcon4Key":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_web_icon_4;
            case "serviceWebIcon5Key":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_web_icon_5;
            case "serviceLocatorKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_locator;
            case "serviceFitnessTrackerKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_fitness_tracker;
            case "serviceEmergencyCashKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_emergency_cash;
            case "servicePasswordVaultKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_password_vault;
            case "serviceVPNKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_vpn;
            case "serviceDigitalSafeKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_digital_safe;
            case "serviceWarrantyStackKey":
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_warranty_stack;
            default:
                return AppResources.NameResourceIds.com_lordaza_utils_service_name_other;
        }
    }

    /**
     * Package-private. Returns a new ArraySet built from the table's keys, a snapshot that does
     * not change when initKeys rebuilds the table and cannot be used to alter it.
     */
    Set<String> getKeySet() {
        return new ArraySet<>(serviceKeys.keySet());
    }
}

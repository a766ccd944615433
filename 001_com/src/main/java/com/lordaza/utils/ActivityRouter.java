package com.lordaza.utils;

import android.support.annotation.Nullable;

/**
 * Finds the feature modules' classes by name, so utils and the host need no compile-time link to
 * them. Each getter returns null when that module is not in the build.
 */
public class ActivityRouter {
    private static final String TAG = ActivityRouter.class.getName();
    private static final ActivityRouter instance = new ActivityRouter();

    public static ActivityRouter getInstance() {
        return instance;
    }

    @Nullable
    private static Class find(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Logger2.debug(TAG, "module class not in this build: " + className);
            return null;
        }
    }

    /** The host's ServiceOpener: opens services from push messages and drawer items. */
    public static Class getServiceClass() {
        return find("magpie.com.magpie.utilities.ServiceOpenerUtil");
    }

    /** The wallet locator's ServiceOpener. */
    public static Class getServiceOpenerClass() {
        return find("com.lordaza.walletlocator.WalletLocatorOpener");
    }

    public static Class getServiceOpenerClass(boolean opener) {
        return getServiceOpenerClass();
    }

    public static Class getSettingsActivity() {
        return find("com.lordaza.locator.SettingsActivity");
    }

    public static Class getSpeechServiceClass() {
        return find("com.lordaza.speech.SpeechService");
    }

    public static Class getResumeProcessActivity() {
        return getLostWalletActivity();
    }

    public static Class getInsuranceActivity() {
        return find("com.lordaza.insurance.InsuranceMainActivity");
    }

    public static Class getInsuranceFragmentClass() {
        return find("com.lordaza.insurance.fragment.InsuranceQuestionFragment5");
    }

    public static Class getInsuranceOtpFragmentClass() {
        return find("com.lordaza.insurance.fragment.InsuranceFragment6");
    }

    public static Class getCardsAndDocsActivity() {
        return find("com.lordaza.cardsanddocs.CDMainActivity");
    }

    public static Class getCardsActivity() {
        return getCardsAndDocsActivity();
    }

    public static Class getLostWalletActivity() {
        return find("com.lordaza.lostwallet.LWMainActivity");
    }

    public static Class getAccountTrackerActivity() {
        return find("com.lordaza.accounttracker.activity.ATHomeActivity");
    }

    public static Class getAccountsActivity() {
        return getAccountTrackerActivity();
    }

    public static Class getChinaLocatorActivity() {
        return find("com.lordaza.baidulocation.ServiceLocatorBaiduActivity");
    }

    public static Class getCheckInActivityClass() {
        return getChinaLocatorActivity();
    }

    public static Class getKeepMeSafeActivity() {
        return find("com.lordaza.keepmesafe.KeepMeSafeActivity");
    }

    public static Class getSosActivity() {
        return find("com.lordaza.keepmesafe.SosActivity");
    }

    public static Class getLocatorActivity() {
        return find("com.lordaza.locator.GoogleLocatorActivity");
    }

    public static Class getTravelGuardianActivity() {
        return find("com.lordaza.travelguardian.TGMainActivity");
    }

    public static Class getTranslationsActivity() {
        return find("com.lordaza.translations.TranslationsActivity");
    }

    public static Class getTripPlannerActivity() {
        return find("com.lordaza.tripplanner.TPMainActivity");
    }

    public static Class getPortingAssistanceActivity() {
        return find("com.lordaza.portingassistance.PortingAssistanceActivity");
    }

    public static Class getMobileSecurityActivity() {
        return find("com.lordaza.mobilesecurity.MSMainActivity");
    }

    public static Class getFitnessTrackerOpener() {
        return find("com.lordaza.fitnesstracker.FTServiceOpener");
    }

    public static Class getCapetronixServiceClass() {
        return find("com.lordaza.capetronix.CapetronixBleService");
    }

    public static Class getEmergencyCashActivity() {
        return find("com.lordaza.emergencycash.EmergencyCashActivity");
    }

    public static Class getEmergencyCashFragmentClass() {
        return find("com.lordaza.emergencycash.fragment.EmergencyCashFormFragment7");
    }

    public static Class getEmergencyCashOtpFragmentClass() {
        return find("com.lordaza.emergencycash.fragment.EmergencyCashOtpFragment8");
    }

    public static Class getEmergencyCashProgressFragmentClass() {
        return find("com.lordaza.emergencycash.fragment.EmergencyCashTransferFragment9");
    }

    public static Class getPasswordVaultActivity() {
        return find("com.lordaza.passwordvault.PasswordVaultActivity");
    }

    public static Class getVpnOpener(boolean opener) {
        return find("com.lordaza.vpn.VpnServiceOpener");
    }

    public static Class getDigitalSafeActivity() {
        return find("com.lordaza.digitalsafe.DigitalSafeActivity");
    }

    public static Class getWarrantyStackActivity() {
        return find("com.lordaza.warrantystack.WSMainActivity");
    }
}

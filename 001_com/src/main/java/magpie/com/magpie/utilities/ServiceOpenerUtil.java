/*
 * Turns a dashboard service entry into the screen, web page or external app that serves it, and
 * handles the push messages the app reacts to. A service arrives either as a key in a Bundle or as
 * a Services record. openService first checks that the user profile has the fields the service
 * needs, then hands off to launchService. launchService matches the service uuid against
 * ServiceKeys, in a fixed order, to choose an Intent, a fragment or another ServiceOpener. Opened
 * activities and external apps are recorded through TasksActivity.startTask, and the outcome is
 * logged through Logger2.
 */
package magpie.com.magpie.utilities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.ServiceValidator;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.account.UnsavedChangesFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.location.ServiceLocatorGoogleActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.UserDetailsModel.Data;
import com.lordaza.utils.module.ServiceOpener;
import com.lordaza.utils.tasks.TasksActivity;
import com.lordaza.utils.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.Collections;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.activities.AxaHealthECardActivity;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.activities.EmergencyServicesActivity;
import magpie.com.magpie.activities.MedicalManagerActivity;
import magpie.com.magpie.activities.PersonalAssistantActivity;
import magpie.com.magpie.activities.PersonalInfoBankActivity;
import magpie.com.magpie.dynamicService.DynamicServiceMenuActivity;
import magpie.com.magpie.menuFragments.ServiceWebFragment;
import magpie.com.magpie.services.ServiceInfoFragment;
import magpie.com.magpie.services.personalDetails.PersonalDetailsActivity;
import magpie.com.magpie.services.traceMe.TraceMeActivity;
import magpie.com.magpie.webservice.LMWebService;

/**
 * Implements ServiceOpener but keeps no instance state; every launch helper is static and needs
 * the calling CommonActivity.
 */
public class ServiceOpenerUtil implements ServiceOpener {

    /**
     * The fully qualified class name, used as the tag for every Logger2 call in this class.
     */
    private static final String TAG = ServiceOpenerUtil.class.getName();

    /**
     * Reads the "SERVICE_KEY" string and resolves it to the user's Services record through
     * UserDetailsModel.getService. A null bundle and a missing key both take the "serviceKey is
     * NULL" path. A key that resolves to no record logs "service is NULL" instead, so nothing
     * opens in either case.
     */
    @Override
    public void openServiceFromBundle(@NonNull CommonActivity activity, @Nullable Bundle bundle) {

        String serviceKey=null;
        if (bundle!=null) {
            serviceKey = bundle.getString("SERVICE_KEY");
        }

        if (serviceKey!=null) {
            Data.Services service = UserDetailsModel.getService(activity, serviceKey);
            if (service!=null) {
                openService(activity, service);
            } else {
                Logger2.logError(TAG, "service is NULL", true);
            }
        } else {
            Logger2.logError(TAG, "serviceKey is NULL", true);
        }

    }

    /**
     * Acts only on the "FIREBASE_PUSH_NOTIFICATION_MESSAGE" string. Values other than the two
     * cases fall out of the switch and do nothing. Only a missing value is logged.
     */
    @Override
    public void handlePushMessage(@NonNull final Context context, Bundle bundle) {

        String message = bundle.getString("FIREBASE_PUSH_NOTIFICATION_MESSAGE");
        if (message!=null) {

            switch (message) {

                case "sessionExpired":

                    // Logs the user out through LMWebService straight away, with no dialog first.
                    LMWebService.logoutPib(context, true, true, null);
                    break;

                case "refreshServices":

                    // The dialog has no title and cannot be cancelled, so the user can only leave
                    // it with the positive button.
                    new DialogBuilder(context)
                            .setMessage(AppResources.StringIds.magpie_com_magpie_push_notif_refreshServices_message)
                            .setTitle((String)null)
                            .setPositiveButton(AppResources.StringIds.magpie_com_magpie_view)
                            .setCancelable(false)
                            .show(new CustomDialogInterface() {

                                @Override
                                public void onPositiveClick() {
                                    // NEW_TASK together with CLEAR_TASK discards the current back
                                    // stack and starts a fresh dashboard. The flags are needed
                                    // because the Context here need not be an Activity.
                                    context.startActivity(new Intent(context, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onNeutralClick() {

                                }
                            });

                    break;
            }

        } else {
            Logger2.logError(TAG, "message is NULL", true);
        }

    }

    /**
     * Left empty: this opener holds no resources to release.
     */
    @Override
    public void onClosed() {

    }

    /**
     * Left empty: nothing needs the attaching Context.
     */
    @Override
    public void onAttached(@NonNull Context context) {

    }

    /**
     * Entry point for opening a service from a Services record. The uuid is mapped to a data key,
     * and ServiceValidator lists the profile fields that are still missing. With one or more
     * missing fields the user gets a dialog pointing to the account screen and nothing launches.
     */
    public static void openService(final CommonActivity activity, final Data.Services services) {

        final String dataKey = ServiceKeys.getInstance().findKeyForUuid(services.getUuid());
        // The list order decides the row order in the dialog below.
        ArrayList<String> missingDataKeyList = ServiceValidator.getMissingFields(dataKey, UserDetailsModel.get(activity));
        if (missingDataKeyList.size()>0) {
            LinearLayout.LayoutParams layoutParams;

            TextView textView1=new TextView(activity);
            textView1.setText(AppResources.StringIds.com_lordaza_utils_more_info_required_message);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView1.setTextColor(Color.BLACK);
            // The margins are set on this same params object after it is attached, so the header
            // row still gets the 10dp margin on every side.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView1.setLayoutParams(layoutParams);
            // Converts 10dp to pixels for the current screen density. On a density of 2.0 it gives
            // 20px.
            int dpValue = CommonUtils.dpToPx(activity, 10);
            layoutParams.setMargins(dpValue, dpValue, dpValue, dpValue);

            LinearLayout linearLayout=new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(textView1);

            // One centred row per missing field. Only "F_NAME", "L_NAME", "EMAIL" and "P_NUMBER"
            // get a label. Any other key still adds a row, but with no text.
            for (String string : missingDataKeyList) {

                TextView textView2 = new TextView(activity);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView2.setTextColor(Color.BLACK);
                textView2.setGravity(Gravity.CENTER_HORIZONTAL);
                textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                switch (string) {

                    case "F_NAME":
                        textView2.setText(AppResources.StringIds.com_lordaza_utils_first_name);
                        break;

                    case "L_NAME":
                        textView2.setText(AppResources.StringIds.com_lordaza_utils_last_name);
                        break;

                    case "EMAIL":
                        textView2.setText(AppResources.StringIds.magpie_com_magpie_email);
                        break;

                    case "P_NUMBER":
                        textView2.setText(AppResources.StringIds.com_lordaza_utils_phone_number);
                        break;
                }

                linearLayout.addView(textView2);

            }

            // The dialog also has a cancel button. Its negative and neutral callbacks do nothing,
            // so cancelling just closes it without opening the service.
            new DialogBuilder(activity)
                    .setCustomView(linearLayout)
                    .setShowCancelButton(true)
                    .setPositiveButton(AppResources.StringIds.com_lordaza_utils_my_account)
                    .show(new CustomDialogInterface() {

                        @Override
                        public void onPositiveClick() {
                            // The positive button opens UnsavedChangesFragment through the
                            // activity with no arguments, taking the user to the account screen.
                            activity.changeActivity(new UnsavedChangesFragment(), null);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });

        } else {

            // launchService runs here only when checkRequiredInfo returns false. When it returns
            // true, the Runnable passed in is the only path to launching.
            boolean dataVerified = ServiceValidator.checkRequiredInfo(activity, dataKey, new Runnable() {

                @Override
                public void run() {
                    launchService(activity, services);
                }
            });
            if (!dataVerified) {
                launchService(activity, services);
            }

        }

    }

    /**
     * Picks a destination for the service uuid. The if/else chain is tested in order and the first
     * matching ServiceKeys predicate wins. Most branches build an Intent and set shouldLaunch. The
     * ServiceWebFragment branch, the locator permission request and a successful Fitness Tracker
     * or VPN opener return early. When ActivityRouter gives a null class, shouldLaunch stays false
     * and nothing is shown.
     */
    private static void launchService(final CommonActivity activity, Data.Services services) {

        boolean shouldLaunch=false;
        Intent intent=null;
        ServiceKeys keys= ServiceKeys.getInstance();
        // The analytics event is sent before dispatch, so it is recorded even when no destination
        // is found.
        activity.sendEventToGoogleAnalytics(activity.getString(AppResources.StringIds.magpie_com_magpie_analytics_category_dashboard), services.getName());
        if (keys.isInsurance(services.getUuid())) {
            Class insuranceActivityClass= ActivityRouter.getInsuranceActivity();
            if (insuranceActivityClass!=null) {
                intent=new Intent(activity, insuranceActivityClass);
                shouldLaunch=true;
            }
        } else if (keys.isPhoneInsurance(services.getUuid())) {
            // Only a non-empty third-party URL is opened with ACTION_VIEW. An empty one is logged
            // and the service does not open.
            if (!services.getThirdPartyAppUrl().isEmpty()) {
                shouldLaunch=true;
                intent=new Intent(Intent.ACTION_VIEW, Uri.parse(services.getThirdPartyAppUrl()));
            } else {
                Logger2.logError(TAG, "thirdPartyAppUrl is EMPTY", true);
            }

        } else if (keys.isCardsAndDocs(services.getUuid())) {
            Class cardsClass= ActivityRouter.getCardsAndDocsActivity();
            if (cardsClass!=null) {
                intent=new Intent(activity, cardsClass);
                shouldLaunch=true;
            }

        } else if (keys.isLostWallet(services.getUuid())) {
            Class lostWalletClass= ActivityRouter.getLostWalletActivity();
            if (lostWalletClass!=null) {
                intent=new Intent(activity, lostWalletClass);
                shouldLaunch=true;
            }
        } else if (keys.isAccountTracker(services.getUuid())) {
            Class bankClass= ActivityRouter.getAccountTrackerActivity();
            if (bankClass!=null) {
                intent=new Intent(activity, bankClass);
                shouldLaunch=true;
            }
        } else if (keys.isPib(services.getUuid())) {
            // Branches that open this app's own activities also set the current service in
            // Analytics to the service key. Most ActivityRouter branches do not.
            intent=new Intent(activity, PersonalInfoBankActivity.class);
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isMedicalManager(services.getUuid())) {
            intent=new Intent(activity, MedicalManagerActivity.class);
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isPersonalAssistantPlatinumOrGold(services.getUuid())) {
            intent=new Intent(activity, PersonalAssistantActivity.class);
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isMedicalCentreLocator(services.getUuid()) || keys.isGenericMaps(services.getUuid())) {
            shouldLaunch=true;
            Class serviceClass;
            // The router's China locator is used only when the region check passes and the router
            // returns a class. Otherwise the Google locator activity is used.
            if (CommonUtils.isChinaRegion(activity) && ActivityRouter.getChinaLocatorActivity()!=null) {
                serviceClass= ActivityRouter.getChinaLocatorActivity();
            } else {
                serviceClass= ServiceLocatorGoogleActivity.class;
            }
            if (serviceClass!=null) {
                intent=new Intent(activity, serviceClass);
                intent.putExtra("serviceName", services.getName());
                Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            } else {
                shouldLaunch=false;
            }
        } else if (keys.isFleetCar(services.getUuid()) ||
                keys.isFleetInsurance(services.getUuid()) ||
                keys.isFleetAssistance(services.getUuid()) ||
                keys.isFleetEmergency(services.getUuid()) ||
                keys.isFleetBilling(services.getUuid()) ||
                keys.isFleetMaps(services.getUuid()) ||
                keys.isFleetPartner(services.getUuid()) ||
                keys.isFleetFines(services.getUuid()) ||
                keys.isFleetHoldings(services.getUuid()) ||
                keys.isPayroll(services.getUuid()) ||
                keys.isPayrollMessages(services.getUuid()) ||
                keys.isPayrollAnnouncements(services.getUuid())) {

            // Fleet and payroll services open in WebViewActivity. The third-party URL is trimmed
            // of surrounding whitespace and passed as "servicesURL".
            intent=new Intent(activity, WebViewActivity.class);
            intent.putExtra("servicesURL", services.getThirdPartyAppUrl().trim());
            shouldLaunch=true;

        } else if (keys.isMyPolicy(services.getUuid()) || keys.isPersonalAssistant(services.getUuid())) {
            intent=new Intent(activity, DynamicServiceMenuActivity.class);
            intent.putExtra("serviceName", services.getName());
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isHealthECard(services.getUuid())) {
            intent=new Intent(activity, AxaHealthECardActivity.class);
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isEmergencyServices(services.getUuid())) {
            intent=new Intent(activity, EmergencyServicesActivity.class);
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isPersonalDetails(services.getUuid())) {
            intent=new Intent(activity, PersonalDetailsActivity.class);
            Analytics.setCurrentService(activity, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            shouldLaunch=true;
        } else if (keys.isLuggageTag(services.getUuid())) {
            intent=new Intent(activity, TraceMeActivity.class);
            shouldLaunch=true;
        } else if (keys.isKeepMeSafe(services.getUuid())) {
            Class keepMeSafeClass= ActivityRouter.getKeepMeSafeActivity();
            if (keepMeSafeClass!=null) {
                intent=new Intent(activity, keepMeSafeClass);
                shouldLaunch=true;
            }
        } else if (keys.isLocator(services.getUuid())) {
            Class locatorClass= ActivityRouter.getLocatorActivity();
            if (locatorClass!=null) {
                shouldLaunch=true;
                // Without location permission, the permissions are requested and the method
                // returns without starting the locator, so the user has to open the service again
                // after granting.
                if (!PermissionHelper.hasLocationPermissions(activity)) {
                    PermissionHelper.requestLocationPermissions(activity, 251);
                    return;
                }
                intent=new Intent(activity, locatorClass);
            }
        } else if (keys.isTravelGuardian(services.getUuid())) {
            Class travelClass= ActivityRouter.getTravelGuardianActivity();
            if (travelClass!=null) {
                intent=new Intent(activity, travelClass);
                shouldLaunch=true;
            }
        } else if (keys.isTranslations(services.getUuid())) {
            Class translationsClass= ActivityRouter.getTranslationsActivity();
            if (translationsClass!=null) {
                intent=new Intent(activity, translationsClass);
                shouldLaunch=true;
            }
        } else if (keys.isUpsell(services.getUuid()) ||
                keys.isWebIcon1(services.getUuid()) ||
                keys.isWebIcon2(services.getUuid()) ||
                keys.isWebIcon3(services.getUuid()) ||
                keys.isWebIcon4(services.getUuid()) ||
                keys.isWebIcon5(services.getUuid())) {

            // Upsell and web-icon services open in a fragment inside the current activity, not
            // through startServiceIntent. The uuid is the only argument, and no task is recorded
            // for them here.
            Bundle args=new Bundle();
            args.putString(ServiceWebFragment.ARG_SERVICE_UUID, services.getUuid());
            activity.changeActivity(new ServiceWebFragment(), args);
            return;

        } else if (keys.isTripPlannerFreemium(services.getUuid()) || keys.isTripPlannerPremium(services.getUuid())) {

            Class tripPlannerClass= ActivityRouter.getTripPlannerActivity();
            if (tripPlannerClass!=null) {
                intent=new Intent(activity, tripPlannerClass);
                shouldLaunch=true;
            }

        } else if (keys.isPortingAssistance(services.getUuid())) {
            Class cr= ActivityRouter.getPortingAssistanceActivity();
            if (cr!=null) {
                intent=new Intent(activity, cr);
                shouldLaunch=true;
            }

        } else if (keys.isMobileSecurity(services.getUuid())) {
            Class cr= ActivityRouter.getMobileSecurityActivity();
            if (cr!=null) {
                intent=new Intent(activity, cr);
                shouldLaunch=true;
            }

        } else if (keys.isFitnessTracker(services.getUuid())) {

            // The router here gives a ServiceOpener class, which is created by reflection and
            // given a null bundle. If creating or calling it throws, shouldLaunch is already true
            // and intent is null, so control reaches the checks after the chain.
            Class cr= ActivityRouter.getFitnessTrackerOpener();
            if (cr!=null) {
                shouldLaunch=true;
                try {
                    ((ServiceOpener) cr.newInstance()).openServiceFromBundle(activity, null);
                    return;
                } catch (Exception e) {
                    Logger2.logException(TAG, e, true);
                }

            }

        } else if (keys.isEmergencyCash(services.getUuid())) {
            Class cr= ActivityRouter.getEmergencyCashActivity();
            if (cr!=null) {
                intent=new Intent(activity, cr);
                shouldLaunch=true;
            }

        } else if (keys.isPasswordVault(services.getUuid())) {
            Class cr= ActivityRouter.getPasswordVaultActivity();
            if (cr!=null) {
                intent=new Intent(activity, cr);
                shouldLaunch=true;
            }

        } else if (keys.isVpn(services.getUuid())) {

            // Same reflective ServiceOpener pattern as the Fitness Tracker branch, with the router
            // asked for the VPN opener using the argument true.
            Class cr= ActivityRouter.getVpnOpener(true);
            if (cr!=null) {
                shouldLaunch=true;
                try {
                    ((ServiceOpener) cr.newInstance()).openServiceFromBundle(activity, null);
                    return;
                } catch (Exception e) {
                    Logger2.logException(TAG, e, true);
                }

            }

        } else if (keys.isDigitalSafe(services.getUuid())) {
            Class cr= ActivityRouter.getDigitalSafeActivity();
            if (cr!=null) {
                intent=new Intent(activity, cr);
                shouldLaunch=true;
            }

        } else if (keys.isWarrantyStack(services.getUuid())) {
            Class cr= ActivityRouter.getWarrantyStackActivity();
            if (cr!=null) {
                intent=new Intent(activity, cr);
                shouldLaunch=true;
            }

        } else {
            // no intent here; wallet locator, smart wallit or the fallback toast are handled below
            shouldLaunch=true;
        }

        // With shouldLaunch set and no intent, the uuid is checked again for wallet locator, then
        // smart tracker. Anything else ends in the "Service not configured" toast.
        if (shouldLaunch) {

            if (intent!=null) {
                startServiceIntent(activity, intent, services.getUuid());

            } else if (keys.isWalletLocator(services.getUuid())) {
                requestPermissionsAndOpen(activity);

            } else if (keys.isSmartTracker(services.getUuid())) {
                // An "ACTIVE" status, in any letter case, opens the external app. Any other status
                // opens ServiceInfoFragment with the whole Services record under
                // "magpie.com.magpie.service".
                if (services.getServiceStatus().equalsIgnoreCase("ACTIVE")) {
                    openExternalApp(activity, services);
                } else {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("magpie.com.magpie.service", services);
                    activity.changeActivity(new ServiceInfoFragment(), bundle);
                }

            } else {
                ToastUtils.showToast(activity, "Service not configured", Toast.LENGTH_SHORT);
            }

        }

    }

    /**
     * The task is recorded once the activity has started. The servicesID extra is added to every
     * intent, including ACTION_VIEW ones built from a third-party URL.
     */
    private static void startServiceIntent(Context context, Intent intent, String uuid) {

        // The uuid is added as "servicesID" before the start.
        intent.putExtra("servicesID", uuid);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logException(TAG, e, true);
            return;
        }
        TasksActivity.startTask(context, ServiceKeys.getInstance().findKeyForUuid(uuid), 0);

        // The Firebase "Service_Open" event, with service name, distribution partner, offer name
        // and country, is logged only when AppConfig marks the build as non-production.
        if (!AppConfig.isProductionBuild) {

            Bundle bundle=new Bundle();
            bundle.putString("Service_Name", context.getString(ServiceKeys.getInstance().getServiceName(ServiceKeys.getInstance().findKeyForUuid(uuid))));
            bundle.putString("DistributionPartner", UserDetailsModel.get(context).getData().getBusinessPartner().getName());
            bundle.putString("OfferName", UserDetailsModel.get(context).getData().getOffer().getName());
            bundle.putString("Country", UserDetailsModel.get(context).getData().getCountry().getDisplayCountry());
            FirebaseAnalytics.getInstance(context).logEvent("Service_Open", bundle);

        }

    }
    
    /**
     * Works out an app package name and a store or app URL, then either launches the installed app
     * or opens the URL. The task is recorded at the end whatever the outcome, even when only an
     * error was logged.
     */
    private static void openExternalApp(Context context, Data.Services services) {

        String packageName=null;
        String appUrl=null;

        // In the China region the URL comes from getChinaAndroidUrl. A package name is set only
        // for the smart tracker service, to the fixed string below.
        if (CommonUtils.isChinaRegion(context)) {
            Data.Services actualService = UserDetailsModel.getService(context, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            if (actualService!=null) {
                appUrl=actualService.getChinaAndroidUrl();
            }

            if (ServiceKeys.getInstance().isSmartTracker(services.getUuid())) {
                packageName="com.comtime.mysmartwallit4_3";
            }

        } else {
            Data.Services actualService = UserDetailsModel.getService(context, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()));
            if (actualService!=null) {
                appUrl = actualService.getAndroidUrl();
                if (appUrl!=null) {
                    if (appUrl.contains("?id=")) {
                        packageName = appUrl.substring(appUrl.indexOf("?id="), appUrl.length()).replace("?id=", "").split("&")[0];
                    }
                }
            }
        }

        if (packageName!=null) {
            if (CommonUtils.isPackageInstalled(context, packageName)) {
                launchPackage(context, packageName);

            } else if (appUrl!=null) {

                if (appUrl.contains("https://play.google.com")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                    } catch (Exception e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }

                } else {
                    // Non-store URLs get a single try, and a failure is only logged.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                    } catch (Exception e) {
                        Logger2.logException(TAG, e, true);
                    }
                }

            } else {
                Logger2.logError(TAG, "appUrl is NULL", true);
            }

        } else {
            Logger2.logError(TAG, "packageName is NULL", true);
        }

        TasksActivity.startTask(context, ServiceKeys.getInstance().findKeyForUuid(services.getUuid()), 0);

    }

    /**
     * Starts the app through the launch intent that PackageManager reports for the given package
     * id.
     */
    private static void launchPackage(Context context, String packageId) {

        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageId));

    }

    /**
     * Collects every permission that is not yet held into one list: phone state, coarse and fine
     * location, and the helper's background permissions. All of them are requested in a single
     * call. Only when none are missing is the router's ServiceOpener class created by reflection
     * and called with a null bundle, so after a request the service opens only if the user starts
     * it again.
     */
    private static void requestPermissionsAndOpen(CommonActivity activity) {

        String []permissions;
        ArrayList<String> permissionArrayList=new ArrayList<>();

        if (!PermissionHelper.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            permissionArrayList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!PermissionHelper.hasLocationPermissions(activity)) {
            permissionArrayList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionArrayList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!PermissionHelper.hasBackgroundPermissions(activity)) {
            Collections.addAll(permissionArrayList, PermissionHelper.getBackgroundPermissions());
        }

        if (permissionArrayList.size()>0) {
            permissions = new String[permissionArrayList.size()];
            // toArray fills the presized array, which is then passed to the helper along with the
            // number 242.
            PermissionHelper.requestPermissions(activity, permissionArrayList.toArray(permissions), 242);

        } else {
            // A null class from the router means nothing opens and nothing is logged.
            Class cr= ActivityRouter.getServiceOpenerClass();
            if (cr!=null) {
                try {
                    ((ServiceOpener) cr.newInstance()).openServiceFromBundle(activity, null);
                } catch (Exception e) {
                    // Any failure to create or call the opener is logged and not shown to the
                    // user.
                    Logger2.logException(TAG, e, true);
                }

            }

        }

    }

}

/*
 * Base activity that hosts the app's fragments in one shared layout with a toolbar, a navigation
 * drawer and a floating button. changeActivity starts a new instance of this class with a fragment
 * class name and an argument bundle in its extras. onCreate builds that fragment by reflection and
 * places it in the mainFragment container through changeFragment. Between onStart and onStop each
 * instance registers an ordered push broadcast receiver. The receiver's priority is one above the
 * instance that launched it, so the topmost instance handles a push and stops it from reaching the
 * others. onResume sends the user to the login screen when the stored session is not valid.
 */
package com.lordaza.utils.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.CryptoHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.RingtonePlayer;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.analytics.Analytics;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.module.ServiceOpener;

/**
 * This is the activity primarily used for inflating each of the fragments of
 * the application into the main fragment container
 */
public class CommonActivity extends android.support.v7.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private final String logTag = CommonActivity.class.getName();

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so it only receives
     * broadcasts while this activity is started.
     */
    private BroadcastReceiver pushReceiver;

    /**
     * The same key carries the priority in launch intents and in saved instance state.
     */
    private final String priorityKey = "PUSH_NOTIFICATION_PRIORITY";
    private int pushPriority;

    private FragmentManager fragmentManager;

    protected Toolbar commonToolbar;
    private ImageView toolbarCustomButton;
    protected TextView commonToolbarTextView;
    protected AppBarLayout commonAppBar;

    protected CoordinatorLayout commonCoordinatorLayout;

    private FloatingActionButton commonFab;

    protected DrawerLayout commonDrawerLayout;
    protected NavigationView commonNavigationView;

    /**
     * Empty when the extra is missing; stays null when the intent has no extras at all.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle dataFromIntent = getIntent().getExtras();
        // The content view and the fragment are set up only when the intent carries extras.
        if (dataFromIntent != null) {
            // Priority for the push broadcast receiver, passed on by the activity that started this one.
            pushPriority = dataFromIntent.getInt(priorityKey, 0);
            serviceId = dataFromIntent.containsKey("servicesID") ? dataFromIntent.getString("servicesID") : "";

            // Goes through the setContentView override below, so there is no drawer and no
            // developer menu.
            setContentView(AppResources.Layout.com_lordaza_utils_common_fragment_layout);

            String passedFragmentName = dataFromIntent.getString("passed_fragment_name");
            if (passedFragmentName != null) {
                try {
                    // The name is the one written by changeActivity. Instantiation needs a public
                    // no-argument constructor. Any failure here, including a missing class or a
                    // class that is not a Fragment, is logged and leaves the container empty.
                    Class fragmentClass = Class.forName(passedFragmentName);
                    Fragment passedFragment = (Fragment) (fragmentClass.newInstance());
                    Bundle passedFragmentBundle = dataFromIntent.getBundle("passed_fragment_bundle");
                    if (passedFragmentBundle != null) {
                        passedFragment.setArguments(passedFragmentBundle);
                        String testParam = "DEBUG";
                        // A bundle containing the DEBUG key gives the screen a "Debug" title and a
                        // back button.
                        if (passedFragmentBundle.containsKey(testParam)) {
                            setupActionBar("Debug", true, false, false);
                        }
                    }

                    // The first fragment becomes back stack entry one. onBackPressed only pops
                    // when there are more than one, so pressing back on this fragment finishes the
                    // activity.
                    changeFragment(passedFragment);

                } catch (Exception ex) {
                    Logger2.logException(logTag, ex, true);
                }
            }
        }

        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without the message extra are ignored and the broadcast goes on to
                // lower-priority receivers.
                if (intent.hasExtra("FIREBASE_PUSH_NOTIFICATION_MESSAGE")) {
                    Bundle bundle = new Bundle();
                    bundle.putAll(intent.getExtras());
                    try {
                        // The opener class comes from ActivityRouter, and a new instance is
                        // created for each handled push.
                        ServiceOpener serviceOpener = (ServiceOpener) ActivityRouter.getServiceClass().newInstance();
                        serviceOpener.open(CommonActivity.this, bundle);

                    } catch (InstantiationException e) {
                        Logger2.logException(logTag, e, true);
                    } catch (IllegalAccessException e) {
                        Logger2.logException(logTag, e, true);
                    }

                    // Marks the result as processed, then abortBroadcast keeps lower-priority
                    // instances further back from handling the same push.
                    getResultExtras(true).putBoolean("FIREBASE_PUSH_NOTIFICATION_PROCESSED", true);
                    abortBroadcast();
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each started activity gets a higher priority, so the newest one receives push broadcasts first.
        IntentFilter filter = new IntentFilter("FIREBASE_PUSH_NOTIFICATION_BROADCAST");
        // Example: an instance started with priority 0 launches one with 1, which launches one
        // with 2. The newest instance therefore receives the broadcast first.
        filter.setPriority(pushPriority);
        registerReceiver(pushReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clear out the notifications, once the app is opened.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted.
        notificationManager.cancelAll();

        final PreferenceStore prefs = new PreferenceStore(this, false);

        // A missing logged-in flag or a set mustLogOut flag both count as an expired session.
        if (!prefs.getBoolean("isUserLoggedIn") || prefs.getBoolean("mustLogOut")) {
            // Session expired, need to log the user out
            Logger2.debug(logTag, "USER IS NOT LOGGED IN - SHOULD HAVE BEEN LOGGED OUT - SENDING TO LOGIN PAGE");

            Intent loginIntent;
            try {
                // CLEAR_TASK together with NEW_TASK empties the task, so back cannot return to the
                // expired screens. If the login class cannot be found, the error is logged and the
                // user stays here.
                loginIntent = new Intent(this, Class.forName("magpie.com.magpie.signup.LoginActivity")).putExtra("SESSION_EXPIRED", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
            } catch (ClassNotFoundException ex) {
                Logger2.logException(logTag, ex, true);
            }
        }

        RingtonePlayer.stopRingtone(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, matching the registration in onStart.
        unregisterReceiver(pushReceiver);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so onRestoreInstanceState can store the secret again when the activity is
        // recreated.
        outState.putString("ENCRYPTION_SECRET", CryptoHelper.getSecret(this));
        outState.putInt(priorityKey, pushPriority);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CryptoHelper.storeSecret(this, savedInstanceState.getString("ENCRYPTION_SECRET"));
        // Falls back to 0 when the key is missing.
        pushPriority = savedInstanceState.getInt(priorityKey);
    }

    @Override
    public void startActivity(Intent intent) {
        // All four start overrides route the intent through injectPushPriority, so every launched
        // activity receives a priority one above this one.
        super.startActivity(injectPushPriority(intent));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(injectPushPriority(intent), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(injectPushPriority(intent), requestCode);
    }

    @Override
    @SuppressLint("RestrictedApi")
    @RequiresApi
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(injectPushPriority(intent), requestCode, options);
    }

    @NonNull
    private Intent injectPushPriority(Intent intent) {
        // Example: this instance has priority 2, so the launched one gets 3. The caller's intent
        // is changed in place.
        int priority = pushPriority + 1;
        intent.putExtra(priorityKey, priority);
        return intent;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Behaves exactly like setContentViewWithoutNavigationView.
        inflateContentView(layoutResID, false, false);
    }

    public void setContentViewWithNavigationView(@LayoutRes int layoutResID) {
        inflateContentView(layoutResID, true, true);
    }

    public void setContentViewWithoutNavigationView(@LayoutRes int layoutResID) {
        inflateContentView(layoutResID, false, false);
    }

    private void inflateContentView(@LayoutRes int layoutResID, boolean addDrawer, boolean addDeveloperMenu) {
        // The base layout is always inflated first. The given layout goes into the mainFragment
        // frame, which is also the container used by changeFragment and getCurrentFragment.
        super.setContentView(AppResources.Layout.com_lordaza_utils_common_activity_base);
        commonAppBar = (AppBarLayout) findViewById(AppResources.Id.commonAppBar);
        commonToolbar = (Toolbar) findViewById(AppResources.Id.commonToolbar);
        setSupportActionBar(commonToolbar);

        getLayoutInflater().inflate(layoutResID, (FrameLayout) findViewById(AppResources.Id.mainFragment));

        commonCoordinatorLayout = (CoordinatorLayout) findViewById(AppResources.Id.commonCoordinatorLayout);
        CmsThemeHelper.setStatusBarBackground(commonCoordinatorLayout);

        commonDrawerLayout = (DrawerLayout) findViewById(AppResources.Id.commonDrawerLayout);
        commonNavigationView = (NavigationView) findViewById(AppResources.Id.commonNavigationView);
        commonNavigationView.setNavigationItemSelectedListener(this);
        // The NavigationView's first child is the list that shows its menu; only its scrollbar is
        // hidden.
        NavigationMenuView navigationMenuView = (NavigationMenuView) commonNavigationView.getChildAt(0);
        if (navigationMenuView != null) {
            navigationMenuView.setVerticalScrollBarEnabled(false);
        }

        // Check if developer mode is needed, otherwise remove developer options
        if (!addDeveloperMenu || !AppConfig.isDebug) {
            Menu menu = commonNavigationView.getMenu();
            menu.removeItem(AppResources.Id.dashboardDrawerLeftDeveloperOptionsRow);
        }

        if (!addDrawer) {
            // A drawer locked closed cannot be opened by swiping.
            commonDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        commonFab = (FloatingActionButton) findViewById(AppResources.Id.commonFab);
        CmsThemeHelper.tintFloatingButton(commonFab, 1);
    }

    public FloatingActionButton getCommonFab() {
        // Looks the button up lazily in case inflateContentView has not run.
        if (commonFab == null) {
            commonFab = (FloatingActionButton) findViewById(AppResources.Id.commonFab);
            CmsThemeHelper.tintFloatingButton(commonFab, 1);
        }
        return commonFab;
    }

    public void setupActionBar(@Nullable String title, boolean showBackButton, boolean showLogo, boolean addDrawer) {

        ActionBar actionBar = getSupportActionBar();
        // Null when no support action bar was set, for example before inflateContentView; in that
        // case nothing is changed.
        if (actionBar != null) {
            // Ignore the App's name/title
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            // Prepare and add custom layout
            View customActionBar = (View) getLayoutInflater().inflate(AppResources.Layout.com_lordaza_utils_action_bar, commonToolbar, false);

            // Check if show logo
            if (showLogo) {
                ImageView commonToolbarLogo = (ImageView) customActionBar.findViewById(AppResources.Id.commonToolbarLogo);

                // The remote header logo is loaded only when branding is loaded and the flavor
                // matches this one value; otherwise the logo packaged in the layout is shown.
                if(CmsThemeHelper.isBrandingLoaded() && AppConfig.appFlavor.equals("lifemanager")){
                    ApiRequestHandler handler = new ApiRequestHandler(CommonActivity.this);
                    handler.setUrl(CmsThemeHelper.getImageUrl(CommonActivity.this, 0));
                    handler.setTargetView(commonToolbarLogo);
                    handler.loadImage("image_logo_header.png", true, false, null);
                } else {
                    commonToolbarLogo.setVisibility(View.VISIBLE);
                }
            }

            // Check if show text
            if (title != null) {
                // The field is assigned only when a title is given, so getCommonToolbarTextView
                // can return null or a view from an earlier call.
                commonToolbarTextView = (TextView) customActionBar.findViewById(AppResources.Id.commonToolbarTextView);
                CmsThemeHelper.setTextColor2(commonToolbarTextView, 15);
                commonToolbarTextView.setVisibility(View.VISIBLE);
                commonToolbarTextView.setText(title);
            }

            // Check if show back button
            if (showBackButton) {
                ImageView commonToolbarBackButton = (ImageView) customActionBar.findViewById(AppResources.Id.commonToolbarBackButton);
                CmsThemeHelper.setImageTint(commonToolbarBackButton, 15);
                commonToolbarBackButton.setVisibility(View.VISIBLE);
                // A click on this button reaches onClick, which calls onBackPressed.
                commonToolbarBackButton.setOnClickListener(this);
            }

            // Check if show nav button
            if (addDrawer) {
                ImageView commonToolbarNavButton = (ImageView) customActionBar.findViewById(AppResources.Id.commonToolbarNavButton);
                CmsThemeHelper.setImageTint(commonToolbarNavButton, 15);
                commonToolbarNavButton.setVisibility(View.VISIBLE);
                commonToolbarNavButton.setOnClickListener(this);
            }

            // Add the custom layout in the action bar
            actionBar.setCustomView(customActionBar);

            CmsThemeHelper.setActionBarColor(actionBar, 1);
            if (commonToolbarTextView != null) {
                CmsThemeHelper.setTextColor2(commonToolbarTextView, 15);
            }

            // Zero insets let the custom view span the full toolbar width.
            commonToolbar.setContentInsetsAbsolute(0, 0);
        }
    }

    public TextView getCommonToolbarTextView() {
        return commonToolbarTextView;
    }

    public ImageView getCommonToolbarCustomButton() {
        if (toolbarCustomButton == null) {
            toolbarCustomButton = (ImageView) findViewById(AppResources.Id.commonToolbarCustomButton);
        }
        return toolbarCustomButton;
    }

    public void changeFragment(Fragment newFragment) {

        // The keyboard is hidden even when newFragment is null.
        CommonUtils.hideKeyboard(this);
        String fragmentName;
        if (newFragment != null) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            fragmentName = newFragment.getClass().getCanonicalName();

            Logger2.debug(logTag, "Package name is : " + fragmentName);

            // Fragments are tagged with their canonical class name. If a fragment with that tag is
            // already present, the request is skipped, except for the one class named here, which
            // is always replaced.
            if (fragmentManager.findFragmentByTag(fragmentName) == null || fragmentName.equals("magpie.com.magpie.services.personalDetails.PersonalDetailsFragment")) {
                transaction.replace(AppResources.Id.mainFragment, newFragment, fragmentName);

                // The back stack entry uses the same name as the tag.
                transaction.addToBackStack(fragmentName);

                Logger2.debug(logTag, newFragment.getClass().getSimpleName() + " added to backstack");
                transaction.commit();

            } else {
                Logger2.debug(logTag, "This fragment is already in the BackStack");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // fragmentManager stays null until changeFragment has received a fragment. Only entries
        // beyond the first are popped.
        if (fragmentManager != null && fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            Logger2.debug(logTag, "Fragment popped: " + fragmentManager.getBackStackEntryCount());
        } else if (commonDrawerLayout.isDrawerOpen(commonNavigationView)) {
            commonDrawerLayout.closeDrawer(commonNavigationView);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.commonToolbarBackButton) {
            onBackPressed();
        }
    }

    private Toast toast;

    public void displayNotPileableToast(CharSequence message, int duration) {
        // Cancelling the previous toast keeps messages from queueing one after another.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    public void sendEventToGoogleAnalytics(String category, String action) {
        try {
            Tracker tracker = Analytics.getTracker(this, Analytics.TrackerType.APP_TRACKER);
            // Any failure is shown as a toast rather than thrown to the caller.
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel("").build());
        } catch (Exception e) {
            ToastUtils.showToast(this, "Error" + e.getMessage());
        }
    }

    public void sendDataToGoogleAnalytics(int tad, long timeDiff, String screenName) {

        try {
            Tracker tracker = Analytics.getTracker(this, Analytics.TrackerType.APP_TRACKER);
            // The screen name stays set on the shared tracker, so later hits from it also carry
            // this name.
            tracker.setScreenName(screenName);
            // tad selects the hit: 1 sends an onboarding timing, 2 an insurance claim completed
            // event with timeDiff as its value, 3 a claim timing, and anything else a screen view.
            switch (tad) {
                case 1:
                    Logger2.debug("GA", "time diff " + timeDiff + " ");
                    tracker.send(new HitBuilders.TimingBuilder().setVariable("OnBoarding Time").setValue(timeDiff).setCategory("OnBoarding Time").setLabel("OnBoarding Time").build());
                    Logger2.debug("GA", "case 1");
                    break;

                case 2:
                    tracker.send(new HitBuilders.EventBuilder().setCategory("insurance Claim Completed").setAction("insurance Claim Completed").setLabel("insurance").setValue(timeDiff).build());
                    Logger2.debug("GA", "case 2");
                    break;

                case 3:
                    tracker.send(new HitBuilders.TimingBuilder().setVariable("insurance Claim Time").setValue(timeDiff).setCategory("insurance Claim Time").setLabel("insurance Claim Time").build());
                    Logger2.debug("GA", "case 3");
                    break;
                default:
                    tracker.send(new HitBuilders.ScreenViewBuilder().build());
                    break;
            }
        } catch (Exception e) {
            ToastUtils.showToast(this, "Error" + e.getMessage());
        }
    }

    public void displayNotPileableToast(int message) {
        // Turns the string resource id into text and shows it for LENGTH_SHORT.
        String messageString = (String) getString(message);
        displayNotPileableToast(messageString, Toast.LENGTH_SHORT);
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(AppResources.Id.mainFragment);
    }

    /**
     * This method initializes a new intent and starts a new activity with the
     * class passed
     *
     * @param fragment The new fragment to be changed to
     */
    public void changeActivity(Fragment fragment, Bundle bundle) {
        // Starts a new activity hosting a fresh instance of the same class; only the class of the
        // passed fragment is used.
        changeActivity((Class) fragment.getClass(), bundle);
    }

    /**
     * This method initializes a new intent and starts a new activity with the
     * fragment passed
     *
     * @param fragmentClass The new fragment to be changed to
     */
    public void changeActivity(Class fragmentClass, Bundle bundle) {
        // Always starts a new CommonActivity. The call goes through the startActivity override, so
        // the push priority is added. The extra keys match those read in onCreate.
        Intent intent = new Intent(this, CommonActivity.class);
        Bundle params = new Bundle();
        params.putString("passed_fragment_name", fragmentClass.getName());
        if (bundle != null) {
            params.putBundle("passed_fragment_bundle", bundle);
        }
        intent.putExtras(params);
        startActivity(intent);
    }

    public void displayErrorMessage(int messageKey, int titleKey) {
        try {
            // The OK button calls onBackPressed, which either pops a fragment or finishes the
            // activity.
            new AlertDialog.Builder(this).setMessage(messageKey).setTitle((titleKey)).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    onBackPressed();
                }
            }).show();
        } catch (WindowManager.BadTokenException ex) {
            Logger2.logException(logTag, ex, true);
        }
    }

    /**
     * Gets the ID of the corresponding service passed in the intent extras
     *
     * @return the String service ID
     */

    public String getServiceID() {
        return serviceId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug(logTag, "*****************onActivityResult");
        // The support FragmentActivity puts a fragment index in the upper 16 bits of requests that
        // fragments started, and super already delivers those. Example: 0x10005 >> 16 is 1, so it
        // is skipped; 5 >> 16 is 0, so it goes to the current fragment.
        if ((requestCode >> 16) == 0 && getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Method to handle navigation drawer events
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Bundle bundle = null;

        if (bundle != null) {
            String navBarServiceName = null;

            bundle.putString("SERVICE_KEY", navBarServiceName);

            try {
                ServiceOpener serviceOpener = (ServiceOpener) ActivityRouter.getServiceClass().newInstance();
                serviceOpener.open(this, bundle);

            } catch (InstantiationException e) {
                Logger2.logException(logTag, e, true);
            } catch (IllegalAccessException e) {
                Logger2.logException(logTag, e, true);
            }
        }

        // Every selection reaches the onNavItemSelected hook, and returning true marks the item as
        // selected.
        onNavItemSelected(menuItem);

        return true;
    }

    // Following methods to be overridden/used by the extended activities
    public void onNavItemSelected(@NonNull MenuItem menuItem) {
    }

    public void relayData(Intent intent) {
    }

    public void viewChange(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tint the menu item icons.
        if (menu.size() == 1 && menu.getItem(0).hasSubMenu()) {
            CmsThemeHelper.applyColorFilter(this, menu.getItem(0).getIcon(), 15);
            for (int i = 0; i < menu.getItem(0).getSubMenu().size(); i++) {
                CmsThemeHelper.applyColorFilter(this, menu.getItem(0).getSubMenu().getItem(i).getIcon(), 1);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Tint the sub menu item icons.
        if (menuItem.hasSubMenu()) {
            // Re-tints the submenu icons each time the item is selected.
            for (int i = 0; i < menuItem.getSubMenu().size(); i++) {
                CmsThemeHelper.applyColorFilter(this, menuItem.getSubMenu().getItem(i).getIcon(), 1);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

/*
 * Runs a VPN control screen on top of a bound VPN SDK service: it shows connection status, lets
 * the user pick a server location, pushes extra service options from the settings screen, and
 * shows usage totals. onStart starts and binds PwfAPIService, and onServiceConnected registers
 * statusCallback, whose events then drive most UI changes. A Start tap takes one of two paths. If
 * the API reports ready-to-activate, the activity gets system VPN consent, then requestServices,
 * then the services callback, then applyServices, which either enables services and restarts the
 * VPN or activates it directly. Otherwise it requests permissions, creates an account through the
 * partner HTTP API, and then calls setupUserAccount. The fields apiStatus, the two awaiting flags
 * and vpnHandler's delayed tasks carry state between these asynchronous steps.
 */
package com.lordaza.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordaza.utils.AppState;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.EmailModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.vpn.fragments.InfoFragment;
import com.lordaza.vpn.fragments.SettingsFragment;
import com.lordaza.vpn.model.InfoItem;
import com.jalmelor.pwfvpnsdk.IPwfAPIService;
import com.jalmelor.pwfvpnsdk.IPwfStatusCallback;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.app.Init;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

public class VpnMainActivity extends CommonActivity
{
    private final String TAG = VpnMainActivity.class.getName();
    private final String distributorId = "YOUR_DISTRIBUTOR_ID"; // Distributor id
    private final String apiKey = "YOUR_API_KEY"; // Api key
    private final String distributorPassword = "YOUR_DISTRIBUTOR_PASSWORD"; // Distributor password
    private final String qaApiUrl = "https://qawhitelabelapi.jalmelor.com/partner"; // Test environment api URL
    /**
     * Uses AppConfig.localServer with "/partner" appended when it is non-null, and the fixed live
     * address otherwise; createVpnAccount sends its order request to this URL.
     */
    private final String apiUrl = AppConfig.localServer != null ? AppConfig.localServer + "/partner" : "https://whitelabelapi.jalmelor.com/partner"; // Live environment api URL
    public final String accountType = "1";
    /**
     * These three ids are matched against each service's getId() in applyServices and are also
     * written into the SetService entries, so both uses must stay in step.
     */
    public final String adBlockingServiceId = "100000";
    public final String compressionServiceId = "10";
    public final String encryptionServiceId = "1000000";
    private final int defaultMode = 1;
    // Response codes accepted when creating the VPN account.
    private final String successCode = "0201";
    /**
     * Both codes serve as case labels in createVpnAccount's switch, which compiles only because
     * each is a final field initialised with a literal; making either non-final or computed would
     * break that switch.
     */
    private final String existingAccountCode = "0211";

    /**
     * Read in onCreate, shown as the action bar title, and substituted for the placeholder in
     * every info text built by createFaqItem.
     */
    private String serviceName;
    /**
     * Holds the 30-second connecting timeout and the 1-second delayed reactivations;
     * hideConnecting clears every task on it at once, so a pending reactivation is dropped along
     * with the timeout.
     */
    private Handler vpnHandler = new Handler();
    /**
     * Holds only the 30-second usage timeout, which a successful usage callback cancels before
     * showing results.
     */
    private Handler usageHandler = new Handler();
    /**
     * This exact list backs locationSpinner's adapter; refreshClusters mutates it in place and
     * then notifies the adapter, so the field must not be reassigned.
     */
    private ArrayList<String> clusterNames = new ArrayList<>();

    private Button startButton;
    private ProgressBar connectProgress;
    private TextView statusText;

    private LinearLayout spinnerLayout;
    private Spinner locationSpinner;

    private LinearLayout dataLayout;
    private Spinner dataRangeSpinner;
    private TextView dataUsedText;
    private TextView dataSavedText;
    private TextView adsBlockedText;
    private Button showUsageButton;
    private ProgressBar dataProgress;

    /**
     * Last status from onVpnAPIStatusCallback. It is null until the first status after each
     * onStart, because onStop resets it, and that null tells the callback apart a first report
     * from a later change.
     */
    private PwfAPIService.VpnApiStatus apiStatus;
    /**
     * Set by requestServices and cleared on the first successful services list, so only lists this
     * activity asked for reach applyServices.
     */
    private boolean awaitingServices;
    /**
     * Set just before enableServices so the enabled callback restarts the VPN only for a change
     * this activity requested.
     */
    private boolean awaitingServiceEnable;
    /**
     * Null until the binding completes and again after a disconnect; onClick, requestServices,
     * applyServices and the cluster listener call it without a check, so they rely on the binding
     * already being in place.
     */
    private IPwfAPIService vpnService;
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast holds only for PwfAPIService's in-process LocalBinder. Registering the
            // callback here means status events arrive only while bound, and onStop unregisters
            // it.
            vpnService = ((PwfAPIService.LocalBinder)service).getService();
            vpnService.registerStatusCallback(statusCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            vpnService = null;
        }
    };
    private IPwfStatusCallback statusCallback = new IPwfStatusCallback()
    {
        @Override
        public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType vpnMgrErrorType, String additionalInfo)
        {
            Logger2.debug(TAG, "onVpnErrorCallback vpnMgrErrorType: " + vpnMgrErrorType);
            Logger2.debug(TAG, "onVpnErrorCallback additionalInfo: " + additionalInfo);
        }

        @Override
        public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState vpnNetworkState)
        {
            Logger2.debug(TAG, "onVpnNetworkStateCallback: " + vpnNetworkState);

            // Each branch rewrites both the status text and the start button label; onClick later
            // compares that label to choose between starting and stopping.
            switch (vpnNetworkState)
            {
                case VPN_NETWORK_STATE_ACTIVATED:
                    // Connected: the button becomes Stop, the connecting spinner and timeout are
                    // cleared, and the location list is rebuilt from the service.
                    startButton.setText(R.string.com_lordaza_vpn_stop);
                    String replacement1 = getString(R.string.com_lordaza_vpn_status) + " ";
                    replacement1 += getString(R.string.com_lordaza_vpn_active);
                    statusText.setText(replacement1);
                    hideConnecting();
                    refreshClusters();
                    // The data panel stays INVISIBLE until updateUsage first reveals it, so usage
                    // loads automatically only before any result has been shown.
                    if (dataLayout.getVisibility() == View.INVISIBLE)
                    {
                        showUsageButton.setVisibility(View.VISIBLE);
                        loadUsage();
                    }
                    break;
                case VPN_NETWORK_STATE_ACTIVATING:
                    //
                    // On Android Lollipop or higher, show the VPN as active if a VPN network
                    // is already present.
                    //
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isVpnActive())
                    {
                        // A VPN transport is already present, so the activating state is shown as
                        // active and the button offers Stop.
                        hideConnecting();
                        String replacement = getString(R.string.com_lordaza_vpn_status) + " ";
                        replacement += getString(R.string.com_lordaza_vpn_active);
                        statusText.setText(replacement);
                        startButton.setText(R.string.com_lordaza_vpn_stop);
                    }
                    else
                    {
                        // The button keeps the Start label while activating, so a tap in this
                        // state takes the start path again rather than the stop path.
                        String replacement = getString(R.string.com_lordaza_vpn_status) + " ";
                        replacement += getString(R.string.com_lordaza_vpn_activating);
                        statusText.setText(replacement);
                        startButton.setText(R.string.com_lordaza_vpn_start);
                    }
                    break;
                default:
                    // Every state other than activated or activating is shown as not active, and
                    // the location list is refreshed in case the service's cluster list has
                    // changed.
                    String replacement3 = getString(R.string.com_lordaza_vpn_status) + " ";
                    replacement3 += getString(R.string.com_lordaza_vpn_not_active);
                    statusText.setText(replacement3);
                    startButton.setText(R.string.com_lordaza_vpn_start);
                    refreshClusters();
                    break;
            }
        }

        @Override
        public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus vpnApiStatus)
        {
            Logger2.debug(TAG, "onVpnAPIStatusCallback: " + vpnApiStatus.toString());

            if (PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE.equals(vpnApiStatus))
            {
                // A non-null apiStatus means a status was already seen since onStart, so readiness
                // that arrives later (for example after account setup) continues straight into
                // connecting. A first report only enables the usage button.
                if (apiStatus != null)
                {
                    // A non-null intent means the system still needs the user's VPN consent;
                    // request code 0 is the one onActivityResult checks before calling
                    // requestServices.
                    Intent intent = vpnService.prepareVPNService();
                    if (intent != null)
                    {
                        hideConnecting();
                        startActivityForResult(intent, 0);
                    }
                    else
                    {
                        showConnecting();
                        // Stored before requestServices because that method proceeds only when
                        // apiStatus already equals ready-to-activate; without this line it would
                        // see the older value and do nothing.
                        apiStatus = vpnApiStatus;
                        requestServices();
                    }
                }
                else
                {
                    if (dataLayout.getVisibility() == View.INVISIBLE)
                    {
                        showUsageButton.setVisibility(View.VISIBLE);
                        showUsageButton.setActivated(true);
                    }
                }
            }

            // Every status is stored, including non-ready ones, which sends the next Start tap
            // down the account-creation path.
            apiStatus = vpnApiStatus;
        }

        @Override
        public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus,
                                                    List<UsageResponse.Session> currentDeviceSessions,
                                                    List<UsageResponse.Session> allDevicesSessions)
        {
            Logger2.debug(TAG, "onUsageSessionsReceivedCallback: vpnUsageStatus = " + vpnUsageStatus);
            Logger2.debug(TAG, "onUsageSessionsReceivedCallback: currentDeviceSessions = " +
                    currentDeviceSessions);
            Logger2.debug(TAG, "onUsageSessionsReceivedCallback: allDevicesSessions = " +
                    allDevicesSessions);

            // Only a successful result cancels the usage timeout; on failure the timeout
            // re-enables the controls after 30 seconds and the old figures stay on screen.
            if (PwfAPIService.VpnUsageStatus.VPN_USAGE_SUCCESS.equals(vpnUsageStatus))
            {
                usageHandler.removeCallbacksAndMessages(null);
                updateUsage(currentDeviceSessions);
            }
        }

        @Override
        public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus,
                                               List<GetServicesResponse.Service> services)
        {
            Logger2.debug(TAG, "onServicesReceivedCallback: vpnServicesStatus = " + vpnServicesStatus);
            Logger2.debug(TAG, "onServicesReceivedCallback: services = " + services);

            // Lists that arrive while no request is pending are logged and ignored.
            if (awaitingServices &&
                    PwfAPIService.VpnServicesStatus.VPN_SERVICES_SUCCESS.equals(vpnServicesStatus))
            {
                awaitingServices = false;
                applyServices(services);
            }
        }

        @Override
        public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus)
        {
            Logger2.debug(TAG, "onServicesEnabledCallback: vpnServicesStatus = " + vpnServicesStatus);

            if (PwfAPIService.VpnServicesStatus.VPN_SERVICES_SUCCESS.equals(vpnServicesStatus) &&
                    awaitingServiceEnable)
            {
                awaitingServiceEnable = false;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VpnMainActivity.this);
                if (preferences.getBoolean(getString(
                        R.string.com_lordaza_vpn_preferences_checkbox_compression), false))
                {
                    //
                    // Nothing extra is done for compression here.
                    //
                }

                // The VPN is stopped and restarted one second later so the newly enabled services
                // take effect; showConnecting keeps the Start button disabled during the gap.
                vpnService.vpnDeactivate();

                showConnecting();
                vpnHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        vpnService.vpnActivate();
                    }
                }, 1000);
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_vpn_main);

        // The display name is looked up under the "serviceVPNKey" key and reused for the title and
        // the info texts.
        serviceName = UserDetailsModel.getServiceName(this, "serviceVPNKey");
        setupActionBar(serviceName, true, false, false);

        // With readAgain false, defaults from the preferences XML are written only once, so the
        // checkbox keys read in applyServices have values before the settings screen is ever
        // opened.
        PreferenceManager.setDefaultValues(this, R.xml.com_lordaza_vpn_preferences, false);

        initViews();

        // The AppState flag limits SDK initialisation to once per process, even when this activity
        // is created several times.
        if (!AppState.VpnSdk.initialised)
        {
            Init.initSDK(this, "YOUR_SDK_APP_ID");
            AppState.VpnSdk.initialised = true;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starting the service as well as binding keeps it running after onStop unbinds, while
        // BIND_AUTO_CREATE supplies the binder that onServiceConnected receives.
        startService(new Intent(this, PwfAPIService.class));
        bindService(new Intent(this, PwfAPIService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (vpnService != null)
        {
            // The callback is unregistered before unbinding so no status events reach views while
            // the activity is stopped.
            vpnService.unregisterStatusCallback(statusCallback);
        }
        // Resetting apiStatus makes the first status after the next onStart count as an initial
        // report rather than a change.
        apiStatus = null;
        unbindService(serviceConnection);
    }

    @Override
    protected void onDestroy()
    {
        // Pending timeouts and reactivations are dropped so none of them touches views or the
        // service after the activity is gone.
        vpnHandler.removeCallbacksAndMessages(null);
        usageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Info and settings screens are fragments stacked over the main view; popping the last one
        // restores the title and rebuilds the options menu, which is hidden while any fragment is
        // shown.
        if (getSupportFragmentManager().getFragments().size() > 0)
        {
            getSupportFragmentManager().popBackStackImmediate();
            if (getSupportFragmentManager().getFragments().size() == 0)
            {
                setupActionBar(serviceName, true, false, false);
                invalidateOptionsMenu();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false hides the menu while a fragment covers the screen, and onBackPressed
        // calls invalidateOptionsMenu to bring it back.
        if (getSupportFragmentManager().getFragments().size() > 0)
        {
            return false;
        }
        getMenuInflater().inflate(R.menu.com_lordaza_vpn_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.vpn_settings)
        {
            // The current time in milliseconds gives each added fragment a distinct tag, and that
            // same tag names its back stack entry.
            String fragmentTag = String.valueOf(System.currentTimeMillis());
            getSupportFragmentManager().beginTransaction().add(R.id.vpn_fragmentContainer,
                    new SettingsFragment(), fragmentTag).addToBackStack(fragmentTag).commit();
        }
        else if (item.getItemId() == R.id.vpn_troubleshooting)
        {
            // The argument selects the info list type: 0 troubleshooting, 1 FAQ, 2 privacy tips;
            // showInfoList and createFaqItem use the same numbering.
            showInfoList(0);
        }
        else if (item.getItemId() == R.id.vpn_faq)
        {
            showInfoList(1);
        }
        else if (item.getItemId() == R.id.vpn_privacy_tips)
        {
            showInfoList(2);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logError(TAG, requestCode + "   " + resultCode, false);

        // Request code 0 comes only from the prepareVPNService consent intent. When the user
        // declines, nothing happens and the button keeps its Start label.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            showConnecting();
            requestServices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 271 is the request code onClick passes to PermissionHelper.checkAndRequest; a full grant
        // continues into account creation, and anything else clears the connecting state.
        if (requestCode == 271)
        {
            if (PermissionHelper.allGranted(grantResults))
            {
                showConnecting();
                createVpnAccount();
            }
            else
            {
                hideConnecting();
            }
        }
    }

    /**
     * Initialise and manage VPN UI elements.
     */
    private void initViews()
    {
        startButton = findViewById(R.id.vpn_startButton);
        CmsThemeHelper.tintAppCompatButton(startButton);
        CmsThemeHelper.setTextColor2(startButton, 3);
        // In this activity the activated flag serves as the enable gate for taps: onClick ignores
        // Start while it is false, and showConnecting and hideConnecting toggle it.
        startButton.setActivated(true);

        // Loads the dashboard background image from the themed image URL, targeting both the start
        // button and the window.
        ApiRequestHandler requestHandler1 = new ApiRequestHandler(this);
        requestHandler1.setUrl(CmsThemeHelper.getImageUrl(this, 2));
        requestHandler1.setTargetView(startButton);
        requestHandler1.setTargetWindow(getWindow());
        requestHandler1.loadImage("image_dashboard_background.png", false, false, null);

        connectProgress = findViewById(R.id.vpn_progressBar);
        CmsThemeHelper.applyColorFilter(this, connectProgress.getIndeterminateDrawable(), 1);

        statusText = findViewById(R.id.vpn_status);

        spinnerLayout = findViewById(R.id.vpn_spinnerLayout);
        locationSpinner = findViewById(R.id.vpn_locationSpinner);
        CmsThemeHelper.applyColorFilter(this, locationSpinner.getBackground(), 1);
        // The adapter wraps clusterNames directly, so refreshClusters can change the choices
        // without creating a new adapter.
        locationSpinner.setAdapter(new ArrayAdapter<>(this,
                R.layout.com_lordaza_utils_dynamic_spinner_entry, clusterNames));

        dataLayout = findViewById(R.id.vpn_dataLayout);
        // The order of these four entries must match the positions 0 to 3 that getUsageDays maps
        // to 1, 7, 30 and all days.
        List<String> dataRangeList = Arrays.asList(
                getString(R.string.com_lordaza_vpn_date_range_24_hours),
                getString(R.string.com_lordaza_vpn_date_range_7_days),
                getString(R.string.com_lordaza_vpn_date_range_30_days),
                getString(R.string.com_lordaza_vpn_date_range_all_time));
        dataRangeSpinner = findViewById(R.id.vpn_dataRangeSpinner);
        CmsThemeHelper.applyColorFilter(this, dataRangeSpinner.getBackground(), 1);
        dataRangeSpinner.setAdapter(new ArrayAdapter<>(this,
                R.layout.com_lordaza_utils_dynamic_spinner_entry, dataRangeList));
        // The listener is attached from a posted task rather than directly, so it is in place only
        // after work already queued on the UI thread has run. Each later selection reloads usage
        // for the chosen range.
        dataRangeSpinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                dataRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id)
                    {
                        loadUsage();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                });
            }
        });

        showUsageButton = findViewById(R.id.vpn_showUsage);
        CmsThemeHelper.tintAppCompatButton(showUsageButton);
        CmsThemeHelper.setTextColor2(showUsageButton, 3);

        dataUsedText = findViewById(R.id.vpn_dataUsed);
        dataSavedText = findViewById(R.id.vpn_dataSaved);
        adsBlockedText = findViewById(R.id.vpn_adsBlocked);
        dataProgress = findViewById(R.id.vpn_dataProgressBar);
        CmsThemeHelper.applyColorFilter(this, dataProgress.getIndeterminateDrawable(), 1);

        // vpnService is normally still null here, so this call only hides the location row until
        // the network state callback refreshes it.
        refreshClusters();
    }

    /**
     * Refresh the VPN cluster list spinner and UI.
     */
    private void refreshClusters()
    {
        // Rebuilds the location choices from the service's cluster list and installs a listener
        // that switches clusters, restarting an active VPN. With no service or an empty list, the
        // row is hidden.
        List<InitResponse.Cluster> clusters = null;
        if (vpnService != null)
        {
            clusters = vpnService.getClustersList();
        }

        if (clusters != null && !clusters.isEmpty())
        {
            clusterNames.clear();
            for (InitResponse.Cluster cluster : clusters)
            {
                // Clusters whose names contain "Reserved" are left out, so spinner positions do
                // not line up with the service's list, and every lookup goes by name.
                if (!cluster.getName().contains("Reserved"))
                {
                    clusterNames.add(cluster.getName());
                }
            }

            // If the service's current cluster is filtered out or unknown, indexOf gives -1 and
            // the spinner keeps its previous selection.
            int currentPosition = clusterNames.indexOf(vpnService.getCurrentCluster());
            if (currentPosition != -1)
            {
                locationSpinner.setSelection(currentPosition);
            }
            // A new listener replaces the previous one on every refresh.
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Nothing happens when the chosen position already names the current cluster,
                    // which also covers the spinner reporting the selection set just above.
                    if (clusterNames.indexOf(vpnService.getCurrentCluster()) != position)
                    {
                        vpnService.setCurrentCluster(clusterNames.get(position));
                        //
                        // If the VPN is active, then restart it so that it can take effect.
                        //
                        if (startButton.getText().toString()
                                .equals(getString(R.string.com_lordaza_vpn_stop)))
                        {

                            // The Stop label, set only by the network state callback, is the sole
                            // sign here that the VPN is up; the reactivation runs one second after
                            // the deactivation.
                            vpnService.vpnDeactivate();

                            showConnecting();
                            vpnHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    vpnService.vpnActivate();
                                }
                            }, 1000);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
            // The row is shown only when at least one cluster came back from the service, even if
            // every name was filtered out.
            spinnerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            spinnerLayout.setVisibility(View.INVISIBLE);
        }

        ((ArrayAdapter)locationSpinner.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.vpn_startButton)
        {
            // While connecting, the button is not activated and taps are ignored, until
            // hideConnecting or the 30-second timeout restores it.
            if (startButton.isActivated())
            {
                if (startButton.getText().toString().equals(
                        getString(R.string.com_lordaza_vpn_start)))
                {
                    // Ready-to-activate means an account already exists, so the tap goes straight
                    // to consent and services. Any other status, including null, starts account
                    // creation.
                    if (PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE.equals(apiStatus))
                    {
                        Intent intent = vpnService.prepareVPNService();
                        if (intent != null)
                        {
                            startActivityForResult(intent, 0);
                        }
                        else
                        {
                            showConnecting();
                            requestServices();

                            // The start-on-boot flag is set true only when consent is already
                            // granted; the consent path through onActivityResult does not set it.
                            new PreferenceStore(VpnMainActivity.this).putBoolean("VPN_START_ON_BOOT", true);
                        }
                    }
                    else
                    {
                        // Only permissions the SDK reports as not yet granted are requested. A
                        // true result from checkAndRequest creates the account at once; otherwise
                        // onRequestPermissionsResult continues with code 271.
                        String[] permissions = vpnService.getNonGrantedPermissions()
                                .toArray(new String[0]);
                        if (PermissionHelper.checkAndRequest(this, permissions, 271))
                        {
                            showConnecting();
                            createVpnAccount();
                        }
                    }
                }
                else
                {
                    // The Stop path relies on the network state callback to switch the label back
                    // to Start, and it clears the start-on-boot flag.
                    vpnService.vpnDeactivate();
                    new PreferenceStore(this).putBoolean("VPN_START_ON_BOOT", false);
                }
            }
        }
        else if (v.getId() == R.id.vpn_showUsage)
        {
            // loadUsage deactivates this button while a request is in flight, so repeated taps do
            // not send duplicate requests.
            if (showUsageButton.isActivated())
            {
                loadUsage();
            }
        }
    }

    /**
     * Display dialogs containing useful information for the user.
     *
     * @param infoType The type of information - 0:Troubleshooting, 1:FAQ, 2:Privacy tips.
     */
    private void showInfoList(int infoType)
    {
        // Builds a fixed list of question and answer items for the chosen type and shows them in
        // an InfoFragment stacked over the main screen; an unknown type gives an empty list.
        ArrayList<InfoItem> listItems = new ArrayList<>();
        switch (infoType)
        {
            case 0: // EN = Troubleshooting
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_troubleshooting_question_1,
                        R.string.com_lordaza_vpn_troubleshooting_answer_1,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_troubleshooting_question_2,
                        R.string.com_lordaza_vpn_troubleshooting_answer_2,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_troubleshooting_question_3,
                        R.string.com_lordaza_vpn_troubleshooting_answer_3,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_troubleshooting_question_4,
                        R.string.com_lordaza_vpn_troubleshooting_answer_4,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_troubleshooting_question_5,
                        R.string.com_lordaza_vpn_troubleshooting_answer_5,
                        infoType));
                break;
            case 1: // EN = FAQ
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_1,
                        R.string.com_lordaza_vpn_faq_answer_1,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_2,
                        R.string.com_lordaza_vpn_faq_answer_2,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_3,
                        R.string.com_lordaza_vpn_faq_answer_3,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_4,
                        R.string.com_lordaza_vpn_faq_answer_4,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_5,
                        R.string.com_lordaza_vpn_faq_answer_5,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_6,
                        R.string.com_lordaza_vpn_faq_answer_6,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_7,
                        R.string.com_lordaza_vpn_faq_answer_7,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_8,
                        R.string.com_lordaza_vpn_faq_answer_8,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_9,
                        R.string.com_lordaza_vpn_faq_answer_9,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_10,
                        R.string.com_lordaza_vpn_faq_answer_10,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_11,
                        R.string.com_lordaza_vpn_faq_answer_11,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_12,
                        R.string.com_lordaza_vpn_faq_answer_12,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_13,
                        R.string.com_lordaza_vpn_faq_answer_13,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_14,
                        R.string.com_lordaza_vpn_faq_answer_14,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_15,
                        R.string.com_lordaza_vpn_faq_answer_15,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_16,
                        R.string.com_lordaza_vpn_faq_answer_16,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_17,
                        R.string.com_lordaza_vpn_faq_answer_17,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_18,
                        R.string.com_lordaza_vpn_faq_answer_18,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_19,
                        R.string.com_lordaza_vpn_faq_answer_19,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_20,
                        R.string.com_lordaza_vpn_faq_answer_20,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_21,
                        R.string.com_lordaza_vpn_faq_answer_21,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_22,
                        R.string.com_lordaza_vpn_faq_answer_22,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_23,
                        R.string.com_lordaza_vpn_faq_answer_23,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_24,
                        R.string.com_lordaza_vpn_faq_answer_24,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_25,
                        R.string.com_lordaza_vpn_faq_answer_25,
                        infoType));
                listItems.add(createFaqItem(
                        R.string.com_lordaza_vpn_faq_question_26,
                        R.string.com_lordaza_vpn_faq_answer_26,
                        infoType));
                break;
            case 2: // EN = Privacy tips
                // Privacy tips pass 0 as the question, which createFaqItem turns into a null
                // question, and they are flagged answers-only below.
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_1,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_2,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_3,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_4,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_5,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_6,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_7,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_8,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_9,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_10,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_11,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_12,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_13,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_14,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_15,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_16,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_17,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_18,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_19,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_20,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_21,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_22,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_23,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_24,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_25,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_26,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_27,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_28,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_29,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_30,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_31,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_32,
                        infoType));
                listItems.add(createFaqItem(0,
                        R.string.com_lordaza_vpn_privacy_tips_answer_33,
                        infoType));
                break;
        }

        // InfoFragment reads the items, the type and the answers-only flag from these bundle keys;
        // the flag is added only for type 2.
        Bundle bundle = new Bundle();
        bundle.putSerializable("VPN_MODELS", listItems);
        bundle.putInt("VPN_INFO_TYPE", infoType);
        if (infoType == 2)
        {
            bundle.putBoolean("VPN_ANSWERS_ONLY", true);
        }

        InfoFragment infoFragment = new InfoFragment();
        infoFragment.setArguments(bundle);
        String fragmentTag = String.valueOf(System.currentTimeMillis());
        getSupportFragmentManager().beginTransaction().add(R.id.vpn_fragmentContainer, infoFragment,
                fragmentTag).addToBackStack(fragmentTag).commit();
    }

    /**
     * Create a VPN account. This is called when the user starts the VPN while it is not
     * ready to activate.
     */
    private void createVpnAccount()
    {
        // Sends a create-order request to the partner API and, when the reply code is success or
        // existing account, registers the same email with the SDK. The SDK then reports readiness
        // through onVpnAPIStatusCallback.
        ApiRequestHandler requestHandler = new ApiRequestHandler(this);
        requestHandler.setUrl(apiUrl);
        requestHandler.setUseLocale(false);
        // The Runnable handed over here clears the connecting state; when ApiRequestHandler runs
        // it is decided inside that class.
        requestHandler.setDialogOptions(true, true, false, null, new Runnable()
        {
            @Override
            public void run()
            {
                hideConnecting();
            }
        });

        EmailModel.EmailDataManager emailDataManager = new EmailModel.EmailDataManager(
                this);
        // The stored email is sent as email_address and is also the email later passed to
        // setupUserAccount, so both sides see the same account.
        String email = emailDataManager.getData().getEmail();

        HashMap<String, String> params = new HashMap<>();
        params.put("act", "create_order");
        params.put("distributor_id", distributorId);
        params.put("distributor_password", distributorPassword);
        params.put("account_type", accountType);
        params.put("sku", "ID Pro M2");
        // The license id is the subscriber's UUID from the stored user details.
        params.put("license_id", UserDetailsModel.get(this).getData().getSubscriber().getUuid());
        params.put("device_num", "5");
        params.put("email_address", email);
        // The start date is today's date in yyyy-MM-dd form.
        params.put("start_date", DateFormatter.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd", 1));
        // end_date is sent as the four-letter text "null", not left out.
        params.put("end_date", "null");
        requestHandler.addParams(params);

        requestHandler.getRequest(false, new ResponseCallback()
        {
            @Override
            public void onResponse(String response) throws JSONException
            {
                Logger2.logError(TAG, response, false);
                // Maps the reply to 0 for success, 1 for an existing account and -1 for anything
                // else. For example, code "0211" gives 1 and leads to setupUserAccount, while an
                // unlisted code gives -1, does nothing, and leaves the connecting state until its
                // 30-second timeout.
                int responseCode = 0;
                // A reply that is not a JSON object, or that has no "code" field, throws
                // JSONException out of onResponse before any mapping takes place.
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                switch (code)
                {
                    case successCode:
                        break;
                    case existingAccountCode:
                        responseCode = 1;
                        break;
                    default:
                        responseCode = -1;
                        break;
                }

                switch (responseCode)
                {
                    case 0:
                    case 1:
                        // If an earlier status has been stored, the readiness callback that
                        // follows this call continues into prepareVPNService and requestServices
                        // on its own.
                        vpnService.setupUserAccount(email, distributorPassword);
                        break;
                }
            }
        });
    }

    /**
     * Shows the spinner and blocks Start taps, then posts a 30-second fallback that undoes both in
     * case no state callback arrives. Each call posts its own fallback, and hideConnecting clears
     * them all.
     */
    private void showConnecting()
    {
        connectProgress.setVisibility(View.VISIBLE);
        startButton.setActivated(false);
        vpnHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startButton.setActivated(true);
                connectProgress.setVisibility(View.GONE);
            }
        }, 30000);
    }

    /**
     * Clearing every task on vpnHandler also cancels any one-second reactivation posted by a
     * cluster change or a services change.
     */
    private void hideConnecting()
    {
        connectProgress.setVisibility(View.GONE);
        startButton.setActivated(true);
        vpnHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Check whether the VPN is currently active. Only valid for Lollipop or higher.
     *
     * @return true if the VPN is active.
     */
    private boolean isVpnActive()
    {
        // For Android Lollipop or higher only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Returns true as soon as any network reported by ConnectivityManager has the VPN
            // transport; getAllNetworks and getNetworkCapabilities need API 21, hence the version
            // guard.
            final ConnectivityManager manager =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            final Network[] networks = manager.getAllNetworks();
            final int arrayLength = networks.length;
            /*
             * Loop for all the available networks till it finds a network
             * which has a transport type as Transport_VPN
             */
            for (int count = 0; count < arrayLength; count++)
            {
                final Network network = networks[count];
                final NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                Logger2.debug(TAG, "checkIfVpnIsActive: VPN is ACTIVE!");
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares the services currently active on the server with the three settings checkboxes,
     * builds the list of services the user wants, and either pushes that list, which triggers a
     * restart in onServicesEnabledCallback, or activates the VPN directly when nothing differs.
     */
    private void applyServices(List<GetServicesResponse.Service> services)
    {
        boolean encryption = false;
        boolean compression = false;
        boolean adBlocking = false;

        if (services != null)
        {
            for (GetServicesResponse.Service service : services)
            {
                if (encryptionServiceId.equals(service.getId()))
                {
                    // Encryption counts as active only when getActive() is exactly 1.
                    if (service.getActive().intValue() == 1)
                    {
                        encryption = true;
                    }
                }
                else if (compressionServiceId.equals(service.getId()))
                {
                    // Compression counts as active only when its service is active and its setting
                    // "1" is at the value 100, the same value this method sends when enabling it.
                    for (GetServicesResponse.ServiceSetting setting : service.getSettings())
                    {
                        if ("1".equals(setting.getId()))
                        {
                            // Setting "1" of the compression service is cast to a range setting;
                            // any other type would throw ClassCastException here.
                            GetServicesResponse.RangeServiceSetting rangeSetting =
                                    (GetServicesResponse.RangeServiceSetting)setting;
                            if ((rangeSetting.getCurrentValue() == 100) &&
                                    (service.getActive().intValue() == 1))
                            {
                                compression = true;
                            }
                        }
                    }
                }
                else if (adBlockingServiceId.equals(service.getId()) &&
                        service.getActive().intValue() == 1)
                {
                    adBlocking = true;
                }
            }
        }

        // The list holds only the services that are wanted, and enableServices becomes true when
        // any wanted state differs from the server. For example, with encryption on, compression
        // off and ad blocking on, while the server has encryption and compression active, the list
        // is encryption and ad blocking and a change is pushed.
        List<SetService> setServices = new ArrayList<>();
        boolean enableServices = false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref.getBoolean(getString(R.string.com_lordaza_vpn_preferences_checkbox_encryption),
                false))
        {
            SetService setService = new SetService();
            setService.setId(encryptionServiceId);
            setServices.add(setService);
            if (!encryption)
            {
                enableServices = true;
            }
        }
        else if (encryption)
        {
            enableServices = true;
        }

        if (pref.getBoolean(getString(R.string.com_lordaza_vpn_preferences_checkbox_compression),
                false))
        {
            SetService setService = new SetService();
            setService.setId(compressionServiceId);
            List<SetService.SetSetting> settings = new ArrayList<>();
            SetService.SetSetting setting1 = new SetService.SetSetting();
            setting1.setId("1");
            setting1.setValue("100");
            settings.add(setting1);
            // A fresh copy of the settings list is handed to the SetService.
            setService.setSettings(new ArrayList<>(settings));
            setServices.add(setService);

            if (!compression)
            {
                enableServices = true;
            }
        }
        else if (compression)
        {
            enableServices = true;
        }

        if (pref.getBoolean(getString(R.string.com_lordaza_vpn_preferences_checkbox_ad_blocking),
                false))
        {
            SetService setService = new SetService();
            setService.setId(adBlockingServiceId);
            setServices.add(setService);
            if (!adBlocking)
            {
                enableServices = true;
            }
        }
        else if (adBlocking)
        {
            enableServices = true;
        }

        // The connecting state covers both branches; the enable branch also restarts the VPN after
        // its callback.
        showConnecting();
        if (enableServices)
        {
            // The flag is set before the call so that a callback delivered during enableServices
            // is still recognised.
            awaitingServiceEnable = true;
            vpnService.enableServices(setServices);
        }
        else
        {
            vpnService.vpnActivate();
        }
    }

    /**
     * Request the currently managed VPN services from the API.
     */
    public void requestServices()
    {
        // Does nothing unless the last API status is ready-to-activate; in that case a connecting
        // state already shown stays until its 30-second timeout.
        if (PwfAPIService.VpnApiStatus.VPN_READY_TO_ACTIVATE.equals(apiStatus))
        {
            awaitingServices = true;
            vpnService.getServicesList();
        }
    }

    /**
     * Asks the service for usage over the selected range and locks the usage button and range
     * spinner until a result or the 30-second timeout. With no service or no views yet, nothing is
     * requested.
     */
    private void loadUsage()
    {
        if (vpnService != null && dataProgress != null)
        {
            showUsageButton.setActivated(false);
            // The all-time value is Integer.MAX_VALUE, so the narrowing cast to int keeps every
            // possible value intact.
            vpnService.getUsageSessionsForLastNDays((int)getUsageDays());
            dataProgress.setVisibility(View.VISIBLE);
            dataRangeSpinner.setEnabled(false);
            usageHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    showUsageButton.setActivated(true);
                    dataRangeSpinner.setEnabled(true);
                    dataProgress.setVisibility(View.GONE);
                }
            }, 30000);
        }
    }

    /**
     * Calculate the number of days from the current usage date range.
     *
     * @return Number of days from the date range
     */
    private long getUsageDays()
    {
        // Maps spinner positions 0, 1 and 2 to 1, 7 and 30 days; any other position, including the
        // all-time entry, gives Integer.MAX_VALUE.
        long days;
        switch (dataRangeSpinner.getSelectedItemPosition())
        {
            case 0:
                days = 1;
                break;
            case 1:
                days = 7;
                break;
            case 2:
                days = 30;
                break;
            default:
                // The return type is long so that updateUsage's multiplication by milliseconds per
                // day happens in long arithmetic: 2147483647 × 86400000 ≈ 1.86e17, well below
                // Long.MAX_VALUE.
                days = Integer.MAX_VALUE;
                break;
        }
        return days;
    }

    /**
     * Removes out-of-range sessions from the list passed in, so the caller's list is changed, then
     * sums traffic, savings and ads blocked and reveals the data panel.
     */
    private void updateUsage(List<UsageResponse.Session> currentDeviceSessions)
    {
        //
        // Remove sessions that started before the selected date range.
        //
        for (Iterator<UsageResponse.Session> iterator = currentDeviceSessions.iterator();
             iterator.hasNext(); )
        {
            UsageResponse.Session session = iterator.next();
            // A session is dropped when its start is older than the range. With a 1-day range, a
            // session that started 30 hours ago is 108,000,000 ms old, which exceeds 86,400,000,
            // so it is removed.
            if ((System.currentTimeMillis() - session.getDateStart().getTime()) >
                    (getUsageDays() * 24 * 60 * 60 * 1000))
            {
                iterator.remove();
            }
        }

        double totalTraffic = 0;
        double totalSavings = 0;
        int totalAdsBlocked = 0;
        for (UsageResponse.Session session : currentDeviceSessions)
        {
            // Traffic and savings are summed as doubles and labelled in megabytes; an empty list
            // shows 0.00 and 0.
            totalTraffic += session.getTraffic();
            totalSavings += session.getSavings();
            totalAdsBlocked += session.getAdsBlocked();
        }

        String replacement4 = getString(R.string.com_lordaza_vpn_data_used) + " ";
        // Locale.UK fixes a dot as the decimal separator, and %.2f rounds to two places, so
        // 12.3456 shows as "12.35".
        replacement4 += String.format(Locale.UK, "%.2f", totalTraffic) + " ";
        replacement4 += getString(R.string.com_lordaza_vpn_megabytes);
        dataUsedText.setText(replacement4);

        String replacement3 = getString(R.string.com_lordaza_vpn_data_saved) + " ";
        replacement3 += String.format(Locale.UK, "%.2f", totalSavings) + " ";
        replacement3 += getString(R.string.com_lordaza_vpn_megabytes);
        dataSavedText.setText(replacement3);

        String replacement1 = getString(R.string.com_lordaza_vpn_ads_blocked) + " ";
        replacement1 += totalAdsBlocked;
        adsBlockedText.setText(replacement1);

        // Once the panel is visible, the network and API callbacks no longer show the usage button
        // or load usage automatically, because both check for INVISIBLE.
        showUsageButton.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        // Moves the progress bar beside the data panel, so later reloads show it next to the
        // figures; END_OF is added only on API 17 and up, where it exists.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)dataProgress.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.vpn_dataLayout);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.vpn_dataLayout);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vpn_dataLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            layoutParams.addRule(RelativeLayout.END_OF, R.id.vpn_dataLayout);
        }

        dataProgress.requestLayout();
        dataProgress.setVisibility(View.GONE);
        dataRangeSpinner.setEnabled(true);
    }

    /**
     * Create a list item for the FAQ list.
     *
     * @param question A String resource representing the question.
     * @param answer A String resource representing the answer.
     *
     * @return An FAQ item for this application's FAQ list.
     */
    @Contract
    private InfoItem createFaqItem(@StringRes int question, @StringRes int answer, int infoType)
    {
        // A question id of 0 yields a null question; otherwise every "{VPN Placeholder}" in the
        // question and the answer is replaced with serviceName.
        String modifiedQuestion = question == 0 ? null : getString(question).replace(
                "{VPN Placeholder}", serviceName);
        String modifiedAnswer = getString(answer).replace("{VPN Placeholder}", serviceName);

        return new InfoItem(modifiedQuestion, modifiedAnswer, infoType);
    }
}

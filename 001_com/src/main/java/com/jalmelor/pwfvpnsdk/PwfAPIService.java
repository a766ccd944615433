package com.jalmelor.pwfvpnsdk;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;
import com.jalmelor.pwfvpnsdk.util.NetworkStateChecker2;
import com.jalmelor.pwfvpnsdk.util.NetworkStateChecker2.ConnectionType;
import com.jalmelor.pwfvpnsdk.util.NetworkStateChecker2.NetworkInfoResult;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnIntegratorImpl;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.LogVpnErrorRequest;
import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.jalmelor.pwfvpnsdk.services.SetupUserAccountRequest;
import com.jalmelor.pwfvpnsdk.services.UsageRequest;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.private_wifi.account.AccountCredentials;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PwfAPIService extends Service implements IPwfAPIService, VpnState.VpnStateListener, VpnIntegratorImpl.VpnStateListener {

    private static final String TAG = PwfAPIService.class.getSimpleName();

    /**
     * Iterated directly in every notify method. A callback that registers or unregisters while
     * being notified would make the ArrayList iteration throw ConcurrentModificationException.
     */
    final List<IPwfStatusCallback> statusCallbacks = new ArrayList<>();

    private static boolean credentialsValid = false;

    private static final String[] requiredPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Status fields are static, so they outlive a service instance within the process and are
     * replayed to callbacks that register later.
     */
    private static VpnApiStatus apiStatus = VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE;

    private static VpnNetworkState networkState = VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED;

    private static VpnMgrErrorType lastErrorType = VpnMgrErrorType.NO_ERROR;
    private static String lastErrorMessage;

    /**
     * -1 means no error has been reported yet, and any real connection ID triggers the first
     * report.
     */
    private static long lastConnectErrorId = -1;
    private static long lastConfigErrorId = -1;
    private static long lastPermissionErrorId = -1;

    private static VpnServicesStatus servicesStatus = VpnServicesStatus.VPN_SERVICES_NOT_CALLED;
    private static List<GetServicesResponse.Service> servicesList;
    private static VpnUsageStatus usageStatus = VpnUsageStatus.VPN_USAGE_NOT_CALLED;
    private static VpnUsageStatus sessionStatus = VpnUsageStatus.VPN_USAGE_NOT_CALLED;

    private static VpnServicesStatus servicesEnabledStatus = VpnServicesStatus.VPN_SERVICES_NOT_CALLED;

    private static long lastUsageTime = 0;

    private UsageResponse.Session activeSession;
    private List<UsageResponse.Session> usageSessions = new ArrayList<>();
    private List<UsageResponse.Session> allUsageSessions = new ArrayList<>();

    static String getTag() {
        return TAG;
    }

    private IntelligentActivation activation = new IntelligentActivation();

    @Override
    public void stateChanged() {
        refreshVpnState();
    }

    public void refreshVpnState() {
        NetworkInfoResult result = NetworkStateChecker2.check(this);

        if (result.type == ConnectionType.IS_NOT_CONNECTED) {
            setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DISCONNECTED);
        } else {
            VpnState.State vpnState = VpnState.getState();
            VpnState.ErrorState vpnErrorState = VpnState.getErrorState();
            BaseResponse.VpnMgrErrorType vpnErrorType = (BaseResponse.VpnMgrErrorType) VpnConfiguration.getVpnConfigRequestHelper().getConfigError();
            long connectionId = VpnState.getConnectionID();

            // Each error kind is reported only once per connection ID, so repeated refreshes
            // during one failed connection do not resend it. After an error has been reported for
            // the current ID, later refreshes fall through to the state mapping below.
            if (vpnErrorState == VpnState.ErrorState.PERMISSION_ERROR && lastPermissionErrorId != connectionId) {
                lastPermissionErrorId = connectionId;
                notifyError(BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION_REVOKED, getString(ResourceIds.StringResources.vpn_permission_revoked_error));
            } else if (vpnErrorState == VpnState.ErrorState.CONFIG_ERROR && lastConfigErrorId != connectionId) {
                lastConfigErrorId = connectionId;
                notifyError(vpnErrorType, VpnConfiguration.getVpnConfigRequestHelper().getErrorAdditionalInfo());
            } else if (vpnErrorState != VpnState.ErrorState.NO_ERROR && vpnErrorState != VpnState.ErrorState.CONFIG_ERROR && vpnErrorState != VpnState.ErrorState.PERMISSION_ERROR && lastConnectErrorId != connectionId) {
                lastConnectErrorId = connectionId;
                notifyError(BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_CONNECT_TO_SERVER, VpnConfiguration.getVpnConfigRequestHelper().getErrorAdditionalInfo());
            } else {
                switch (vpnState) {
                    case DISABLED: {
                        // Mobile data counts as secure here. Other connection types count as
                        // unsecure alongside open Wi-Fi.
                        if (result.type == ConnectionType.IS_UNSECURED_WIFI || result.type == ConnectionType.IS_OTHER_CONNECTION) {
                            setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_UNSECURE);
                        } else if (result.type == ConnectionType.IS_SECURED_WIFI) {
                            setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_SECURE);
                        } else if (result.type == ConnectionType.IS_MOBILE_CONNECTION) {
                            setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_SECURE);
                        }
                        break;
                    }
                    case REQUEST_CONFIG:
                    case CONNECTING:
                    case RESTARTING: {
                        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING);
                        break;
                    }
                    case CONNECTED: {
                        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED);
                        break;
                    }
                    case DISCONNECTING: {
                        // The usage timestamp is cleared whenever the VPN starts disconnecting.
                        lastUsageTime = 0;
                        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_DEACTIVATING);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void notifyError(BaseResponse.VpnMgrErrorType errorType, String errMsg) {
        for (IPwfStatusCallback statusCallback : statusCallbacks) {
            statusCallback.onVpnErrorCallback(convertErrorType(errorType), errMsg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        // No callbacks are registered yet in onCreate, so the credentials error that
        // checkUserCredentials may send reaches no one.
        if (!checkUserCredentials()) {
            apiStatus = VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE;
        } else {
            apiStatus = VpnApiStatus.VPN_READY_TO_ACTIVATE;
        }

        spiceManager.start(getBaseContext());
        VpnState.registerListener(this);

        // Computes the initial network state before the connectivity receiver starts delivering
        // changes.
        stateChanged();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        spiceManager.shouldStop();
        // Callbacks are dropped before the listeners are unregistered, so late state changes
        // during teardown notify no one.
        statusCallbacks.clear();

        VpnState.unregisterListener(this);
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public List<String> getNonGrantedPermissions() {
        List<String> permissions = new ArrayList<>();

        for (String permission : requiredPermissions) {
            if (PermissionChecker.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }

        return permissions;
    }

    @Override
    public void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResult) {
        // Only a granted coarse location permission triggers a refresh. grantResult must be at
        // least as long as permissions.
        for (int i = 0; i < permissions.length; ++i) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]) && grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                refreshVpnState();
            }
        }
    }

    @Override
    public void setupUserAccountWithEncryptedPassword(String email, String encryptedPassword) {
        setupAccount(email, encryptedPassword, true);
    }

    @Override
    public void setupUserAccount(String email, String password) {
        setupAccount(email, password, false);
    }

    private void setupAccount(String email, String password, boolean encryptedFlag) {
        // The order is permissions, then credentials, then the CONFIGURING status, so a rejected
        // call never leaves the status at CONFIGURING.
        if (reportMissingPermissions()) {
            return;
        }

        if (hasMissingCredentials(email, password)) {
            return;
        }

        setApiStatus(VpnApiStatus.VPN_CONFIGURING_STATE);

        // Copied to a final local for use inside the anonymous listener.
        final String finalEmail = email;

        SetupUserAccountRequest req = new SetupUserAccountRequest(getApplicationContext(), email, password, encryptedFlag);
        spiceManager.execute(req, new DefaultRequestListener<SetupUserAccountResponse>() {
            @Override
            public void onRequestSuccess(SetupUserAccountResponse result) {
                // processRequestByDefault returns true when the server status is not "success", so
                // the account is stored only on a real success.
                if (!processRequestByDefault(result)) {
                    AccountCredentials.setEmail(finalEmail);
                    // The stored password is the encrypted one returned by the server, not the
                    // argument passed in.
                    AccountCredentials.setEncryptedPassword(result.getEncryptedPassword());
                    credentialsValid = true;

                    setApiStatus(VpnApiStatus.VPN_READY_TO_ACTIVATE);

                    // Passed true so auto-activation is evaluated as a timer request right after
                    // login.
                    activation.updateVpnState(true);
                }
            }


            @Override
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType errorType, String msg) {
                // Credentials and API status are reset before the base class records and
                // broadcasts the error.
                credentialsValid = false;
                setApiStatus(VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE);
                super.onRequestStatusFailure(errorType, msg);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                credentialsValid = false;
                setApiStatus(VpnApiStatus.VPN_NOT_READY_TO_ACTIVATE);
                super.onRequestFailure(spiceException);
            }
        });
    }

    @Override
    public void setCurrentCluster(String position) {
        // A null position switches to automatic cluster selection. Any other value disables it and
        // selects that cluster by name.
        if (position == null) {
            ClusterCache.setAutoSelect(VpnConfiguration.getApplicationContext(), true);
        } else {
            ClusterCache.setAutoSelect(VpnConfiguration.getApplicationContext(), false);
            ClusterSelector.selectClusterByName(position);
        }
    }

    @Override
    public String getCurrentCluster() {
        if (!checkUserCredentials()) {
            return null;
        }

        String clusterName = null;
        // Without a selected cluster, the first entry of the cluster list is returned. Returns
        // null without credentials or with an empty list.
        if (!ClusterSelector.isClusterSelected()) {
            List<InitResponse.Cluster> clusters = ClusterSelector.getClusters();
            if ((clusters != null) && (clusters.size() > 0)) {
                clusterName = clusters.get(0).getName();
            }
        } else {
            clusterName = ClusterSelector.getActiveCluster().getName();
        }

        return clusterName;
    }

    @Override
    public List<InitResponse.Cluster> getClustersList() {
        if (!checkUserCredentials()) {
            return null;
        }

        return ClusterSelector.getClusters();
    }

    private void setApiStatus(VpnApiStatus newStatus) {
        apiStatus = newStatus;

        for (IPwfStatusCallback statusCallback : statusCallbacks) {
            statusCallback.onVpnAPIStatusCallback(apiStatus);
        }
    }

    private void setServicesStatus(VpnServicesStatus newStatus, List<GetServicesResponse.Service> servicesResponses) {
        servicesStatus = newStatus;
        servicesList = servicesResponses;

        for (IPwfStatusCallback statusCallback : statusCallbacks) {
            statusCallback.onServicesReceivedCallback(servicesStatus, servicesResponses);
        }
    }

    private void setUsageStatus(VpnUsageStatus status, List<UsageResponse.Session> sessions, List<UsageResponse.Session> allSessions) {
        usageStatus = status;

        for (IPwfStatusCallback statusCallback : statusCallbacks) {
            statusCallback.onUsageSessionsReceivedCallback(usageStatus, sessions, allSessions);
        }
    }

    private void setSessionStatus(VpnUsageStatus status, UsageResponse.Session session) {
        sessionStatus = status;

        for (IPwfStatusCallback statusCallback : statusCallbacks) {
        }
    }

    private void setServicesEnabledStatus(VpnServicesStatus newStatus) {
        servicesEnabledStatus = newStatus;

        for (IPwfStatusCallback statusCallback : statusCallbacks) {
            statusCallback.onServicesEnabledCallback(servicesEnabledStatus);
        }
    }

    private void setNetworkState(VpnNetworkState newNetworkState) {
        setNetworkState(newNetworkState, false);
    }

    private void setNetworkState(VpnNetworkState newNetworkState, boolean forceUpdate) {
        // Callbacks hear about a network state only when it differs from the current one, unless
        // forceUpdate is set.
        if ((newNetworkState != networkState) || forceUpdate) {
            networkState = newNetworkState;

            for (IPwfStatusCallback statusCallback : statusCallbacks) {
                statusCallback.onVpnNetworkStateCallback(networkState);
            }
        }
    }

    private boolean hasMissingCredentials(String email, String password) {
        // Reports missing credentials when the email or the password is empty.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            notifyError(BaseResponse.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS, "Need user credentials.");
            return true;
        }
        return false;
    }

    private boolean reportMissingPermissions() {
        if (getNonGrantedPermissions().size() > 0) {
            notifyError(BaseResponse.VpnMgrErrorType.NO_PERMISSIONS_ERROR, "You must grant all permissions from getNonGrantedPermissions() list.");
            return true;
        }
        return false;
    }

    @Override
    public void vpnActivate() throws SecurityException {
        // The state is set to ACTIVATING before any check, so it stays ACTIVATING if startVpn2
        // returns early, until the next refresh changes it.
        setNetworkState(VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING);

        startVpn2();
    }

    private void startVpn2() {
        // Returns without error when already connected or connecting, so repeated activation calls
        // do not start a second connection.
        if ((VpnState.getState() == VpnState.State.CONNECTED) || (VpnState.getState() == VpnState.State.CONNECTING)) {
            return;
        }

        if (!checkUserCredentials()) {
            return;
        }

        Intent vpnPermission;
        try {
            // prepare throws IllegalStateException here, which this code reports as lockdown mode.
            vpnPermission = VpnService.prepare(this);
        } catch (IllegalStateException e) {
            notifyError(BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_LOCKDOWN_MODE, getString(ResourceIds.StringResources.vpn_not_supported_during_lockdown));
            return;
        }

        // A non-null intent means the user has not consented to the VPN yet. In that case only an
        // error is reported, and the caller must launch the consent flow.
        if (vpnPermission != null) {
            reportPermissionError();
        } else {
            VpnConfiguration.getVpnLaunchHelper().startVpn(this);
            ((VpnIntegratorImpl) VpnConfiguration.getVpnIntegrator()).registerListener(this);
        }
    }

    @Override
    public void logVpnError(String msg) {
        spiceManager.execute(new LogVpnErrorRequest(msg), new DefaultRequestListener<BaseResponse>() {
            @Override
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType errorType, String msg) {
                Log.d(PwfAPIService.TAG, " " + msg);
            }

            @Override
            public void onRequestSuccess(BaseResponse result) {
                Log.d(PwfAPIService.TAG, " " + result);
            }
        });
    }

    private void reportPermissionError() {
        notifyError(BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_PERMISSION, getString(ResourceIds.StringResources.vpn_permission_error));
    }

    private boolean checkUserCredentials() {
        // Overwrites the shared credentialsValid flag on every call, and sends a credentials error
        // to callbacks each time it is false.
        credentialsValid = (AccountCredentials.getEncryptedPassword() != null && AccountCredentials.getEmail() != null);
        if (!credentialsValid) {
            notifyError(BaseResponse.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS, "Need user credentials.");
        }

        return credentialsValid;
    }

    @Override
    public Intent prepareVPNService() throws SecurityException {
        // A null result from VpnService.prepare means consent is already given. The reflective
        // call below is tried only otherwise.
        if (VpnService.prepare(this) == null) {
            // no permission required
            return null;
        }

        // Ask the hidden connectivity service directly to prepare the VPN for this package
        try {
            Method binderGetServiceMethod = Class.forName("android.os.ServiceManager").getMethod("getService", new Class[]{String.class});
            IBinder connectivityManagerBinder = (IBinder) binderGetServiceMethod.invoke(null, new Object[]{"connectivity"});

            Method binderAsInterfaceMethod = Class.forName("android.net.IConnectivityManager$Stub").getMethod("asInterface", new Class[]{IBinder.class});
            Object connectivityManager = binderAsInterfaceMethod.invoke(null, new Object[]{connectivityManagerBinder});

            Method prepareVpnMethod = connectivityManager.getClass().getMethod("prepareVpn", new Class[]{String.class, String.class});
            boolean isVpnPermGranted = (Boolean) prepareVpnMethod.invoke(connectivityManager, new Object[]{null, getPackageName()});

            // Returns null only when the system reports the VPN as prepared for this package.
            if (isVpnPermGranted) {
                return null;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception in reflection code: " + e + "; Cause: " + e.getCause());
        }

        return new Intent(this.getBaseContext(), GrantPermissionsActivity.class);
    }

    @Override
    public void registerStatusCallback(IPwfStatusCallback statusCallback) {
        if (statusCallback != null) {
            statusCallbacks.add(statusCallback);

            // Replays every current status to all registered callbacks, not just the new one. The
            // network state is forced so it is delivered even when unchanged.
            setApiStatus(apiStatus);
            setNetworkState(networkState, true);

            setServicesStatus(servicesStatus, servicesList);
            setUsageStatus(usageStatus, usageSessions, allUsageSessions);
            setSessionStatus(sessionStatus, activeSession);

            setServicesEnabledStatus(servicesEnabledStatus);
        }
    }

    @Override
    public void unregisterStatusCallback(IPwfStatusCallback statusCallback) {
        if (statusCallback != null) {
            statusCallbacks.remove(statusCallback);
        }
    }

    @Override
    public void vpnDeactivate() throws SecurityException {
        VpnConfiguration.getVpnLaunchHelper().disconnect();
    }

    @Override
    public void getServicesList() {
        if (!checkUserCredentials()) {
            return;
        }

        // Clears the published list while the request runs.
        setServicesStatus(VpnServicesStatus.VPN_SERVICES_REQUESTING, null);

        spiceManager.execute(new RetrofitSpiceRequest<GetServicesResponse, MobileService>(GetServicesResponse.class, MobileService.class) {
            @Override
            public GetServicesResponse loadDataFromNetwork() throws Exception {
                return getService().getServices(AccountCredentials.getAppId(), AccountCredentials.getEmail(), AccountCredentials.getDeviceId());
            }
        }, new DefaultRequestListener<GetServicesResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                ClusterSelector.setServices(null);
                servicesList = null;
                notifyError(BaseResponse.VpnMgrErrorType.SERVICES_GET_ERROR, spiceException.getMessage());
                setServicesStatus(VpnServicesStatus.VPN_SERVICES_ERROR, null);
            }

            @Override
            public void onRequestSuccess(GetServicesResponse servicesResponse) {
                ClusterSelector.setServices(servicesResponse.getServices());
                servicesList = servicesResponse.getServices();
                setServicesStatus(VpnServicesStatus.VPN_SERVICES_SUCCESS, servicesList);
            }
        });
    }

    @Override
    public void enableServices(List<SetService> services) {
        if (!checkUserCredentials()) {
            return;
        }

        setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_REQUESTING);

        final StringBuilder servicesStr = new StringBuilder();

        StringBuilder settings = null;
        // Builds "&services[id]" for entries without settings, and "&services[id]=k:v,..."
        // otherwise. For example, id "a" with settings (x,1),(y,2) followed by id "b" with none
        // gives "&services[a]=x:1,y:2&services[b]". A non-null but empty settings list gives
        // "&services[a]=".
        for (int i = 0; i < services.size(); ++i) {
            settings = null;
            String id = services.get(i).getId();
            List<SetService.SetSetting> set = services.get(i).getSettings();
            if (set != null) {
                settings = new StringBuilder();
                for (int j = 0; j < set.size(); ++j) {
                    SetService.SetSetting setting = set.get(j);

                    settings.append(setting.getId());
                    settings.append(':');
                    settings.append(setting.getValue());

                    if (j != set.size() - 1) {
                        settings.append(',');
                    }
                }
            }
            if (settings == null) {
                appendService(servicesStr, id);
            } else {
                appendServiceSetting(servicesStr, id, settings.toString());
            }
        }
        spiceManager.execute(new RetrofitSpiceRequest<BaseResponse, MobileService>(BaseResponse.class, MobileService.class) {
            @Override
            public BaseResponse loadDataFromNetwork() throws Exception {
                // Credentials are read when the request runs on the request thread, not when
                // enableServices is called.
                String queryStr = "?appid=" + AccountCredentials.getAppId() + "&email=" + AccountCredentials.getEmail() + "&devid=" +
                        AccountCredentials.getDeviceId() + servicesStr;
                return getService().setServices(queryStr);
            }
        }, new DefaultRequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                notifyError(BaseResponse.VpnMgrErrorType.SERVICES_GET_ERROR, spiceException.getMessage());
                setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_ERROR);
            }

            @Override
            public void onRequestSuccess(BaseResponse servicesResponse) {
                setServicesEnabledStatus(VpnServicesStatus.VPN_SERVICES_SUCCESS);
            }
        });
    }

    @Override
    public void setAutoActivationOptions(List<AutoActivationService> services) {
        AutoActivationStore.saveAutoActivationServices(services);

        activation.updateVpnState(true);
    }

    @Override
    public List<AutoActivationService> getAutoActivationOptions() {
        return AutoActivationStore.loadAutoActivationServices();
    }

    /**
     * True if at least one stored service is in AUTO mode. A null store counts as none.
     */
    public static boolean hasAutoActivation() {
        List<AutoActivationService> services = AutoActivationStore.loadAutoActivationServices();
        if (services != null) {
            for (AutoActivationService service : services) {
                if (service.getAutoActivationServiceMode() == AutoActivationService.AutoActivationServiceMode.AUTO) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAutoActivationOfType(AutoActivationService service, AutoActivationService.AutoActivationServiceType type) {
        return (service.getAutoActivationServiceType() == type) && (service.getAutoActivationServiceMode() == AutoActivationService.AutoActivationServiceMode.AUTO);
    }

    @Override
    public void getUsageSessionsForLastNDays(int numberOfDays) {
        if (!checkUserCredentials()) {
            return;
        }

        setUsageStatus(VpnUsageStatus.VPN_USAGE_REQUESTING, null, null);

        UsageRequest req = new UsageRequest(getApplicationContext(), UsageRequest.SPAN_FLAG_DAYS, numberOfDays);
        spiceManager.execute(req, new DefaultRequestListener<BaseResponse>() {
            public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType errorType, String msg) {
                notifyError(BaseResponse.VpnMgrErrorType.USAGE_GET_ERROR, msg);
                setUsageStatus(VpnUsageStatus.VPN_USAGE_ERROR, null, null);
            }

            public void onRequestSuccess(BaseResponse result) {
                if (!processRequestByDefault(result)) {
                    processUsageResponse((UsageResponse) result);

                    setActiveSession(((UsageResponse) result).getSessions());
                }
            }
        });
    }

    private void processUsageResponse(UsageResponse usageResponse) {
        List<UsageResponse.RawSession> sessions = usageResponse.getSessions();
        List<UsageResponse.RawSession> allSessionsResponse = usageResponse.getAll_sessions();

        // The lists are cleared and refilled in place, and the same instances are handed to
        // callbacks, so a callback that keeps them sees them change on the next response.
        usageSessions.clear();
        allUsageSessions.clear();

        for (UsageResponse.RawSession rawSession : sessions) {
            UsageResponse.Session session = parseSession(rawSession);
            usageSessions.add(session);
        }

        for (UsageResponse.RawSession rawSession : allSessionsResponse) {
            UsageResponse.Session session = parseSession(rawSession);
            allUsageSessions.add(session);
        }

        lastUsageTime = new Date().getTime();

        setUsageStatus(VpnUsageStatus.VPN_USAGE_SUCCESS, usageSessions, allUsageSessions);
    }

    @NonNull
    private UsageResponse.Session parseSession(UsageResponse.RawSession rawSession) {
        UsageResponse.Session session = new UsageResponse.Session();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date dateStart = dateFormat.parse(rawSession.getDateStart());
            session.setDateStart(new Date(dateStart.getTime()));

            // Duration is "H:M:S". For example, "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
            // Fewer than three tokens throws inside the try, leaving the session partly filled.
            String[] durationTokens = rawSession.getDuration().split(":");
            session.setDuration((int) (3600 * Long.parseLong(durationTokens[0]) + 60 * Long.parseLong(durationTokens[1]) + Long.parseLong(durationTokens[2])));

            session.setTraffic(rawSession.getTraffic());
            session.setSavings(rawSession.getSavings());
            session.setAdsBlocked(rawSession.getAdsBlocked());
        } catch (Exception e) {
            Log.e(UsageRequest.class.getSimpleName(), "Can't parse usage item.", e);
        }
        return session;
    }

    private void setActiveSession(List<UsageResponse.RawSession> sessions) {
        List<UsageResponse.RawSession> activeSessions = new ArrayList<>();
        for (UsageResponse.RawSession rawSession : sessions) {
            if (rawSession.getActive() == 1) {
                activeSessions.add(rawSession);
            }
        }

        // Keeps only the first session flagged active == 1, or null when there is none.
        activeSession = activeSessions.size() > 0 ? parseSession(activeSessions.get(0)) : null;
    }

    @Override
    public String getVpnDeviceId() {
        return AccountCredentials.getDeviceId();
    }

    public enum VpnNetworkState {
        VPN_NETWORK_STATE_NO_PERMISSION,
        VPN_NETWORK_STATE_DISCONNECTED,
        VPN_NETWORK_STATE_SECURE,
        VPN_NETWORK_STATE_UNSECURE,
        VPN_NETWORK_STATE_ACTIVATING,
        VPN_NETWORK_STATE_ACTIVATED,
        VPN_NETWORK_STATE_DEACTIVATING,
    }

    public enum VpnApiStatus {
        VPN_NOT_READY_TO_ACTIVATE,
        VPN_READY_TO_ACTIVATE,
        VPN_CONFIGURING_STATE
    }

    public enum VpnServicesStatus {
        VPN_SERVICES_NOT_CALLED,
        VPN_SERVICES_REQUESTING,
        VPN_SERVICES_SUCCESS,
        VPN_SERVICES_ERROR
    }

    public enum VpnUsageStatus {
        VPN_USAGE_NOT_CALLED,
        VPN_USAGE_REQUESTING,
        VPN_USAGE_SUCCESS,
        VPN_USAGE_ERROR
    }

    public enum VpnServiceSettingType {
        VPN_SERVICE_SETTING_LIST,
        VPN_SERVICE_SETTING_RANGE
    }

    private class IntelligentActivation {
        public final String TAG = IntelligentActivation.class.getSimpleName();

        private String lastNetworkName;
        private int lastNetworkType = -1;

        /**
         * isRequestByTimer is true when called after account setup or an options change, and false
         * from the connectivity receiver. The true value lets a start go ahead even when the
         * network has not changed.
         */
        public void updateVpnState(boolean isRequestByTimer) {
            Context context = getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            NetworkInfoResult networkInfoResult = NetworkStateChecker2.check(getApplicationContext());

            // A network that exists but is not CONNECTED causes no update at all. Only a null
            // active network counts as offline.
            if (activeNetwork == null || activeNetwork.getState() != android.net.NetworkInfo.State.CONNECTED) {
                if (activeNetwork == null) {
                    if (lastNetworkName != null) {
                        Log.d(TAG, "Device goes offline!");

                        lastNetworkName = null;
                        lastNetworkType = -1;
                        updateVpnState(true, isRequestByTimer, networkInfoResult);
                    } else {
                        Log.d(TAG, "Device still offline!");
                        updateVpnState(false, isRequestByTimer, networkInfoResult);
                    }
                }
            } else {
                int newNetworkType = activeNetwork.getType();
                String newNetworkName = activeNetwork.getExtraInfo();
                // A null extra info is stored as "", so after any connection lastNetworkName is
                // non-null. That is what lets the offline branch detect the transition exactly
                // once.
                if (newNetworkName == null) {
                    newNetworkName = "";
                }

                // A network counts as unchanged only when both its extra info and its type match
                // the last ones seen.
                if (newNetworkName.equals(lastNetworkName) && newNetworkType == lastNetworkType) {
                    Log.d(TAG, "Network has not changed! newNetworkName = " + newNetworkName + ", newNetworkType = " + newNetworkType);
                    updateVpnState(false, isRequestByTimer, networkInfoResult);
                } else {
                    Log.d(TAG, "Network has changed! newNetworkName = " + newNetworkName + ", newNetworkType = " + newNetworkType);

                    lastNetworkName = newNetworkName;
                    lastNetworkType = newNetworkType;
                    updateVpnState(true, isRequestByTimer, networkInfoResult);
                }
            }
        }

        /**
         * Does nothing unless credentials have been validated. Compression auto-activation applies
         * on mobile data, and encryption applies on secured or unsecured Wi-Fi.
         */
        public void updateVpnState(boolean isNetworkChanged, boolean isRequestByTimer, NetworkInfoResult networkInfoResult) {
            Context context = getApplicationContext();
            if (credentialsValid) {
                boolean hasActivatedState = networkState == VpnNetworkState.VPN_NETWORK_STATE_ACTIVATED;
                boolean hasActivatingState = networkState == VpnNetworkState.VPN_NETWORK_STATE_ACTIVATING;
                List<AutoActivationService> autoActivationServices = AutoActivationStore.loadAutoActivationServices();

                boolean shouldActivate = false;
                boolean shouldUseCompression = false;
                boolean shouldUseEncryption = false;
                boolean isMobile = false;

                // Without any AUTO service, the VPN is never started or stopped here. A running
                // VPN is only told the network roamed.
                if (!hasAutoActivation()) {
                    if (hasActivatedState) {
                        VpnConfiguration.getVpnIntegrator().sendRoamEvent(context);
                    }
                } else {
                    boolean shouldUseCompressionAlways = false;
                    boolean shouldUseEncryptionAlways = false;
                    for (AutoActivationService service : autoActivationServices) {
                        if (isAutoActivationOfType(service, AutoActivationService.AutoActivationServiceType.ENCRYPTION)) {
                            shouldUseEncryptionAlways = true;
                        } else if (isAutoActivationOfType(service, AutoActivationService.AutoActivationServiceType.COMPRESSION)) {
                            shouldUseCompressionAlways = true;
                        }
                    }

                    // IS_OTHER_CONNECTION and IS_NOT_CONNECTED leave shouldActivate false, so with
                    // auto-activation set, a running VPN is stopped on those networks.
                    switch (networkInfoResult.type) {
                        case IS_MOBILE_CONNECTION: {
                            if (shouldUseCompressionAlways) {
                                isMobile = true;
                                shouldActivate = true;
                                shouldUseCompression = true;
                            }
                            break;
                        }
                        case IS_SECURED_WIFI: {
                            if (shouldUseEncryptionAlways) {
                                shouldActivate = true;
                                shouldUseEncryption = true;
                            }
                            break;
                        }
                        case IS_UNSECURED_WIFI: {
                            if (shouldUseEncryptionAlways) {
                                shouldActivate = true;
                                shouldUseEncryption = true;
                            }
                            break;
                        }
                    }

                    // A restart happens only when compression auto-activation is on and the VPN is
                    // already up or coming up. It also needs a timer request or a network class
                    // that differs from the last one stored via setInProgress. For example, after
                    // a start on Wi-Fi (isInProgress false), moving to mobile data sets isMobile
                    // true, which differs, so the VPN restarts.
                    boolean forceUpdate = shouldActivate && (hasActivatedState || hasActivatingState) && shouldUseCompressionAlways &&
                            (isRequestByTimer || isMobile != ClusterSelector.isInProgress());
                    if (forceUpdate) {
                        Log.d(TAG, "Restart vpn.");

                        // A non-null result means user consent is missing, so nothing is restarted
                        // and the client only gets a permission error.
                        if (VpnService.prepare(context.getApplicationContext()) != null) {
                            reportPermissionError();
                            Log.d(TAG, "No permission. Report to client.");
                            return;
                        }

                        ClusterSelector.setInitialized(shouldUseEncryption);
                        ClusterSelector.setInProgress(isMobile);
                        VpnConfiguration.getVpnLaunchHelper().scheduleNetworkRestart(context, 0);
                    } else if (shouldActivate) {
                        // A start happens only on a network change or a timer request. Otherwise
                        // an already active VPN is told the network roamed.
                        if (isNetworkChanged || isRequestByTimer) {
                            ClusterSelector.setInitialized(shouldUseEncryption);
                            ClusterSelector.setInProgress(isMobile);
                            Log.d(TAG, "Start vpn.");

                            startVpn2();
                        } else {
                            VpnConfiguration.getVpnIntegrator().sendRoamEvent(context);
                        }
                    } else if (hasActivatedState || hasActivatingState) {
                        Log.d(TAG, "Stop vpn.");

                        vpnDeactivate();
                    } else {
                        Log.d(TAG, "Ignore stop vpn. Already off.");
                    }
                }
            }
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Auto-activation is evaluated before the displayed network state is refreshed.
            activation.updateVpnState(false);
            refreshVpnState();
        }
    };

    private SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);

    public class DefaultRequestListener<RESULT extends BaseResponse> implements RequestListener<RESULT> {

        /**
         * One exception type is reported as NETWORK_REPLY_ERROR with the connectivity message.
         * Every other type is reported as NETWORK_SERVER_ERROR.
         */
        public void onRequestFailure(SpiceException spiceException) {
            if ((spiceException instanceof com.octo.android.robospice.exception.NoNetworkException)) {
                onRequestStatusFailure(BaseResponse.VpnMgrErrorType.NETWORK_REPLY_ERROR, getString(ResourceIds.StringResources.InternetConnectivityError));
            } else {
                onRequestStatusFailure(BaseResponse.VpnMgrErrorType.NETWORK_SERVER_ERROR, getString(ResourceIds.StringResources.network_connection_error));
            }
        }

        /**
         * By default a status failure is recorded as the last error and then sent to every
         * callback.
         */
        public void onRequestStatusFailure(BaseResponse.VpnMgrErrorType errorType, String msg) {
            setLastError(errorType, msg);
        }

        public void onRequestSuccess(RESULT result) {
            processRequestByDefault(result);
        }

        /**
         * Returns true when the response was handled as a failure, meaning its status is not
         * exactly "success". Callers run their success path only on false.
         */
        protected boolean processRequestByDefault(RESULT result) {
            if (!"success".equals(result.getStatus())) {
                onRequestStatusFailure(result.getSdkErrorCode(), result.getMessage());
                return true;
            }
            return false;
        }
    }

    private void appendService(StringBuilder builder, String id) {
        builder
                .append('&')
                .append("services")
                .append('[')
                .append(id)
                .append(']');
    }

    /**
     * For example, id "a" with settings "x:1" appends "&services[a]=x:1".
     */
    public static void appendServiceSetting(StringBuilder builder, String id, String settings) {
        builder
                .append('&')
                .append("services")
                .append('[')
                .append(id)
                .append(']')
                .append("=")
                .append(settings);
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Binding returns the service object itself, so this works only for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public IPwfAPIService getService() {
            return PwfAPIService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");

        return binder;
    }

    private void setLastError(BaseResponse.VpnMgrErrorType errorType, String message) {
        lastErrorType = convertErrorType(errorType);
        lastErrorMessage = message;

        notifyError(errorType, message);
    }

    /**
     * Maps purely by ordinal position, so BaseResponse.VpnMgrErrorType must declare its constants
     * in the same order as VpnMgrErrorType below. An ordinal past the end of the local enum yields
     * NO_ERROR.
     */
    private VpnMgrErrorType convertErrorType(BaseResponse.VpnMgrErrorType errorType) {
        VpnMgrErrorType[] errorTypes = VpnMgrErrorType.values();
        for (int i = 0; i < errorTypes.length; ++i) {
            if (i == errorType.ordinal()) {
                return errorTypes[i];
            }
        }

        return VpnMgrErrorType.NO_ERROR;
    }

    public enum VpnMgrErrorType {
        NO_ERROR,
        NO_PERMISSIONS_ERROR,
        AUTH_ERROR_NEED_USER_CREDENTIALS,
        AUTH_ERROR_WRONG_CREDENTIALS,
        AUTH_ERROR_WRONG_PASSWORD,
        AUTH_ERROR_PASSWORD_CHANGED_EXTERNALLY,
        VPN_CONNECT_ERROR_CONNECT_TO_SERVER,
        VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER,
        VPN_CONNECT_ERROR_LOCKDOWN_MODE,
        VPN_CONNECT_ERROR_PERMISSION,
        VPN_CONNECT_ERROR_PERMISSION_REVOKED,
        NETWORK_REPLY_ERROR,
        NETWORK_COMMAND_RESULT_ERROR,
        NETWORK_SERVER_ERROR,
        ACCOUNT_ERROR_ACCOUNT_EXPIRED,
        ACCOUNT_ERROR_DEVICE_LIMIT_REACHED,
        ACCOUNT_ERROR_TRIAL_USED_ON_THIS_DEVICE,
        SERVICES_GET_ERROR,
        SERVICES_SET_ERROR,
        USAGE_GET_ERROR,
        CLUSTER_SET_ERROR
    }
}

/*
 * Runs the VPN connection-setup call as a RoboSpice network request. When the cached cluster list
 * is more than a day old, it first refreshes that list and re-prepares the reconnect strategy. It
 * then gets a host name from the subclass hook obtainServerHostName and checks the account
 * profile, taken from cache or fetched. Only then does it call setupConnection with the stored
 * credentials, the host name and the subclass's setupServices map. Failures come back as a
 * SetupConnectionResponse with status "fail", a code and a requestErrorType rather than as
 * exceptions, and the listeners read these to choose between failing and retrying.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.private_wifi.account.AccountCredentials;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Subclasses must assign hostName (and errorMessage when they fail) inside obtainServerHostName,
 * because loadDataFromNetwork reads both right after calling it.
 */
public abstract class SetupConnectionRequest extends RetrofitSpiceRequest<SetupConnectionResponse, MobileService> {

    /**
     * Used here only to write fetched profiles into the RoboSpice cache under the key "profile";
     * the request itself is executed elsewhere.
     */
    protected SpiceManager spiceManager;
    protected String hostName;
    /**
     * Becomes the message of the code 9907 fail response when obtainServerHostName returns false;
     * it stays null unless a subclass assigns it.
     */
    protected String errorMessage;

    public SetupConnectionRequest(SpiceManager spiceManager) {
        super(SetupConnectionResponse.class, MobileService.class);
        this.spiceManager = spiceManager;
    }

    @Override
    public SetupConnectionResponse loadDataFromNetwork() throws Exception {
        SetupConnectionResponse connectionResponse ;
        SetupConnectionRawResponse setupConnectionRawResponse ;
        long lastFetchTimeInMillis = ClusterCache.getLastFetchTime(getApplicationContext()) ;
        long currentTimeInMillis = System.currentTimeMillis() ;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms.
        long oneDayPeriodInMillis = 24 * 60 * 60 * 1000 ;
        // Strictly greater: a fetch made 25 hours ago gives 90,000,000 > 86,400,000 and triggers a
        // refresh, while one made exactly 24 hours ago does not.
        if((currentTimeInMillis-lastFetchTimeInMillis)>oneDayPeriodInMillis){
            Log.e(SetupConnectionRequest.class.getSimpleName() , "Cached list of clusters is out of date. Request again.");
            InitResponse initResponse = null;
            // Only RuntimeException is caught, so a failed refresh falls through to the old cached
            // list; checked exceptions still propagate out of the request.
            try {
                initResponse = getService().init(AccountCredentials.getInitClientKey(), 1);
            } catch (RuntimeException e) {
                Log.e(SetupConnectionRequest.class.getSimpleName(), "Cluster list request failed.", e);
            }
            // The cache is overwritten only when result and clusters are both present; otherwise
            // the existing cache and strategy state are left as they are.
            if(initResponse != null && initResponse.getResult() != null && initResponse.getResult().getClusters() != null ) {
                Log.d(SetupConnectionRequest.class.getSimpleName() , "Cluster list has been successfully fetched. Prepare server again.");
                ClusterCache.saveInitResponse(getApplicationContext(), initResponse);
                // The strategy is reset and re-prepared before obtainServerHostName runs below, so
                // the host name is read after the new list was saved.
                VPNReconnectStrategy vpnReconnectStrategy = VpnConfiguration.getVpnReconnectStrategy() ;
                vpnReconnectStrategy.resetRetryValues();
                vpnReconnectStrategy.reFetchClusterList();
                vpnReconnectStrategy.prepareServerForConnection();
                Log.e(SetupConnectionRequest.class.getSimpleName() , "Server has been prepared again.");
            }else{
                Log.e(SetupConnectionRequest.class.getSimpleName(), "Can't fetch cluster list. Use old.");
            }
        }

        // A false result skips both profile validation and the setup call entirely.
        if(!obtainServerHostName()){
            connectionResponse = createFailResponse(errorMessage) ;
        }else{
            // Null means the profile passed; a non-null value is already the failure response and
            // is returned unchanged.
            connectionResponse = doFirstProfileValidation(); 
            if(connectionResponse == null) {
                Log.e(SetupConnectionRequest.class.getSimpleName() , " " + hostName);
                // The subclass map is sent as extra parameters of the setup call.
                Map<String,String> map = setupServices() ;
                setupConnectionRawResponse = ((MobileService)getService()).setupConnection(
                        AccountCredentials.getClientKey(),
                        AccountCredentials.getEmail(),
                        AccountCredentials.getEncryptedPassword(),
                        AccountCredentials.getDeviceId(), 1,hostName,map);

                connectionResponse = new SetupConnectionResponse();
                // Any status other than exactly "success", including null, takes this branch.
                if(!"success".equals(setupConnectionRawResponse.getStatus())){
                    // The profile is fetched again rather than reused from cache, so the second
                    // validation sees the server's current device list.
                    ProfileResponse profileResponse = requestProfile(); 
                    storeProfileInCache(profileResponse);

                    ProfileValidationResult profileValidationResult = validateProfile(profileResponse);

                    if(!profileValidationResult.result) {
                        connectionResponse = profileValidationResult.failedProfileValidationResponse  ;                    
                    }else{
                        // The profile is valid but setup still did not succeed, so the server's
                        // fields are copied. Type 2 is not the profile-error type 1, so the
                        // listeners retry unless the code is one of their fail codes.
                        ProfileCache.saveProfile(profileResponse);
                        AccountCredentials.setDeviceName(profileValidationResult.deviceInfo.getDeviceName());

                        connectionResponse.setMessage(setupConnectionRawResponse.getMessage());
                        connectionResponse.setStatusmsg(setupConnectionRawResponse.getStatusmsg());
                        connectionResponse.setCode(setupConnectionRawResponse.getCode());
                        connectionResponse.setStatus(setupConnectionRawResponse.getStatus());
                        connectionResponse.setDialog(setupConnectionRawResponse.getDialog());
                        connectionResponse.setRequestErrorType(2);
                    }
                }else{
                    // The client IP from a successful setup is kept in default shared preferences;
                    // apply() writes it asynchronously.
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putString("client_local_ip",setupConnectionRawResponse.getClientIP());
                    editor.apply();

                    // Only the status and the raw response are filled on success; message and code
                    // stay unset.
                    connectionResponse.setStatus("success");
                    connectionResponse.setSetupConnectionRawResponse(setupConnectionRawResponse);

                }
            }
        }
        return connectionResponse;
    }

    /**
     * Returns null when the profile is acceptable, else the failure response. The cached profile
     * is used unless its status is not "success", in which case a fresh one is fetched and cached
     * first.
     */
    @Nullable
    private SetupConnectionResponse doFirstProfileValidation() throws com.octo.android.robospice.persistence.exception.CacheSavingException, com.octo.android.robospice.persistence.exception.CacheCreationException, InterruptedException, ExecutionException {
        ProfileResponse profileResponse ;
        SetupConnectionResponse failedProfileValidationSetupConnectionResponse;
        profileResponse = ProfileCache.getProfile();
        if(!"success".equals(profileResponse.getStatus())){
            profileResponse = requestProfile();
            storeProfileInCache(profileResponse);
        }
        ProfileValidationResult profileValidationResult = validateProfile(profileResponse);

        if(!profileValidationResult.result) {
            failedProfileValidationSetupConnectionResponse = profileValidationResult.failedProfileValidationResponse;

        }else{
            ProfileCache.saveProfile(profileResponse);
            AccountCredentials.setDeviceName(profileValidationResult.deviceInfo.getDeviceName());
            failedProfileValidationSetupConnectionResponse = null;
        }
        return failedProfileValidationSetupConnectionResponse;
    }

    /**
     * result defaults to false and becomes true only when the account exists and an entry for this
     * device is found. The later status and device-limit checks can still turn it back to false.
     * The failure response is always allocated, but its fields are filled only on a failing path.
     */
    private ProfileValidationResult validateProfile(ProfileResponse profileResponse) {
        ProfileValidationResult profileValidationResult = new ProfileValidationResult();
        profileValidationResult.failedProfileValidationResponse = new SetupConnectionResponse();
        boolean isExistingAccount = ProfileRequestHelper.isExistingAccount(profileResponse);
        if(isExistingAccount){
            ProfileResponse.Device device = ProfileRequestHelper.getDescriptionForThisDevice(profileResponse);
            if(device == null) {
                createDeviceNotRegisteredFailResponse(profileValidationResult.failedProfileValidationResponse);

                profileValidationResult.result = false;
                return profileValidationResult;
            }else{
                profileValidationResult.result = true;
                profileValidationResult.deviceInfo = device;
            }
        }

        // in any case (existing account or not)
        if(!profileResponse.getStatus().equals("success")) {
            profileValidationResult.failedProfileValidationResponse.setStatus("fail");
            profileValidationResult.failedProfileValidationResponse.setMessage(profileResponse.getStatusmsg());
            profileValidationResult.failedProfileValidationResponse.setCode(profileResponse.getCode());
            profileValidationResult.failedProfileValidationResponse.setDialog(profileResponse.getDialog());
            // Type 1 marks a profile error, which both listeners send to failConfigRequest instead
            // of retrying.
            profileValidationResult.failedProfileValidationResponse.setRequestErrorType(1);

            profileValidationResult.result = false;
        }else if(ProfileRequestHelper.isDeviceLimitExceeded(profileResponse, true)){
            profileValidationResult.failedProfileValidationResponse.setStatus("fail");
            profileValidationResult.failedProfileValidationResponse.setCode("9905");
            profileValidationResult.failedProfileValidationResponse.setRequestErrorType(1);

            profileValidationResult.result = false;
        }
        return profileValidationResult;
    }

    /**
     * Fills the passed response in place with code 9908 and profile-error type 1.
     */
    private void createDeviceNotRegisteredFailResponse(SetupConnectionResponse failedProfileValidationResponse) {
        failedProfileValidationResponse.setStatus("fail");
        failedProfileValidationResponse.setCode("9908");
        failedProfileValidationResponse.setRequestErrorType(1);
    }

    /**
     * get() blocks until the cache write finishes, so the profile is stored before validation
     * continues; a null future skips the wait.
     */
    private void storeProfileInCache(ProfileResponse profileResponse) throws com.octo.android.robospice.persistence.exception.CacheSavingException, com.octo.android.robospice.persistence.exception.CacheCreationException, InterruptedException, ExecutionException {
        Future<ProfileResponse> saveDataToCacheFuture = spiceManager.putDataInCache("profile", profileResponse);
        if(saveDataToCacheFuture != null) {
            saveDataToCacheFuture.get();
        }
    }

    /**
     * Uses whatever credentials are in AccountCredentials at call time; these are set beforehand,
     * for example by SetupUserAccountRequest.
     */
    private ProfileResponse requestProfile() {
        return getService().profile(
                AccountCredentials.getEmail(),
                AccountCredentials.getEncryptedPassword(),
                AccountCredentials.getDeviceId(),
                AccountCredentials.getClientKey());
    }

    /**
     * Code 9907 is one of the codes both listeners treat as final, so this failure is not retried.
     */
    public SetupConnectionResponse createFailResponse(String message){
        SetupConnectionResponse response = new SetupConnectionResponse() ;
        response.setStatus("fail") ;
        response.setMessage(message);
        response.setCode("9907");

        return response ;
    }

    /**
     * Must set hostName; returning false makes loadDataFromNetwork return
     * createFailResponse(errorMessage) without any network setup call.
     */
    protected abstract boolean obtainServerHostName() throws Exception;

    public abstract Map<String,String> setupServices() ;

    public Context getApplicationContext() {
        return VpnConfiguration.getApplicationContext();
    }



    /**
     * Carries the outcome of validateProfile; deviceInfo is set only when an entry for this device
     * was found.
     */
    private class ProfileValidationResult{
        public boolean result ;
        public SetupConnectionResponse failedProfileValidationResponse ;
        public ProfileResponse.Device deviceInfo ;

    }

}

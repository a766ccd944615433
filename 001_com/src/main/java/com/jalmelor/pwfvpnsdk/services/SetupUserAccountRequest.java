/*
 * Signs a user in and registers this device. The steps are: encrypt the password unless it is
 * already encrypted, store email and password in AccountCredentials, fetch the profile, and look
 * for this device in its device list. After a device-limit check, a new device is registered and
 * the profile fetched again, while a known one only has its serial fetched. An init call then
 * caches the cluster list. Each failing step returns a SetupUserAccountResponse with status "fail"
 * and an SDK error code instead of throwing; credentials stored early remain set after a later
 * failure.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.private_wifi.account.AccountCredentials;
import com.private_wifi.services.DeviceLimitChecker;
import com.jalmelor.pwfvpnsdk.ClusterSelector;
import com.jalmelor.pwfvpnsdk.ResourceIds;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.EncryptPasswordResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupUserAccountResponse;

import java.util.List;

public class SetupUserAccountRequest extends RetrofitSpiceRequest<SetupUserAccountResponse, MobileService> {
    /**
     * Used only to format the device-limit error message.
     */
    private final Context mContext;
    private final String email;
    private final String password;
    /**
     * True means password is already encrypted and is stored and sent as given.
     */
    private final boolean encrypted;

    public SetupUserAccountRequest(Context context, String email, String password, boolean encrypted) {
        super(SetupUserAccountResponse.class, MobileService.class);
        this.mContext = context;
        this.email = email;
        this.password = password;
        this.encrypted = encrypted;
    }

    @Override
    public SetupUserAccountResponse loadDataFromNetwork() throws Exception {
        String encryptedPassword;
        if (!encrypted) {
            EncryptPasswordResponse encryptPasswordResponse = getService().encryptPassword(AccountCredentials.getClientKey(), email, password);
            // Only the exact status "fail" stops here; any other status continues with the
            // returned encrypted password.
            if ("fail".equals(encryptPasswordResponse.getStatus())) {
                SetupUserAccountResponse setupUserAccountResponse = new SetupUserAccountResponse();
                setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
                cloneResponse(encryptPasswordResponse, setupUserAccountResponse);

                return setupUserAccountResponse;
            }
            encryptedPassword = encryptPasswordResponse.getEncryptedPassword();
        }else{
            encryptedPassword = password ;
        }
        // Stored before the profile call, so they stay set even if a later step fails.
        AccountCredentials.setEncryptedPassword(encryptedPassword);
        AccountCredentials.setEmail(email);

        ProfileResponse profileResponse = getService().profile(
                email,
                encryptedPassword,
                AccountCredentials.getDeviceId(),
                AccountCredentials.getClientKey());

        SetupUserAccountResponse setupUserAccountResponse;
        // Only the exact status "fail" is treated as failure.
        if ("fail".equals(profileResponse.getStatus())) {
            setupUserAccountResponse = new SetupUserAccountResponse();
            cloneResponse(profileResponse, setupUserAccountResponse);
            setSdkErrorCodeForResponse(profileResponse, setupUserAccountResponse);
            return setupUserAccountResponse;
        }

        ProfileCache.saveProfile(profileResponse);

        List<ProfileResponse.Device> devList = profileResponse.getDevlist();
        // True means this device is not in the profile's list and must be registered; an empty
        // list keeps it true. A match by device id copies the device name and sets it false.
        boolean lastResult = true;
        if (devList.size() > 0) {
            String deviceID = AccountCredentials.getDeviceId();
            for (ProfileResponse.Device dev : devList) {
                if (dev.getDevId().equals(deviceID)) {
                    AccountCredentials.setDeviceName(dev.getDeviceName());
                    lastResult = false;
                    break;
                }
            }
        }
        boolean result = lastResult;
        // Receives the negation, i.e. true when this device is already listed. A limit hit returns
        // a localized message built with the email and the device-limit SDK error.
        if(DeviceLimitChecker.isLimitReached(!result)){
            //report error , device limit reached
            setupUserAccountResponse = new SetupUserAccountResponse();
            setupUserAccountResponse.setStatus("fail");
            String errorMsg = mContext.getApplicationContext().getString(ResourceIds.StringResources.home_device_limit_reached_error_text,email) ;
            setupUserAccountResponse.setMessage(errorMsg);
            setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED);
            return setupUserAccountResponse ;
        }

        // New devices are registered and the profile is fetched again, so the cached profile
        // includes the new entry; known devices go to getSerial instead.
        if (result) {
            BaseResponse registerResponse = getService().register(
                    AccountCredentials.getClientKey(),
                    email,
                    encryptedPassword,
                    AccountCredentials.getDeviceId(),
                    AccountCredentials.getDeviceDescription());
            if ("fail".equals(registerResponse.getStatus())) {
                setupUserAccountResponse = new SetupUserAccountResponse();
                cloneResponse(registerResponse, setupUserAccountResponse);
                // Same mapping as setSdkErrorCodeForResponse except that an expired-account code
                // is not singled out and falls to the network error.
                if(ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(registerResponse.getCode()) ){
                    setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
                }else if(ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(registerResponse.getCode())){
                    setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);

                }else if(ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(registerResponse.getCode())){
                    setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);

                }
                else
                    setupUserAccountResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);

                return setupUserAccountResponse;
            }
            profileResponse = getService().profile(
                    email,
                    encryptedPassword,
                    AccountCredentials.getDeviceId(),
                    AccountCredentials.getClientKey());
            if ("fail".equals(profileResponse.getStatus())) {
                setupUserAccountResponse = new SetupUserAccountResponse();
                cloneResponse(profileResponse, setupUserAccountResponse);
                setSdkErrorCodeForResponse(profileResponse, setupUserAccountResponse);
                return setupUserAccountResponse;
            }
            ProfileCache.saveProfile(profileResponse);

        } else {
            SerialResponse serialResponse = getService().getSerial(
                    AccountCredentials.getClientKey(),
                    email,
                    encryptedPassword,
                    AccountCredentials.getDeviceId());
            // A failed serial lookup ends the flow before init, with its code mapped through
            // setSdkErrorCodeForResponse.
            if ("fail".equals(serialResponse.getStatus())) {
                setupUserAccountResponse = new SetupUserAccountResponse();
                cloneResponse(serialResponse, setupUserAccountResponse);
                setSdkErrorCodeForResponse(serialResponse, setupUserAccountResponse) ;

                return setupUserAccountResponse;
            }
        }
        InitResponse response = getService().init(AccountCredentials.getClientKey(), 1);
        // On success the server IP is taken from the result location, and the clusters are saved
        // both in ClusterCache and in ClusterSelector. The encrypted password is returned so a
        // caller can rerun with encrypted set to true.
        if (response.getResult() != null && response.getResult().getClusters() != null) {
            AccountCredentials.setServerIp(response.getResult().getLocation().getIp());
            ClusterCache.saveInitResponse(VpnConfiguration.getApplicationContext(), response);
            ClusterSelector.saveClusters(response.getResult().getClusters());
            setupUserAccountResponse = new SetupUserAccountResponse();
            setupUserAccountResponse.setEncryptedPassword(encryptedPassword);
            setupUserAccountResponse.setStatus("success");

        } else {
            // Code 9901 with the network error type.
            setupUserAccountResponse = createFailResponse("Init request fails.");
        }

        return setupUserAccountResponse;
    }

    /**
     * Maps the server code of masterResponse to an SDK error type on slaveResponse. Example: the
     * incorrect-password code gives AUTH_ERROR_WRONG_PASSWORD, while a null or unlisted code gives
     * NETWORK_COMMAND_RESULT_ERROR.
     */
    public static void setSdkErrorCodeForResponse(BaseResponse masterResponse, BaseResponse slaveResponse) {
        if(ErrorCodes.ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED.equals(masterResponse.getCode()) ){
            slaveResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);
        }else if(ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(masterResponse.getCode())){
            slaveResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_CREDENTIALS);

        }else if(ErrorCodes.ERROR_CODE_INCORRECT_PASSWORD.equals(masterResponse.getCode())){
            slaveResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.AUTH_ERROR_WRONG_PASSWORD);

        }else if(ErrorCodes.ERROR_CODE_ACCOUNT_EXPIRED.equals(masterResponse.getCode())){
            slaveResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_ACCOUNT_EXPIRED);

        }
        else
            slaveResponse.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
    }

    /**
     * Copies only code, message and status; the SDK error code is set separately by the callers.
     */
    private void cloneResponse(BaseResponse masterResponse, BaseResponse slaveReponse) {
        slaveReponse.setCode(masterResponse.getCode());
        slaveReponse.setMessage(masterResponse.getMessage());
        slaveReponse.setStatus(masterResponse.getStatus());
    }

    public SetupUserAccountResponse createFailResponse(String message) {
        SetupUserAccountResponse response = new SetupUserAccountResponse();
        response.setStatus("fail");
        response.setMessage(message);
        response.setCode("9901");
        response.setSdkErrorCode(BaseResponse.VpnMgrErrorType.NETWORK_COMMAND_RESULT_ERROR);
        return response;
    }
}

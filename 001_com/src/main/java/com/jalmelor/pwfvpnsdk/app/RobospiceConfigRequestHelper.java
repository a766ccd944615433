package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.PwfRetrofitSpiceService;
import com.jalmelor.pwfvpnsdk.services.SetupUserAccountRequest;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;
import com.octo.android.robospice.SpiceManager;

/**
 * Runs the setup_connection request of a connection attempt through RoboSpice and hands its
 * outcome on: the server's connection settings to the tunnel, or the error to VpnState. The
 * request listeners call back here: success, a final failure, or a retry on the next server.
 */
public abstract class RobospiceConfigRequestHelper {
    protected final Context context;
    private final SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
    private BaseResponse.VpnMgrErrorType configError = BaseResponse.VpnMgrErrorType.NO_ERROR;
    private String errorAdditionalInfo;

    protected RobospiceConfigRequestHelper(Context context) {
        this.context = context;
    }

    public synchronized SpiceManager getSpiceManager() {
        if (!spiceManager.isStarted()) spiceManager.start(context);
        return spiceManager;
    }

    /** Sends the setup request; a reconnection after a network change may go without a server. */
    void requestConfig(boolean onNetworkReconnection) {
        configError = BaseResponse.VpnMgrErrorType.NO_ERROR;
        errorAdditionalInfo = null;
        VpnState.setState(onNetworkReconnection ? VpnState.State.RESTARTING : VpnState.State.REQUEST_CONFIG, VpnState.ErrorState.NO_ERROR);
        executeConfigRequest(onNetworkReconnection);
    }

    protected abstract void executeConfigRequest(boolean onNetworkReconnection);

    /** Drops a request still running, so its outcome is not acted on. */
    void cancelConfigRequest() {
        if (spiceManager.isStarted()) spiceManager.cancelAllRequests();
    }

    public void successConfigRequest(SetupConnectionResponse response) {
        // An answer that comes after the attempt was stopped (the cancel came too late) is dropped.
        if (VpnState.getState() != VpnState.State.REQUEST_CONFIG && VpnState.getState() != VpnState.State.RESTARTING) return;
        VpnConfiguration.getVpnLaunchHelper().connectTunnel(context, response.getSetupConnectionRawResponse());
    }

    /** Ends the attempt with the error the response tells. */
    public void failConfigRequest(BaseResponse response) {
        configError = toErrorType(response);
        errorAdditionalInfo = response.getMessage() != null ? response.getMessage()
                : response.getStatusmsg() != null ? response.getStatusmsg() : response.getCode();
        VpnState.setState(VpnState.State.DISABLED, VpnState.ErrorState.CONFIG_ERROR);
    }

    /** Moves to the next server before the request is sent again. */
    public void retryConfigRequest() {
        VpnConfiguration.getVpnReconnectStrategy().nextServer();
    }

    public BaseResponse.VpnMgrErrorType getConfigError() {
        return configError;
    }

    public String getErrorAdditionalInfo() {
        return errorAdditionalInfo;
    }

    /**
     * The SDK's own codes: 9900 no network, 9901 no answer, 9905 device limit, 9907 no server
     * left, 9908 device not registered; the server's codes as sign-in maps them.
     */
    private static BaseResponse.VpnMgrErrorType toErrorType(BaseResponse response) {
        String code = response.getCode();
        if ("9900".equals(code)) return BaseResponse.VpnMgrErrorType.NETWORK_REPLY_ERROR;
        if ("9901".equals(code)) return BaseResponse.VpnMgrErrorType.NETWORK_SERVER_ERROR;
        if ("9905".equals(code)) return BaseResponse.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED;
        if ("9907".equals(code)) return BaseResponse.VpnMgrErrorType.VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER;
        if ("9908".equals(code)) return BaseResponse.VpnMgrErrorType.AUTH_ERROR_NEED_USER_CREDENTIALS;
        BaseResponse mapped = new BaseResponse();
        SetupUserAccountRequest.setSdkErrorCodeForResponse(response, mapped);
        return mapped.getSdkErrorCode();
    }
}

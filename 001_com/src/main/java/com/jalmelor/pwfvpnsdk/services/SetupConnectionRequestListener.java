/*
 * Handles the outcome of each SetupConnectionRequest run through the config request helper held by
 * VpnConfiguration. Canceled failures are ignored. A failure with code 9907, 9900, 9901 or the
 * auth-failed code, or one flagged as a profile error, goes to failConfigRequest. Any other
 * failure calls retryConfigRequest and then re-executes the same request object with this
 * listener. Success is passed to the helper after casting it to RobospiceConfigRequestHelper, so
 * the configured helper must be of that type.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.app.RobospiceConfigRequestHelper;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

public class SetupConnectionRequestListener extends DefaultRequestListener<SetupConnectionResponse> {

    private SetupConnectionRequest setupConnectionRequest ;

    public SetupConnectionRequestListener(SetupConnectionRequest setupConnectionRequest) {
        this.setupConnectionRequest = setupConnectionRequest;
    }

    @Override
    public void onRequestFailure(BaseResponse response) {
        // A "canceled" status ends handling with no fail and no retry.
        if(!"canceled".equals(response.getStatus())) {
            if ("9907".equals(response.getCode())
                    || "9900".equals(response.getCode())
                    || "9901".equals(response.getCode())
                    || profileError(response)
                    || ErrorCodes.ERROR_CODE_AUTH_FAILED.equals(response.getCode()) ){
                VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(response);

            }else {
                // Every unlisted code retries, including the type 2 response built when setup
                // fails with a valid profile.
                onRetry();
            }

        }
    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse response) {
        RobospiceConfigRequestHelper requestHelper = (RobospiceConfigRequestHelper) VpnConfiguration.getVpnConfigRequestHelper()  ;
        requestHelper.successConfigRequest(response);

    }

    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        RobospiceConfigRequestHelper requestHelper = (RobospiceConfigRequestHelper) VpnConfiguration.getVpnConfigRequestHelper() ;
        // The same request instance is resubmitted, so obtainServerHostName runs again and can
        // pick a different host.
        requestHelper.getSpiceManager().execute(setupConnectionRequest,this);
    }

    /**
     * Type 1 is set by the profile validation paths in SetupConnectionRequest.
     */
    private boolean profileError(BaseResponse response) {
        return response instanceof SetupConnectionResponse
                && ((SetupConnectionResponse)response).getRequestErrorType() == 1;
    }

}

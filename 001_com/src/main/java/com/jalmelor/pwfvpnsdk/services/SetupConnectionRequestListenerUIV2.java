/*
 * Handles the outcome of SetupConnectionRequestUIV2 runs in the same way as
 * SetupConnectionRequestListener. It differs in two places: the final fail codes include "0011" in
 * place of the auth-failed constant, and the helper is cast to ConfigRequestHelperV2. Canceled
 * failures are ignored, listed codes and profile errors (type 1) are sent to failConfigRequest,
 * and anything else triggers retryConfigRequest followed by re-executing the same request with
 * this listener.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.jalmelor.pwfvpnsdk.app.ConfigRequestHelperV2;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionResponse;

public class SetupConnectionRequestListenerUIV2 extends DefaultRequestListener<SetupConnectionResponse> {

    private SetupConnectionRequestUIV2 setupConnectionRequestUIV2;

    public SetupConnectionRequestListenerUIV2(SetupConnectionRequestUIV2 setupConnectionRequestUIV2) {
        this.setupConnectionRequestUIV2 = setupConnectionRequestUIV2 ;
    }

    @Override
    public void onRequestFailure(BaseResponse response) {
        // A "canceled" status ends handling with no fail and no retry.
        if(!"canceled".equals(response.getStatus())) {
            if ("9907".equals(response.getCode())
                    || "9900".equals(response.getCode())
                    || "9901".equals(response.getCode())
                    || profileError(response)
                    || "0011".equals(response.getCode())){
                VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(response);

            }else {
                onRetry();
            }

        }
    }

    @Override
    public void onRequestStatusSuccess(SetupConnectionResponse response) {
        // Throws ClassCastException if VpnConfiguration holds a helper of another type.
        ConfigRequestHelperV2 requestHelper = (ConfigRequestHelperV2) VpnConfiguration.getVpnConfigRequestHelper()  ;
        requestHelper.successConfigRequest(response);

    }

    public void onRetry() {
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        ConfigRequestHelperV2 requestHelper = (ConfigRequestHelperV2) VpnConfiguration.getVpnConfigRequestHelper() ;
        // The same request instance is resubmitted, so its host name is read again from the
        // reconnect strategy.
        requestHelper.getSpiceManager().execute(setupConnectionRequestUIV2,this);
    }

    /**
     * Type 1 is set by the profile validation paths in SetupConnectionRequest.
     */
    private boolean profileError(BaseResponse response) {
        return response instanceof SetupConnectionResponse
                && ((SetupConnectionResponse)response).getRequestErrorType() == 1;
    }

}

/*
 * Adapts RoboSpice request callbacks into two outcomes for subclasses: onRequestStatusSuccess for
 * a response whose status is "success", and onRequestFailure(BaseResponse) for everything else.
 * Transport errors are turned into a locally built BaseResponse. Subclasses therefore handle
 * server rejections and request errors through one method.
 */
package com.jalmelor.pwfvpnsdk.services;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;

public abstract class DefaultRequestListener<RESULT extends BaseResponse> implements PendingRequestListener<RESULT> {

    /**
     * Failed request or non-success status from server
     * @param response Response from server, or a locally built response for request errors
     */
    public abstract void onRequestFailure(BaseResponse response);

    /**
     * Successful request
     * @param result Response from server
     */
    public abstract void onRequestStatusSuccess(RESULT result);

    @Override
    public void onRequestNotFound() {
    }

    /**
     * Maps the exception to a status and code. A cancellation becomes status "canceled" with no
     * code set. A missing network becomes "fail" with code "9900", and any other exception becomes
     * "fail" with code "9901".
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Request errors are reported to the failure listener as a BaseResponse
        BaseResponse newResponseToSend = new BaseResponse();
        if (spiceException instanceof RequestCancelledException) {
            newResponseToSend.setStatus("canceled");
            onRequestFailure(newResponseToSend);
        } else {
            newResponseToSend.setStatus("fail");
            if (spiceException instanceof NoNetworkException) {
                newResponseToSend.setCode("9900");
                onRequestFailure(newResponseToSend);
            } else {
                newResponseToSend.setCode("9901");
                onRequestFailure(newResponseToSend);
            }
        }
    }

    @Override
    public void onRequestSuccess(RESULT response) {
        // Only the exact, case-sensitive status "success" counts; any other status, including
        // null, is passed to the failure callback with the server's own response.
        if("success".equals(response.getStatus())) {
            onRequestStatusSuccess(response);
        } else {
            onRequestFailure(response);
        }
    }

    protected String getString(int resId) {
    	return VpnConfiguration.getApplicationContext().getString(resId);
    }
    
}

/*
 * Fetches usage data for the signed-in device. It first requests the device serial, then passes
 * it, with a span flag and span, to the usage call. A successful usage response refreshes the
 * local UsageStore, but only when that store already has cached data. The no-span constructor asks
 * for 30 "sessions". A failed serial lookup returns the serial response itself, so callers see its
 * status and code.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.content.Context;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.private_wifi.account.AccountCredentials;
import com.private_wifi.usage.UsageStore;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SerialResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

public class UsageRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {
    public static final String SERIAL_ALL_DEVICES = "allDevicesSerial";
    public static final String SERIAL_THIS_DEVICE = "thisDeviceSerial";
    public static final String SPAN_FLAG_SESSIONS = "sessions";
    public static final int SPAN = 30;
    public static final String SPAN_FLAG_DAYS = "days";
    /**
     * Stored as given and used to open the UsageStore.
     */
    private final Context applicationContext;
    private final String spanFlag;
    private final int span;

    public UsageRequest(Context context) {
        this(context, SPAN_FLAG_SESSIONS, SPAN);
    }

    public UsageRequest(Context context, String spanFlag , int span) {
        super(BaseResponse.class, MobileService.class);
        this.applicationContext = context;
        this.span = span;
        this.spanFlag = spanFlag;
    }


    public static final String ERROR_CODE_DEVICE_NOT_REGISTERED = "0014";

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {

        SerialResponse serialResponse = getService().getSerial(AccountCredentials.getClientKey(),
                AccountCredentials.getEmail(),
                AccountCredentials.getEncryptedPassword(),
                AccountCredentials.getDeviceId());
        // Compared ignoring case; any other status returns the serial response unchanged and skips
        // the usage call.
        if (!"success".equalsIgnoreCase(serialResponse.getStatus()))
            return serialResponse;

        UsageResponse usageResponse = getService().usage(AccountCredentials.getClientKey(),
                AccountCredentials.getEmail(),
                AccountCredentials.getEncryptedPassword(),
                AccountCredentials.getDeviceId(), serialResponse.getSerial(),
                spanFlag, span
        );
        // A usage response that is not "success" is returned without touching the store.
        if("success".equalsIgnoreCase(usageResponse.getStatus())){
            UsageStore usageStore = new UsageStore(applicationContext);
            // The store is refreshed only when it already holds cached data, so with an empty
            // cache the sessions are returned but not saved.
            if (usageStore.getCached() != null) {
                usageResponse.getSessions();
                usageResponse.getAll_sessions();
                // Expired entries are removed before the new sessions and all-device sessions are
                // saved.
                usageStore.clearExpired();
                usageStore.saveSessions(usageResponse.getSessions(), usageResponse.getAll_sessions());
            }
        }
        return usageResponse;
    }


}

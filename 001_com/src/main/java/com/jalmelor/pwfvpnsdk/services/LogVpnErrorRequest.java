/*
 * Sends one VPN error report to the log_vpn_error endpoint. The constructor captures the error
 * text. When RoboSpice runs the request, loadDataFromNetwork gathers server, cluster and client
 * details from AccountCredentials and ClusterCache. It serializes them as a one-element JSON array
 * in the POST body and passes account and OS details as query parameters.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.os.Build;

import com.google.gson.Gson;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.private_wifi.account.AccountCredentials;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LogVpnErrorRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {
	
	/**
	 * Gson uses these field names as JSON keys, so renaming a field changes what the server
	 * receives.
	 */
	private class ErrorInfo {
		public String severip;
		public String servername;
		public String clustername;
	    public String error;
		public String clientip;
	    public String timestamp; 
	}
	
	private String error;
	
	public LogVpnErrorRequest(String error) {
		super(BaseResponse.class, MobileService.class);
		this.error = error;
	}

	@Override
	public BaseResponse loadDataFromNetwork() throws Exception {
		
		String clusterName = ClusterCache.getCluster(VpnConfiguration.getApplicationContext()).getName();
		VpnConfiguration.getApplicationContext().getPackageManager().getPackageInfo(VpnConfiguration.getApplicationContext().getPackageName(), 0);
		String osversion = Build.VERSION.RELEASE;
		
		List<ErrorInfo> errorInfoArray = new ArrayList<ErrorInfo>();
		ErrorInfo info = new ErrorInfo();
		info.severip = AccountCredentials.getServerIp();
		info.servername = AccountCredentials.getServerName();
		info.clustername = clusterName;
		info.error = error;
		info.clientip = AccountCredentials.getClientIp();
		// The timestamp is milliseconds since the epoch, sent as a string.
		info.timestamp = String.valueOf(System.currentTimeMillis());
		errorInfoArray.add(info);
		
		Gson gson = new Gson();
		String errorInfoJson = gson.toJson(errorInfoArray);
		String appid = AccountCredentials.getAppId();
		// The distributor is the appid up to its last hyphen, e.g. "abc-def-12" gives "abc-def".
		// An appid with no hyphen makes lastIndexOf return -1, so substring throws and the request
		// fails.
		String distributor = appid.substring(0, appid.lastIndexOf("-"));
		getService().logVpnError(appid, 
				 				 AccountCredentials.getDeviceId(), 
				 				 distributor,
				 				 AccountCredentials.getEmail(), 
				 				 "ANDROID", osversion, 
				 				 "1.0.3",
				 				 errorInfoJson);
		return null;
	}

}

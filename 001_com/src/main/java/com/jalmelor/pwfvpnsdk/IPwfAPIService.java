/*
 * Declares the operations a client of the VPN SDK calls: account setup, runtime permissions,
 * preparing and switching the VPN, service and usage queries, auto-activation options, cluster
 * choice, status callbacks, device id and error logging. Several query methods such as
 * getServicesList return void, so their data has to reach the caller by some path other than the
 * return value.
 */
package com.jalmelor.pwfvpnsdk;

import android.content.Intent;

import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import java.util.List;

public interface IPwfAPIService
{
	void setupUserAccount(String username, String password);
	void setupUserAccountWithEncryptedPassword(final String username, final String encryptedPasswordBase64);

    /**
     * Takes the same parallel arrays an activity receives in onRequestPermissionsResult, where
     * grantResults[i] belongs to permissions[i].
     */
    void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResults);
    List<String> getNonGrantedPermissions();

    Intent prepareVPNService();
	void vpnActivate();
	void vpnDeactivate();

	void getServicesList();
    void enableServices(List<SetService> services);
    void getUsageSessionsForLastNDays(int daysCount);

	List<AutoActivationService> getAutoActivationOptions();
	void setAutoActivationOptions(List<AutoActivationService> activationOptions);

    List<InitResponse.Cluster> getClustersList();
    String getCurrentCluster();
    void setCurrentCluster(String clusterName);

	void registerStatusCallback(IPwfStatusCallback statusCallback);
	void unregisterStatusCallback(IPwfStatusCallback statusCallback);

	String getVpnDeviceId();

	void logVpnError(String msg);
}

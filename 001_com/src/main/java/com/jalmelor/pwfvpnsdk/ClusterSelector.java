/*
 * Wraps ClusterPreferences for the stored cluster list and the selected cluster, and keeps a
 * services list plus two flags in static fields that last only as long as the process. Each
 * saveClusters call stores a fresh timestamp with the list. selectClusterByName then picks one of
 * the stored clusters by name and persists it as the selection, which getActiveCluster and
 * isClusterSelected read back.
 */
package com.jalmelor.pwfvpnsdk;

import android.util.Log;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.preferences.ClusterPreferences;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.util.List;

public class ClusterSelector
{
	/**
	 * Held in memory only, unlike the clusters, so it reads null in a new process until
	 * setServices is called.
	 */
	private static List<GetServicesResponse.Service> services;
	private static boolean initialized = false;
	private static boolean inProgress = false;

	/**
	 * Compares names with case-sensitive equals and stops at the first match, so with duplicate
	 * names the earlier cluster wins. When nothing matches it returns false and leaves the
	 * previous selection as it was; name must not be null, since name.equals would throw.
	 */
	public static boolean selectClusterByName(String name)
	{
		List<InitResponse.Cluster> clusters = ClusterPreferences.getClusters(VpnConfiguration.getApplicationContext());

		for (InitResponse.Cluster c :
				clusters)
		{
			Log.e(" ", name + " " + c.getName());
			if (name.equals(c.getName()))
			{
				Log.e(" !", name + " " + c.getName());
				ClusterPreferences.setSelectedCluster(VpnConfiguration.getApplicationContext(), c);
				return true;
			}

		}

		return false;

	}

	public static void saveClusters(List<InitResponse.Cluster> clusters)
	{
		ClusterPreferences.setClustersTimestamp(VpnConfiguration.getApplicationContext(), System.currentTimeMillis());
		ClusterPreferences.setClusters(VpnConfiguration.getApplicationContext(), clusters);
	}



	public static List<InitResponse.Cluster> getClusters()
	{
		return ClusterPreferences.getClusters(VpnConfiguration.getApplicationContext());
	}

	public static InitResponse.Cluster getActiveCluster()
	{
		return ClusterPreferences.getSelectedCluster(VpnConfiguration.getApplicationContext());
	}


	public static boolean isClusterSelected()
	{
		return ClusterPreferences.isClusterSelected(VpnConfiguration.getApplicationContext());
	}

	public static List<GetServicesResponse.Service> getServices()
	{
		return services;
	}

	public static void setServices(List<GetServicesResponse.Service> services)
	{
		ClusterSelector.services = services;
	}

	public static void setInitialized(final boolean initialized) {
		ClusterSelector.initialized = initialized;
	}

	public static boolean isInProgress() {
		return inProgress;
	}

	public static void setInProgress(boolean inProgress) {
		ClusterSelector.inProgress = inProgress;
	}
}

/*
 * Saves a list of AutoActivationService objects as one JSON string in the app's default
 * SharedPreferences and reads it back with Gson, always under the same key. Saving null deletes
 * the key, so the next load returns null instead of an empty list, whereas an empty list is stored
 * as "[]" and loads back as an empty list.
 */
package com.jalmelor.pwfvpnsdk;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;

import java.lang.reflect.Type;
import java.util.List;

public class AutoActivationStore
{
	public static void saveAutoActivationServices(List<AutoActivationService> activationServices)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VpnConfiguration.getApplicationContext());

		if (activationServices == null)
		{
			preferences.edit().remove("AUTO_ACTIVATION_SERVICES_KEY").apply();
		}
		else
		{
			Gson gson = new Gson();
			String json = gson.toJson(activationServices);
			preferences.edit().putString("AUTO_ACTIVATION_SERVICES_KEY", json).apply();
		}
	}

	public static List<AutoActivationService> loadAutoActivationServices()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VpnConfiguration.getApplicationContext());
		String json = preferences.getString("AUTO_ACTIVATION_SERVICES_KEY", null);

		if (json != null)
		{
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// AutoActivationService objects rather than generic maps.
			Type servicesType = new TypeToken<List<AutoActivationService>>(){}.getType();
			return (List<AutoActivationService>) gson.fromJson(json, servicesType);
		}

		return null;
	}
}

/*
 * Wraps Gson's normal handling of service objects so that a service's "user_settings" string is
 * applied to its parsed settings. The factory answers only for GetServicesResponse.Service. The
 * returned adapter reads the JSON into a tree and lets the delegate build the object from that
 * tree. It then parses "user_settings" and stores each value on the setting with the matching id.
 * Writing goes straight to the delegate, so current values are not written back as user_settings.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServiceTypeAdapterFactory implements TypeAdapterFactory {

    private final static String TAG = ServiceTypeAdapterFactory.class.getSimpleName();

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null lets Gson use its other factories for every other type.
        if (type.getRawType() != GetServicesResponse.Service.class) {
            return null;
        }

        // The delegate is the adapter Gson would use without this factory, so calling it does not
        // re-enter this factory.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // Reading into a tree first lets the same input be inspected for user_settings and
                // then handed to the delegate.
                JsonElement tree = elementAdapter.read(in);

                JsonObject jsonObject = tree.getAsJsonObject();
                JsonElement userSettingsElement = jsonObject.get("user_settings");
                T result = delegate.fromJsonTree(tree);
                GetServicesResponse.Service serviceObj = (GetServicesResponse.Service) result;
                if (userSettingsElement != null) {
                    // user_settings is a comma separated list of "id:value" pairs
                    String userSettingsString = userSettingsElement.getAsString();
                    Map<String, GetServicesResponse.ServiceSetting> settingsMap = new HashMap<String, GetServicesResponse.ServiceSetting>();
                    // Indexes the parsed settings by id; with duplicate ids, the later setting
                    // wins.
                    for (GetServicesResponse.ServiceSetting setting: serviceObj.getSettings()) {
                        settingsMap.put(setting.getId(), setting);
                    }
                    String[] userSettingsParts = userSettingsString.split(",");

                    for (String userSetting: userSettingsParts) {
                        // E.g. "speed:3,mode:1" yields the pairs speed=3 and mode=1. An entry
                        // without a colon is skipped. Anything after a second colon is ignored, so
                        // "a:1:2" gives id "a" and value "1".
                        String[] userSettingsElementParts = userSetting.split(":");
                        if (userSettingsElementParts.length < 2) {
                            Log.w(TAG, "Incorrect user setting value: " + userSetting + ", ignore it.");
                            continue;
                        }

                        String id = userSettingsElementParts[0];
                        String value = userSettingsElementParts[1];
                        int valueInt = Integer.parseInt(value);

                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(value)) {
                            Log.w(TAG, "User setting id or value is null, ignore it.");
                            continue;
                        }

                        GetServicesResponse.ServiceSetting settingObj = settingsMap.get(id);
                        if (settingObj == null) {
                            Log.w(TAG, "User setting object for value from user settings string doesn't exist, ignore it.");
                        } else {
                            // A list setting takes the number as an index into its values, while a
                            // range setting takes it as the value itself.
                            if (settingObj instanceof GetServicesResponse.ListServiceSetting) {
                                ((GetServicesResponse.ListServiceSetting) settingObj).setCurrentValueIndex(valueInt);
                            } else if (settingObj instanceof GetServicesResponse.RangeServiceSetting) {
                                ((GetServicesResponse.RangeServiceSetting) settingObj).setCurrentValue(valueInt);
                            } else {
                                Log.w(TAG, "Unknown type of user settings object. Ignore setting.");
                            }
                        }
                    }
                }

                return result;
            }
        };
    }
}

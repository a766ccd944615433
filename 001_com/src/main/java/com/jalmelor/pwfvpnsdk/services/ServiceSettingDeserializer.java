/*
 * Chooses the concrete service-setting class from the JSON "type" field and lets Gson fill it in.
 * A static table maps each known type string to a class and a VpnServiceSettingType. deserialize
 * looks up the type and deserializes the same JSON into that class through the context. It then
 * stamps the matching enum value on the result.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class ServiceSettingDeserializer implements JsonDeserializer<GetServicesResponse.ServiceSetting> {

    public final static String TAG = ServiceSettingDeserializer.class.getSimpleName();
    private static class SettingTypeDescriptor {
        public Class clazz;
        public PwfAPIService.VpnServiceSettingType type;

        public SettingTypeDescriptor(Class clazz, PwfAPIService.VpnServiceSettingType type) {
            this.clazz = clazz;
            this.type = type;
        }
    }

    /**
     * Keys are case-sensitive, and only "list" and "range" are recognized.
     */
    private static Map<String, SettingTypeDescriptor> map;

    static {
        map = new TreeMap<String, SettingTypeDescriptor>();
        map.put("list", new SettingTypeDescriptor(GetServicesResponse.ListServiceSetting.class, PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_LIST));
        map.put("range", new SettingTypeDescriptor(GetServicesResponse.RangeServiceSetting.class, PwfAPIService.VpnServiceSettingType.VPN_SERVICE_SETTING_RANGE));
    }

    @Override
    public GetServicesResponse.ServiceSetting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Stays null, after a warning, when the type field is missing or unknown. Callers receive
        // null for such settings rather than an exception.
        GetServicesResponse.ServiceSetting setting = null;
        JsonElement settingTypeElem = json.getAsJsonObject().get("type");
        if (settingTypeElem == null) {
            Log.w(TAG, "Service setting type doesn't present");
        } else {
            String settingType = settingTypeElem.getAsString();
            SettingTypeDescriptor settingTypeDescriptor = map.get(settingType);
            if (settingTypeDescriptor == null) {
                Log.w(TAG, "Unknown service setting type: " + settingType);
            } else {
                // Example: {"type":"range",...} is read as a RangeServiceSetting and given
                // VPN_SERVICE_SETTING_RANGE.
                setting = context.deserialize(json, settingTypeDescriptor.clazz);
                setting.setType(settingTypeDescriptor.type);
            }
        }

        return setting;
    }
}

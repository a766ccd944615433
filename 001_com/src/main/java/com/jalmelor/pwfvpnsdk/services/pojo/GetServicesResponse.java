package com.jalmelor.pwfvpnsdk.services.pojo;

import com.jalmelor.pwfvpnsdk.PwfAPIService;

import java.util.List;

/**
 * Answer of service/get: the account's services (encryption, compression, ad blocking, ...) with
 * their settings. ServiceSettingDeserializer picks a setting's class from its JSON "type", and
 * ServiceTypeAdapterFactory applies the service's "user_settings" to the settings.
 */
public class GetServicesResponse extends BaseResponse {
    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }

    public static class Service {
        private String id;
        private Integer active;
        private List<ServiceSetting> settings;

        public String getId() {
            return id;
        }

        public Integer getActive() {
            return active;
        }

        public List<ServiceSetting> getSettings() {
            return settings;
        }
    }

    public static class ServiceSetting {
        private String id;
        private transient PwfAPIService.VpnServiceSettingType type;

        public String getId() {
            return id;
        }

        public void setType(PwfAPIService.VpnServiceSettingType type) {
            this.type = type;
        }
    }

    /** A setting that takes one of its values; the current one is held by index. */
    public static class ListServiceSetting extends ServiceSetting {
        private int currentValueIndex;

        public void setCurrentValueIndex(int currentValueIndex) {
            this.currentValueIndex = currentValueIndex;
        }
    }

    /** A setting that takes a number from a range. */
    public static class RangeServiceSetting extends ServiceSetting {
        private int currentValue;

        public int getCurrentValue() {
            return currentValue;
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }
    }
}

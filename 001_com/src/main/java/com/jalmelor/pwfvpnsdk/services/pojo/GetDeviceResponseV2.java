/*
 * Models a device lookup reply nested two levels deep: the response holds data, and data holds one
 * device. Annotations map the device's JSON keys onto camelCase Java fields. The remaining device
 * fields match JSON keys of the same spelling.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

public class GetDeviceResponseV2 extends BaseResponse {
    /**
     * Null until set or read from JSON. Callers reach the device through two nullable steps,
     * getData() then getDevice(), and either step can yield null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private Device device;

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }
    }

    public static class Device {
        /**
         * Read from the upper-case JSON key HWID. The accessors keep that capitalisation as
         * getHWID and setHWID.
         */
        @SerializedName("HWID")
        private String hwid;
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("partner_login")
        private String partnerLogin;
        /**
         * Boxed Integer, so an absent key leaves null rather than 0. Unboxing it directly would
         * then throw NullPointerException.
         */
        private Integer swapped;
        /**
         * Kept as one raw string; nothing here splits or parses it.
         */
        private String services;

        public String getHWID() {
            return hwid;
        }

        public void setHWID(String hwid) {
            this.hwid = hwid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getPartnerLogin() {
            return partnerLogin;
        }

        public void setPartnerLogin(String partnerLogin) {
            this.partnerLogin = partnerLogin;
        }

        public Integer getSwapped() {
            return swapped;
        }

        public void setSwapped(Integer swapped) {
            this.swapped = swapped;
        }

        public String getServices() {
            return services;
        }

        public void setServices(String services) {
            this.services = services;
        }
    }
}

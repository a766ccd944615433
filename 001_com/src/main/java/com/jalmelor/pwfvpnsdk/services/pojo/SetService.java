/*
 * Describes a service by id together with a list of id-value settings, and renders both in
 * toString.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.List;

public class SetService {
    private String id;
    /**
     * Null until set. toString then prints "settings=null"; otherwise a standard list such as
     * ArrayList renders each element through SetSetting.toString.
     */
    private List<SetSetting> settings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SetSetting> getSettings() {
        return settings;
    }

    public void setSettings(List<SetSetting> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return "SetService{" +
                "id='" + id + '\'' +
                ", settings=" + settings +
                '}';
    }

    public static class SetSetting {
        private String id;
        /**
         * The value is held as a string whatever the setting means. Nothing here converts or
         * validates it.
         */
        private String value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "SetSetting{" +
                    "id='" + id + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}

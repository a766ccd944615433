/*
 * Holds an account profile reply: device and email lists, trial and tariff details, license type,
 * day counts and quota labels. Most fields start with a non-null default, such as an empty list,
 * empty string, 0, 0.0 or false. A reply missing those keys therefore still reads as usable
 * values. existing_device_count, user_device_limit and profile_pojo_version have no default and
 * stay null. No field carries an annotation, so the snake_case names are the JSON keys Gson
 * matches.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.ArrayList;
import java.util.List;

public class ProfileResponse extends BaseResponse {

    /**
     * Starts as an empty mutable list, so a loop over it runs zero times instead of throwing when
     * the key is missing. The setter can still replace it with null.
     */
    private List<Device> devlist = new ArrayList<>();
    /**
     * Boxed Integer defaulting to 0. Unboxing works on a fresh object but throws
     * NullPointerException after setTrial(null).
     */
    private Integer trial = 0;
    private String tariff_name = "";
    /**
     * Unlike their neighbours, these two counts have no default and are null when absent.
     * Comparing them as ints, for example existing_device_count against user_device_limit, needs a
     * null check first.
     */
    private Integer existing_device_count;
    private Integer user_device_limit;
    private Boolean has_password = false;
    private Integer account_type = 0;

    /**
     * License type, expiry text and quota labels default to empty strings, not null, so string
     * methods can be called on them directly.
     */
    private String lictype = "";
    private String not_after = "";
    /**
     * The day counts are Double, so a fraction such as 12.5 days is kept intact. Both start at
     * 0.0.
     */
    private Double total_days = 0.0;
    private Double left_days = 0.0;
    private String quotalabel = "";
    private String initial_quotalabel = "";

    /**
     * Starts as a Tariff whose in_app is true, so a reply without a tariff key reads as in-app.
     */
    private Tariff tariff = new Tariff();
    private List<Email> emaillist = new ArrayList<>();
    /**
     * No default, so this is null when the reply omits it.
     */
    private Integer profile_pojo_version;

    public List<Device> getDevlist() {
        return devlist;
    }

    public void setDevlist(List<Device> devlist) {
        this.devlist = devlist;
    }

    public Integer getTrial() {
        return trial;
    }

    public void setTrial(Integer trial) {
        this.trial = trial;
    }

    public String getTariff_name() {
        return tariff_name;
    }

    public void setTariff_name(String tariff_name) {
        this.tariff_name = tariff_name;
    }

    public Integer getExisting_device_count() {
        return existing_device_count;
    }

    public void setExisting_device_count(Integer existing_device_count) {
        this.existing_device_count = existing_device_count;
    }

    public Integer getUser_device_limit() {
        return user_device_limit;
    }

    public void setUser_device_limit(Integer user_device_limit) {
        this.user_device_limit = user_device_limit;
    }

    public Boolean getHas_password() {
        return has_password;
    }

    public void setHas_password(Boolean has_password) {
        this.has_password = has_password;
    }

    public Integer getAccount_type() {
        return account_type;
    }

    public void setAccount_type(Integer account_type) {
        this.account_type = account_type;
    }

    public String getLictype() {
        return lictype;
    }

    public void setLictype(String lictype) {
        this.lictype = lictype;
    }

    public String getNot_after() {
        return not_after;
    }

    public void setNot_after(String not_after) {
        this.not_after = not_after;
    }

    public Double getTotal_days() {
        return total_days;
    }

    public void setTotal_days(Double total_days) {
        this.total_days = total_days;
    }

    public Double getLeft_days() {
        return left_days;
    }

    public void setLeft_days(Double left_days) {
        this.left_days = left_days;
    }

    public String getQuotalabel() {
        return quotalabel;
    }

    public void setQuotalabel(String quotalabel) {
        this.quotalabel = quotalabel;
    }

    public String getInitial_quotalabel() {
        return initial_quotalabel;
    }

    public void setInitial_quotalabel(String initial_quotalabel) {
        this.initial_quotalabel = initial_quotalabel;
    }

    public Tariff getTariff() {
        return tariff;
    }

    public void setTariff(Tariff tariff) {
        this.tariff = tariff;
    }

    public List<Email> getEmaillist() {
        return emaillist;
    }

    public void setEmaillist(List<Email> emaillist) {
        this.emaillist = emaillist;
    }

    public Integer getProfile_pojo_version() {
        return profile_pojo_version;
    }

    public void setProfile_pojo_version(Integer profile_pojo_version) {
        this.profile_pojo_version = profile_pojo_version;
    }

    /**
     * Each entry carries only a name and an id. The accessors are named getDevId and
     * getDeviceName, but the JSON keys follow the field names, device_name and devid.
     */
    public static class Device {
        private String device_name;
        private String devid;

        public String getDevId() {
            return devid;
        }

        public void setDevId(String devid) {
            this.devid = devid;
        }

        public String getDeviceName() {
            return device_name;
        }

        public void setDeviceName(String device_name) {
            this.device_name = device_name;
        }
    }

    /**
     * Wraps one serial string, which matches the JSON key serial and is null until set.
     */
    public static class Seriallist {
        private String serial;

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }
    }

    public static class Tariff {
        /**
         * Defaults to true, the opposite of has_password above, which starts false.
         */
        private Boolean in_app = true;

        public Boolean getIn_app() {
            return in_app;
        }

        public void setIn_app(Boolean in_app) {
            this.in_app = in_app;
        }
    }

    /**
     * Each list entry wraps a single address string matched from the key email.
     */
    public static class Email {
        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}

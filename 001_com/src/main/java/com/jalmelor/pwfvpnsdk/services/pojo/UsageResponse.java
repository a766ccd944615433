/*
 * Carries usage history as two lists of RawSession: the current sessions and all sessions. Each
 * entry is kept much as the JSON gives it, with date and duration as strings, traffic read from
 * traffic_mb and the ad count from ad_hit. Session is a parallel typed form with a Date start and
 * an int duration. Nothing in this file converts a RawSession into a Session.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UsageResponse extends BaseResponse {

    /**
     * Both lists start empty rather than null, so a reply missing either key yields zero sessions
     * instead of a null list.
     */
    private List<RawSession> sessions = new ArrayList<>();
    /**
     * The field name all_sessions is itself the JSON key, since it carries no annotation.
     */
    private List<RawSession> all_sessions = new ArrayList<>();

    public List<RawSession> getSessions() {
        return sessions;
    }

    public void setSessions(List<RawSession> sessions) {
        this.sessions = sessions;
    }

    public List<RawSession> getAll_sessions() {
        return all_sessions;
    }

    public void setAll_sessions(List<RawSession> all_sessions) {
        this.all_sessions = all_sessions;
    }

    /**
     * Typed view of one session. dateStart starts null and the numeric fields start at 0 until
     * their setters run.
     */
    public static class Session {
        private Date dateStart;
        private int duration;
        private double traffic;
        private double savings;
        private int adsBlocked;

        public Date getDateStart() {
            return dateStart;
        }

        public void setDateStart(Date dateStart) {
            this.dateStart = dateStart;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public double getTraffic() {
            return traffic;
        }

        public void setTraffic(double traffic) {
            this.traffic = traffic;
        }

        public double getSavings() {
            return savings;
        }

        public void setSavings(double savings) {
            this.savings = savings;
        }

        public int getAdsBlocked() {
            return adsBlocked;
        }

        public void setAdsBlocked(int adsBlocked) {
            this.adsBlocked = adsBlocked;
        }

        /**
         * dateStart prints through Date.toString, which uses the default time zone, and prints
         * "null" when unset.
         */
        @Override
        public String toString() {
            return "Session{" +
                    "dateStart=" + dateStart +
                    ", duration=" + duration +
                    ", traffic=" + traffic +
                    ", savings=" + savings +
                    ", adsBlocked=" + adsBlocked +
                    '}';
        }
    }

    public static class RawSession {
        /**
         * An int rather than a boolean, with no annotation, so it is read from the JSON key active
         * as a number.
         */
        private int active;

        /**
         * Taken from the key date_of_usage as text; nothing here checks its format.
         */
        @SerializedName("date_of_usage")
        private String dateStart;
        /**
         * Kept as a string, unlike Session's int duration, so turning it into a number is left to
         * the reader.
         */
        private String duration;
        /**
         * Read from the key traffic_mb into a double, so fractional values are kept.
         */
        @SerializedName("traffic_mb")
        private double traffic;
        private double savings;
        /**
         * Read from the key ad_hit; an absent key leaves 0.
         */
        @SerializedName("ad_hit")
        private int adsBlocked;

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public String getDateStart() {
            return dateStart;
        }

        public void setDateStart(String dateStart) {
            this.dateStart = dateStart;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public double getTraffic() {
            return traffic;
        }

        public void setTraffic(double traffic) {
            this.traffic = traffic;
        }

        public double getSavings() {
            return savings;
        }

        public void setSavings(double savings) {
            this.savings = savings;
        }

        public int getAdsBlocked() {
            return adsBlocked;
        }

        public void setAdsBlocked(int adsBlocked) {
            this.adsBlocked = adsBlocked;
        }
    }
}

/*
 * Holds one usage session as primitives: id, start time, traffic, duration, serial, active flag,
 * savings and ad count. toString passes mDate to new Date(long), so the date is read as
 * milliseconds since the epoch. The two constructors differ only in savings, and neither sets the
 * ad count, which starts at 0 until setAdBlocked runs. Only the id has no setter, so it is fixed
 * at construction. clone yields a field-by-field copy.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.Date;

public class UsageSession implements Cloneable{
    private long mId;
    private long mDate;
    private double mTraffic;
    private long mDuration;
    private String mSerial;
    private int mActive;
    private double mSavings;
    private int mAdBlocked;
    
    /**
     * Leaves savings and the ad count at 0.
     */
    public UsageSession(long id, long date, double traffic, long duration,
                        String serial, int actived) {
        mId = id;
        mDate = date;
        mTraffic = traffic;
        mDuration = duration;
        mSerial = serial;
        mActive = actived;
    }

    /**
     * Same as the six-argument constructor but also sets savings; the ad count still starts at 0.
     */
    public UsageSession(long id, long date, double traffic, long duration,
                        String serial, int actived,
                        double savings) {
        mId = id;
        mDate = date;
        mTraffic = traffic;
        mDuration = duration;
        mSerial = serial;
        mActive = actived;
        mSavings = savings;
    }
    
    /**
     * Delegates with zeros and an empty serial, so a default instance returns an empty string from
     * getSerial rather than null.
     */
    public UsageSession() {
        this(0, 0, 0.0, 0, "", 0);
    }
    
    public long getId() { return mId; }
    
    public long getDate() { return mDate; }

    public void setDate(long date) {
        mDate = date;
    }

    public double getTraffic() { return mTraffic; }

    public void setTraffic(double traffic) {
        mTraffic = traffic;
    }

    public long getDuration() { return mDuration; }

    public void setDuration(long duration) {
        mDuration = duration;
    }
    
    public String getSerial() { return mSerial; }

    public void setSerial(String serial) {
        mSerial = serial;
    }
    
    public int getActive() {
        return mActive;
    }

    public void setActive(int mActive) {
        this.mActive = mActive;
    }

    public double getSavings() {
        return mSavings;
    }

    public void setSavings(double mSavings) {
        this.mSavings = mSavings;
    }

    public int getAdBlocked() {
        return mAdBlocked;
    }

    public void setAdBlocked(int mAdBlocked) {
        this.mAdBlocked = mAdBlocked;
    }

    @Override
    public String toString() {
        // Prints mDate twice, raw and as a Date, so a value such as 0 also shows as the epoch
        // start in the default time zone.
        return "UsageSession{" +
                "mId=" + mId +
                ", mDate=" + mDate +
                ", Date=" + new Date(mDate) +
                ", mTraffic=" + mTraffic +
                ", mDuration=" + mDuration +
                ", mSerial='" + mSerial + '\'' +
                ", mActive=" + mActive +
                ", mSavings=" + mSavings +
                ", mAdBlocked=" + mAdBlocked +
                '}';
    }

    /**
     * The class implements Cloneable, so Object.clone copies each field instead of throwing. The
     * serial String is shared between copies, but String is immutable, so one copy cannot change
     * the other's serial.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

/*
 * UserProfile is a Parcelable holding six int settings, from stepGoal to gender, carried inside a
 * BleClientOption. writeToParcel writes the six ints in declaration order, and the Parcel
 * constructor reads them back in that same order, so a change to one method needs the matching
 * change in the other. The class validates no value and copies each one unchanged.
 */
package com.meltelio.sdk.ble.czjk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfile implements Parcelable {
    /**
     * Both constructors assign all six fields, so these initializers, including unit = 1, never
     * survive construction.
     */
    private int stepGoal = 0;
    private int height = 0;
    private int weight = 0;
    private int stride = 0;
    private int unit = 1;
    private int gender = 0;

    public int getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Stores the six arguments as given. A zero or negative height or weight is accepted
     * unchanged.
     */
    public UserProfile(int stepGoal, int height, int weight, int stride, int unit, int gender) {
        this.stepGoal = stepGoal;
        this.height = height;
        this.weight = weight;
        this.stride = stride;
        this.unit = unit;
        this.gender = gender;
    }

    /**
     * Reads six ints in the order writeToParcel writes them. If two reads were swapped, height
     * would receive the weight value, with no error raised.
     */
    public UserProfile(Parcel src) {
        this.stepGoal = src.readInt();
        this.height = src.readInt();
        this.weight = src.readInt();
        this.stride = src.readInt();
        this.unit = src.readInt();
        this.gender = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stepGoal);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(stride);
        dest.writeInt(unit);
        dest.writeInt(gender);
    }

    /**
     * BleClientOption's readParcelable locates this CREATOR through UserProfile's class loader.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}

/*
 * DeviceProfile is a Parcelable holding nine boolean feature switches and one int, notifyMode, to
 * be sent inside a BleClientOption. writeToParcel encodes each boolean as one byte, 1 for true and
 * 0 for false, and then writes notifyMode as an int. The Parcel constructor reads the nine bytes
 * and the int back in the same order. Any nonzero byte reads back as true. The getters and setters
 * only store and return values, and nothing enforces a relation between the switches.
 */
package com.meltelio.sdk.ble.czjk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceProfile implements Parcelable {
    /**
     * Both constructors assign every field, so these false and 0 initializers are always
     * overwritten during construction.
     */
    private boolean enableAntiLost = false;
    private boolean enableNewCall = false;
    private boolean enableNewSms = false;
    private boolean controlMusic = false;
    private boolean controlCamera = false;
    private boolean enableKeyTone = false;
    private boolean enableChime = false;
    private boolean enablePhoneFinder = false;
    private boolean enableVibration = false;
    /**
     * Copied as a raw int in both directions. The class gives no meaning to any particular value
     * and checks no range.
     */
    private int notifyMode = 0;

    public boolean isEnableAntiLost() {
        return enableAntiLost;
    }

    public void setEnableAntiLost(boolean enableAntiLost) {
        this.enableAntiLost = enableAntiLost;
    }

    public boolean isEnableNewCall() {
        return enableNewCall;
    }

    public void setEnableNewCall(boolean enableNewCall) {
        this.enableNewCall = enableNewCall;
    }

    public boolean isEnableNewSms() {
        return enableNewSms;
    }

    public void setEnableNewSms(boolean enableNewSms) {
        this.enableNewSms = enableNewSms;
    }

    public boolean isControlMusic() {
        return controlMusic;
    }

    public void setControlMusic(boolean controlMusic) {
        this.controlMusic = controlMusic;
    }

    public boolean isControlCamera() {
        return controlCamera;
    }

    public void setControlCamera(boolean controlCamera) {
        this.controlCamera = controlCamera;
    }

    public boolean isEnableKeyTone() {
        return enableKeyTone;
    }

    public void setEnableKeyTone(boolean enableKeyTone) {
        this.enableKeyTone = enableKeyTone;
    }

    public boolean isEnableChime() {
        return enableChime;
    }

    public void setEnableChime(boolean enableChime) {
        this.enableChime = enableChime;
    }

    public boolean isEnablePhoneFinder() {
        return enablePhoneFinder;
    }

    public void setEnablePhoneFinder(boolean enablePhoneFinder) {
        this.enablePhoneFinder = enablePhoneFinder;
    }

    public boolean isEnableVibration() {
        return enableVibration;
    }

    public void setEnableVibration(boolean enableVibration) {
        this.enableVibration = enableVibration;
    }

    public int getNotifyMode() {
        return notifyMode;
    }

    public void setNotifyMode(int notifyMode) {
        this.notifyMode = notifyMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All nine booleans share one type, so passing two of them in swapped order still compiles.
     * The order must follow the parameter list, from enableAntiLost to enableVibration, with
     * notifyMode last.
     */
    public DeviceProfile(boolean enableAntiLost, boolean enableNewCall, boolean enableNewSms, boolean controlMusic, boolean controlCamera, boolean enableKeyTone, boolean enableChime, boolean enablePhoneFinder, boolean enableVibration, int notifyMode) {
        this.enableAntiLost = enableAntiLost;
        this.enableNewCall = enableNewCall;
        this.enableNewSms = enableNewSms;
        this.controlMusic = controlMusic;
        this.controlCamera = controlCamera;
        this.enableKeyTone = enableKeyTone;
        this.enableChime = enableChime;
        this.enablePhoneFinder = enablePhoneFinder;
        this.enableVibration = enableVibration;
        this.notifyMode = notifyMode;
    }

    /**
     * Each byte is compared with 0, so 0 gives false and any other value gives true. For example,
     * a byte of 1 becomes true. The reads must follow the write order in writeToParcel, or each
     * switch picks up its neighbour's value.
     */
    public DeviceProfile(Parcel src) {
        this.enableAntiLost = (src.readByte() == 0) ? false : true;
        this.enableNewCall = (src.readByte() == 0) ? false : true;
        this.enableNewSms = (src.readByte() == 0) ? false : true;
        this.controlMusic = (src.readByte() == 0) ? false : true;
        this.controlCamera = (src.readByte() == 0) ? false : true;
        this.enableKeyTone = (src.readByte() == 0) ? false : true;
        this.enableChime = (src.readByte() == 0) ? false : true;
        this.enablePhoneFinder = (src.readByte() == 0) ? false : true;
        this.enableVibration = (src.readByte() == 0) ? false : true;
        this.notifyMode = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A true value is written as byte 1 and a false value as byte 0. That is the encoding the
        // Parcel constructor expects.
        dest.writeByte((byte)(this.enableAntiLost == false ? 0 : 1));
        dest.writeByte((byte)(this.enableNewCall == false ? 0 : 1));
        dest.writeByte((byte)(this.enableNewSms == false ? 0 : 1));
        dest.writeByte((byte)(this.controlMusic == false ? 0 : 1));
        dest.writeByte((byte)(this.controlCamera == false ? 0 : 1));
        dest.writeByte((byte)(this.enableKeyTone == false ? 0 : 1));
        dest.writeByte((byte)(this.enableChime == false ? 0 : 1));
        dest.writeByte((byte)(this.enablePhoneFinder == false ? 0 : 1));
        dest.writeByte((byte)(this.enableVibration == false ? 0 : 1));
        // notifyMode is written last, after the nine bytes, and it is read last in the constructor
        // as well.
        dest.writeInt(notifyMode);
    }

    /**
     * BleClientOption's readParcelable finds this CREATOR through DeviceProfile's class loader and
     * rebuilds the profile here.
     */
    public static final Creator<DeviceProfile> CREATOR = new Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel source) {
            return new DeviceProfile(source);
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };
}

/*
 * BleClientOption bundles a UserProfile, a DeviceProfile and a list of AlarmInfoItem into one
 * Parcelable, so all three cross a process boundary together. writeToParcel writes them in that
 * order, and the Parcel constructor reads them back in the same order. The nested profiles go
 * through writeParcelable, which records each class so that readParcelable can find its CREATOR
 * with the supplied class loader. The alarm list goes through writeList.
 */
package com.meltelio.sdk.ble.czjk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BleClientOption implements Parcelable {
    private UserProfile userProfile;
    private DeviceProfile deviceProfile;
    private List<AlarmInfoItem> itemsTimer;

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserProfile getUserProfile() {
        return this.userProfile;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public List<AlarmInfoItem> getItemsTimer() {
		return itemsTimer;
	}

	public void setItemsTimer(List<AlarmInfoItem> itemsTimer) {
		this.itemsTimer = itemsTimer;
	}

	/**
	 * Stores the three references as given. A later change to the passed list also shows in this
	 * object.
	 */
	public BleClientOption(UserProfile userProfile, DeviceProfile deviceProfile, List<AlarmInfoItem> itemsTimer) {
        this.userProfile = userProfile;
        this.deviceProfile = deviceProfile;
        this.itemsTimer = itemsTimer;
    }

    public BleClientOption(Parcel src) {
        // readParcelable uses the class loader to resolve the class name written by
        // writeParcelable. A null profile written on the sending side comes back as null.
        userProfile = src.readParcelable(UserProfile.class.getClassLoader());
        deviceProfile = src.readParcelable(DeviceProfile.class.getClassLoader());
        // readList fills an existing list, so it must not be null
        itemsTimer = new ArrayList<AlarmInfoItem>();
        // readList adds into the list created just above and never reassigns it, so a rebuilt
        // option always has a non-null itemsTimer.
        src.readList(itemsTimer, AlarmInfoItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userProfile, flags);
        dest.writeParcelable(deviceProfile, flags);
        // writeList writes each element with writeValue, so every element must be a type the
        // Parcel can write, such as AlarmInfoItem.
        dest.writeList(itemsTimer);
    }

    public static final Creator<BleClientOption> CREATOR = new Creator<BleClientOption>() {
        @Override
        public BleClientOption createFromParcel(Parcel source) {
            return new BleClientOption(source);
        }

        @Override
        public BleClientOption[] newArray(int size) {
            return new BleClientOption[size];
        }
    };
}

/*
 * AlarmInfoItem is a Parcelable value holder for one alarm entry: a long id, two Strings and
 * fifteen ints, moved between processes inside a Parcel. The Parcel constructor and writeToParcel
 * must handle the fields in the same order: the long, then name and fireday, then the ints from
 * hour to repeat_schedule. CREATOR rebuilds instances through that constructor, and
 * BleClientOption relies on it when it reads its list of alarms. No method checks ranges or
 * relations between fields. The getters and setters only store and return values.
 */
package com.meltelio.sdk.ble.czjk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmInfoItem implements Parcelable {
	/**
	 * Copied as a 64-bit value with writeLong and readLong, so the full long range survives a
	 * round trip.
	 */
	private long alarm_id; /* 闹钟id */

	private String name; /* 时钟名字 */

	/**
	 * Kept as a String and passed through writeString and readString unchanged; a null value comes
	 * back as null.
	 */
	private String fireday;
	private int hour; /* 闹钟时间 */
	private int minute;
	private int starthour;
	private int startminute;
	private int endhour;
	private int endminute;

	private int repeat_hour; /* 间隔时间 */
	private int repeat_times; /* 响闹次数 */

	/**
	 * This field and every other int flag in this class are copied as raw ints, so any value
	 * survives a round trip and the class gives none of them a meaning.
	 */
	private int weekly; /* 是否周期告警 */
	private int type;
	private int subtype;

	private int enable; /* 是否有效 */
	private int snooze;
	private int snooze_repeat;
	private int repeat_schedule;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves alarm_id and every int at 0 and both Strings at null. Writing such an instance still
	 * works, because writeString accepts null.
	 */
	public AlarmInfoItem() {
	}

	/**
	 * Every argument is stored as given. An hour of 25 or a negative minute is kept unchanged, so
	 * any check has to happen in the caller.
	 */
	public AlarmInfoItem(long alarm_id, String name, String fireday, int hour, int minute, int starthour, int startminute, int endhour, int endminute, int repeat_hour, int repeat_times, int weekly, int type, int subtype, int enable, int snooze, int snooze_repeat, int repeat_schedule) {
		super();
		this.alarm_id = alarm_id;
		this.name = name;
		this.fireday = fireday;
		this.hour = hour;
		this.minute = minute;
		this.starthour = starthour;
		this.startminute = startminute;
		this.endhour = endhour;
		this.endminute = endminute;
		this.repeat_hour = repeat_hour;
		this.repeat_times = repeat_times;
		this.weekly = weekly;
		this.type = type;
		this.subtype = subtype;
		this.enable = enable;
		this.snooze = snooze;
		this.snooze_repeat = snooze_repeat;
		this.repeat_schedule = repeat_schedule;
	}

	/**
	 * Reads must follow writeToParcel exactly. If a field were added to writeToParcel after hour
	 * but not here, minute would receive that new value and every later int would shift by one
	 * slot.
	 */
	public AlarmInfoItem(Parcel src) {
		this.alarm_id = src.readLong();
		this.name = src.readString();
		this.fireday = src.readString();
		this.hour = src.readInt();
		this.minute = src.readInt();
		this.starthour = src.readInt();
		this.startminute = src.readInt();
		this.endhour = src.readInt();
		this.endminute = src.readInt();
		this.repeat_hour = src.readInt();
		this.repeat_times = src.readInt();
		this.weekly = src.readInt();
		this.type = src.readInt();
		this.subtype = src.readInt();
		this.enable = src.readInt();
		this.snooze = src.readInt();
		this.snooze_repeat = src.readInt();
		this.repeat_schedule = src.readInt();
	}

	/**
	 * flags is ignored because every field is a primitive or a String, and there is no nested
	 * Parcelable to pass it to.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.alarm_id);
		dest.writeString(this.name);
		dest.writeString(this.fireday);
		dest.writeInt(this.hour);
		dest.writeInt(this.minute);
		dest.writeInt(this.starthour);
		dest.writeInt(this.startminute);
		dest.writeInt(this.endhour);
		dest.writeInt(this.endminute);
		dest.writeInt(this.repeat_hour);
		dest.writeInt(this.repeat_times);
		dest.writeInt(this.weekly);
		dest.writeInt(this.type);
		dest.writeInt(this.subtype);
		dest.writeInt(this.enable);
		dest.writeInt(this.snooze);
		dest.writeInt(this.snooze_repeat);
		dest.writeInt(this.repeat_schedule);
	}

	public long getAlarm_id() {
		return alarm_id;
	}

	public void setAlarm_id(long alarm_id) {
		this.alarm_id = alarm_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFireday() {
		return fireday;
	}

	public void setFireday(String fireday) {
		this.fireday = fireday;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getStarthour() {
		return starthour;
	}

	public void setStarthour(int starthour) {
		this.starthour = starthour;
	}

	public int getStartminute() {
		return startminute;
	}

	public void setStartminute(int startminute) {
		this.startminute = startminute;
	}

	public int getEndhour() {
		return endhour;
	}

	public void setEndhour(int endhour) {
		this.endhour = endhour;
	}

	public int getEndminute() {
		return endminute;
	}

	public void setEndminute(int endminute) {
		this.endminute = endminute;
	}

	public int getRepeat_hour() {
		return repeat_hour;
	}

	public void setRepeat_hour(int repeat_hour) {
		this.repeat_hour = repeat_hour;
	}

	public int getRepeat_times() {
		return repeat_times;
	}

	public void setRepeat_times(int repeat_times) {
		this.repeat_times = repeat_times;
	}

	public int getWeekly() {
		return weekly;
	}

	public void setWeekly(int weekly) {
		this.weekly = weekly;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getSnooze() {
		return snooze;
	}

	public void setSnooze(int snooze) {
		this.snooze = snooze;
	}

	public int getSnooze_repeat() {
		return snooze_repeat;
	}

	public void setSnooze_repeat(int snooze_repeat) {
		this.snooze_repeat = snooze_repeat;
	}

	public int getRepeat_schedule() {
		return repeat_schedule;
	}

	public void setRepeat_schedule(int repeat_schedule) {
		this.repeat_schedule = repeat_schedule;
	}

	/**
	 * Returns the same static CREATOR instance that the Parcelable machinery looks up by field
	 * name.
	 */
	public static Creator<AlarmInfoItem> getCreator() {
		return CREATOR;
	}

	/**
	 * Must stay public, static and named CREATOR. BleClientOption's readList finds it through
	 * AlarmInfoItem's class loader when it rebuilds each element.
	 */
	public static final Creator<AlarmInfoItem> CREATOR = new Creator<AlarmInfoItem>() {

		@Override
		public AlarmInfoItem[] newArray(int size) {
			return new AlarmInfoItem[size];
		}

		@Override
		public AlarmInfoItem createFromParcel(Parcel source) {
			return new AlarmInfoItem(source);
		}
	};

}

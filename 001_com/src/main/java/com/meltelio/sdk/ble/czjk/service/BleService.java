package com.meltelio.sdk.ble.czjk.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;

import com.lordaza.utils.config.AppConfig;
import com.meltelio.sdk.ble.czjk.aidl.AlarmInfoItem;
import com.meltelio.sdk.ble.czjk.aidl.BleClientOption;
import com.meltelio.sdk.ble.czjk.aidl.IRemoteService;
import com.meltelio.sdk.ble.czjk.aidl.IServiceCallback;
import com.meltelio.sdk.ble.czjk.service.utils.AdvertParser;
import com.meltelio.sdk.ble.czjk.service.utils.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BleService extends Service
{

	/**
	 * Android creates services through this no-argument constructor; all setup that needs a
	 * Context waits for onCreate.
	 */
	public BleService()
	{
	}

	/**
	 * The ACTION_* strings are private intent actions that carry events from gattCallback (binder
	 * thread) to bleStateReceiver, which runs them on the main thread; buildGattFilter registers
	 * most of them.
	 */
	private static final String ACTION_GATT_CONNECTED = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_CONNECTED";

	private static final String ACTION_GATT_DISCONNECTED = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_DISCONNECTED";

	private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

	private static final String ACTION_GATT_SERVICES_DISCOVERED_ERROR = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_ERROR";

	private static final String ACTION_DATA_AVAILABLE = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_DATA_AVAILABLE";

	private static final String ACTION_GATT_BATTERY = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_BATTERY";

	private static final String ACTION_GATT_RSSI = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_RSSI";

	private static final String ACTION_GATT_RSSI_ERROR = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_RSSI_ERROR";

	private static final String ACTION_GATT_STACK_ERROR = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.ACTION_GATT_STACK_ERROR";

	/**
	 * Extra key for the payload of the relayed intents: a String for characteristic and battery
	 * data, an int for an RSSI value or an error status.
	 */
	private static final String EXTRA_DATA = "com.meltelio.sdk.ble.czjk.service.czjk.service.bluetooth.le.EXTRA_DATA";

	/**
	 * Characteristics with this UUID are decoded by broadcastCharacteristic as a heart-rate number
	 * instead of being formatted byte by byte.
	 */
	public static final UUID heartRateUuid = UUID
			.fromString(BleUuids.HEART_RATE_UUID);

	/**
	 * Data characteristic for BleConfig.deviceType 1; setNotification writes its client
	 * configuration descriptor, and that write starts the startup sequence in onDescriptorWrite.
	 */
	public static final UUID dataNotifyUuid = UUID
			.fromString(BleUuids.READ_UUID_1);

	/**
	 * Same role as dataNotifyUuid, for BleConfig.deviceType 2.
	 */
	public static final UUID dataNotifyUuidV2 = UUID
			.fromString(BleUuids.READ_UUID_2);

	/**
	 * Reads and notifications from this UUID are routed to ACTION_GATT_BATTERY rather than to the
	 * data parser.
	 */
	public static final UUID batteryUuid = UUID
			.fromString(BleUuids.BATTERY_UUID);

	/**
	 * Holds the last GATT state number: 0 disconnected, 1 connecting, 2 connected (the
	 * BluetoothProfile values). It is static, so every thread and instance sees the same value,
	 * and isConnected treats anything except 0 and 1 as connected.
	 */
	protected static int connectionState = 0;

	/**
	 * Flipped by every "togglepause" request; both branches of sendMediaControl send the same
	 * play/pause key, so the flag only records which press this was.
	 */
	private static boolean mediaPaused = false;

	/**
	 * Status of the last failed service discovery; bleStateReceiver sets it back to 0 after
	 * handling a disconnect.
	 */
	protected static int gattStatusError = 0;

	private BluetoothManager bluetoothManager = null;

	private BluetoothAdapter bluetoothAdapter = null;

	private BluetoothGatt bluetoothGatt = null;

	private final String keyName = "NAME";

	private final String keyUuid = "UUID";

	protected boolean ready = true;

	/**
	 * Sliding window for addRssiSample; updateBleState clears it when state 2 is published, so
	 * averages never mix two connections.
	 */
	private Queue<Integer> rssiSamples = new LinkedList<Integer>();

	public boolean scanning = false;

	/**
	 * Characteristics grouped per discovered service; checkGattServices rebuilds it, and
	 * enableNotifyByUuid and readCharacteristicByUuid search it by UUID.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> gattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

	/**
	 * Set with stateChangeTime when a disconnect is handled; stateWatchdogTask re-publishes
	 * connectionState once more than two seconds have passed and then clears it.
	 */
	protected boolean stateChanging = false;

	protected long stateChangeTime = 0;

	/**
	 * Connection mode: 1 keeps the link and polling alive; 2 lets enqueueCommand accept some
	 * opcodes while disconnected and makes the step-count response end the connection.
	 */
	private int connectMode = 1;

	/**
	 * Only logged and set back to 0 by resetSession.
	 */
	private int discoveryState = 0;

	protected int reconnectCount = 0;

	/**
	 * Set to 0 when the parser receives a sync-done response.
	 */
	protected int responseStatus = 0;

	// number of packets received for the current response
	private int packetIndex;

	// number of packets the current response consists of
	private int packetCount;

	private double rssiSum = 0.0;

	private double rssiAverage = 0.0;

	/**
	 * timeoutHandler runs disconnectTask, which is posted 20 seconds after a successful connection
	 * and removed by resetSession once usable characteristics are found.
	 */
	protected Handler timeoutHandler = null;

	protected Runnable disconnectTask = null;

	/**
	 * scanHandler runs scanTimeoutTask ten seconds after each scan start; it is created at the end
	 * of onCreate.
	 */
	private Handler scanHandler = null;

	private Runnable scanTimeoutTask = null;

	/**
	 * reconnectHandler runs reconnectTask ten seconds after a disconnect; cancelReconnect removes
	 * the task currently stored in the field.
	 */
	private Handler reconnectHandler = null;

	private Runnable reconnectTask = null;

	protected int extraCount = 0;

	protected int extraIndex = 0;

	/**
	 * Number of scan restarts since the last timeout broadcast; scanTimeoutTask resets it to 0
	 * after the third retry.
	 */
	protected int scanRetries = 0;

	private ArrayList<String> pendingNames = new ArrayList<String>();

	private ArrayList<Object> pendingObjects = new ArrayList<Object>();

	/**
	 * Receives every ACTION_DATA_AVAILABLE payload; onCreate passes null to setDataCallback, which
	 * installs the built-in response parser.
	 */
	private DataCallback dataCallback = null;

	/**
	 * False from the moment writeCommand starts until onCharacteristicWrite, a write exception or
	 * a timeout sets it back; the command loop sends nothing while it is false.
	 */
	private boolean writeReady = true;

	/**
	 * Address and name passed to connect(); reconnect and the gear authorization task read them
	 * from these fields.
	 */
	private String macAddress;

	private String deviceName;

	/**
	 * Credentials stored by validateSdk.
	 */
	private String account;

	private String appId;

	private String appSecret;

	/**
	 * These flags are copied from the device profile in applyOptions; of them, mediaControlEnabled
	 * gates sendMediaControl.
	 */
	private boolean heartRateEnabled;

	private boolean mediaControlEnabled;

	private boolean callEnabled;

	private boolean smsEnabled;

	private boolean alarmEnabled;

	/**
	 * Version text decoded from the firmware response; sendNotification compares it before
	 * choosing the notification frame layout.
	 */
	private String firmwareVersion = "";

	/**
	 * Chooses the notification frame format in sendNotification: 1 builds single F1 frames, 2
	 * builds a sequence of 20-byte A4 frames, and other values send nothing.
	 */
	private int notifyMode;

	/**
	 * User profile values copied in applyOptions; setPersonalInfo converts stride and weight into
	 * local copies, so these keep the caller's units.
	 */
	private int userHeight;

	private int userGender;

	private int userWeight;

	private int userStride;

	private int unitSystem;

	private int stepGoal;

	BleClientOption options;

	/**
	 * Holds a single client callback; every notify helper checks it for null, so events raised
	 * with no client registered are dropped.
	 */
	private IServiceCallback remoteCallback = null;

	/**
	 * errcode returned by validateSdk; 200 unlocks setOptions, scanDevice and connect, which also
	 * return it to the caller. It stays 0 until a response is parsed.
	 */
	private int authCode = 0;

	/**
	 * auth_flag from the device authorization response, -1 until one arrives. enqueueCommand
	 * queues nothing unless it is 0, and handleAuthResponse disconnects for values 1 to 3.
	 */
	private int authFlag = -1;

	/**
	 * error_code from the device authorization response; binder device commands run when authFlag
	 * is 0 or this is 200, and return it.
	 */
	private int commandResult = 0;

	/**
	 * Selects the day requested by syncDeviceSport2: 0 today, 1 yesterday, 2 the day before; each
	 * request increments it, and values above 2 make the method return without sending.
	 */
	private int syncDayOffset = 0;

	/**
	 * Binder interface handed to clients by onBind; its methods run on binder threads, and apart
	 * from the plain getters and disconnect each one checks a gate before acting, then returns the
	 * code it checked, not whether a frame was queued.
	 */
	private final IRemoteService.Stub binder = new IRemoteService.Stub()
	{
		@Override
		public void registerCallback(IServiceCallback callback)
				throws RemoteException
		{
			// Only one callback is kept, so a second registration replaces the first client's
			// callback.
			BleService.this.remoteCallback = callback;
		}

		@Override
		public void unregisterCallback(IServiceCallback callback)
				throws RemoteException
		{
			// Clears the callback whatever argument is passed, even one that is not the registered
			// callback.
			BleService.this.remoteCallback = null;
		}

		@Override
		public void authorize(String account, String appId, String appSecret) throws RemoteException
		{
			// Validation does blocking HTTP, so it runs on a new thread; the result reaches the
			// client later through sdkAuthHandler and onAuthSdkResult, not through this call.
			new Thread(new SdkAuthTask(account, appId, appSecret)).start();
		}

		@Override
		public int setOptions(BleClientOption bleOptions) throws RemoteException
		{
			// Options are applied only after the SDK validation returned 200; otherwise the stored
			// profile values stay as they were.
			if (BleService.this.authCode == 200) {
				BleService.this.applyOptions(bleOptions);
			} else {
				Log.e(BleService.logTag, "called setOption error:" + BleService.this.authCode);
			}
			return BleService.this.authCode;
		}

		@Override
		public int scanDevice(boolean status) throws RemoteException
		{
			Log.i(logTag, "called RemoteService scanDevice()");
			// Scanning needs a successful SDK validation; found devices are reported through
			// onScanCallback from leScanCallback.
			if (BleService.this.authCode == 200) {
				BleService.this.setScanning(status);
			} else {
				Log.e(BleService.logTag, "called scanDevice error:" + BleService.this.authCode);
			}
			return BleService.this.authCode;
		}

		@Override
		public boolean isConnected() throws RemoteException
		{
			return BleService.this.isConnected();
		}

		@Override
		public int connect(String deviceName, String macAddress)
				throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService connect()");
			// The name and address are stored before reconnect runs, because reconnect and the
			// later authorization task read them from the fields.
			if (BleService.this.authCode == 200) {
				BleService.this.deviceName = deviceName;
				BleService.this.macAddress = macAddress;
				BleService.this.reconnect();
			} else {
				Log.e(BleService.logTag, "called connect error:" + BleService.this.authCode);
			}
			return BleService.this.authCode;
		}

		@Override
		public void disconnect()
				throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService Disconnect()");
			// Not gated, so a client can always drop the link; disconnect also publishes state 0
			// through onConnectStateChanged.
			BleService.this.disconnect();
		}

		@Override
		public int getCurSteps() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService getCurSteps()");
			// Device-command gate: allowed when the device authorization reported authFlag 0 or
			// its error code was 200. On refusal this method alone also reports commandResult
			// through onCommandResult.
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.processSyncData();
			} else {
				Log.e(BleService.logTag, "called getCurSteps error:" + BleService.this.commandResult);
				BleService.this.notifyFlag(BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int getFirmwareVersion() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService getFw()");
			// Queues the firmware request; the version arrives asynchronously through onReadFw
			// when the response is parsed.
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.readDeviceInfo();
			} else {
				Log.e(BleService.logTag, "called getFw error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int syncHistory(long lastsyncTimeMills) throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService Sync()");
			// The sync starts from the given time; history records come back through onSyncDetail
			// and the end of a round through onSync(100).
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.syncHistoryFrom(lastsyncTimeMills);
			} else {
				Log.e(BleService.logTag, "called Sync error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public String getMacAddress() throws RemoteException
		{
			// Returns the last address given to connect, or null before any connect call.
			return BleService.this.macAddress;
		}

		@Override
		public int syncPersonalInfo() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService Sync()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// Builds and queues the 50-byte personal info frame from the options last applied;
				// the result arrives as onSyncPersonalInfo.
				BleService.this.setPersonalInfo();
			} else {
				Log.e(BleService.logTag, "called syncPersonalInfo error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int sendNotification(int mode, int total, int readed,
				int msgCount, String data1, String data2, String data3)
				throws RemoteException
		{
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// Frame layout depends on notifyMode set through setOptions; the method's boolean
				// result is discarded and the caller gets commandResult.
				BleService.this.sendNotification(mode, total, readed,
						msgCount, data1, data2, data3);
			} else {
				Log.e(BleService.logTag, "called sendNotification error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int getStatus() throws RemoteException
		{
			// Returns the SDK validation code, not the device authorization result.
			return BleService.this.authCode;
		}

		@Override
		public int clearAllData() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService clearAllData()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.clearAllData2();
			} else {
				Log.e(BleService.logTag, "called clearAllData error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int readDeviceTime() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService readDeviceTime()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.readDeviceTime2();
			} else {
				Log.e(BleService.logTag, "called readDeviceTime error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int setDeviceTime() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService setDeviceTime()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.setDeviceTime2();
			} else {
				Log.e(BleService.logTag, "called setDeviceTime error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int startHeartTest(int mode) throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService startHeartTest()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// The mode value is written into two bytes of the heart-test frame; success or
				// failure is reported later through onActionResult.
				BleService.this.startHeartTest2(mode);
			} else {
				Log.e(BleService.logTag, "called startHeartTest error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int startSportMode(int mode, int value) throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService startSportMode()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// The result arrives through onModeResult when the device answers.
				BleService.this.sendSportMode(mode, value);
			} else {
				Log.e(BleService.logTag, "called startSportMode error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int syncDeviceSport() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService syncDeviceSport()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// Starts the chain of daily sport requests at the current syncDayOffset.
				BleService.this.syncDeviceSport2();
			} else {
				Log.e(BleService.logTag, "called syncDeviceSport error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int setParametersToDevice(int idle, int sidle, int os, int is, int outSit, int inSit, int sos) throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService setParametersToDevice()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// Seven values are packed, each truncated to one byte, into the 0x9B parameter
				// frame.
				BleService.this.sendDeviceParams(idle, sidle, os, is, outSit, inSit, sos);
			} else {
				Log.e(BleService.logTag, "called setParametersToDevice error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int setAutoSleep(int autoSleepByte0, int autoSleepByte1, int autoSleepByte2,
								int autoSleepByte3, int autoSleepByte4, int autoSleepByte5,
								int autoSleepByte6, int autoSleepByte7, int autoSleepByte8,
								int autoSleepByte9, int autoSleepByte10, int autoSleepByte11,
								int autoSleepByte12, int autoSleepByte13, int autoSleepByte14) throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService setAutoSleep()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				// Fifteen values are truncated to single bytes and packed into the 0x9D frame.
				BleService.this.sendAutoSleep(autoSleepByte0, autoSleepByte1, autoSleepByte2,
						autoSleepByte3, autoSleepByte4, autoSleepByte5,
						autoSleepByte6, autoSleepByte7, autoSleepByte8,
						autoSleepByte9, autoSleepByte10, autoSleepByte11,
						autoSleepByte12, autoSleepByte13, autoSleepByte14);
			} else {
				Log.e(BleService.logTag, "called setAutoSleep error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}

		@Override
		public int clearSportData() throws RemoteException
		{
			Log.i(BleService.logTag, "called RemoteService clearSportData()");
			if (BleService.this.authFlag == 0 || BleService.this.commandResult == 200) {
				BleService.this.clearSportData2();
			} else {
				Log.e(BleService.logTag, "called clearSportData error:" + BleService.this.commandResult);
			}
			return BleService.this.commandResult;
		}
	};

	private void clearSportData2() {
		this.enqueueCommand(new byte[]{});
	}

	protected void sendAutoSleep(int autoSleepByte0, int autoSleepByte1, int autoSleepByte2,
								int autoSleepByte3, int autoSleepByte4, int autoSleepByte5,
								int autoSleepByte6, int autoSleepByte7, int autoSleepByte8,
								int autoSleepByte9, int autoSleepByte10, int autoSleepByte11,
								int autoSleepByte12, int autoSleepByte13, int autoSleepByte14) {
		// Frame layout: opcode 0x9D, length byte 0x0F (15 payload bytes), the 15 values, then an
		// XOR checksum in the last byte.
		byte[] command = new byte[]{(byte) 0x9d, 0x0f,
				(byte) autoSleepByte0, (byte) autoSleepByte1, (byte) autoSleepByte2,
				(byte) autoSleepByte3, (byte) autoSleepByte4, (byte) autoSleepByte5,
				(byte) autoSleepByte6, (byte) autoSleepByte7, (byte) autoSleepByte8,
				(byte) autoSleepByte9, (byte) autoSleepByte10, (byte) autoSleepByte11,
				(byte) autoSleepByte12, (byte) autoSleepByte13, (byte) autoSleepByte14,
				0};
		// The checksum is the XOR of every payload byte, from index 2 up to the byte before the
		// checksum; opcode and length are left out. Example: payload 01 02 03 gives 01^02 = 03,
		// then 03^03 = 00.
		int checkBit = 0;
		for (int i = 2; i < command.length - 1; i++) {
			checkBit ^= command[i];
		}
		command[command.length - 1] = (byte) checkBit;
		this.enqueueCommand(command);
	}

	protected void sendDeviceParams(int idle, int sidle, int os, int is, int outSit, int inSit, int sos) {
		// Frame: opcode 0x9B, length 7, seven one-byte values, and an XOR checksum over those
		// seven bytes in index 9.
		byte[] command = new byte[]{(byte) 0x9B, 0x07,
				(byte) idle, (byte) sidle, (byte) os,
				(byte) is, (byte) outSit, (byte) inSit,
				(byte) sos,
				0};
		int checkBit = 0;
		for (int i = 2; i < command.length - 1; i++) {
			checkBit ^= command[i];
		}
		command[command.length - 1] = (byte) checkBit;
		this.enqueueCommand(command);
	}

	protected void syncDeviceSport2() {
		// Requests one day's sport summary in a 20-byte 0xA2 frame: index 2 holds the two-digit
		// year, 3 the month, 4 the day, and 19 the checksum.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int day;
		// Offsets above 2 return before anything is queued, so at most three days are requested
		// before the offset has to be changed elsewhere.
		if (syncDayOffset == 0) {
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else if (syncDayOffset == 1) {
			day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		} else if (syncDayOffset == 2) {
			day = calendar.get(Calendar.DAY_OF_MONTH) - 2;
		} else {
			return;
		}
		// The Calendar is lenient, so a day value of 0 or -1 rolls back into the previous month;
		// for example, on the 1st with offset 1 the day becomes 0, which is the last day of the
		// previous month.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		String dateString = format.format(calendar.getTime());
		String[] dateParts = dateString.split("-");
		// Characters 2 and 3 of the four-digit year give the two-digit year sent to the device.
		int year = Integer.parseInt(dateParts[0].substring(2, 4));
		int month = Integer.parseInt(dateParts[1]);
		day = Integer.parseInt(dateParts[2]);

		byte[] command = new byte[20];
		command[0] = (byte) 0xA2;
		command[1] = 0x0;
		command[2] = (byte) year;
		command[3] = (byte) month;
		command[4] = (byte) day;
		int checkBit = 0;
		for (int i = 2; i < command.length - 1; i++) {
			checkBit ^= command[i];
		}
		command[command.length - 1] = (byte) checkBit;
		this.enqueueCommand(command);
		// The offset advances only after the frame is queued, so the next call asks for the day
		// before this one.
		syncDayOffset++;
	}

	protected void sendSportMode(int iSportMode, int makeSure) {
		// Frame: 0x94, 0x11, a one-bit mode flag in index 2 chosen from iSportMode, the
		// confirmation value in index 6, and the checksum in index 19. Unknown mode values leave
		// index 2 at 0.
		byte[] command = new byte[20];
		command[0] = (byte) 0x94;
		command[1] = 0x11;
		switch (iSportMode) {
		case 0: command[2] = 0x10; break;
		case 1: command[2] = 0x04; break;
		case 2: command[2] = 0x02; break;
		case 3: command[2] = 0x01; break;
		case 4: command[2] = 0x08; break;
		case 5: command[2] = (byte) 0x80; break;
		default: break;
		}
		command[6] = (byte) makeSure;
		int checkBit = 0;
		for (int i = 2; i < command.length - 1; i++) {
			checkBit ^= command[i];
		}
		command[command.length - 1] = (byte) checkBit;
		// For BleConfig.deviceType 1, writeCommand does not transmit opcodes listed by
		// isSyncCommand, which includes 94.
		this.enqueueCommand(command);
	}

	protected void startHeartTest2(int bstart) {
		// Frame: 0x93, 0x11, 0x80 in index 2, the start flag repeated in indices 6 and 7, and the
		// XOR checksum of indices 2 to 18 in index 19.
		byte[] command = new byte[20];
		command[0] = (byte) 0x93;
		command[1] = 0x11;
		command[2] = (byte) 0x80;
		command[6] = (byte) bstart;
		command[7] = (byte) bstart;
		int checkBit = 0;
		for (int i = 2; i < command.length - 1; i++) {
			checkBit ^= command[i];
		}
		command[command.length - 1] = (byte) checkBit;
		this.enqueueCommand(command);
	}

	private static final String logTag = ""
			+ BleService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent arg0)
	{
		logInfo(logTag, "onBind");
		// Every client gets the same stub, so all clients share the single callback slot and the
		// same state.
		return binder;
	}

	/**
	 * Each notify helper forwards one event to the matching IServiceCallback method and only
	 * prints a RemoteException, which is raised when the client process has gone. This one calls
	 * onSync; handleHistoryData and runSyncHistory call it with 100 when a history round ends.
	 */
	private void notifyConnectState(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onSync(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyDataRecord(int steps, int type, int pressure,
			String isoTime)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onSyncDetail(steps, type, pressure, isoTime);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to onPhoneFinder; the parser calls it when a completed response has 01 in its third
	 * field.
	 */
	private void notifySyncDone()
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onPhoneFinder();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyVersion(String versionName)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onReadFw(versionName);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reports a heart count through onValueChanged with status 1 when the 0x99 response arrives.
	 */
	private void notifyHeartCount(int status, int heartRate)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onValueChanged(status, heartRate);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyScanDevice(String deviceName, String macAddress, int rssi)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onScanCallback(deviceName, macAddress, rssi);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * updateBleState calls this for every state it sets, so clients see each transition, including
	 * repeats.
	 */
	private void notifyBleState(int state)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onConnectStateChanged(state);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifySteps(int totalStep)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onReadCurSteps(totalStep);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Battery values reach the client through onReadBattery; onDestroy calls handleBatteryLevel
	 * with "0" so that a final reading is published.
	 */
	private void notifyBattery(int battery)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onReadBattery(battery);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Receives the three-sample average from addRssiSample, or -2000 when startRssiThread(false)
	 * stops polling.
	 */
	private void notifyRssi(int rssi)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onReadRssi(rssi);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyPersonalInfoSet(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onSyncPersonalInfo(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyClearAllData(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onStateResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyAncsStatus(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onSendNotification(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyAuthResult(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onAuthSdkResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyGearAuthResult(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onAuthDeviceResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyDeviceTime(String status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onReadInfo(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyDeviceTimeSet(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onSetTime(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyHeartTest(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onActionResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifySportMode(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onModeResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyDeviceDetails(String date, String timeLength, String steps, String detail)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onReadDetails(date, timeLength, steps, detail);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifySyncResponse(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onRequestResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reports a sport type number (0 to 4) and count decoded from the 0x97 response.
	 */
	protected void notifySportCount(int status, int count) {
		try
		{
			if (null != remoteCallback)
				remoteCallback.onDataReceived(status, count);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifySportData(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onEventResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyDeviceParams(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onSettingResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyAutoSleep(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onOptionResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyClearSportData(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onStatusResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to onCommandResult; getCurSteps uses it to report a refused device command.
	 */
	protected void notifyFlag(int status)
	{
		try
		{
			if (null != remoteCallback)
				remoteCallback.onCommandResult(status);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate()
	{
		// Order matters: the command thread starts first, the state is published as disconnected,
		// the adapter is fetched, and the handlers exist before the receivers, because the
		// disconnect branch of bleStateReceiver posts to reconnectHandler.
		logInfo(logTag, "");
		// Passing null installs the built-in response parser.
		setDataCallback((DataCallback) null);
		// The loop thread is started at most once per instance; it stays idle until servicesReady
		// becomes true after discovery.
		if (commandThread == null) {
			commandThread = new Thread(commandLoopTask);
			commandThread.start();
		}
		updateBleState(0, false);
		initialize();
		initHandlers();
		// bleStateReceiver handles the relayed GATT events, and screenReceiver handles screen
		// on/off and Bluetooth adapter state changes.
		registerReceiver(bleStateReceiver, buildGattFilter());
		IntentFilter filter = new IntentFilter();
		filter.addAction("FITGO2.NEWSMS_BROADCAST");
		filter.addAction("FITGO2.NEWCALL_BROADCAST");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("FITGO2.ACTION_NOTIFY_NLS");
		registerReceiver(screenReceiver, filter);
		// Created on the main thread, so scanTimeoutTask runs there; setScanning(true) called
		// before onCreate would find this handler still null.
		scanHandler = new Handler();
		super.onCreate();
	}

	public int validateSdk(String account, String appId, String appSecret) {
		// Runs on a SdkAuthTask thread because the HTTP call blocks. On any exception the method
		// returns the previous authCode (0 before the first success), so a network failure is
		// reported as 0.
		this.account = account;
		this.appId = appId;
		this.appSecret = appSecret;
		// When AppConfig.localServer is set, the regular expression replaces the scheme and host
		// (with port) of the endpoint, keeping its path.
		HttpPost post = new HttpPost(AppConfig.localServer != null ? "https://openapi.sdk-vendor.example/developer".replaceFirst("^https?://[^/]+", AppConfig.localServer) : "https://openapi.sdk-vendor.example/developer");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action_cmd", "validate_sdk");
			// seq_id is the current time in milliseconds as text, which makes each request's id
			// differ.
			jsonObject.put("seq_id", String.valueOf(System.currentTimeMillis()));
			jsonObject.put("version", DeviceUtils.getVersion());
			JSONObject body = new JSONObject();
			body.put("appid", appId);
			body.put("secret", appSecret);
			body.put("", account);
			body.put("phone_id", DeviceUtils.getPhoneId(this));
			body.put("phone_name", DeviceUtils.getPhoneName());
			jsonObject.put("body", body);
			// the secret is masked so it never reaches the log file
			JSONObject loggedBody = new JSONObject(body.toString());
			loggedBody.put("secret", "***");
			logInfo(logTag, "authrizeCore request:" + loggedBody.toString());
			post.setEntity(new StringEntity(jsonObject.toString()));
			// DefaultHttpClient blocks until the response body is read, which is why callers run
			// this method off the main thread.
			String resultString = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
			logInfo(logTag, "authrizeCore response:" + resultString);
			// errcode must be a JSON string; a numeric value makes the String cast throw
			// ClassCastException, caught below, and authCode then stays unchanged.
			int value = Integer.valueOf((String) new JSONObject(resultString).get("errcode"));
			Log.w(logTag, "ble auth result : " + value);
			this.authCode = value;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.authCode;
	}

	private int authorizeGear(String deviceName, String macAddress, String extraInfo)
	{
		// Runs on a GearAuthTask thread after service discovery. The return value is 0 on every
		// path; the effect happens through handleAuthResponse, which stores authFlag and
		// commandResult.
		HttpPost post = new HttpPost(AppConfig.localServer != null ? "http://api.sdk-vendor.example:8081/gear-center".replaceFirst("^https?://[^/]+", AppConfig.localServer) : "http://api.sdk-vendor.example:8081/gear-center");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action_cmd", "gear_auth");
			jsonObject.put("seq_id", String.valueOf(System.currentTimeMillis()));
			jsonObject.put("version", DeviceUtils.getVersion());
			JSONObject body = new JSONObject();
			body.put("", extraInfo);
			body.put("mac_id", macAddress);
			// The device name is URI-encoded so spaces and non-ASCII characters survive in the
			// JSON field.
			body.put("device_name", Uri.encode(deviceName));
			body.put("", DeviceUtils.getDeviceId());
			body.put("phone_id", DeviceUtils.getPhoneId(this));
			body.put("phone_name", DeviceUtils.getPhoneName());
			body.put("phone_os", DeviceUtils.getPhoneOs(this));
			jsonObject.put("body", body);
			logInfo(logTag, "auth request:" + jsonObject.toString());
			post.setEntity(new StringEntity(jsonObject.toString()));
			String resultString = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
			JSONObject res = new JSONObject(resultString);
			// The error code is parsed here only for the log; handleAuthResponse reads it again
			// and stores it.
			int value = Integer.valueOf((String) res.get("error_code"));
			Log.i(logTag, "auth String deviceName = " + resultString);
			Log.w(logTag, "ble auth result : " + value);
			handleAuthResponse(res);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void handleAuthResponse(JSONObject res) {
		try {
			// A missing or null body.auth_flag leaves authFlag and commandResult untouched, so
			// device commands stay locked when no flag has been received.
			if (!res.getJSONObject("body").isNull("auth_flag")) {
				// auth_flag must be a JSON integer and error_code a string; a ClassCastException
				// is not caught here but reaches authorizeGear's catch, leaving the fields
				// unchanged.
				int b = (Integer) res.getJSONObject("body").get("auth_flag");
				int value = Integer.valueOf((String) res.get("error_code"));
				logWarn(logTag, "addUserInfo result : " + value);
				// Both fields are stored before acting on the flag, so the binder gates and
				// enqueueCommand see the new values right away.
				authFlag = b;
				commandResult = value;
				switch (b) {
				case 1:
					// Flag 1 closes the link and then ends the whole process; flags 2 and 3 only
					// close the link, and other values keep the connection.
					this.disconnect();
					System.exit(0);
					break;
				case 2:
					this.disconnect();
					break;
				case 3:
					this.disconnect();
					break;
				default:
					break;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void applyOptions(BleClientOption options)
	{
		// The reference is kept so setPersonalInfo can read the alarm list later; a null argument
		// clears it and leaves the copied values as they were.
		this.options = options;

		logInfo(logTag, "ble setOptionCore");
		if (null != this.options)
		{
			// The device and user profiles are read without null checks, so options missing either
			// profile throw back to the binder caller.
			this.heartRateEnabled = this.options.getDeviceProfile().isEnableVibration();
			this.smsEnabled = this.options.getDeviceProfile().isEnableNewSms();
			this.alarmEnabled = this.options.getDeviceProfile().isEnableAntiLost();
			this.mediaControlEnabled = this.options.getDeviceProfile().isControlMusic();
			this.callEnabled = this.options.getDeviceProfile().isEnableNewCall();
			// notifyMode decides how sendNotification lays out its frames.
			this.notifyMode = this.options.getDeviceProfile().getNotifyMode();
			logInfo(logTag, "ble setOptionCore notifyMode: "
					+ this.notifyMode);

			this.userHeight = this.options.getUserProfile().getHeight();
			this.userWeight = this.options.getUserProfile().getWeight();
			this.userStride = this.options.getUserProfile().getStride();
			this.unitSystem = this.options.getUserProfile().getUnit();
			this.userGender = this.options.getUserProfile().getGender();
			this.stepGoal = this.options.getUserProfile().getStepGoal();
		}
	}

	public void setScanning(boolean status)
	{
		// Nothing happens when initialize has not found an adapter.
		if (this.bluetoothAdapter != null)
		{
			logInfo(logTag,
					"" + String.format("scan ble device [%1$s].",
							String.valueOf(status)));
			if (status)
			{
				// A new timeout task is created on each start; the stop branch removes whichever
				// task the field holds at that moment.
				scanTimeoutTask = new Runnable()
				{
					@Override
					public void run()
					{
						// After three restarts the timeout is broadcast and the counter reset, so
						// a scan with no match runs for up to four 10-second windows before the
						// broadcast.
						if (scanRetries >= 3)
						{
							logInfo(logTag, "" + String.format(
									"scan ble device timeout [%1$d].",
									scanRetries));
							Intent intent = new Intent(
									"FITGO2.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT");
							sendBroadcast(intent);
							scanRetries = 0;
						}
						else
						{
							++scanRetries;
							// Stopping removes this task's pending run and halts the LE scan; the
							// restart posts a fresh 10-second timeout.
							setScanning(false);
							logInfo(logTag, "" + String.format(
									"retry scan ble device at times [%1$d].",
									scanRetries));
							setScanning(true);
						}
					}
				};
				// The timeout is posted before the scan starts, so even a start that fails
				// schedules a retry.
				scanHandler.postDelayed(scanTimeoutTask, 10000);
				scanning = true;
				this.bluetoothAdapter.startLeScan(this.leScanCallback);
			}
			else
			{
				if (scanHandler != null)
				{
					scanHandler.removeCallbacks(scanTimeoutTask);
				}
				scanning = false;
				this.bluetoothAdapter.stopLeScan(this.leScanCallback);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d(logTag, "ble BluetoothLeService-onStart");
		// START_STICKY makes the system recreate the service after it is killed and call this with
		// a null intent, which is why null is handled.
		if (intent != null)
		{
			Log.d(logTag, "ble BluetoothLeService-onStart intent is not null");
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				String msg = bundle.getString("cmd");
				logInfo(logTag, "ble  BluetoothLeService-onStart cmd : " + msg);
			}
			else
			{
				logError(logTag, "BluetoothLeService-onStart intent is null");
			}
		}
		else
		{
			logError(logTag, "BluetoothLeService-onStart intent is null");
		}
		return START_STICKY;
	}

	private void readDeviceInfo()
	{
		// Marks that device information was requested before the request frame is queued.
		infoRequested = true;
		Log.d(logTag, "ble readDeviceInfo : ");
		this.enqueueCommand(new byte[]{});
	}

	@Override
	public void onDestroy()
	{
		// Publishes a battery value from the text "0" before teardown so clients do not keep the
		// last reading.
		handleBatteryLevel("0");
		// Silence mode lets enqueueCommand refuse opcodes in its silence list while the service
		// shuts down.
		silenceMode = true;
		// Polling loops are stopped first so they do not touch the GATT object after disconnect
		// closes and nulls it.
		stopThreads();
		disconnect();
		// Pending reconnect and discovery-timeout tasks are removed so they cannot reopen a
		// connection after the service is gone.
		cancelReconnect();
		resetSession();
		if (scanHandler != null)
		{
			scanHandler.removeCallbacks(scanTimeoutTask);
		}
		// The flag ends the loop, and interrupt wakes its 500 ms sleep; the InterruptedException
		// is caught inside the loop, which then sees the flag and exits.
		commandLoopRunning = false;
		if (commandThread != null)
		{
			commandThread.interrupt();
			commandThread = null;
		}
		logError(logTag, "Ble Service-onDestroy");
		// Both receivers are unregistered before super.onDestroy, matching their registration in
		// onCreate.
		unregisterReceiver(bleStateReceiver);
		unregisterReceiver(screenReceiver);
		super.onDestroy();
		logError(logTag, "ble finish now.");
	}

	private void resetSession()
	{
		// Removes the 20-second disconnect fallback and zeroes the counters; called after useful
		// characteristics are found, on disconnect and on destroy.
		if (timeoutHandler != null)
		{
			timeoutHandler.removeCallbacks(disconnectTask);
		}
		reconnectCount = 0;
		discoveryState = 0;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		// onUnbind runs once every client has unbound, so the link is dropped when no client is
		// left to receive events.
		logWarn(logTag, "service unbind to disconnect device.");
		disconnect();
		return super.onUnbind(intent);
	}

	public int getConnectionState()
	{
		return connectionState;
	}

	public void setBleState(int state)
	{
		Log.d(logTag, "ble setmBleState state : "
				+ state);
		connectionState = state;
	}

	public boolean isConnected()
	{
		// Example: state 2 gives true, 0 or 1 give false, and any other number also gives true.
		return connectionState != 0 && connectionState != 1;
	}

	public void updateBleState(int state, boolean reason)
	{
		// The boolean parameter is not read; every call stores the state and notifies the client.
		logDebug(logTag, "ble onNotifyBleState state : "
				+ state);
		setBleState(state);
		// A new connection starts a fresh RSSI window, so the first average uses only samples from
		// this link.
		if (state == 2)
		{
			rssiSamples.clear();
		}
		notifyBleState(state);
	}

	private boolean enableNotifyByUuid(String uuid)
	{
		// Returns at the first matching characteristic across all services. The comparison is an
		// exact match with UUID.toString(), which is lowercase, so the argument must be lowercase.
		// Before discovery the list is empty and false is returned.
		for (ArrayList<BluetoothGattCharacteristic> characteristics : this.gattCharacteristics)
		{
			for (BluetoothGattCharacteristic characteristic : characteristics)
			{
				if (uuid.equals(characteristic.getUuid().toString()))
				{
					setNotification(characteristic, true);
					return true;
				}
			}
		}
		return false;
	}

	private boolean readCharacteristicByUuid(String uuid)
	{
		// Same exact, case-sensitive lookup as enableNotifyByUuid; it starts one asynchronous
		// read, whose value arrives in onCharacteristicRead.
		for (ArrayList<BluetoothGattCharacteristic> characteristics : this.gattCharacteristics)
		{
			for (BluetoothGattCharacteristic characteristic : characteristics)
			{
				if (uuid.equals(characteristic.getUuid().toString()))
				{
					readCharacteristic(characteristic);
					return true;
				}
			}
		}
		return false;
	}

	private boolean checkGattServices(List<BluetoothGattService> gattServices)
	{
		try
		{
			// Returns true only when the read and write characteristics for the configured device
			// type are both present; the battery characteristic is detected but not required. A
			// null list or any exception gives false.
			Log.d(logTag, "" + String.format(
					"displayGattServices: discoveryServiceState[%1$s]",
					discoveryState));
			if (gattServices == null)
				return false;

			// Unknown names are replaced by these resource strings when building the name/UUID
			// maps.
			String servicePatternDesc = this.getResources().getString(
					AppResources.StringResources.unknown_service);
			String characterPatternDesc = this.getResources().getString(
					AppResources.StringResources.unknown_characteristic);

			ArrayList<HashMap<String, String>> serviceData = new ArrayList<HashMap<String, String>>();
			ArrayList<ArrayList<HashMap<String, String>>> characteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
			// A fresh list replaces the old one, so repeated discoveries do not pile up duplicate
			// characteristics.
			gattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

			for (BluetoothGattService gattService : gattServices)
			{
				HashMap<String, String> currentServiceData = new HashMap<String, String>();
				String uuid = gattService.getUuid().toString();
				currentServiceData.put(keyName,
						BleUuids.nameOf(uuid, servicePatternDesc));
				currentServiceData.put(keyUuid, uuid);
				serviceData.add(currentServiceData);
				ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();

				List<BluetoothGattCharacteristic> characteristics = gattService
						.getCharacteristics();
				// This local list hides the field of the same name, which is why the add below
				// goes through this.gattCharacteristics.
				ArrayList<BluetoothGattCharacteristic> gattCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
				for (BluetoothGattCharacteristic characteristic : characteristics)
				{
					gattCharacteristics.add(characteristic);
					HashMap<String, String> currentCharaData = new HashMap<String, String>();
					String properties = characteristic.getUuid().toString();
					currentCharaData.put(keyName, BleUuids.nameOf(properties,
							characterPatternDesc));
					currentCharaData.put(keyUuid, properties);
					gattCharacteristicGroupData.add(currentCharaData);
				}

				this.gattCharacteristics.add(gattCharacteristics);
				characteristicData.add(gattCharacteristicGroupData);
			}

			boolean batteryCharacteristic = false;
			boolean readCharacteristic = false;
			boolean writeCharacteristic = false;
			for (ArrayList<BluetoothGattCharacteristic> characteristics : this.gattCharacteristics)
			{
				for (BluetoothGattCharacteristic characteristic : characteristics)
				{
					String uuid = characteristic.getUuid().toString();
					Log.d(logTag, "" + String.format(
							"displayGattServices: find characteristic[%1$s]",
							uuid));
					// A battery match skips the read/write checks for that characteristic; the
					// read and write UUIDs tested depend on BleConfig.deviceType, and other device
					// types find neither.
					if (BleUuids.BATTERY_UUID.equalsIgnoreCase(uuid))
					{
						batteryCharacteristic = true;
					}
					else if (BleConfig.deviceType == 1)
					{
						if (BleUuids.READ_UUID_1.equalsIgnoreCase(uuid))
						{
							readCharacteristic = true;
						}
						if (BleUuids.WRITE_UUID_1.equalsIgnoreCase(uuid))
						{
							writeCharacteristic = true;
						}
					}
					else if (BleConfig.deviceType == 2)
					{
						if (BleUuids.READ_UUID_2.equalsIgnoreCase(uuid))
						{
							readCharacteristic = true;
						}
						if (BleUuids.WRITE_UUID_2.equalsIgnoreCase(uuid))
						{
							writeCharacteristic = true;
						}
					}
				}
			}
			logWarn(logTag, "" + String.format(
					"displayGattServices: find battery[%1$b], read[%2$b], write[%3$b]",
					batteryCharacteristic, readCharacteristic,
					writeCharacteristic));
			// On success the 20-second disconnect fallback and any pending reconnect are
			// cancelled, because the link is now usable.
			if (readCharacteristic && writeCharacteristic)
			{
				resetSession();
				cancelReconnect();
				logInfo(logTag, "" + String.format(
						"on changed discovery state[%1$d] connectState[%2$d] ",
						discoveryState, getConnectionState()));
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void broadcastAction(String action)
	{
		sendBroadcast(new Intent(action));
	}

	private void broadcastCharacteristic(String action,
			BluetoothGattCharacteristic characteristic)
	{
		try
		{
			Intent intent = new Intent(action);

			// A heart-rate characteristic is reported as a decimal number; bit 0 of the
			// characteristic's properties picks a 16-bit value when set and an 8-bit value when
			// clear, read from offset 1 of the value.
			if (heartRateUuid.equals(characteristic.getUuid()))
			{
				int flag;
				if ((characteristic.getProperties() & 0x01) != 0)
				{
					flag = BluetoothGattCharacteristic.FORMAT_UINT16;
					Log.d(logTag, "Heart rate format UINT16.");
				}
				else
				{
					flag = BluetoothGattCharacteristic.FORMAT_UINT8;
					Log.d(logTag, "Heart rate format UINT8.");
				}
				final int heartRate = characteristic.getIntValue(flag, 1);
				Log.d(logTag,
						String.format("Received heart rate: %d", heartRate));
				intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
			}
			else
			{
				// Other characteristics are formatted byte by byte into one string; a null or
				// empty value sends the intent without the extra, so the receiver gets null and
				// the parser ignores it.
				final byte[] data = characteristic.getValue();
				if (data != null && data.length > 0)
				{
					final StringBuilder stringBuilder = new StringBuilder(
							data.length);
					for (byte byteChar : data)
						stringBuilder.append(String.format("", byteChar));
					intent.putExtra(EXTRA_DATA, stringBuilder.toString());
				}
			}
			sendBroadcast(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The RSSI is sent as an int extra; bleStateReceiver reads it with a default of 0.
	 */
	private void broadcastRssi(String action, int rssi)
	{
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, rssi);
		sendBroadcast(intent);
	}

	private void broadcastRssiError(String action, int status)
	{
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, status);
		sendBroadcast(intent);
	}

	/**
	 * Callbacks run on a Bluetooth binder thread and only relay events as broadcasts, so the state
	 * changes happen on the main thread in bleStateReceiver.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
	{
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState)
		{
			try
			{
				logError(logTag,
						"ble onConnectionStateChange status : " + status
								+ " , new state : " + newState);
				// Repeated reports of the stored state are ignored. A new state is stored even
				// when status is not success, but the connected broadcast and service discovery
				// only follow a successful connection.
				if (newState == connectionState)
					return;
				setBleState(newState);
				if (newState == 2)
				{
					if (status == BluetoothGatt.GATT_SUCCESS)
					{
						broadcastAction(ACTION_GATT_CONNECTED);
						logInfo(logTag, "ble Connected to GATT server.");
						Log.d(logTag, "" + String.format(
								"on changed discovery state[%1$d] connectState[%2$d] ",
								discoveryState,
								getConnectionState()));
						// If discovery never yields usable characteristics, this fallback
						// broadcasts a disconnect, and bleStateReceiver then tears the link down
						// and schedules a reconnect.
						disconnectTask = new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									broadcastAction(ACTION_GATT_DISCONNECTED);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						};
						// give service discovery 20 seconds before treating the link as lost
						timeoutHandler.postDelayed(disconnectTask, 20000L);

						// Discovery goes through the bluetoothGatt field rather than the
						// callback's gatt argument; its result arrives in onServicesDiscovered.
						boolean discoveryServiceResult = bluetoothGatt
								.discoverServices();
						logWarn(logTag,
								"ble Attempting to start service discovery : "
										+ discoveryServiceResult);
					}
				}
				else if (newState == 0)
				{
					// bleStateReceiver answers this broadcast by clearing the queue, closing the
					// GATT object and scheduling a reconnect ten seconds later.
					logWarn(logTag, "ble Disconnected from GATT server.");
					broadcastAction(ACTION_GATT_DISCONNECTED);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				Log.d(logTag,
						"ble BluetoothLeService onServicesDiscovered success status : "
								+ status);
				broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				// On failure the status is stored and nothing clears the 20-second fallback, which
				// remains the path to a reconnect.
				gattStatusError = status;
				broadcastAction(ACTION_GATT_SERVICES_DISCOVERED_ERROR);
				logWarn(logTag,
						"ble BluetoothLeService onServicesDiscovered error status : "
								+ status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status)
		{
			Log.d(logTag,
					"ble BluetoothLeService onCharacteristicRead : "
							+ characteristic.getUuid() + ", status : "
							+ status);

			// Failed reads are only logged; battery reads go to the battery handler and all other
			// reads to the data parser.
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				if (batteryUuid.equals(characteristic.getUuid()))
				{
					broadcastCharacteristic(ACTION_GATT_BATTERY, characteristic);
				}
				else
				{
					broadcastCharacteristic(ACTION_DATA_AVAILABLE,
							characteristic);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic)
		{
			Log.d(logTag,
					"ble BluetoothLeService onCharacteristicChanged : "
							+ characteristic.getUuid());
			// Notifications are routed the same way as successful reads, without a status check.
			if (batteryUuid.equals(characteristic.getUuid()))
			{
				broadcastCharacteristic(ACTION_GATT_BATTERY, characteristic);
			}
			else
			{
				broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
		{
			try
			{
				super.onReadRemoteRssi(gatt, rssi, status);
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					// Each successful reading feeds the three-sample average in bleStateReceiver.
					broadcastRssi(ACTION_GATT_RSSI, rssi);
				}
				else
				{
					broadcastRssiError(ACTION_GATT_RSSI_ERROR, status);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status)
		{
			try
			{
				Log.d(logTag,
						"ble BluetoothLeService onCharacteristicWrite : "
								+ characteristic.getUuid() + ", status : "
								+ status);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Whatever the status, finishing a write frees the command loop to send its next
				// frame or to wait for a response.
				setWriteReady(true);
			}
		}

		@Override
		public void onDescriptorWrite(
				BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor,
				int status)
		{
			logWarn(logTag,
					"onDescriptorWrite: " + status + " characteristic: "
							+ descriptorStep);
			// Step 0 is set by initCharacteristics before the data descriptor is written, so this
			// first completion, whatever its status, continues startup: it enables battery
			// notification, moves to step 2 so later descriptor completions do nothing, queues the
			// first sync and starts battery and RSSI polling.
			switch (descriptorStep)
			{
			case 0:
			case 1:
				enableNotifyByUuid(BleUuids.BATTERY_UUID);
				descriptorStep = 2;
				processSyncData();
				startBatteryThread(true);
				startRssiThread(true);
				break;
			default:
				break;
			}
		}
	};

	public boolean initialize()
	{
		// An existing manager is reused; reconnect sets it to null first to force a fresh lookup.
		if (bluetoothManager == null)
		{
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null)
			{
				logError(logTag,
						"ble  Unable to initialize BluetoothManager.");
				return false;
			}
		}

		// The adapter is fetched on every call, so a call after reconnect nulled it gets the
		// current one.
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null)
		{
			logError(logTag, "ble  Unable to obtain a BluetoothAdapter.");
			return false;
		}
		else
		{
			logError(logTag, "ble  Initialize BluetoothManager.");
		}
		return true;
	}

	public boolean connect2(final String macAddress)
	{
		// Returns true when a connection attempt was started, not when it succeeded; the outcome
		// arrives in gattCallback. An invalid address makes getRemoteDevice throw, which is caught
		// and published as state 0.
		boolean connecting = false;
		try {
			Log.d(logTag, "" + String.format("trying connect to [%1$s].", macAddress));
			if (bluetoothAdapter != null && macAddress != null) {
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
				if (device == null) {
					logWarn(logTag, "ble Device not found.  Unable to connect.");
					updateBleState(0, false);
				} else {
					// autoConnect false makes a direct connection attempt instead of waiting in
					// the background for the device.
					bluetoothGatt = device.connectGatt(this, false, gattCallback);
					logInfo(logTag, "ble Trying to create a new connection.");
					updateBleState(1, false);
					connecting = true;
				}
			} else {
				updateBleState(0, false);
				logWarn(logTag, "ble BluetoothAdapter not initialized or unspecified address.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateBleState(0, false);
		}
		return connecting;
	}

	public void disconnect()
	{
		try
		{
			logError(logTag, "ble  bluetoothLeService disconnect.");
			// State 0 is published before the GATT object is released, so the command loop and the
			// pollers stop using the link at once.
			updateBleState(0, false);
			if (bluetoothGatt == null)
			{
				logWarn(logTag, "ble  mBluetoothGatt is null");
			}
			else
			{
				logError(logTag, "ble  bluetooth gatt disconnect");
				// close follows disconnect to release the client; after close the callback is
				// unregistered, so no further events arrive for this connection. Nulling the field
				// makes repeated calls only log a warning.
				bluetoothGatt.disconnect();
				bluetoothGatt.close();
				bluetoothGatt = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		try
		{
			if (bluetoothAdapter == null || bluetoothGatt == null)
			{
				logWarn(logTag, "BluetoothAdapter not initialized");
				return;
			}
			// A false return, such as while another GATT operation is pending, is only logged; the
			// value arrives later in onCharacteristicRead.
			if (!bluetoothGatt.readCharacteristic(characteristic)) {
				logWarn(logTag, "readCharacteristic failed.");
			}
		}
		catch (Exception e)
		{
			logError(logTag, "Bluetooth is crashed. Please reopen the app.");
			// A crash inside the Bluetooth stack is relayed as ACTION_GATT_STACK_ERROR, which
			// bleStateReceiver receives in an empty branch.
			sendBroadcast(new Intent(ACTION_GATT_STACK_ERROR));
		}
	}

	public void setNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled)
	{
		try
		{
			if (bluetoothAdapter == null || bluetoothGatt == null)
			{
				logWarn(logTag, "BluetoothAdapter not initialized");
				return;
			}
			// This enables local delivery of notifications; the remote side is only switched on by
			// writing the client configuration descriptor.
			boolean setCharacteristicNotification = bluetoothGatt
					.setCharacteristicNotification(characteristic, enabled);

			logError(logTag, String.format("setCharacteristicNotification [%1$s] enable: [%2$s] result: [%3$s]", characteristic.getUuid().toString(), String.valueOf(enabled), String.valueOf(setCharacteristicNotification)));
			// The descriptor is written only for the data characteristic matching
			// BleConfig.deviceType; that write's completion continues startup in
			// onDescriptorWrite. A missing descriptor throws NullPointerException, which is caught
			// and only printed.
			if (BleConfig.deviceType == 1)
			{
				if (dataNotifyUuid.equals(characteristic.getUuid()))
				{
					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID.fromString(BleUuids.CLIENT_CONFIG_UUID));
					descriptor
							.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
									: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					bluetoothGatt.writeDescriptor(descriptor);
				}
			}
			else if (BleConfig.deviceType == 2)
			{
				if (dataNotifyUuidV2.equals(characteristic.getUuid()))
				{
					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID.fromString(BleUuids.CLIENT_CONFIG_UUID));
					descriptor
							.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
									: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					bluetoothGatt.writeDescriptor(descriptor);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void writeCommand(byte[] command)
	{
		// Marked busy before anything else. Paths that never start a write, such as a null GATT
		// object, a missing service or characteristic, or a skipped sync opcode, leave it busy
		// until the command loop's 6-second write timeout calls handleCommandTimeout.
		this.setWriteReady(false);
		try
		{
			if (bluetoothGatt == null)
			{
				logWarn(logTag, "ble mBluetoothGatt null");
			}
			else if (BleConfig.deviceType == 1)
			{
				// The opcode becomes lowercase hex without a leading zero: 0x94 gives "94", 0x04
				// gives "4".
				String opCodeString = Integer.toHexString(command[0] & 0xFF);
				if (!isSyncCommand(opCodeString))
				{
					BluetoothGattService gap_service = bluetoothGatt
							.getService(UUID.fromString(BleUuids.SERVICE_UUID_1));

					if (gap_service == null)
					{
						logWarn(logTag, "ble gap_service null");
					}
					else
					{
						BluetoothGattCharacteristic dev_name = gap_service
								.getCharacteristic(UUID.fromString(BleUuids.WRITE_UUID_1));

						if (dev_name == null)
						{
							logWarn(logTag, "ble dev_name null");
						}
						else
						{
							dev_name.setValue(command);
							// The boolean only reports whether the write was started; completion
							// arrives in onCharacteristicWrite, which sets writeReady back.
							boolean result1 = bluetoothGatt.writeCharacteristic(dev_name);
							logInfo(logTag, "ble writeCharacteristic" + result1);
						}
					}
				}
			}
			else if (BleConfig.deviceType == 2) {
				// For device type 2 every opcode is written, with no sync-opcode check.
				BluetoothGattService gap_service = bluetoothGatt.getService(UUID.fromString(BleUuids.SERVICE_UUID_2));

				if (gap_service == null)
				{
					logWarn(logTag, "ble gap_service null");
				}
				else
				{
					BluetoothGattCharacteristic dev_name = gap_service
							.getCharacteristic(UUID.fromString(BleUuids.WRITE_UUID_2));

					if (dev_name == null)
					{
						logWarn(logTag, "ble dev_name null");
					}
					else
					{
						dev_name.setValue(command);
						boolean result1 = bluetoothGatt.writeCharacteristic(dev_name);
						Log.d(logTag, "ble writeCharacteristic" + result1);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logWarn(logTag, "ble writeCharacteristic exception : ");
			// After an exception no completion callback will come, so the frame is released here.
			this.setWriteReady(true);
		}
	}

	public List<BluetoothGattService> getGattServices()
	{
		// Returns null when no GATT object exists; checkGattServices treats null as "nothing
		// usable".
		List<BluetoothGattService> services = null;
		try
		{
			if (bluetoothGatt != null)
				services = bluetoothGatt.getServices();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return services;
	}

	public int readRssi(BluetoothGattCharacteristic characteristic)
	{
		try
		{
			// The characteristic argument is not used; the call only requests the link RSSI, which
			// arrives in onReadRemoteRssi. The return value is 0 on every path, never the RSSI.
			if (bluetoothAdapter == null || bluetoothGatt == null)
			{
				logWarn(logTag, "ble BluetoothAdapter not initialized");
				return 0;
			}
			bluetoothGatt.readRemoteRssi();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public boolean isWriteReady()
	{
		return writeReady;
	}

	public void setWriteReady(boolean writeReady)
	{
		this.writeReady = writeReady;
	}

	/**
	 * Built with the thread that constructs the service, the main thread, so onAuthSdkResult is
	 * called there with the code posted by SdkAuthTask.
	 */
	Handler sdkAuthHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			int result = msg.getData().getInt("result");
			notifyAuthResult(result);
			return true;
		}
	});

	/**
	 * Posts the GearAuthTask result, which is 0 on every path, to onAuthDeviceResult on the main
	 * thread.
	 */
	Handler gearAuthHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			int result = msg.getData().getInt("result");
			notifyGearAuthResult(result);
			return true;
		}
	});

	private synchronized boolean enqueueCommand(byte[] command)
	{
		// Nothing is queued until device authorization set authFlag to 0, so frames built before
		// that return false. Once it is 0, command[0] is read, so every command must have at least
		// one byte.
		if (authFlag == 0) {
			String opCodeString = Integer.toHexString(command[0] & 0xFF);
			// In connect mode 1 every frame needs a live connection; in other modes the opcodes in
			// the white list may be queued while disconnected.
			if (connectMode != 1)
			{
				String[] optWhitelist = { "", "85" };
				boolean contains = false;
				for (String code : optWhitelist)
				{
					if (opCodeString.equalsIgnoreCase(code))
					{
						contains = true;
						break;
					}
				}
				if (!isConnected() && !contains)
				{
					logError(logTag,
							"ble writeBleCmd : connect state is false, drop cmd : "
									+ DeviceUtils.bytesToHex(command));
					return false;
				}
			}
			else
			{
				if (!isConnected())
				{
					logError(logTag,
							"ble writeBleCmd : connect state is false, drop cmd : "
									+ DeviceUtils.bytesToHex(command));
					return false;
				}
			}
			// In silence mode, which onDestroy enables, connect mode 1 refuses the listed opcodes.
			if (silenceMode && connectMode == 1)
			{
				String[] silenceBlockList = { "" };
				boolean contains = false;
				for (String code : silenceBlockList)
				{
					if (opCodeString.equalsIgnoreCase(code))
					{
						contains = true;
						break;
					}
				}
				if (contains)
				{
					logInfo(logTag,
							"ble writeBleCmd : silence mode, not allow cmd : "
									+ DeviceUtils.bytesToHex(command));
					return false;
				}
			}
			String[] syncBlockList = { "", "", "89", "88", "", "", "", "", "", "", "", "", "", "", "",
					"", "", "", "ff" };
			// While a history sync is running, the listed opcodes (which include 88, 89 and ff)
			// are refused so they cannot interleave with history responses.
			if (syncingHistory)
			{
				boolean contains = false;
				for (String code : syncBlockList)
				{
					if (opCodeString.equalsIgnoreCase(code))
					{
						contains = true;
						break;
					}
				}
				if (contains)
				{
					logInfo(logTag,
							"ble writeBleCmd : sync history mode, not allow cmd : "
									+ DeviceUtils.bytesToHex(command));
					return false;
				}
			}
			String hexCommand = DeviceUtils.bytesToHex(command);
			String[] singleCodes = new String[] { "", "" };
			// For the single-instance opcodes, queued frames with exactly the same bytes are
			// removed so that only the newest copy stays, placed at the tail.
			for (String item : singleCodes)
			{
				if (opCodeString.equalsIgnoreCase(item))
				{
					Iterator<byte[]> iterator = commandQueue.iterator();
					while (iterator.hasNext())
					{
						byte[] subCommand = iterator.next();
						String oldHexCommand = DeviceUtils.bytesToHex(subCommand);
						if (hexCommand.equalsIgnoreCase(oldHexCommand))
						{
							iterator.remove();
							logInfo(logTag,
									"ble  writeBleCmd : drop the pre single cmd : "
											+ DeviceUtils.bytesToHex(subCommand));
						}
					}
					break;
				}
			}
			String[] singleSyncCodes = new String[] { "" };
			// For these opcodes any queued frame with the same opcode is removed, whatever its
			// other bytes.
			for (String item : singleSyncCodes)
			{
				if (opCodeString.equalsIgnoreCase(item))
				{
					Iterator<byte[]> iterator = commandQueue.iterator();
					while (iterator.hasNext())
					{
						byte[] subCommand = iterator.next();
						String code = Integer.toHexString(subCommand[0] & 0xFF);
						if (code.equalsIgnoreCase(opCodeString))
						{
							iterator.remove();
							logInfo(logTag,
									"ble  writeBleCmd : drop the pre single sync cmd : "
											+ DeviceUtils.bytesToHex(subCommand));
						}
					}
					break;
				}
			}
			String[] ignoreCommands = new String[] { "" };
			boolean ignore = false;
			for (String item : ignoreCommands)
			{
				if (opCodeString.equals(item))
				{
					ignore = true;
					break;
				}
			}

			// Low-priority opcodes are dropped instead of queued when a frame with the same opcode
			// is already waiting.
			if (ignore)
			{
				Iterator<byte[]> iterator = commandQueue.iterator();
				while (iterator.hasNext())
				{
					byte[] subCommand = iterator.next();
					String code = Integer.toHexString(subCommand[0] & 0xFF);
					if (code.equalsIgnoreCase(opCodeString))
					{
						logWarn(logTag,
								"ble  writeBleCmd : igore the low priority cmd : "
										+ DeviceUtils.bytesToHex(command));
						return false;
					}
				}
			}
			Log.d(logTag,
					"ble writeBleCmd : add cmd : "
							+ DeviceUtils.bytesToHex(command));
			// Appended at the tail; only handleCommandTimeout puts a frame at the head. The method
			// is synchronized on the service, the same monitor the command loop takes when
			// removing frames.
			commandQueue.add(command);
			return true;
		}
		return false;
	}

	private synchronized void resetCommandSession(boolean clearQueue)
	{
		// Clears the reassembly buffer and marks the exchange finished, so the command loop may
		// send its next frame.
		partialData = "";
		cmdSessionCompleted = true;
		// The queue is emptied only in connect mode 1. Clearing lastCommand keeps a timeout that
		// fires afterwards from resending a frame from the discarded queue.
		if (clearQueue && connectMode == 1)
		{
			logInfo(logTag, "ble clear cmd list");
			commandQueue.clear();
			lastCommand = null;
		}
	}

	private void dispatchData(String data)
	{
		// Called on the main thread from bleStateReceiver, so the built-in parser and the notify
		// calls it makes run there.
		if (dataCallback != null) {
			dataCallback.onDataReceived(data);
		}
	}

	protected void cancelReconnect()
	{
		// Only the task currently stored in reconnectTask is removed.
		if (reconnectHandler != null)
		{
			reconnectHandler.removeCallbacks(reconnectTask);
		}
	}

	protected void reconnect()
	{
		// servicesReady is cleared first so the command loop stops sending until the next usable
		// discovery sets it again.
		servicesReady = false;
		bluetoothManager = null;
		bluetoothAdapter = null;
		if (bluetoothGatt != null)
		{
			// The old GATT object is closed, not only disconnected, so its callbacks stop before a
			// new connection is created.
			bluetoothGatt.close();
		}
		bluetoothGatt = null;
		initialize();
		cancelReconnect();
		// With Bluetooth off nothing is attempted; screenReceiver calls reconnect again when the
		// adapter reports STATE_ON.
		if (bluetoothAdapter.isEnabled())
		{
			logInfo(logTag, "ble will connect mac[" + macAddress + "].");
			connect2(macAddress);
		}
	}

	protected void clearAllData2()
	{
		Log.d(logTag, "ble clearDeviceAllData : ");
		this.enqueueCommand(new byte[]{});
	}

	protected void readDeviceTime2()
	{
		Log.d(logTag, "ble getDeviceTime : ");
		this.enqueueCommand(new byte[]{});
	}

	protected void setDeviceTime2()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, whatever the first day of the week
		// is; minus 1 with 0 mapped to 7 gives Monday 1 through Sunday 7. Example: Saturday 7
		// gives 6, and Sunday 1 gives 0, which becomes 7.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0)
		{
			week = 7;
		}
		int year = calendar.get(Calendar.YEAR) % 100;
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// The checksum is the XOR of the seven data values before any truncation to bytes,
		// matching the XOR of bytes 2 to 8 because every value is below 256.
		int checkBit = year ^ month ^ day ^ hour ^ minute ^ second ^ week;
		// Frame: 0xC2, length 7, two-digit year, month, day, hour, minute, second, weekday, then
		// the checksum.
		byte[] command = new byte[]{(byte) 0xC2, 0x07,
				(byte) year, (byte) month, (byte) day,
				(byte) hour, (byte) minute, (byte) second,
				(byte) week, (byte) checkBit};
		this.enqueueCommand(command);
		String dateTime = String
				.format(
						Locale.getDefault(),
						"%1$d-%2$d-%3$d %4$d:%5$d:%6$d week:%7$d checksum:%8$d",
						year, month, day, hour, minute, second, week, checkBit);
		Log.d(logTag, "ble setDeviceTime : " + dateTime);
	}

	private Thread commandThread = null;

	private static IntentFilter buildGattFilter()
	{
		// ACTION_GATT_SERVICES_DISCOVERED_ERROR is not among these actions, so bleStateReceiver
		// does not receive it.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GATT_CONNECTED);
		intentFilter.addAction(ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(ACTION_DATA_AVAILABLE);
		intentFilter.addAction(ACTION_GATT_BATTERY);
		intentFilter.addAction(ACTION_GATT_RSSI);
		intentFilter.addAction(ACTION_GATT_RSSI_ERROR);
		intentFilter.addAction(ACTION_GATT_STACK_ERROR);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		return intentFilter;
	}

	/**
	 * Startup step for onDescriptorWrite: 0 after initCharacteristics, 2 once the first descriptor
	 * completion has started syncing and polling.
	 */
	protected int descriptorStep = 0;

	// averages the RSSI over the last three samples
	private void addRssiSample(int rssi)
	{
		// Once three samples are queued, each new sample publishes the average of it and the two
		// before it, then drops the oldest. Example: -60, -70, -80 sum to -210, giving -70; Java
		// integer division truncates toward zero, so -185 / 3 gives -61.
		rssiSamples.offer(rssi);
		if (rssiSamples.size() >= 3)
		{
			int sum = 0;
			for (int item : rssiSamples)
			{
				sum += item;
			}
			publishRssi(sum / rssiSamples.size());
			rssiSamples.poll();
		}
	}

	private boolean sendNotification(int flag, int count, int readCount,
			int msgCount, String number, String name, String content)
	{
		logInfo(logTag, "" + String.format(
				"alertNotification alarm sended flag[%1$d] mode[%2$d] number[%3$s].",
				flag, notifyMode, number));
		boolean result;
		// Mode 1 uses F1 frames. Flags other than 0x40 and -128 (0x80 read as a signed byte) get a
		// 5-byte frame F1 02 flag count checksum; example: flag 0x01 and count 3 give the checksum
		// 01^03 = 02.
		if (notifyMode == 1)
		{
			if (flag != 0x40 && flag != -128)
			{
				byte[] command = new byte[5];
				command[0] = (byte) 0xF1;
				command[1] = 2;
				command[2] = (byte) flag;
				command[3] = (byte) count;
				int checkBit = 0;
				for (int i = 2; i < 4; i++)
				{
					checkBit ^= command[i];
				}
				command[4] = (byte) checkBit;
				return enqueueCommand(command);
			}
			// A caller text for flag 0x40 or -128 is sent only when firmwareVersion has the
			// expected length; with no text, a 3-byte F1 01 flag frame without checksum is sent.
			if (number != null && !number.isEmpty())
			{
				if (firmwareVersion != null
						&& firmwareVersion.length() == "".length())
				{
					char[] fv_charList = "".toCharArray();
					String fv_str = "";
					for (int i = 8; i < fv_charList.length; i++)
					{
						fv_str = fv_str + (int) (fv_charList[i]);
					}
					// The device version is turned into a number by appending, from index 8 on,
					// the decimal code of each character; example: "12" gives "49" + "50" =
					// "4950". An unparsable result counts as 0.
					char[] cv_charList = firmwareVersion.toCharArray();
					String cv_str = "";
					for (int i = 8; i < cv_charList.length; i++)
					{
						cv_str = cv_str + (int) (cv_charList[i]);
					}
					int fv = 0;
					try
					{
						fv = Integer.valueOf(fv_str);
					}
					catch (NumberFormatException e1)
					{
						e1.printStackTrace();
					}
					int cv;
					try
					{
						cv = Integer.valueOf(cv_str);
					}
					catch (NumberFormatException e1)
					{
						e1.printStackTrace();
						cv = 0;
					}
					// Firmware at or above the reference gets the sender's name, when there is
					// one, in place of the number.
					if (cv >= fv)
					{
						logInfo(logTag, "");
						int hasName = 0;
						String message = number;
						// A non-empty name replaces the number and is cut to its first 15
						// characters; index 3 of the frame records whether a name was used.
						if (name != null && name.length() > 0)
						{
							hasName = 1;
							if (name.length() > 15)
							{
								message = name.substring(0, 15);
							}
							else
							{
								message = name;
							}
						}
						// Layout: F1, payload length, flag, name marker, the text, and a checksum
						// over the payload. Example: the name "Ann" gives payloadLen 3+2 = 5 and
						// dataLen 5+3 = 8: F1 05 flag 01 'A' 'n' 'n' checksum, with the checksum
						// taken over indices 2 to 6.
						int payloadLen = message.length() + 2;
						int dataLen = payloadLen + 2 + 1;
						byte[] command2 = new byte[dataLen];
						for (int i = 0; i < dataLen; i++)
						{
							command2[i] = 0;
						}
						command2[0] = (byte) 0xF1;
						command2[1] = (byte) payloadLen;
						command2[2] = (byte) flag;
						if (hasName != 0)
						{
							command2[3] = 1;
						}
						else
						{
							command2[3] = 0;
						}
						byte[] codes = message.getBytes();
						// As many bytes are copied as the string has characters; any byte outside
						// 32 to 122, including the negative bytes of multi-byte characters,
						// becomes a space.
						for (int i = 0; i < message.length(); i++)
						{
							// Concatenating with text and parsing gives back the byte's signed
							// value, so bytes of 128 and above come out negative.
							int ch = Integer.parseInt("" + codes[i]);
							if (ch >= 32 && ch <= 122)
							{
								command2[4 + i] = codes[i];
							}
							else
							{
								command2[4 + i] = ' ';
							}
						}
						int checkBit2 = 0;
						for (int i = 2; i < 2 + payloadLen; i++)
						{
							checkBit2 ^= command2[i];
						}
						command2[dataLen - 1] = (byte) checkBit2;
						return enqueueCommand(command2);
					}
					logInfo(logTag, "");
					// Older firmware gets the number with no name and no character filtering; the
					// name marker is 0.
					int payloadLen = number.length() + 2;
					int dataLen = payloadLen + 2 + 1;
					byte[] command2 = new byte[dataLen];
					for (int i = 0; i < dataLen; i++)
					{
						command2[i] = 0;
					}
					command2[0] = (byte) 0xF1;
					command2[1] = (byte) payloadLen;
					command2[2] = (byte) flag;
					command2[3] = 0;
					byte[] codes = number.getBytes();
					for (int i = 0; i < number.length(); i++)
					{
						command2[4 + i] = codes[i];
					}
					int checkBit = 0;
					for (int i = 2; i < 2 + payloadLen; i++)
					{
						checkBit ^= command2[i];
					}
					command2[dataLen - 1] = (byte) checkBit;
					return enqueueCommand(command2);
				}
				// A firmware version of another length sends nothing and reports false.
				logInfo(logTag, "" + firmwareVersion);
				result = false;
			}
			else
			{
				result = enqueueCommand(new byte[] { (byte) 0xF1, 1, (byte) flag });
			}
		}
		else
		{
			// Mode 2 sends a sequence of 20-byte 0xA4 frames, told apart by index 1: 0 a header
			// holding message and read counts, 1 the sender, 2 the content, 3 an end marker; each
			// frame carries the XOR of indices 2 to 18 in index 19.
			if (notifyMode == 2 && number != null)
			{
				byte[] command = new byte[20];
				command[0] = (byte) 0xA4;
				command[1] = 0;
				command[2] = (byte) msgCount;
				command[3] = (byte) readCount;
				int checkBit = 0;
				for (int i = 2; i < command.length - 1; i++)
				{
					checkBit ^= command[i];
				}
				command[command.length - 1] = (byte) checkBit;
				this.enqueueCommand(command);

				// A non-empty name replaces the number as the sender text.
				if (!name.isEmpty())
				{
					number = name;
				}
				// the text is sent in chunks of at most 17 bytes
				int count1;
				// Each chunk fills indices 2 to 18; a short last chunk leaves the rest zero.
				// Example: 40 bytes of text give chunks of 17, 17 and 6 bytes, in three frames.
				for (int k = 0; k < number.getBytes().length; k += count1)
				{
					byte[] command1 = new byte[20];
					command1[0] = (byte) 0xA4;
					command1[1] = 1;
					count1 = number.getBytes().length - k;
					if (count1 > 17)
					{
						count1 = 17;
					}
					System.arraycopy(number.getBytes(), k, command1, 2, count1);
					int checkBit1 = 0;
					for (int i = 2; i < command1.length - 1; i++)
					{
						checkBit1 ^= command1[i];
					}
					command1[command1.length - 1] = (byte) checkBit1;
					this.enqueueCommand(command1);
				}
				// Empty content still sends one blank content frame, so the device always receives
				// a content section before the end marker.
				if (content.getBytes().length == 0)
				{
					byte[] command2 = new byte[20];
					command2[0] = (byte) 0xA4;
					command2[1] = 2;
					int checkBit1 = 0;
					for (int i = 2; i < command2.length - 1; i++)
					{
						checkBit1 ^= command2[i];
					}
					command2[command2.length - 1] = (byte) checkBit1;
					this.enqueueCommand(command2);
				}
				int count2;
				for (int k = 0; k < content.getBytes().length; k += count2)
				{
					byte[] command1 = new byte[20];
					command1[0] = (byte) 0xA4;
					command1[1] = 2;
					count2 = content.getBytes().length - k;
					if (count2 > 17)
					{
						count2 = 17;
					}
					System.arraycopy(content.getBytes(), k, command1, 2, count2);
					int checkBit1 = 0;
					for (int i = 2; i < command1.length - 1; i++)
					{
						checkBit1 ^= command1[i];
					}
					command1[command1.length - 1] = (byte) checkBit1;
					this.enqueueCommand(command1);
				}
				// The end frame has only zeros after index 1, so its checksum is 0.
				byte[] command3 = new byte[20];
				command3[0] = (byte) 0xA4;
				command3[1] = 3;
				int checkBit1 = 0;
				for (int i = 2; i < command3.length - 1; i++)
				{
					checkBit1 ^= command3[i];
				}
				command3[command3.length - 1] = (byte) checkBit1;
				this.enqueueCommand(command3);
			}
			// Every mode other than 1 reports true, even when nothing was queued, such as with a
			// null number or a mode other than 2.
			result = true;
		}
		return result;
	}

	protected void readRssiByUuid(String uuid)
	{
		try
		{
			// The characteristic is looked up only to check that it exists before the RSSI
			// request; device types other than 1 and 2 do nothing.
			if (isConnected()) {
				if (BleConfig.deviceType == 1) {
					BluetoothGattService gap_service = bluetoothGatt.getService(UUID.fromString(BleUuids.SERVICE_UUID_1));

					if (gap_service == null) {
						logWarn(logTag, "ble gap_service null");
					} else {
						BluetoothGattCharacteristic dev_name = gap_service.getCharacteristic(
								UUID.fromString(uuid));

						if (dev_name == null) {
							logWarn(logTag, "ble dev_name null");
						} else {
							this.readRssi(dev_name);
						}
					}
				} else if (BleConfig.deviceType == 2) {
					BluetoothGattService gap_service = bluetoothGatt.getService(UUID.fromString(BleUuids.SERVICE_UUID_2));

					if (gap_service == null) {
						logWarn(logTag, "ble gap_service null");
					} else {
						BluetoothGattCharacteristic dev_name = gap_service.getCharacteristic(
								UUID.fromString(uuid));

						if (dev_name == null) {
							logWarn(logTag, "ble dev_name null");
						} else {
							this.readRssi(dev_name);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processSyncData()
	{
		// Clears the device-information request mark before queuing the sync request.
		infoRequested = false;
		byte[] commandStream = {};
		enqueueCommand(commandStream);
		// syncRound is reset to 0 after each usable discovery, so round 1 is the first sync on a
		// new connection and also queues the device time read, the device information request and
		// the time format frame.
		syncRound++;
		Log.d(logTag, "ble writeCharacteristic : process sync cur data: "
						+ DeviceUtils.bytesToHex(commandStream));
		if (syncRound == 1) {
			readDeviceTime2();
			readDeviceInfo();
			sendTimeFormat();
			enqueueCommand(commandStream);
		}
	}

	protected boolean isSyncCommand(String opCodeString)
	{
		// writeCommand consults this list only for device type 1, and listed opcodes are not
		// transmitted.
		String[] commands = new String[] { "94", "" };
		boolean result = false;
		for (String item : commands)
		{
			if (opCodeString.equalsIgnoreCase(item))
			{
				logWarn(logTag, "" + opCodeString);
				result = true;
				break;
			}
		}
		return result;
	}

	protected boolean requiresSessionResponse(String opCodeString)
	{
		// Whichever list is used, true means the command loop must wait for a response before
		// sending again; session mode 2 checks the longer list. Example: opcode 0x88 gives "88",
		// which is in both lists, so it waits in either mode.
		String[] noResponseCodes = new String[] { "", "", "88", "89" };
		String[] responseCodes = new String[] { "", "", "88", "89", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "ff" };
		if (BleConfig.sessionMode == 2)
		{
			for (String item : responseCodes)
			{
				if (opCodeString.equalsIgnoreCase(item))
				{
					Log.d(logTag,
							"ble process_cmd_runnable running has response type require session response : "
									+ opCodeString);
					return true;
				}
			}
			return false;
		}
		for (String item : noResponseCodes)
		{
			if (opCodeString.equalsIgnoreCase(item))
			{
				Log.d(logTag,
						"ble process_cmd_runnable running no response type require session response : "
								+ opCodeString);
				return true;
			}
		}
		return false;
	}

	protected synchronized void handleCommandTimeout() {
		// Runs when a write or a response takes too long. It frees the write flag and the session
		// but keeps the queue, then broadcasts the timed-out frame under "bin_data".
		this.setWriteReady(true);
		this.resetCommandSession(false);
		Intent intent = new Intent("FITGO2.ACTION_NOTIFY_BLE_SEND_CMD_TIMEOUT");
		intent.putExtra("bin_data", this.lastCommand);
		this.sendBroadcast(intent);

		// Unless a resend is suppressed or the opcode is whitelisted, the frame is put back at the
		// head of the queue, so a device that never answers sees the same frame retried after
		// every timeout.
		if (!skipResend && this.lastCommand != null) {
			String opCodeString = Integer.toHexString(this.lastCommand[0] & 0xFF);
			String[] whiteList = new String[] { "" };
			boolean contain = false;
			for (String item : whiteList) {
				if (opCodeString.equalsIgnoreCase(item)) {
					contain = true;
					break;
				}
			}
			if (!contain) {
				this.commandQueue.add(0, this.lastCommand);
				logWarn(logTag, "ble resending 1 data : "
						+ DeviceUtils.bytesToHex(this.lastCommand)
						+ ", bBleCmdSessionCompleted : "
						+ this.cmdSessionCompleted);
			}
		}
		// Both the resend suppression and lastCommand are cleared, so each timeout resends a given
		// frame at most once until it is written again.
		skipResend = false;
		this.lastCommand = null;
	}

	public void sendMediaControl(String flag) {
		// Each action sends a down and an up media key event as ordered broadcasts; nothing is
		// sent unless the options enabled music control, and unknown flags are ignored.
		if (mediaControlEnabled) {
			long eventtime = SystemClock.uptimeMillis();

			if (flag.equals("togglepause")) {
				if (!mediaPaused) {
					mediaPaused = true;
					Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
					downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
					sendOrderedBroadcast(downIntent, null);

					Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
					upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
							KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
					sendOrderedBroadcast(upIntent, null);
				} else {
					mediaPaused = false;
					Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
					downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
							KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
					sendOrderedBroadcast(downIntent, null);

					Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
					upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
							KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
					sendOrderedBroadcast(upIntent, null);
				}
			} else if (flag.equals("next")) {
				Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
				sendOrderedBroadcast(downIntent, null);

				Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0));
				sendOrderedBroadcast(upIntent, null);
			} else if (flag.equals("")) {
				Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
				sendOrderedBroadcast(downIntent, null);

				Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0));
				sendOrderedBroadcast(upIntent, null);
			} else if (flag.equals("stop")) {
				Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP, 0));
				sendOrderedBroadcast(downIntent, null);

				Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime,
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 0));
				sendOrderedBroadcast(upIntent, null);
			}
		}
	}

	public void setPersonalInfo() {
		// Converted into locals, so the profile's values stay as set for the next sync.
		int userStride = this.userStride;
		// Unit conversion depends on the device type: type 1 with unit system 1 multiplies stride
		// and divides weight by BleConfig.unitFactor; type 2 with unit system 0 does the reverse.
		// Each result is rounded half up to an integer.
		int userWeight = this.userWeight;
		if (BleConfig.deviceType == 1) {
			if (unitSystem == 1) {
				userStride = (int) new BigDecimal(userStride
						* BleConfig.unitFactor)
						.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				userWeight = (int) new BigDecimal(userWeight
						/ BleConfig.unitFactor)
						.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
			}
		} else if (BleConfig.deviceType == 2) {
			if (unitSystem == 0) {
				userStride = (int) new BigDecimal(userStride
						/ BleConfig.unitFactor)
						.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
				userWeight = (int) new BigDecimal(userWeight
						* BleConfig.unitFactor)
						.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
			}
		}
		logInfo(logTag, "ble setPersonalInfo : ");
		int COMMAND_LEN = 50;
		// The 50-byte frame holds 0x83, a length of 47, up to two alarms in indices 2 to 6 and 7
		// to 11, profile bytes in 35 to 39, fixed bytes in 40 to 43, the step goal in 44 to 46,
		// and the checksum in 49.
		byte[] command1 = new byte[COMMAND_LEN];
		for (int i = 0; i < COMMAND_LEN; i++) {
			command1[i] = 0;
		}
		command1[0] = (byte) 0x83;
		command1[1] = (byte) (COMMAND_LEN - 3);

		// Only the first two alarms are sent; missing alarms leave their bytes at zero.
		if (this.options != null && this.options.getItemsTimer() != null) {
			if (this.options.getItemsTimer().size() > 0) {
				AlarmInfoItem personalInfo = (AlarmInfoItem) this.options.getItemsTimer()
						.get(0);
				command1[2] = (byte) personalInfo.getEnable();
				command1[3] = (byte) personalInfo.getMinute();
				command1[4] = (byte) personalInfo.getHour();
				command1[5] = (byte) personalInfo.getType();
				command1[6] = (byte) personalInfo.getWeekly();
			}
			if (this.options.getItemsTimer().size() > 1) {
				AlarmInfoItem personalInfo = (AlarmInfoItem) this.options.getItemsTimer()
						.get(1);
				command1[7] = (byte) personalInfo.getEnable();
				command1[8] = (byte) personalInfo.getMinute();
				command1[9] = (byte) personalInfo.getHour();
				command1[10] = (byte) personalInfo.getType();
				command1[11] = (byte) personalInfo.getWeekly();
			}
		}
		logInfo(logTag, "ble setPersonalInfo 2: ");
		// Stride is written twice, into indices 38 and 39; each value is truncated to one byte, so
		// values above 255 wrap.
		command1[35] = (byte) this.userGender;
		command1[36] = (byte) userHeight;
		command1[37] = (byte) userWeight;
		command1[38] = (byte) userStride;
		command1[39] = (byte) userStride;
		command1[40] = 0x17;
		command1[41] = 0;
		command1[42] = 0x07;
		command1[43] = 0;
		// The step goal is split into three big-endian bytes. Example: 10000 gives m = 0, n =
		// 10000, x = 39 and y = 16, because 39 * 256 + 16 = 10000, so the bytes are 00 27 10.
		int m = this.stepGoal / (256 * 256);
		int n = this.stepGoal % (256 * 256);
		int x = n / 256;
		int y = n % 256;
		command1[44] = (byte) m;
		command1[45] = (byte) x;
		command1[46] = (byte) y;
		command1[47] = 0;
		command1[48] = 0;
		int checkBit = 0;
		// Checksum is the XOR of indices 2 to 48.
		for (int i = 2; i < COMMAND_LEN - 1; i++) {
			checkBit ^= command1[i];
		}
		command1[COMMAND_LEN - 1] = (byte) checkBit;
		int dataLen = command1.length;
		// The frame is cut into packets of BleConfig.packetSize, and each packet is queued as its
		// own entry. Example: with a size of 20, 50 / 20 + 1 = 3 packets of 20, 20 and 10 bytes.
		int extra = dataLen % BleConfig.packetSize;
		int packetNum = dataLen / BleConfig.packetSize + 1;
		logInfo(logTag, "ble setPersonalInfo begin: ");
		for (int i = 0; i < packetNum; i++) {
			int begin = i * BleConfig.packetSize;
			int realLen = dataLen - i * BleConfig.packetSize;
			int end = realLen > BleConfig.packetSize ? begin
					+ BleConfig.packetSize : begin + realLen;
			int len = end - begin;
			byte[] data = new byte[len];
			System.arraycopy(command1, begin, data, 0, len);
			this.enqueueCommand(data);
			logInfo(logTag,
					"ble setPersonalInfo index: " + i);
		}
		logInfo(logTag, "ble setPersonalInfo end: ");
	}

	public void setDataCallback(DataCallback callback)
	{
		// A non-null callback replaces the parser; null installs the built-in parser, which
		// collects multi-packet responses, dispatches them by opcode and then releases the command
		// session.
		if (callback != null)
		{
			dataCallback = callback;
		}
		else
		{
			dataCallback = new DataCallback()
			{
				@Override
				public void onDataReceived(String data)
				{
					try
					{
						// Payloads are space-separated hex tokens: token 0 is the opcode and token
						// 1 the payload length.
						if (data != null)
						{
							logInfo(logTag, "ble displayData : " + data);
							// responses may span several packets; collect them until complete
							if (partialData.length() == 0)
							{
								String[] parts = data.split(" ");
								// A first packet with fewer than two tokens cannot give a length,
								// so it is dropped and the buffer stays empty.
								if (parts.length <= 1)
								{
									logWarn(logTag,
											"ble displayData in first packet : sync history data mode, not allow empty cmd : "
													+ parts);
									return;
								}
								packetIndex = 1;
								// Expected packet count is length / packetSize + 1. Example: with
								// a size of 20, length 0x0F gives 1 packet and length 0x2F (47)
								// gives 3.
								packetCount = DeviceUtils.hexToInt(parts[1]) / BleConfig.packetSize + 1;
								partialData = data;
							}
							else if (partialData.length() >= 20 && data.equals(partialData.substring(0, 20)))
							{
								// A packet equal to the first 20 characters of the buffer is taken
								// as the start of a new response: the buffer is restarted with it,
								// and during a history sync only the opcodes 24 and 04 are
								// accepted here.
								partialData = "";
								String[] parts = data.split(" ");
								if (parts.length <= 1)
								{
									logWarn(logTag,
											"ble displayData in middle packet : sync history data mode, not allow empty cmd : "
													+ parts);
									return;
								}
								String opCode = parts[0];
								if (syncingHistory)
								{
									boolean allowed = false;
									String[] syncCodes = { "24", "04" };
									for (String code : syncCodes)
									{
										if (opCode.equalsIgnoreCase(code))
										{
											allowed = true;
											break;
										}
									}
									if (!allowed)
									{
										logWarn(logTag,
												"ble displayData in middle packet : sync history data mode, not allow cmd : "
														+ parts);
										return;
									}
								}
								packetIndex = 1;
								packetCount = DeviceUtils.hexToInt(parts[1]) / BleConfig.packetSize + 1;
								partialData = data;
								packetIndex = 1;
							}
							else
							{
								// Anything else is appended to the response being collected and
								// counted as one more packet.
								partialData = partialData + data;
								packetIndex = packetIndex + 1;
							}
							// When the expected number of packets has arrived, the opcode of the
							// collected text selects the handler.
							if (packetIndex >= packetCount)
							{
								String opCode = "";
								String[] parts = partialData.split(" ");
								if (parts.length > 1)
								{
									opCode = parts[0];
								}
								Log.d("BleFragmentActivity", "ble display data : " + partialData);
								if (opCode.equalsIgnoreCase(""))
								{
									if (parts[2].equalsIgnoreCase("01"))
									{
										responseStatus = 0;
										notifySyncDone();
									}
								}
								else if (opCode.equalsIgnoreCase("33"))
								{
									// Opcodes 33 and 13 are matched here first, so they are
									// reported as sport sensor switch results.
									logInfo(logTag, "ble change sport mode : success");
									sendBroadcast(new Intent("FITGO2.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_SUCCESS"));
								}
								else if (opCode.equalsIgnoreCase("13"))
								{
									logInfo(logTag, "ble change sport mode : error");
									sendBroadcast(new Intent("FITGO2.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR"));
								}
								else if (opCode.equalsIgnoreCase(""))
								{
									onIgnoredResponse();
								}
								else if (opCode.equalsIgnoreCase(""))
								{
									// Media keys: 01 play/pause, 03 next, 04 stop, 05 volume up
									// and 06 volume down on the music stream, showing the volume
									// UI.
									String key = parts[2];
									if (key.equalsIgnoreCase("01"))
									{
										sendMediaControl("togglepause");
									}
									else if (key.equalsIgnoreCase("02"))
									{
										sendMediaControl("");
									}
									else if (key.equalsIgnoreCase("03"))
									{
										sendMediaControl("next");
									}
									else if (key.equalsIgnoreCase("04"))
									{
										sendMediaControl("stop");
									}
									else if (key.equalsIgnoreCase("05"))
									{
										((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
												AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
									}
									else if (key.equalsIgnoreCase("06"))
									{
										((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(
												AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
									}
								}
								else if (!opCode.equalsIgnoreCase("") && !opCode.equalsIgnoreCase(""))
								{
									if (opCode.equalsIgnoreCase("24"))
									{
										// A history response is passed on as its token array;
										// handleHistoryData checks the checksum and clears the
										// sync flag.
										handleHistoryData(parts);
									}
									else if (opCode.equalsIgnoreCase("04"))
									{
										logInfo(logTag, "ble Read Sports data Curve Graph : error");
									}
									else if (opCode.equalsIgnoreCase("32"))
									{
										logInfo(logTag, "ble on Set Heart Threshold: success");
									}
									else if (opCode.equalsIgnoreCase("12"))
									{
										logInfo(logTag, "ble on Set Heart Threshold: error");
									}
									else if (opCode.equalsIgnoreCase("33"))
									{
										logInfo(logTag, "ble start heart test : success");
										notifyHeartTest(1);
									}
									else if (opCode.equalsIgnoreCase("13"))
									{
										logInfo(logTag, "ble start heart test : error");
										notifyHeartTest(0);
									}
									else if (opCode.equalsIgnoreCase("39"))
									{
										logInfo(logTag, "ble set Drink Water success");
									}
									else if (opCode.equalsIgnoreCase("99"))
									{
										// The heart count is the 16-bit value in tokens 6 and 7;
										// example: "00" "48" gives 0x0048 = 72.
										int heartCount = Integer.parseInt(parts[6] + parts[7], 16);
										if ((parts[2] + parts[3] + parts[4] + parts[5]).equalsIgnoreCase(""))
										{
										}
										logInfo(logTag, String.format("ble read heart count : %d", heartCount));
										notifyHeartCount(1, heartCount);
									}
									else if (opCode.equalsIgnoreCase("34"))
									{
										logInfo(logTag, "ble sport mode : success");
										notifySportMode(1);
									}
									else if (opCode.equalsIgnoreCase("14"))
									{
										logInfo(logTag, "ble sport mode : error");
										notifySportMode(0);
									}
									else if (opCode.equalsIgnoreCase("15"))
									{
										logInfo(logTag, "ble Sync sports history response: error");
										notifySyncResponse(0);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set device params : success");
										notifyDeviceParams(1);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set device params : error");
										notifyDeviceParams(0);
									}
									else if (opCode.equalsIgnoreCase("17"))
									{
										logInfo(logTag, "ble sport mode get data: error");
										notifySportData(0);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set auto sleep: success");
										notifyAutoSleep(1);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set auto sleep: error");
										notifyAutoSleep(0);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set idle info: erroe");
									}
									else if (opCode.equalsIgnoreCase("32"))
									{
										logInfo(logTag, "ble set idle info: success");
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set alarm name: error");
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble set alarm name: success");
									}
									else if (opCode.equalsIgnoreCase("36"))
									{
										logInfo(logTag, "ble clear sport data : success");
										notifyClearSportData(1);
									}
									else if (opCode.equalsIgnoreCase("16"))
									{
										logInfo(logTag, "ble clear sport data : error");
										notifyClearSportData(0);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										// Mode 4 responses carry a date in tokens 3 to 5, a
										// duration in 6 and 7, a 24-bit step count in 8 to 10, and
										// a 16-bit value in 11 and 12. After each such response
										// the next day is requested through syncDeviceSport2.
										int mode = Integer.parseInt(parts[2], 16);
										if (mode == 4)
										{
											int year = Integer.parseInt(parts[3], 16);
											int month = Integer.parseInt(parts[4], 16);
											int day = Integer.parseInt(parts[5], 16);
											String date = year + "-" + month + "-" + day;
											String timeLength = String.valueOf(Integer.parseInt(parts[6] + parts[7], 16));
											String steps = String.valueOf(Integer.parseInt(parts[8] + parts[9] + parts[10], 16));
											String detail = String.valueOf(Integer.parseInt(parts[11] + parts[12], 16));
											logInfo(logTag, "ble displayData :A2= step=" + steps
													+ "" + detail + "   timeLength= " + timeLength
													+ "   Mode=" + mode + "  year=" + year
													+ "   month= " + month + "  day=" + day);
											notifyDeviceDetails(date, timeLength, steps, detail);
										}
										syncDeviceSport2();
									}
									else if (opCode.equalsIgnoreCase("97"))
									{
										// The count is the 32-bit value in tokens 7 to 10; the
										// type defaults to 0 when tokens 2 to 5 match no known
										// code.
										int sportCount = Integer.parseInt(parts[7] + parts[8] + parts[9] + parts[10], 16);
										int sportType = 0;
										String typeCode = parts[2] + parts[3] + parts[4] + parts[5];
										if (typeCode.equalsIgnoreCase(""))
										{
											sportType = 3;
										}
										else if (typeCode.equalsIgnoreCase(""))
										{
											sportType = 2;
										}
										else if (typeCode.equalsIgnoreCase(""))
										{
											sportType = 1;
										}
										else if (typeCode.equalsIgnoreCase(""))
										{
											sportType = 4;
										}
										logInfo(logTag, String.format("ble read sport count : %d", sportCount));
										notifySportCount(sportType, sportCount);
									}
									else if (opCode.equalsIgnoreCase("26"))
									{
										// Steps, calories and distance are 24-bit big-endian
										// values in tokens 2 to 4, 5 to 7 and 8 to 10; example: 00
										// 27 10 gives 10000 steps.
										int step = Integer.parseInt(parts[2] + parts[3] + parts[4], 16);
										int calorie = Integer.parseInt(parts[5] + parts[6] + parts[7], 16);
										int distance = Integer.parseInt(parts[8] + parts[9] + parts[10], 16);
										logInfo(logTag, String.format("ble read step : %d, distance : %d, calorie : %d",
												step, distance, calorie));
										notifySteps(step);
										// In connect mode 2, outside a history sync, a step
										// reading ends the connection.
										if (connectMode == 2 && !syncingHistory)
										{
											logWarn(logTag, "check the ble connect mode is once.");
											infoRequested = true;
											disconnect();
										}
									}
									else if (opCode.equalsIgnoreCase("06"))
									{
										logInfo(logTag, "ble read step count : error");
									}
									else if (opCode.equalsIgnoreCase("22"))
									{
										logInfo(logTag, "ble set device time : success");
										notifyDeviceTimeSet(1);
									}
									else if (opCode.equalsIgnoreCase("02"))
									{
										logInfo(logTag, "ble set device time : error");
										notifyDeviceTimeSet(0);
									}
									else if (opCode.equalsIgnoreCase("23"))
									{
										logInfo(logTag, "ble set personal info : success");
										notifyPersonalInfoSet(1);
									}
									else if (opCode.equalsIgnoreCase("03"))
									{
										logInfo(logTag, "ble set personal info : error");
										notifyPersonalInfoSet(0);
									}
									else if (opCode.equalsIgnoreCase("29"))
									{
										// Six one-byte values from tokens 2 to 7 are formatted
										// into the time text passed to onReadInfo.
										int value0 = Integer.valueOf(parts[2], 16);
										int value1 = Integer.valueOf(parts[3], 16);
										int value2 = Integer.valueOf(parts[4], 16);
										int value3 = Integer.valueOf(parts[5], 16);
										int value4 = Integer.valueOf(parts[6], 16);
										int value5 = Integer.valueOf(parts[7], 16);
										String deviceTime = String.format(Locale.getDefault(), "",
												value0, value1, value2, value3, value4, value5);
										logInfo(logTag, "ble read device time : " + deviceTime);
										notifyDeviceTime(deviceTime);
									}
									else if (opCode.equalsIgnoreCase("09"))
									{
										logInfo(logTag, "ble read device time : error");
									}
									else if (opCode.equalsIgnoreCase("28"))
									{
										logInfo(logTag, "ble clear all data : success");
										notifyClearAllData(1);
									}
									else if (opCode.equalsIgnoreCase("08"))
									{
										logInfo(logTag, "ble clear all data : error");
										notifyClearAllData(0);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble read device fw : success");
										String part1 = parts[2] + parts[3] + parts[4] + parts[5];
										String part2 = parts[6] + parts[7] + parts[8] + parts[9];
										String part3 = parts[10] + parts[11] + parts[12] + parts[13];
										// Twelve hex bytes from tokens 2 to 13 are decoded to text
										// and stored, so sendNotification can compare firmware
										// versions later.
										String version = DeviceUtils.hexToString(part1 + part2 + part3);
										firmwareVersion = version;
										notifyVersion(version);
									}
									else if (opCode.equalsIgnoreCase(""))
									{
										logInfo(logTag, "ble 9F : success");
										// Token 2 selects the call action: 0 goes to acceptCall,
										// anything else to endCall.
										int callAction = Integer.valueOf(parts[2], 16);
										answerOrEndCall(callAction, BleService.this);
									}
									else if (!opCode.equalsIgnoreCase(""))
									{
										if (opCode.equalsIgnoreCase(""))
										{
											logInfo(logTag, "ble F1 ancs : success");
											notifyAncsStatus(1);
										}
										else if (opCode.equalsIgnoreCase(""))
										{
											logInfo(logTag, "ble A4 ancs : success");
											notifyAncsStatus(1);
										}
									}
								}
								// Any completed response releases the session, so the command loop
								// may send the next frame.
								resetCommandSession(false);
							}
						}
					}
					catch (Exception e)
					{
						// A parse failure, such as too few tokens or bad hex, discards the buffer
						// and releases the session so the loop does not wait for the timeout.
						resetCommandSession(false);
						logError(logTag, "ble read exception");
					}
				}
			};
		}
	}

	// parses a sport curve history response made of 10-minute records
	private void handleHistoryData(String[] parts)
	{
		// Token 1 is the payload length, tokens 2 to 5 the year, month, day and hour, and records
		// of six tokens start at token 6. The checksum sits at token length + 2 and is the XOR of
		// tokens 2 to length + 1; example: length 0x0A puts the checksum at token 12, over tokens
		// 2 to 11.
		int length = Integer.parseInt(parts[1], 16);
		int year = Integer.parseInt(parts[2], 16);
		int month = Integer.parseInt(parts[3], 16);
		int day = Integer.parseInt(parts[4], 16);
		int hour = Integer.parseInt(parts[5], 16);
		int receivedCheckBit = Integer.parseInt(parts[length + 3 - 1], 16);
		int checkBit = 0;
		for (int i = 2; i < length + 3 - 1; i++)
		{
			checkBit ^= Integer.parseInt(parts[i], 16);
		}
		logInfo(logTag, "" + String.format("received checksum[%1$d], calced checksum[%2$d] ",
				receivedCheckBit, checkBit));
		if (receivedCheckBit == checkBit)
		{
			String header = String.format(Locale.getDefault(),
					"%1$d-%2$d-%3$d hour:%4$d length:%5$d ", year, month, day, hour, length);
			logInfo(logTag, "ble Read Sports data Curve Graph data: " + header);
			// At most six 10-minute records, one hour, are accepted; longer payloads are not
			// processed, but the sync flag is still cleared at the end.
			int records = length / 6;
			// The sync start is saved so records at or before it are skipped while lastSyncMillis
			// advances.
			long previousSync = lastSyncMillis;
			if (records <= 6)
			{
				Calendar calendar = Calendar.getInstance();
				// Record times start at the sync time rounded down to the hour; a record is
				// reported only when the response's date and hour equal this hour, with the year
				// counted from 2000.
				calendar.setTimeInMillis(lastSyncMillis);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				int wantedYear = calendar.get(Calendar.YEAR) - 2000;
				int wantedMonth = calendar.get(Calendar.MONTH) + 1;
				int wantedDay = calendar.get(Calendar.DAY_OF_MONTH);
				int wantedHour = calendar.get(Calendar.HOUR_OF_DAY);
				String wanted = String.format(Locale.getDefault(), "%1$d-%2$d-%3$d hour:%4$d",
						wantedYear, wantedMonth, wantedDay, wantedHour);
				logInfo(logTag, "ble Read Sports data Curve Graph data wanted date: " + wanted);
				Calendar sleepCalendar = Calendar.getInstance();
				for (int i = 0; i < records; i++)
				{
					// lastSyncMillis is set to the slot start before the recency check, so a loop
					// that stops on a recent slot resumes from that slot on the next sync.
					lastSyncMillis = calendar.getTimeInMillis();
					Date date = new Date(lastSyncMillis);
					String recordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.getDefault()).format(date);
					Date endDate = new Date(lastSyncMillis + 600000L);
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(endDate);
					calendar.add(Calendar.MINUTE, 10);
					long timeInMillis = calendar.getTimeInMillis();
					// A slot whose end falls less than two minutes before now, or in the future,
					// is incomplete, so processing stops there.
					if (System.currentTimeMillis() - 120000L <= timeInMillis)
					{
						break;
					}
					// Otherwise the sync point moves to the slot's end, so a completed slot is not
					// requested again.
					lastSyncMillis = timeInMillis;
					if (lastSyncMillis <= previousSync)
					{
						logInfo(logTag, "ble Read Sports data Curve Graph pass time, ignored.");
					}
					else if (year == wantedYear && month == wantedMonth && day == wantedDay
							&& hour == wantedHour)
					{
						// The top two bits of the first record byte give the type; the low six
						// bits in hex, followed by the next token, give the steps. Example: 0x41
						// is type 1 with low bits 1, so "1" + "2C" = 0x12C = 300.
						int typeByte = Integer.parseInt(parts[i * 6 + 6], 16);
						int type = typeByte >> 6;
						String highBits = Integer.toHexString(typeByte & 0x3f);
						int steps = Integer.parseInt(highBits + parts[i * 6 + 7], 16);
						int calories = Integer.parseInt(parts[i * 6 + 8] + parts[i * 6 + 9], 16);
						int distance = Integer.parseInt(parts[i * 6 + 10] + parts[i * 6 + 11], 16);
						if (type == 0)
						{
							String detail = String.format(Locale.getDefault(),
									"%1$s steps:%2$d calories:%3$d distance:%4$d ", recordTime,
									steps, calories, distance);
							logInfo(logTag, "ble Curve Graph daily data: " + detail);
							// Types map to record codes: 0 gives 1, 1 gives 1024, 2 gives 2; type
							// 3 reports nothing.
							notifyDataRecord(steps, 1, -1, recordTime);
						}
						else if (type == 1)
						{
							String detail = String.format(Locale.getDefault(),
									"%1$s steps:%2$d calories:%3$d distance:%4$d ", recordTime,
									steps, calories, distance);
							logInfo(logTag, "ble Curve Graph sleep data: " + detail);
							sleepCalendar.setTime(date);
							notifyDataRecord(steps, 1024, -1, recordTime);
						}
						else if (type == 2)
						{
							String detail = String.format(Locale.getDefault(),
									"%1$s steps:%2$d calories:%3$d distance:%4$d ", recordTime,
									steps, calories, distance);
							logInfo(logTag, "ble Curve Graph running data: " + detail);
							notifyDataRecord(steps, 2, -1, recordTime);
						}
					}
					else
					{
						logInfo(logTag, "ble Read Sports data Curve Graph unmatched, ignored.");
					}
				}
				// onSync(100) tells the client this round is complete.
				notifyConnectState(100);
			}
		}
		else
		{
			logError(logTag, "ble can not match sync history data checksum");
		}
		// Cleared on every path, including a checksum mismatch, so the command loop and the
		// pollers resume normal traffic.
		syncingHistory = false;
	}

	private void answerOrEndCall(int action, Context context)
	{
		logInfo(logTag, "ble  answerOrEndCall:" + action);
		// Action 0 goes to acceptCall; every other value ends the call.
		if (action == 0)
		{
			acceptCall(context);
		}
		else
		{
			endCall(context);
		}
		enqueueCommand(new byte[]{});
	}

	public static void acceptCall(Context context)
	{
	}

	public static void endCall(Context context)
	{
		// Sends a headset hook key press as ordered broadcasts that only receivers holding the
		// privileged call permission get.
		Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
		Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
	}

	private void handleBatteryLevel(String data)
	{
		if (null != data)
		{
			// Every battery value received, including the one published by onDestroy, stops the
			// battery poll loop; the poll starts again at the next descriptor startup or
			// screen-on.
			int battery = DeviceUtils.hexToInt(data);
			startBatteryThread(false);
			notifyBattery(battery);
		}
	}

	public void publishRssi(int rssi)
	{
		notifyRssi(rssi);
	}

	public void notifyScanDevice2(String name, String address, int rssi)
	{
		notifyScanDevice(name, address, rssi);
	}

	private void onIgnoredResponse()
	{
	}

	protected void sendTimeFormat()
	{
		int checkBit = 0;
		Log.d(logTag, "ble clearDeviceAllData : ");
		// Frame: 0x9B, length 4, 1 for a 24-hour clock, 1 for unit systems other than 0, the fixed
		// values 10 and 0, then the XOR of those four bytes. Example: 24-hour metric gives
		// 1^0^10^0 = 11.
		int hourFormat = !DateFormat.is24HourFormat(this) ? 0 : 1;
		int unit = unitSystem == 0 ? 0 : 1;
		byte[] command = new byte[7];
		command[0] = (byte) 0x9B;
		command[1] = 4;
		command[2] = (byte) hourFormat;
		command[3] = (byte) unit;
		command[4] = 10;
		command[5] = 0;
		for (int i = 2; i < 6; i++)
		{
			checkBit ^= command[i];
		}
		command[6] = (byte) checkBit;
		enqueueCommand(command);
	}

	/**
	 * Runs on the main thread and turns the relayed GATT events into connection state changes,
	 * queue resets, reconnects and parsing.
	 */
	private final BroadcastReceiver bleStateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (ACTION_GATT_CONNECTED.equals(action))
			{
				cancelReconnect();
				updateBleState(2, false);
				Log.d(logTag, "ble connected");
			}
			else if (ACTION_GATT_DISCONNECTED.equals(action))
			{
				// Disconnect stops the history sync, clears the queue, stops polling and publishes
				// 0 before closing the GATT object, so no thread keeps using a dead link.
				syncingHistory = false;
				resetCommandSession(true);
				startBatteryThread(false);
				startRssiThread(false);
				updateBleState(0, true);
				// Marks the change for stateWatchdogTask, which re-publishes the state more than
				// two seconds later.
				stateChangeTime = System.currentTimeMillis();
				stateChanging = true;
				resetSession();
				logInfo(logTag, "ble disconnected");
				disconnect();
				reconnectTask = new Runnable() {
					@Override
					public void run() {
						reconnect();
					}
				};
				// A new task is created on each disconnect, so only the latest one can be
				// cancelled by cancelReconnect.
				reconnectHandler.postDelayed(reconnectTask, 10 * 1000);
				gattStatusError = 0;
			}
			else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action))
			{
				logWarn(logTag, "ble services discovered");
				// The queue is cleared and lastActionTime refreshed, so no old frame is sent and
				// no timeout fires right after discovery.
				resetCommandSession(true);
				lastActionTime = System.currentTimeMillis();
				// The servicesReady guard makes a repeated discovery report on the same connection
				// do nothing.
				if (checkGattServices(getGattServices()) && !servicesReady)
				{
					logWarn(logTag, "ble services discovered find useful charactistic.");
					resetSession();
					servicesReady = true;
					syncRound = 0;
					// Enabling the data notification writes the descriptor whose completion starts
					// syncing and polling in onDescriptorWrite.
					initCharacteristics();
					// Device authorization starts here; until its response sets authFlag to 0,
					// enqueueCommand refuses every frame.
					new Thread(new GearAuthTask(deviceName, macAddress, "")).start();
				}
			}
			else if (ACTION_DATA_AVAILABLE.equals(action))
			{
				dispatchData(intent.getStringExtra(EXTRA_DATA));
			}
			else if (ACTION_GATT_RSSI.equals(action))
			{
				addRssiSample(intent.getIntExtra(EXTRA_DATA, 0));
			}
			else if (ACTION_GATT_RSSI_ERROR.equals(action)
					|| ACTION_GATT_STACK_ERROR.equals(action))
			{
			}
			else if (ACTION_GATT_BATTERY.equals(action))
			{
				handleBatteryLevel(intent.getStringExtra(EXTRA_DATA));
			}
		}
	};

	public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord)
		{
			try
			{
				// Only advertisements accepted by AdvertParser are reported; a malformed scan
				// record throws and is logged, not reported.
				if (AdvertParser.isValidAdvert(scanRecord, null, false))
				{
					notifyScanDevice2(AdvertParser.parseName(scanRecord),
							device.getAddress(), rssi);
				}
			}
			catch (Exception e)
			{
				logError(logTag, "Invalid data in Advertisement packet " + e.toString());
			}
		}
	};

	/**
	 * Reassembly buffer for the parser; an empty string means no response is being collected.
	 */
	private String partialData = "";
	/**
	 * The command loop sends nothing until this is true; it is set after a usable discovery and
	 * cleared by reconnect.
	 */
	protected boolean servicesReady = false;
	protected boolean infoRequested = true;
	/**
	 * Last frame written; handleCommandTimeout puts it back at the head of the queue on a timeout.
	 */
	protected byte[] lastCommand;
	/**
	 * Time of the last write or discovery; the 6- and 15-second timeouts are measured from it.
	 */
	protected long lastActionTime;
	/**
	 * FIFO of pending frames, changed under the service's monitor by enqueueCommand,
	 * resetCommandSession, handleCommandTimeout and the loop's removal.
	 */
	private List<byte[]> commandQueue = new ArrayList<byte[]>();
	/**
	 * False while the loop waits for a response to the last frame; the parser, resetCommandSession
	 * and timeouts set it back to true.
	 */
	private boolean cmdSessionCompleted = true;

	Runnable stateWatchdogTask = new Runnable() {
		private boolean isActive = true;

		@Override
		public void run() {
			// Checks every two seconds; when a disconnect was marked more than two seconds
			// earlier, it publishes connectionState again once.
			while (isActive) {
				logInfo(logTag, "ble process_state_changing_runnable: running");
				try {
					long now = System.currentTimeMillis();
					if (stateChanging && now - stateChangeTime > 2 * 1000) {
						stateChangeTime = now;
						stateChanging = false;
						logInfo(logTag, "ble process_state_changing_runnable timeout.");
						updateBleState(connectionState, false);
					}
					SystemClock.sleep(2 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
					logError(logTag, "ble process_state_changing_runnable: excption");
				}
			}
		}
	};

	/**
	 * Start of the history window; handleHistoryData advances it to the last completed 10-minute
	 * slot.
	 */
	private long lastSyncMillis = 0;

	public void syncHistoryFrom(long lastSyncTimeMills) {
		// A start more than 168 hours (7 × 24) old is replaced by midnight one day back when it is
		// 0, or six days back otherwise. Example: 0 is far older than 168 hours, so the sync
		// starts at midnight yesterday.
		this.lastSyncMillis = lastSyncTimeMills;
		long now = System.currentTimeMillis();
		Calendar mCal = Calendar.getInstance();
		long hours = (now - this.lastSyncMillis) / (60 * 60 * 1000);
		if (hours > 24 * 7) {
			if (this.lastSyncMillis == 0)
				mCal.add(Calendar.DATE, -1);
			else
				mCal.add(Calendar.DATE, -6);
			mCal.set(Calendar.HOUR_OF_DAY, 0);
			mCal.set(Calendar.MINUTE, 0);
			mCal.set(Calendar.SECOND, 0);
			this.lastSyncMillis = mCal.getTimeInMillis();
			hours = (now - this.lastSyncMillis) / (60 * 60 * 1000);
		}
		Date date = new Date(this.lastSyncMillis);
		String date2String = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss",
				Locale.getDefault()).format(date);
		logInfo(logTag, "ble writeCharacteristic : time expired "
				+ String.valueOf(hours)
				+ ", start date " + date2String);
		// The queue is cleared before the history request so no pending frame is sent first.
		this.resetCommandSession(true);
		runSyncHistory(true);
	}

	/**
	 * True while a history round runs: enqueueCommand refuses some opcodes, the command loop
	 * discards most queued frames, the pollers skip their reads, and a 15-second response timeout
	 * applies.
	 */
	protected boolean syncingHistory = false;
	private Thread rssiThread;
	private Thread batteryThread;
	protected boolean rssiPollingEnabled = true;
	protected boolean batteryPollEnabled = true;
	protected boolean scanFlag = false;

	Runnable rssiPollTask = new Runnable() {
		@Override
		public void run() {
			// Requests the link RSSI once a second while connected and not syncing history;
			// clearing rssiPollingEnabled ends the loop after its current sleep.
			while (rssiPollingEnabled) {
				try {
					Log.d(logTag, "ble read_ble_rssi_runnable: proceeding");
					if (!syncingHistory && isConnected()) {
						if (BleConfig.deviceType == 1) {
							readRssiByUuid(BleUuids.READ_UUID_1);
						} else {
							readRssiByUuid(BleUuids.READ_UUID_2);
						}
					}
					Thread.sleep(1 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
					logInfo(logTag, "ble read_ble_rssi_runnable: excption");
				}
			}
		}
	};

	Runnable batteryPollTask = new Runnable() {
		@Override
		public void run() {
			// Reads the battery characteristic once a second under the same conditions; clearing
			// batteryPollEnabled ends the loop.
			while (batteryPollEnabled) {
				try {
					if (!syncingHistory && isConnected()) {
						Log.d(logTag, "ble read_battery_runnable: running");
						readCharacteristicByUuid(BleUuids.BATTERY_UUID);
					}
					Thread.sleep(1 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
					logError(logTag, "ble read_battery_runnable: excption");
				}
			}
		}
	};

	protected boolean silenceMode = false;
	protected boolean commandLoopRunning = true;
	private int syncRound = 0;

	// sends queued commands one at a time and watches for write and session time-outs
	Runnable commandLoopTask = new Runnable() {
		@Override
		public void run() {
			// Every 500 ms the loop checks state; it does nothing until servicesReady, and in
			// connect mode 1 a lost link only resets the session.
			lastActionTime = System.currentTimeMillis();
			while (commandLoopRunning) {
				try {
					Thread.sleep(500);
					if (servicesReady) {
						boolean state = isConnected();
						boolean flag = isWriteReady();
						int count = commandQueue.size();
						long now = System.currentTimeMillis();
						if (!state && connectMode == 1) {
							resetCommandSession(false);
							continue;
						}
						if (cmdSessionCompleted) {
							if (!flag) {
								// A write that has not completed within 6 seconds is treated as
								// lost and goes to handleCommandTimeout.
								if (now - lastActionTime > 1000 * 6) {
									logWarn(logTag,
											"ble process_cmd_runnable writeCharacteristic time out.");
									handleCommandTimeout();
								}
								continue;
							}
							if (state && count > 0) {
								byte[] command;
								synchronized (BleService.this) {
									// The head frame is removed under the service's monitor, the
									// same lock enqueueCommand holds while filtering and
									// appending.
									command = commandQueue.remove(0);
								}
								String opcodeString = Integer.toHexString(command[0] & 0xFF);
								// During a history sync only frames with the allowed opcode are
								// written; other frames removed here are discarded, not put back.
								if (!syncingHistory
										|| opcodeString.equalsIgnoreCase("")) {
									boolean responseCompleted = requiresSessionResponse(opcodeString);
									logInfo(logTag,
											"ble process_cmd_runnable : process command "
													+ DeviceUtils.bytesToHex(command)
													+ ", waiting session result : "
													+ responseCompleted);

									// lastCommand and the time are recorded before the write so a
									// timeout can resend this frame.
									lastCommand = command;
									lastActionTime = now;
									writeCommand(command);
									// Opcodes that expect a response keep the session open until
									// the parser or a timeout closes it; the others free it at
									// once.
									if (requiresSessionResponse(opcodeString)) {
										cmdSessionCompleted = false;
									} else {
										resetCommandSession(false);
									}
								}
							}
						} else {
							if (syncingHistory) {
								// While a history sync runs, a missing response gets 15 seconds;
								// otherwise 6 seconds before handleCommandTimeout.
								if (now - lastActionTime > 1000 * 15) {
									logInfo(logTag,
											"ble process_cmd_runnable time out check sync mode: "
													+ syncingHistory);
									handleCommandTimeout();
								}
								continue;
							}
							if (now - lastActionTime > 1000 * 6)
							{
								logInfo(logTag, "ble process_cmd_runnable : session time out.");
								handleCommandTimeout();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failing iteration frees the write flag and the session so the loop does
					// not stall.
					setWriteReady(true);
					resetCommandSession(false);
					logError(logTag, "ble process_cmd_runnable: excption");
				}
			}
		}
	};

	private boolean skipResend = false;

	Runnable noopTask = new Runnable() {
		@Override
		public void run() {
		}
	};

	private void runSyncHistory(boolean multiRound) {
		// The flag is set before the request is built, so traffic that would interfere with the
		// sync is blocked from this point on.
		syncingHistory = multiRound;
		try {
			logInfo(logTag, "ble sync_history_data_runnable_once: running");
			Calendar mCal = Calendar.getInstance();
			long timeMills = mCal.getTimeInMillis();
			long time = (timeMills - lastSyncMillis) / (60 * 60 * 1000);
			long time2 = (timeMills - lastSyncMillis) / (60 * 1000);
			logInfo(logTag,
					"ble sync_history_data_runnable_once : time expired hours: "
							+ String.valueOf(time));
			logInfo(logTag,
					"ble sync_history_data_runnable_once : time expired minutes: "
							+ String.valueOf(time2));
			int hours;
			// A window older than 168 hours restarts at midnight one or six days back and requests
			// one hour.
			if (time > 24 * 7)
			{
				if (lastSyncMillis == 0)
					mCal.add(Calendar.DATE, -1);
				else
					mCal.add(Calendar.DATE, -6);
				mCal.set(Calendar.HOUR_OF_DAY, 0);
				mCal.set(Calendar.MINUTE, 0);
				mCal.set(Calendar.SECOND, 0);
				if (BleConfig.deviceType == 1) {
				}
				lastSyncMillis = mCal.getTimeInMillis();
				Date date = new Date(lastSyncMillis);
				String date2String = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss",
						Locale.getDefault()).format(date);
				logInfo(logTag,
						"ble sync_history_data_runnable_once : reset the last read datetime "
								+ date2String);
				hours = 1;
			} else {
				// A last sync at most 12 minutes ago means nothing new; the caller's thread sleeps
				// 3 seconds, then onSync(100) is sent and the flag is cleared.
				if (time2 <= 12)
				{
					Date date = new Date(lastSyncMillis);
					String date2String = new SimpleDateFormat(
							"yyyy-MM-dd HH:00:00",
							Locale.getDefault()).format(date);
					SystemClock.sleep(3 * 1000);
					Log.d(logTag,
							"ble writeCharacteristic : no newer data to sync at "
									+ date2String);
					notifyConnectState(100);
					syncingHistory = false;
					return;
				}
				mCal.setTimeInMillis(lastSyncMillis);
				if (BleConfig.deviceType == 1) {
					// With the start rounded to whole hours, every non-negative age requests 1
					// hour; example: 90 minutes gives 1 hour, and time > 1 also gives 1. Only a
					// last sync in the future gives a negative count.
					if (time > 1) {
						hours = 1;
					} else if (time == 0) {
						hours = 1;
					} else {
						hours = (int) time;
					}
				} else {
					if (time > 1) {
						hours = 1;
					} else if (time == 0) {
						hours = 1;
					} else {
						hours = (int) time;
					}
				}
			}
			mCal.setFirstDayOfWeek(Calendar.MONDAY);
			// The weekday comes from DeviceUtils.getWeekDay, with 0 mapped to 7.
			int date = DeviceUtils.getWeekDay(mCal.getTime());
			if (date == 0) {
				date = 7;
			}
			int hourOfDay = mCal.get(Calendar.HOUR_OF_DAY);
			// Frame: 0xC4, length 3, weekday, hour, hour count, and their XOR. Example: weekday 1,
			// hour 9 and count 1 give 1^9^1 = 9.
			byte[] commandStream = new byte[] {(byte) 0xC4, 0x03,
					(byte) date, (byte) hourOfDay, (byte) hours,
					(byte) (date ^ hourOfDay ^ hours) };
			this.enqueueCommand(commandStream);
			String dateTime = String.format(
					Locale.getDefault(),
					"DayOfWeek:%1$d HourOfDay:%2$d NumberHour:%3$d",
					date,
					hourOfDay, hours);
			logInfo(logTag, "ble Curve sync: " + dateTime);
		} catch (Exception e) {
			e.printStackTrace();
			logError(logTag, "ble sync_history_data_runnable: excption");
		}
	}

	public void initCharacteristics() {
		logWarn(logTag, "ble service initCharacteristic.");
		// Step 0 lets the descriptor write that follows run the startup branch in
		// onDescriptorWrite; when the characteristic is missing no descriptor is written and
		// startup stops here, with only an error logged.
		descriptorStep = 0;
		if (!enableNotifyByUuid(BleConfig.deviceType == 2 ? BleUuids.READ_UUID_2 : BleUuids.READ_UUID_1)) {
			logError(logTag, "ble connect hjt 1 charactistic error.");
		}
	}

	void startRssiThread(boolean yes) {
		logInfo(logTag,
				"ble startBleRssiThread : " +
						String.valueOf(yes));

		// The flag is set first, so stopping ends the running loop after its current sleep; a
		// thread is started only in connect mode 1 and only when none is recorded.
		rssiPollingEnabled = yes;
		if (yes) {
			if (connectMode == 1 && rssiThread == null) {
				rssiThread = new Thread(rssiPollTask);
				rssiThread.setDaemon(true);
				rssiThread.start();
			}
		} else {
			rssiThread = null;
			// Dropping the reference lets the next start create a new thread; -2000 tells the
			// client that RSSI readings stopped.
			publishRssi(-2000);
		}
	}

	void startBatteryThread(boolean yes) {
		Log.d(logTag,
				"ble startBleBatteryThread : " +
						String.valueOf(yes));
		batteryPollEnabled = yes;
		if (yes) {
			// A thread starts only while connected and when none is recorded; stopping clears the
			// flag and the reference.
			if (isConnected() && batteryThread == null) {
				batteryThread = new Thread(batteryPollTask);
				batteryThread.setDaemon(true);
				batteryThread.start();
			}
		} else {
			batteryThread = null;
		}
	}

	void initHandlers() {
		// Handlers bind to the looper of the calling thread, the main thread when called from
		// onCreate, so their tasks run there.
		if (timeoutHandler == null) {
			timeoutHandler = new Handler();
		}
		if (reconnectHandler == null) {
			reconnectHandler = new Handler();
		}
	}

	void stopThreads() {
		// Stops both polling loops by clearing their flags.
		startRssiThread(false);
		startBatteryThread(false);
	}

	protected boolean screenOn = true;

	BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Battery polling follows the screen: on restarts it, off stops it.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenOn = true;
				Log.d(logTag, "-----------------screen is on...");
				startBatteryThread(true);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenOn = false;
				Log.d(logTag, "----------------- screen is off...");
				startBatteryThread(false);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// The adapter's current state is read directly; off closes the link, and on runs
				// reconnect, which connects again to the stored address.
				switch (bluetoothAdapter.getState()) {
					case BluetoothAdapter.STATE_OFF:
						disconnect();
						break;
					case BluetoothAdapter.STATE_ON:
						reconnect();
						break;
					default:
						break;
				}
			}
		}
	};

	private void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Info, warning and error messages are also appended to a log file under
	 * /activitymanager/logs/ through DeviceUtils.writeLogFile, which is why validateSdk masks the
	 * secret; debug messages go to logcat only.
	 */
	private void logInfo(String tag, String msg) {
		Log.i(tag, msg);
		DeviceUtils.writeLogFile("" + tag + ":" + msg, "/activitymanager/logs/", "");
	}

	private void logWarn(String tag, String msg) {
		Log.w(tag, msg);
		DeviceUtils.writeLogFile("" + tag + ":" + msg, "/activitymanager/logs/", "");
	}

	private void logError(String tag, String msg) {
		Log.e(tag, msg);
		DeviceUtils.writeLogFile("" + tag + ":" + msg, "/activitymanager/logs/", "");
	}

	class GearAuthTask implements Runnable
	{
		String deviceName;
		String macAddress;
		String extraInfo;

		GearAuthTask(String deviceName, String macAddress, String extraInfo)
		{
			this.deviceName = deviceName;
			this.macAddress = macAddress;
			this.extraInfo = extraInfo;
		}

		@Override
		public void run()
		{
			// Does the blocking authorization off the main thread; the posted result is 0 on every
			// path, and the real outcome lies in the authFlag and commandResult fields set by
			// handleAuthResponse.
			int result = authorizeGear(this.deviceName, this.macAddress,
					this.extraInfo);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("result", result);
			msg.setData(data);
			gearAuthHandler.sendMessage(msg);
		}
	}

	class SdkAuthTask implements Runnable
	{
		String account;
		String appId;
		String appSecret;

		SdkAuthTask(String account, String appId, String appSecret)
		{
			this.account = account;
			this.appId = appId;
			this.appSecret = appSecret;
		}

		@Override
		public void run()
		{
			// Posts the authCode returned by validateSdk, the previous value when the request
			// failed, to sdkAuthHandler on the main thread.
			int result = validateSdk(this.account, this.appId, this.appSecret);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("result", result);
			msg.setData(data);
			sdkAuthHandler.sendMessage(msg);
		}
	}
}

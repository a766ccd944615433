/*
 * Runs a background Android service that keeps Bluetooth LE connections to a changing set of
 * devices. Each device sits at one index across a family of parallel synchronized lists:
 * connectDevice appends to all of them and removeDevice shrinks them together. Broadcast intents
 * drive the service. One receiver adds devices, removes them and answers distance requests; a
 * second receiver, registered after the first connection, handles writes, reconnect resets and
 * disconnects. scheduleConnect starts GATT connections and retries them with growing delays, and
 * DeviceGattCallback then discovers services, enables the queued notifications one at a time and
 * starts RSSI polling. RSSI readings are averaged and broadcast, and for Xupo devices they also
 * drive alarm writes.
 */
package com.lordaza.utils.bluetooth;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.preference.PreferenceManager;

import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.R;
import com.lordaza.utils.RingtonePlayer;
import com.lordaza.utils.interfaces.CallDeviceInterface;
import com.lordaza.utils.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extend this class to create a service for connecting to Bluetooth devices
 */
@TargetApi(18)
@RequiresApi
public abstract class LeBluetoothService extends Service
{
    private static final String TAG = LeBluetoothService.class.getName();
    //Bluetooth
    protected List<BluetoothGatt> gatts = Collections.synchronizedList(new ArrayList<BluetoothGatt>());
    /**
     * Holds null for a slot added through ACTION_DEVICE_ADD until scheduleConnect fills it from
     * getBluetoothDevice. indexOf on this list is how callbacks and delayed runnables find a
     * device's current slot after removals have shifted it.
     */
    protected List<BluetoothDevice> devices = Collections.synchronizedList(new ArrayList<BluetoothDevice>()); //Device at Bi 0 is associated with BluetoothGatt at gatts 0
    private BluetoothGattServer gattServer;

    /**
     * True once addDescriptors has accepted the discovered services. It is cleared by every
     * scheduleConnect run and on each disconnect, and writeToDevice and the distance request read
     * it to tell live connections from pending ones.
     */
    private List<Boolean> servicesReady = Collections.synchronizedList(new ArrayList<Boolean>());

    //State
    private long lastRssiTime;
    /**
     * Static, so one waiting write callback is shared by all callers. requestWrite replaces it
     * whenever a caller passes a callback, and it is set back to null after it receives a result,
     * either from the write retries or from the command receiver when the address matches no slot.
     */
    private static CallDeviceInterface pendingCallback;

    //Lists
    protected List<Boolean> connecting = Collections.synchronizedList(new ArrayList<Boolean>()
    {
        // Every set keeps anyDeviceConnecting current. Setting true raises it at once; setting
        // false rescans the list and lowers it only when no slot is still true. add and remove are
        // not overridden, so the flag changes only through set calls.
        @Override
        public Boolean set(int i, Boolean aBoolean)
        {
            Boolean returnBoolean = super.set(i, aBoolean);
            if(aBoolean)
            {
                anyDeviceConnecting = true;
            }
            else
            {
                boolean connectingDevices = false;
                for(Boolean b : connecting)
                {
                    if(b)
                    {
                        connectingDevices = true;
                        break;
                    }
                }

                anyDeviceConnecting = connectingDevices;
            }

            return returnBoolean;
        }
    });

    /**
     * One main-looper handler per slot, created in connectDevice, that runs the repeating connect
     * attempt. Calling removeCallbacksAndMessages on it is how a pending attempt is stopped.
     */
    protected List<Handler> connectHandlers = Collections.synchronizedList(new ArrayList<Handler>());
    /**
     * Connect attempts per slot. Each scheduleConnect run increases it, and a successful
     * connection or ACTION_RECONNECT_INTERVAL_RESET sets it back to zero; reconnectDelay maps it
     * to the wait before the next attempt.
     */
    protected List<Integer> reconnectAttempts = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Null means the slot is not polling. startRssiPolling starts only while the slot is null, so
     * every place that stops polling also sets the slot back to null.
     */
    protected List<Handler> rssiHandlers = Collections.synchronizedList(new ArrayList<Handler>());
    /**
     * Created only for connections started with a timeout. onConnectionStateChange checks it on
     * connect to decide between cancelling the failure report and stopping the alarm.
     */
    protected List<Handler> connectTimeoutHandlers = Collections.synchronizedList(new ArrayList<Handler>());
    /**
     * Set on each successful connection to hold the 7.5-second watchdog for service discovery.
     * Failed discovery cancels it so the connection is not rebuilt twice.
     */
    protected List<Handler> discoverHandlers = Collections.synchronizedList(new ArrayList<Handler>());
    /**
     * Per-slot FIFO that the subclass fills in addDescriptors. The head is the descriptor
     * currently being written, and onDescriptorWrite removes it before the next one is written.
     */
    protected List<Queue<BluetoothGattDescriptor>> descriptorQueues = Collections.synchronizedList(new ArrayList<Queue<BluetoothGattDescriptor>>());
    /**
     * The last three negated RSSI values per slot, oldest first.
     */
    private List<List<Integer>> rssiHistories = Collections.synchronizedList(new ArrayList<List<Integer>>());
    /**
     * Per slot, whether the last stored alarm write to a Xupo device was zeroCode. recordRssi
     * reads it so that it sends a write only when the state changes.
     */
    private List<Boolean> alarmEnabled = Collections.synchronizedList(new ArrayList<Boolean>());
    /**
     * Maintained only by the connecting list's set. RSSI polling adds 5 seconds to its interval
     * while this is true.
     */
    private boolean anyDeviceConnecting;

    //Broadcast Receivers
    public BroadcastReceiver deviceReceiver;
    /**
     * Stays null until the first device connects. Write, reset and disconnect broadcasts sent
     * before then reach no receiver in this service.
     */
    protected BroadcastReceiver commandReceiver;

    /**
     * Listener contract for a status code, the removal of the device at an index, disconnection,
     * readiness, and a write of bytes to a service and characteristic named by UUID strings.
     */
    public interface BluetoothCallbacks
    {
        void onStatus(int status);

        void onDeviceRemoved(int deviceIndex);

        void onDisconnected();

        void onReady();

        void onWrite(String serviceUUID, String characteristicUUID, byte[] value);
    }

    /**
     * Saved devices are loaded only while no slot exists, so repeated start commands on a running
     * service add no duplicate slots. Each saved device connects without the 30-second timeout and
     * so keeps retrying. START_STICKY asks the system to recreate the service after it is killed,
     * which runs this again with empty lists.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger2.debug(TAG, "onStartCommand");

        if (gatts.isEmpty())
        {
            //SETUP DEVICES
            List<BluetoothDevice> devices = loadSavedDevices();
            if (devices != null)
            {
                for (BluetoothDevice device : devices)
                {
                    Logger2.debug(TAG, "onStartCommand reconnecting to: " + device.getAddress());
                    connectDevice(device, false);
                }
            }
        }

        // Called on every start. registerDeviceReceiver returns early once a receiver exists.
        registerDeviceReceiver();

        return Service.START_STICKY;
    }

    /**
     * A non-null field is the guard, so the add/remove/distance receiver is created and registered
     * only once per service instance.
     */
    protected void registerDeviceReceiver()
    {
        if (deviceReceiver == null)
        {
            deviceReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    final String action = intent.getAction();
                    // Creates an empty slot with a timeout. scheduleConnect asks the subclass for
                    // the device, and if nothing connects within 30 seconds the slot is removed
                    // and a connection-failed broadcast is sent.
                    if ("com.lordaza.utils.bluetooth.ACTION_DEVICE_ADD".equals(action))
                    {
                        Logger2.debug(TAG, "Add device");
                        connectDevice(null, true);
                    }
                    else if ("com.lordaza.utils.bluetooth.ACTION_DEVICE_REMOVE".equals(action))
                    {
                        // The index defaults to -1 when the extra is missing. It must name an
                        // existing slot, because removeDevice reads every list at that index.
                        int index = intent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DEVICE_REMOVE", -1);
                        removeDevice(index);
                    }
                    else if ("com.lordaza.utils.bluetooth.ACTION_GET_DISTANCE".equals(action))
                    {
                        Logger2.debug(TAG, "DISTANCE REQUESTED");

                        // servicesReady has one entry per slot, like devices. Only slots that are
                        // not yet ready get this immediate answer.
                        for (int i = 0; i < servicesReady.size(); i++)
                        {
                            // A slot added for a tag still being scanned for has no device yet
                            if (!servicesReady.get(i) && devices.get(i) != null)
                            {
                                //If RSSI Polling isn't running for this device, we call recordRssi so we don't have to wait for the periodic stuff
                                recordRssi(i, 1);
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter("com.lordaza.utils.bluetooth.ACTION_DEVICE_ADD");
            filter.addAction("com.lordaza.utils.bluetooth.ACTION_DEVICE_REMOVE");
            filter.addAction("com.lordaza.utils.bluetooth.ACTION_GET_DISTANCE");
            // From API 33, a receiver registered at runtime must declare its export state.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33)
            {
                registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                registerReceiver(deviceReceiver, filter);
            }
        }
    }

    /**
     * Precondition: index names an existing slot. Example: removing index 3 of 5 leaves slots 0-2
     * unchanged and moves the device at 4 to index 3.
     */
    protected void removeDevice(int index)
    {
        Logger2.debug(TAG, "removeDevice: " + index + ". Device: " + (devices.get(index) != null
                ? devices.get(index).getAddress()
                : "NULL"));
        // The removed device's pending connect, timeout, discovery and RSSI work ends with it.
        for (Handler handler : Arrays.asList(connectHandlers.get(index), rssiHandlers.get(index), connectTimeoutHandlers.get(index),
                discoverHandlers.get(index)))
        {
            if (handler != null)
            {
                handler.removeCallbacksAndMessages(null);
            }
        }
        // Every list is shrunk at the same index. Leaving one out would pair each later device
        // with another device's gatt, handler, queue or history.
        gatts.remove(index);
        devices.remove(index);
        servicesReady.remove(index);
        connecting.remove(index);
        connectHandlers.remove(index);
        reconnectAttempts.remove(index);
        rssiHandlers.remove(index);
        connectTimeoutHandlers.remove(index);
        discoverHandlers.remove(index);
        descriptorQueues.remove(index);
        rssiHistories.remove(index);
        alarmEnabled.remove(index);

        // The devices after it move down one place. Their RSSI polling and reconnecting hold the old
        // index, so both start again under the new one.
        for (int i = index; i < devices.size(); i++)
        {
            if (rssiHandlers.get(i) != null)
            {
                rssiHandlers.get(i).removeCallbacksAndMessages(null);
                rssiHandlers.set(i, null);
                // The polling runnable captures its index, so the handler is set to null first;
                // startRssiPolling starts only when the slot is null.
                startRssiPolling(i);
            }
            if (connecting.get(i))
            {
                // scheduleConnect cancels the moved handler's pending attempt and posts a new one
                // under the new index. It always passes no timeout, so the moved slot keeps
                // retrying on the reconnectDelay schedule.
                scheduleConnect(i, false);
            }
        }

        for(BluetoothDevice device : devices)
        {
            Logger2.debug(TAG, "Remaining devices: " + (device != null
                    ? device.getAddress()
                    : "NULL"));
        }
    }

    /**
     * Appends one entry to each parallel list and connects the new last slot. device may be null,
     * in which case scheduleConnect asks getBluetoothDevice. With two slots present, the new
     * device gets index 2.
     */
    protected void connectDevice(BluetoothDevice device, boolean isTimeoutNeeded)
    {
        Logger2.debug(TAG, "connectDevice");
        // The slot starts without a GATT handle; connectGatt fills it when an attempt runs.
        final BluetoothGatt gatt = null;
        gatts.add(gatt);

        devices.add(device);
        Logger2.debug(TAG, "devices size: " + devices.size());
        servicesReady.add(false);

        connecting.add(false);
        // Only the connect handler exists from the start. The RSSI, timeout and discovery handlers
        // stay null until they are first needed.
        connectHandlers.add(new Handler(Looper.getMainLooper()));
        reconnectAttempts.add(0);

        rssiHandlers.add(null);
        connectTimeoutHandlers.add(null);
        discoverHandlers.add(null);
        descriptorQueues.add(new LinkedList<BluetoothGattDescriptor>());
        // Capacity 3 matches recordRssi, which keeps at most three entries.
        rssiHistories.add(new ArrayList<Integer>(3));
        alarmEnabled.add(false);

        int i = gatts.size() - 1;
        scheduleConnect(i, isTimeoutNeeded);

        for(BluetoothDevice d : devices)
        {
            Logger2.debug(TAG, "Updated list of devices: " + (d != null
                    ? d.getAddress()
                    : "NULL"));
        }
    }

    protected void registerCommandReceiver()
    {
        // Called on every successful connection; the null check means the receiver is registered
        // only once.
        if (commandReceiver == null)
        {
            commandReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    final String action = intent.getAction();
                    if ("com.lordaza.utils.bluetooth.ACTION_GATT_WRITE_TO_DEVICE".equals(action))
                    {
                        final String deviceAddress = intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DEVICE_UUID");
                        // Matches the address exactly, case-sensitively, and gives -1 when no slot
                        // holds the device.
                        final int i = indexOfAddress(deviceAddress);
                        final boolean withCallback = intent.getBooleanExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_CALLBACK", false);
                        if (i != -1)
                        {
                            String serviceUUID = intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_SERVICE_UUID");
                            String characteristicUUID = intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_CHARACTERISTIC_UUID");
                            byte[] value = intent.getByteArrayExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_VALUE");
                            // withCallback travels in the intent, but the callback itself is the
                            // static pendingCallback, so the result goes to whichever caller set
                            // it last.
                            writeToDevice(i, serviceUUID, characteristicUUID, value, withCallback);
                        }
                        else if (withCallback && pendingCallback != null)
                        {
                            // An unknown address reports failure at once, so a caller waiting on
                            // the callback still gets an answer.
                            pendingCallback.onWriteResult(false);
                            pendingCallback = null;
                        }
                    }
                    else if ("com.lordaza.utils.bluetooth.ACTION_RECONNECT_INTERVAL_RESET".equals(action))
                    {
                        // Zeroing every counter makes the next reconnectDelay for each slot the
                        // 30-second minimum.
                        for (int i = 0; i < reconnectAttempts.size(); i++)
                        {
                            reconnectAttempts.set(i, 0);
                        }
                    }
                    else if ("com.lordaza.utils.bluetooth.ACTION_DISCONNECT".equals(action))
                    {
                        // Defaults to -1 when absent. Like removeDevice, it must name an existing
                        // slot.
                        int index = intent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DISCONNECT", -1);
                        Logger2.debug(TAG, "Disconnecting from device number " + index);

                        // The handle is closed and the connect loop stopped here, before the
                        // removal broadcast is handled, so no further attempt reopens the
                        // connection in between.
                        if (gatts.get(index) != null)
                        {
                            gatts.get(index).close();
                        }

                        if (connectHandlers.get(index) != null)
                        {
                            Logger2.debug(TAG, "Stopping connect Handler - device was removed");
                            connectHandlers.get(index).removeCallbacksAndMessages(null);
                        }

                        // The removal goes through the device receiver instead of a direct
                        // removeDevice call. It therefore runs later, on the main thread, after
                        // this receiver returns.
                        context.sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_DEVICE_REMOVE").putExtra(
                                "com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DEVICE_REMOVE", index));
                        RingtonePlayer.stopRingtone(LeBluetoothService.this);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.lordaza.utils.bluetooth.ACTION_GATT_WRITE_TO_DEVICE");
            intentFilter.addAction("com.lordaza.utils.bluetooth.ACTION_RECONNECT_INTERVAL_RESET");
            intentFilter.addAction("com.lordaza.utils.bluetooth.ACTION_DISCONNECT");
            if (Build.VERSION.SDK_INT >= 33)
            {
                registerReceiver(commandReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                registerReceiver(commandReceiver, intentFilter);
            }
        }
    }

    /**
     * Hosts a local GATT server before connecting to a Hiro device. The first call opens the
     * server and defers connectGatt until onServiceAdded reports the service. Later calls connect
     * at once because the server already exists.
     */
    private void setupGattServer(final int bi, final BluetoothDevice originalDevice)
    {
        if (gattServer == null)
        {
            Logger2.debug(TAG, "Setting up the Gatt Server");
            UUID serviceUUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
            UUID characteristicUUID = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");

            BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            gattServer = manager.openGattServer(this, new BluetoothGattServerCallback()
            {
                @Override
                public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean
                        preparedWrite, boolean responseNeeded, int offset, byte[] value)
                {
                    super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
                    Logger2.debug(TAG, "onCharacteristicWriteRequest: Device: " + device + "  Characteristic: " + characteristic.getUuid()
                            .toString());
                    // Each write to this characteristic flips the alarm: it stops a ringtone that
                    // is playing, or starts the default one.
                    if ("00002a06-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()))
                    {
                        //Playing or stopping alarm
                        if (RingtonePlayer.isPlaying())
                        {
                            RingtonePlayer.stopRingtone(LeBluetoothService.this);
                        }
                        else
                        {
                            RingtonePlayer.playDefaultRingtone(LeBluetoothService.this, 4);
                        }
                    }
                }

                @Override
                public void onConnectionStateChange(BluetoothDevice device, int status, int newState)
                {
                    super.onConnectionStateChange(device, status, newState);
                    Logger2.debug(TAG, "GattServer onConnectionStateChange: Device: " + device.getAddress() + "   Status: " + status + "   State: " +
                            newState);
                }

                @Override
                public void onServiceAdded(int status, BluetoothGattService service)
                {
                    super.onServiceAdded(status, service);
                    Logger2.debug(TAG, "GattServer onServiceAdded");

                    // bi and originalDevice are the ones captured from the first call. The index
                    // is looked up again because removals since then may have shifted the device,
                    // or removed it, giving -1.
                    int finalBi = bi;
                    if (devices.indexOf(originalDevice) != bi)
                    {
                        finalBi = devices.indexOf(originalDevice);
                    }

                    if (finalBi != -1)
                    {
                        connectGatt(finalBi, originalDevice);
                    }
                    else
                    {
                        Logger2.logError(TAG, "finalBi = -1   device was removed", true);
                    }
                }
            });

            // One primary service with one write-without-response characteristic. Writes to it
            // arrive in onCharacteristicWriteRequest.
            BluetoothGattService service = new BluetoothGattService(serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic characteristic = null;
            //Add characteristics
            characteristic = new BluetoothGattCharacteristic(characteristicUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Stores 2 as an unsigned 8-bit value at offset 0.
            characteristic.setValue(2, BluetoothGattCharacteristic.FORMAT_UINT8, 0);

            service.addCharacteristic(characteristic);

            // The result of addService is only logged. The connect for this slot waits for
            // onServiceAdded.
            if (gattServer != null)
            {
                Logger2.debug(TAG, "GattServer addService: " + gattServer.addService(service));
            }
            else
            {
                Logger2.logError(TAG, "gattServer is NULL", true);
            }
        }
        else
        {
            //gattServer already setup
            connectGatt(bi, originalDevice);
        }
    }

    /**
     * Skips the null devices of slots not yet filled. The index comes from indexOf on the matched
     * device, which gives the first slot holding an equal device.
     */
    protected int indexOfAddress(String address)
    {
        for (BluetoothDevice device : devices)
        {
            //Device may be null
            if (device != null && device.getAddress().equals(address))
            {
                return devices.indexOf(device);
            }
        }
        return -1;
    }

    /**
     * Writes to the specific device with the byte array that is passed
     *
     * @param bi                  - The index of the device in the devices list
     * @param serviceUUIDString   - The String of the UUID for the Service we wish to write to
     * @param characteristicUUID- The String of the UUID for the Characteristic we wish to write to
     * @param value               - The byte array to pass to the characteristic
     * @param withCallback        - True when the request carried the callback that waits for this write's result
     */
    protected void writeToDevice(final int bi, String serviceUUIDString, String characteristicUUID, byte[] value, final boolean withCallback)
    {
        Logger2.debug(TAG, "writeToDevice: " + devices.get(bi).getAddress());
        BluetoothGattService service = null;
        if (gatts.get(bi) != null)
        {
            service = gatts.get(bi).getService(UUID.fromString(serviceUUIDString));
        }
        // These flags classify the write by service, characteristic and exact byte value. They
        // decide between a disconnect, a delayed write, an alarm-state update or a plain write.
        final boolean isDisableReconnectWriteToXupo = serviceUUIDString.equals("52233523-b000-47c5-a6a9-b1833f23b0f2") &&
                characteristicUUID.equals("52233523-b051-47c5-a6a9-b1833f23b0f2") && Arrays.equals(value, AppConstants.Keys
                .TertiaryKeys.zeroZeroCode);
        final boolean isTwoOnWriteToXupo = serviceUUIDString.equals("52233523-b000-47c5-a6a9-b1833f23b0f2") && characteristicUUID
                .equals("52233523-b051-47c5-a6a9-b1833f23b0f2") && Arrays.equals(value, AppConstants.Keys.TertiaryKeys.oneTwoCode);
        final boolean isPreventAlertWriteToHiro = serviceUUIDString.equals("00001803-0000-1000-8000-00805f9b34fb") &&
                characteristicUUID.equals("00002a06-0000-1000-8000-00805f9b34fb") && Arrays.equals(value, AppConstants.Keys
                .PrimaryKeys.oneCode);
        final boolean isDisableAlarmWriteToHiro = serviceUUIDString.equals("00001803-0000-1000-8000-00805f9b34fb") &&
                characteristicUUID.equals("00002a06-0000-1000-8000-00805f9b34fb") && Arrays.equals(value, AppConstants.Keys
                .PrimaryKeys.zeroCode);
        //Alarm state is only stored for writes without a callback
        final boolean isStoreAlarmStateForXupo = serviceUUIDString.equals("52233523-b000-47c5-a6a9-b1833f23b0f2") &&
                characteristicUUID.equals("52233523-b031-47c5-a6a9-b1833f23b0f2") && (Arrays.equals(value, AppConstants.Keys
                .TertiaryKeys.zeroCode) || Arrays.equals(value, AppConstants.Keys.TertiaryKeys.twoCode)) && !withCallback;

        // A disable write cannot reach a device whose services are not ready, so that device is
        // simply disconnected.
        if (!servicesReady.get(bi) && (isDisableReconnectWriteToXupo || isDisableAlarmWriteToHiro))
        {
            sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_DISCONNECT").putExtra(
                    "com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DISCONNECT", bi));
        }
        else if (service == null)
        {
            Logger2.logError(TAG, "NULL service. Aborting write to device. Reinitialising Gatt", true);
            // Without the requested service the connection is rebuilt. The handle is closed and,
            // only when a discovery handler exists (the slot has connected before), the device is
            // removed and appended again 300 ms later. It is found by identity, because its index
            // may change in the meantime.
            if (gatts.get(bi) != null)
            {
                gatts.get(bi).close();
            }
            if (discoverHandlers.get(bi) != null)
            {
                discoverHandlers.get(bi).removeCallbacksAndMessages(null);
                final BluetoothDevice target = devices.get(bi);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        removeDevice(devices.indexOf(target));
                        connectDevice(target, false);
                    }
                }, 300);
            }
        }
        else
        {
            final BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUUID));
            // The value is set now, on the receiver's thread; the write itself runs later on the
            // main looper.
            characteristic.setValue(value);

            final BluetoothDevice target = devices.get(bi);
            final boolean finalIsDisableReconnectWriteToXupo = isDisableReconnectWriteToXupo;
            final boolean finalIsDisableAlarmWriteToHiro = isDisableAlarmWriteToHiro;
            final boolean finalIsStoreAlarmStateForXupo = isStoreAlarmStateForXupo;

            // Most writes go out at once. Hiro prevent-alert writes and Xupo oneTwoCode writes
            // wait 500 ms first, as chosen at the end of this call.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    final boolean[] result = {false};
                    final int[] attempts = {0};
                    // Created inside a main-looper runnable, so this handler is bound to the main
                    // looper too.
                    final Handler writeHandler = new Handler();
                    writeHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Looked up on every attempt, because a removal between retries can
                            // shift the slot or drop it.
                            final int bi = devices.indexOf(target);
                            if (bi != -1)
                            {
                                // The result only says whether the stack accepted the write. No
                                // completion is awaited: onCharacteristicWrite does nothing beyond
                                // the base class.
                                result[0] = gatts.get(bi).writeCharacteristic(characteristic);

                                attempts[0]++;
                                // Makes up to three attempts, 50 ms apart. After a refusal at time
                                // 0, it retries at about 50 and 100 ms, and the third result is
                                // final whatever it is.
                                if (!result[0] && attempts[0] < 3)
                                {
                                    writeHandler.postDelayed(this, 50);
                                }
                                else
                                {
                                    if (finalIsDisableReconnectWriteToXupo)
                                    {
                                        if (result[0])
                                        {
                                            Logger2.debug(TAG, "Xupo reconnection disabled successfully");
                                        }
                                        else
                                        {
                                            Logger2.logError(TAG, "FAILED TO DISABLE RECONNECTION. SHOULD RETRY", true);
                                        }

                                        // The disconnect follows whether or not the write
                                        // succeeded; only the log line differs.
                                        sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_DISCONNECT").putExtra(
                                                "com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DISCONNECT", bi));
                                    }

                                    if (finalIsDisableAlarmWriteToHiro)
                                    {
                                        if (result[0])
                                        {
                                            Logger2.debug(TAG, "Hiro alarm on disconnect disabled successfully");
                                        }
                                        else
                                        {
                                            Logger2.logError(TAG, "FAILED TO DISABLE ALARM. SHOULD RETRY", true);
                                        }

                                        sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_DISCONNECT").putExtra(
                                                "com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DISCONNECT", bi));
                                    }

                                    //Store value written to Xupo
                                    if (finalIsStoreAlarmStateForXupo && result[0])
                                    {
                                        // Stores true for zeroCode and false for twoCode, the only
                                        // two values that qualify for storage.
                                        alarmEnabled.set(bi, Arrays.equals(value, AppConstants.Keys.TertiaryKeys.zeroCode));
                                    }

                                    Logger2.debug(TAG, "Write Status: " + result[0] + ". To: " + bi);
                                    // Only a write requested with a callback reports to
                                    // pendingCallback, and it clears it so that the next result
                                    // does not reach the same caller.
                                    if (withCallback && pendingCallback != null)
                                    {
                                        pendingCallback.onWriteResult(result[0]);
                                        pendingCallback = null;
                                    }
                                }
                            }
                            else
                            {
                                Logger2.logError(TAG, "Device removed in the meanwhile", true);
                            }
                        }
                    });
                }
            }, (!isPreventAlertWriteToHiro && !isTwoOnWriteToXupo) ? 0 : 500);
        }
    }

    /**
     * Writes to the specific device with the byte array that is passed
     *
     * @param deviceUUID          - The String of the UUID for the device we wish to write to
     * @param context
     * @param serviceUUIDString   - The String of the UUID for the Service we wish to write to
     * @param characteristicUUID- The String of the UUID for the Characteristic we wish to write to
     * @param value               - The byte array to pass to the characteristic
     */
    public static void requestWrite(String deviceUUID, Context context, String serviceUUIDString, String characteristicUUID, byte[] value,
                                    CallDeviceInterface callback)
    {
        // Only a non-null callback replaces the static pendingCallback; a null one leaves an
        // earlier waiting callback in place. The boolean extra tells the receiver whether to
        // report to it.
        if (callback != null)
        {
            pendingCallback = callback;
        }

        Intent writeIntent = new Intent("com.lordaza.utils.bluetooth.ACTION_GATT_WRITE_TO_DEVICE");
        writeIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_CALLBACK", callback != null);
        writeIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DEVICE_UUID", deviceUUID);
        writeIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_SERVICE_UUID", serviceUUIDString);
        writeIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_CHARACTERISTIC_UUID", characteristicUUID);
        writeIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_VALUE", value);
        // Sent as an ordinary broadcast; the service's command receiver picks it up once it is
        // registered.
        context.sendBroadcast(writeIntent);
    }

    /**
     * Supplies the device for a slot that was added without one. scheduleConnect calls it on each
     * attempt while the slot's device is null, so a null return leaves the slot empty until the
     * next attempt or the 30-second timeout.
     */
    protected abstract BluetoothDevice getBluetoothDevice();

    /**
     * Tries to connect to the device at index bi while its services are not ready
     *
     * @param bi
     * @param isTimeoutNeeded - If true, reports a failed connection after 30 seconds instead of retrying
     */
    protected void scheduleConnect(final int bi, final boolean isTimeoutNeeded)
    {
        // Marking the slot as connecting before posting is what keeps the posted runnable
        // repeating. It stops once a connection sets connecting back to false.
        servicesReady.set(bi, false);
        connecting.set(bi, true);

        // Cancels any earlier attempt chain for this slot, so each slot has only one.
        connectHandlers.get(bi).removeCallbacksAndMessages(null);
        connectHandlers.get(bi).post(new Runnable()
        {
            @Override
            public void run()
            {
                // After removals bi can be past the end; the check ends the chain then.
                if (bi < devices.size() && connecting.get(bi))
                {
                    int size = 0;
                    for (BluetoothDevice b : devices)
                    {
                        if (b != null)
                        {
                            Logger2.debug(TAG, "Device: " + b.getAddress());
                            size++;
                        }
                        else
                        {
                            Logger2.debug(TAG, "Device: null");
                        }
                    }
                    Logger2.debug(TAG, "devices qty: " + size + "/" + devices.size());

                    if (!servicesReady.get(bi))
                    {
                        // An empty slot gets its device from the subclass. If that is still null,
                        // no connect is made in this round.
                        if (devices.get(bi) == null)
                        {
                            if (getBluetoothDevice() == null)
                            {
                                Logger2.logError(TAG, "getBluetoothDevice is NULL", true);
                            }
                            devices.set(bi, getBluetoothDevice());
                        }

                        // The count is increased before the attempt, so the first run brings it to
                        // 1, which the log below reports as a first connect.
                        reconnectAttempts.set(bi, reconnectAttempts.get(bi) + 1);
                        // The previous handle is closed before a new connectGatt replaces it in
                        // the slot.
                        if (gatts.get(bi) != null)
                        {
                            gatts.get(bi).close();
                        }

                        if (devices.get(bi) != null)
                        {
                            Logger2.debug(TAG, "Reconnecting");
                            // Hiro devices go through setupGattServer, which opens the local
                            // server the first time before connecting. Other devices connect
                            // directly.
                            if(isKnownDevice(devices.get(bi).getAddress(), false, true))
                            {
                                setupGattServer(bi, devices.get(bi));
                            }
                            else
                            {
                                connectGatt(bi, devices.get(bi));
                            }

                            BluetoothDeviceScanner.setListener(null);
                        }

                        if (reconnectAttempts.get(bi) == 1)
                        {
                            Logger2.debug(TAG, "Connecting with device " + devices.get(bi) + " with BluetoothGatt " + gatts.get(bi));
                        }
                        else
                        {
                            Logger2.debug(TAG, "Retrying connection with device " + devices.get(bi) + " with BluetoothGatt " + gatts.get(bi));
                        }

                        // Without a timeout, the runnable reposts itself after reconnectDelay.
                        // With a timeout it runs once, and a check 30 seconds later reports
                        // failure and removes the slot if it is still connecting.
                        if (!isTimeoutNeeded)
                        {
                            connectHandlers.get(bi).postDelayed(this, reconnectDelay(bi));
                        }
                        else
                        {
                            //Used to show connection failed to Ui
                            connectTimeoutHandlers.set(bi, new Handler(Looper.getMainLooper()));
                            connectTimeoutHandlers.get(bi).postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (bi < connecting.size() && connecting.get(bi)) //Checking bi because the device may have been removed
                                    {
                                        Logger2.debug(TAG, "Connection failed");
                                        broadcast("com.lordaza.utils.bluetooth.ACTION_GATT_CONNECTION_FAILED");
                                        // Clearing through set, before the removal, lets the
                                        // overridden set recompute anyDeviceConnecting; remove
                                        // alone would leave the flag as it was.
                                        connecting.set(bi, false);
                                        if (gatts.get(bi) != null)
                                        {
                                            gatts.get(bi).close();
                                        }

                                        removeDevice(bi);
                                    }
                                }
                            }, 30000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the GATT connection with autoConnect set, so the stack keeps waiting for the device,
     * and stores the handle in the slot. From Marshmallow on, the LE transport is requested
     * explicitly. A fresh DeviceGattCallback carries the index and the device so it can re-resolve
     * the index later.
     */
    private void connectGatt(int bi, BluetoothDevice device)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            gatts.set(bi, device.connectGatt(this, true, new DeviceGattCallback(bi, device), BluetoothDevice.TRANSPORT_LE));
        }
        else
        {
            gatts.set(bi, device.connectGatt(this, true, new DeviceGattCallback(bi, device)));
        }
    }

    /**
     * Delay before the next connection attempt, growing with the number of attempts
     *
     * @param bi
     * @return
     */
    protected long reconnectDelay(int bi)
    {
        // Steps by attempt count: 1-29 gives 30 s, 30-74 gives 60 s, 75-134 gives 300 s, and 135
        // or more gives 1800 s. With 80 attempts it returns 300 * 1000 = 300000 ms.
        long numberPart = 0;

        if (reconnectAttempts.get(bi) >= 135)
        {
            numberPart = 1800;
        }
        else if (reconnectAttempts.get(bi) >= 75)
        {
            numberPart = 300;
        }
        else if (reconnectAttempts.get(bi) >= 30)
        {
            numberPart = 60;
        }
        else if(reconnectAttempts.get(bi) < 30)
        {
            numberPart = 30;
        }

        return numberPart * 1000;
    }

    /**
     * GATT callback for one connection, tied to one device. It stores the index given at connect
     * time and re-checks it with checkIndex at the start of most events, since removing an earlier
     * slot shifts every later one. After checkIndex, bi is -1 when the device is no longer in any
     * slot.
     */
    private class DeviceGattCallback extends BluetoothGattCallback
    {
        private int bi;
        private BluetoothDevice target;

        /**
         * target must be non-null; its toString is logged here.
         */
        DeviceGattCallback(int bi, BluetoothDevice target)
        {
            this.bi = bi;
            this.target = target;
            Logger2.debug(TAG, target.toString());
        }

        /**
         * Re-resolves bi from target's current position. When the position has changed and the new
         * slot is polling RSSI, polling is restarted so that its runnable captures the new index.
         */
        private void checkIndex()
        {
            if (bi != devices.indexOf(target))
            {
                Logger2.logError(TAG, "Previous bi: " + bi + ". Current bi: " + devices.indexOf(target) + " for device: " + target.toString(), true);
                bi = devices.indexOf(target);
                if (bi != -1 && bi < rssiHandlers.size() && rssiHandlers.get(bi) != null)
                {
                    Logger2.logError(TAG, "Restarting RSSI Handler for bi: " + bi + ". Device: " + target.getAddress(), true);
                    rssiHandlers.get(bi).removeCallbacksAndMessages(null);
                    rssiHandlers.set(bi, null);
                    startRssiPolling(bi);
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // Resolved first, so that every list access below uses the device's current slot.
            checkIndex();
            Logger2.debug(TAG, "onConnectionStateChange: " + newState + ". Bi = " + bi + " address: " + gatt.getDevice().getAddress());

            if (bi != -1)
            {
                if (newState == BluetoothProfile.STATE_CONNECTED)
                {
                    // A connected callback whose index is past the end of the lists takes the else
                    // branch, which closes this handle.
                    if (bi < gatts.size())
                    {
                        // discoverServices is called inside the log message, so this line is what
                        // starts discovery; its result is only logged.
                        Logger2.debug(TAG, "Connected to GATT server. Attempting to start service discovery:" + gatt.discoverServices());

                        if (connecting.get(bi))
                        {
                            // When the slot has a timeout handler, its pending failure report is
                            // cancelled. A slot without one instead stops any alarm that is
                            // playing.
                            if (connectTimeoutHandlers.get(bi) != null)
                            {
                                connectTimeoutHandlers.get(bi).removeCallbacksAndMessages(null);
                            }
                            else
                            {
                                RingtonePlayer.stopRingtone(LeBluetoothService.this);
                            }
                            // Clearing the flag ends the scheduleConnect chain at its next run,
                            // and lets the next disconnect schedule a reconnect.
                            connecting.set(bi, false);

                            Logger2.debug(TAG, "Successfully connected to: " + gatt.getDevice().getAddress());
                            registerCommandReceiver();
                            broadcast("com.lordaza.utils.bluetooth.ACTION_GATT_DEVICE_CONNECTED");

                            reconnectAttempts.set(bi, 0); //Reset reconnect attempt count when they connect

                            // Watchdog: if onServicesDiscovered has not made the slot ready within
                            // 7.5 seconds, the handle is closed, and 300 ms later the device is
                            // removed and appended again. The fresh connect then runs at the last
                            // index.
                            discoverHandlers.set(bi, new Handler(Looper.getMainLooper()));
                            discoverHandlers.get(bi).postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    checkIndex();
                                    if (bi < servicesReady.size() && bi != -1 && !servicesReady.get(bi))
                                    {
                                        Logger2.logError(TAG, "onServicesDiscovered not triggered after 7.5 seconds for device: " + target,
                                                true);

                                        if (bi < gatts.size() && gatts.get(bi) != null)
                                        {
                                            gatts.get(bi).close();
                                            final BluetoothDevice target = devices.get(bi);
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    checkIndex();
                                                    removeDevice(bi);
                                                    connectDevice(target, false);
                                                }
                                            }, 300);
                                        }
                                    }
                                }
                            }, 7500);
                        }
                    }
                    else
                    {
                        Logger2.logError(TAG, "CONNECTED TOO LATE. CLOSING GATT", true);
                        gatt.close();
                    }
                }
                else if (newState == BluetoothProfile.STATE_DISCONNECTED)
                {
                    // A disconnect marks the slot not ready and broadcasts it. It also records 2
                    // in place of a reading, which stores -2 in the history.
                    servicesReady.set(bi, false);
                    broadcast("com.lordaza.utils.bluetooth.ACTION_GATT_DEVICE_DISCONNECTED");
                    recordRssi(bi, 2);

                    // Pending descriptor writes belonged to the lost connection; the next
                    // discovery fills the queue again.
                    Queue<BluetoothGattDescriptor> descriptorQueue = descriptorQueues.get(bi);
                    if (descriptorQueue != null && descriptorQueue.size() > 0)
                    {
                        descriptorQueue.clear();
                    }

                    // Only an established connection schedules a reconnect here. While a connect
                    // is still pending, connecting is true and its own chain already retries.
                    if (!connecting.get(bi))
                    {
                        scheduleConnect(bi, false);
                        if (rssiHandlers.get(bi) != null)
                        {
                            Logger2.debug(TAG, "Stopping RSSI Handler for " + target.getAddress());
                            rssiHandlers.get(bi).removeCallbacksAndMessages(null);
                            rssiHandlers.set(bi, null);
                        }

                        // For a stored locator, this waits 10 seconds and, if services are still
                        // not ready, shows a notification. It plays the alarm only when the ring
                        // preference is on.
                        if (isKnownDevice(target.getAddress(), false, false))
                        {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    checkIndex();
                                    if (bi < servicesReady.size() && bi != -1 && !servicesReady.get(bi))
                                    {
                                        PreferenceStore preferenceStore = new PreferenceStore(LeBluetoothService.this, false);
                                        // The notification opens a logged-in or logged-out target,
                                        // chosen by the stored isUserLoggedIn flag.
                                        PendingIntent resultPendingIntent = preferenceStore.getBoolean("isUserLoggedIn") ? NotificationHelper
                                                .loggedInPendingIntent(LeBluetoothService.this) : NotificationHelper.loggedOutPendingIntent(LeBluetoothService.this);
                                        NotificationHelper.showNotification(LeBluetoothService.this, getString(R.string
                                                .com_lordaza_utils_bluetooth_device_disconnected_title), getString(R.string
                                                .com_lordaza_utils_bluetooth_device_disconnected_message), false, resultPendingIntent);

                                        //Only notify with sound/vibration if ring in locator is checked
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LeBluetoothService.this);
                                        boolean shouldPlaySoundWhenDisconnected = sharedPreferences.getBoolean(getString(R.string.com_lordaza_utils_locator_ring),
                                                false);

                                        if (shouldPlaySoundWhenDisconnected)
                                        {
                                            //Start alarm
                                            RingtonePlayer.playDefaultRingtone(LeBluetoothService.this, 4);
                                        }
                                    }
                                }
                            }, 10000);
                        }
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            checkIndex();
            Logger2.debug(TAG, "onServicesDiscovered for device: " + gatt.getDevice().getAddress());

            if (bi != -1)
            {
                if (status == BluetoothGatt.GATT_SUCCESS)
                {
                    List<BluetoothGattService> services = gatt.getServices();
                    Logger2.debug(TAG, "addDescriptors to " + (services != null ? (services.size() + " services") : "NULL"));
                    // addDescriptors both fills the slot's descriptor queue and decides readiness;
                    // its result is stored directly as servicesReady.
                    servicesReady.set(bi, addDescriptors(bi, services));

                    if (servicesReady.get(bi))
                    {
                        onServicesReady(bi);
                        // Polling starts only once services are ready. startRssiPolling does
                        // nothing if the slot is already polling.
                        startRssiPolling(bi);

                        try
                        {
                            if (!descriptorQueues.get(bi).isEmpty())
                            {
                                // Only the head is written here. onDescriptorWrite removes it and
                                // writes the next, so one descriptor write is pending at a time.
                                enableNotification(descriptorQueues.get(bi).element());
                            }
                            else
                            {
                                Logger2.logError(TAG, "No Descriptors", true);
                            }
                        }
                        catch (NoSuchElementException e)
                        {
                            // element() throws NoSuchElementException on an empty queue; in that
                            // case the handle is closed and a connection failure is broadcast.
                            Logger2.logError(TAG, "NoSuchElementException", true);
                            gatt.close();
                            broadcast("com.lordaza.utils.bluetooth.ACTION_GATT_CONNECTION_FAILED");
                        }
                    }
                    else
                    {
                        Logger2.logError(TAG, "successfullyConnected is FALSE - failed to addDescriptors to " + gatt.getDevice().getAddress(),
                                true);
                        // Failed setup: the discovery watchdog is cancelled so it does not rebuild
                        // the connection as well, and the device is re-added 300 ms later.
                        discoverHandlers.get(bi).removeCallbacksAndMessages(null);
                        gatt.close();
                        final BluetoothDevice target = devices.get(bi);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                checkIndex();
                                removeDevice(bi);
                                connectDevice(target, false);
                            }
                        }, 300);
                    }
                }
                else
                {
                    // A non-success discovery status takes the same path as a failed setup.
                    Logger2.logError(TAG, "onServicesDiscovered received: " + status, true);
                    discoverHandlers.get(bi).removeCallbacksAndMessages(null);
                    gatt.close();
                    final BluetoothDevice target = devices.get(bi);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            checkIndex();
                            removeDevice(bi);
                            connectDevice(target, false);
                        }
                    }, 300);
                }
            }
        }

        /**
         * Writes ENABLE_NOTIFICATION_VALUE to the descriptor through the slot's current handle.
         * The outcome arrives in onDescriptorWrite, which moves on to the next queued descriptor.
         */
        void enableNotification(BluetoothGattDescriptor descriptor)
        {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatts.get(bi).writeDescriptor(descriptor);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            checkIndex();
            final String uuid = characteristic.getUuid().toString();
            final byte[] value = characteristic.getValue();
            Logger2.debug(TAG, "onCharacteristicChanged: " + uuid);
            if (value != null)
            {
                for (byte b : value)
                {
                    Logger2.debug(TAG, "onCharacteristicChanged value: " + b);
                }
            }

            // Notifications from either characteristic toggle the alarm, as the local server's
            // write handler does.
            if ("52233523-b011-47c5-a6a9-b1833f23b0f2".equals(characteristic.getUuid().toString())
                    || "0000ffe1-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()))
            {
                //Playing or stopping alarm
                if (RingtonePlayer.isPlaying())
                {
                    RingtonePlayer.stopRingtone(LeBluetoothService.this);
                }
                else
                {
                    RingtonePlayer.playDefaultRingtone(LeBluetoothService.this, 4);
                }
            }

            // Every change is broadcast, including those on the two alarm characteristics.
            broadcastCharacteristic("com.lordaza.utils.bluetooth.ACTION_GATT_CHARACTERISTIC_UPDATE", characteristic);
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            checkIndex();
            Logger2.debug(TAG, "onCharacteristicRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            checkIndex();
            if (bi != -1)
            {
                Logger2.debug(TAG, "onDescriptorWrite");
                super.onDescriptorWrite(gatt, descriptor, status);
                Queue<BluetoothGattDescriptor> descriptorQueue = descriptorQueues.get(bi);
                // The head is the descriptor just written. It is removed whatever the status, so
                // one failed write does not stall the rest of the queue.
                descriptorQueue.remove();

                if (descriptorQueue.size() > 0)
                {
                    enableNotification(descriptorQueue.element());
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
        {
            checkIndex();
            super.onReadRemoteRssi(gatt, rssi, status);
            Logger2.debug(TAG, "onReadRemoteRssi: " + rssi + " status: " + status + " address: " + gatt.getDevice().getAddress());

            // Only successful reads enter the history.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                recordRssi(bi, rssi);
            }
        }
    }

    /**
     * Polls for RSSI
     */
    protected void startRssiPolling(final int bi)
    {
        // At most one polling loop runs per slot, because it starts only while the slot's handler
        // is null.
        if (rssiHandlers.get(bi) == null)
        {
            rssiHandlers.set(bi, new Handler(Looper.getMainLooper()));
            rssiHandlers.get(bi).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The loop ends when the slot is gone, has no handle, or has had its handler
                    // cleared. Clearing the handler is how disconnects and removeDevice stop it.
                    if (bi < gatts.size() && gatts.get(bi) != null && bi < rssiHandlers.size() && rssiHandlers.get(bi) != null)
                    {
                        long currentTime = System.currentTimeMillis();
                        gatts.get(bi).readRemoteRssi();

                        //Determine if requests are too close together
                        long minRequestSeparation = 100;
                        if (currentTime - lastRssiTime < minRequestSeparation)
                        {
                            Logger2.debug(TAG, "Spacing out the RSSI Requests!");
                        }

                        // The interval is 750 ms per device, plus 5000 while any slot is
                        // connecting, plus the gap since the previous request when that gap was
                        // under 100 ms. With 2 devices, none connecting, and the last request 40
                        // ms ago: 1500 + 40 = 1540 ms.
                        int individuals = 750;
                        int multiple = individuals * devices.size();

                        int extra = 0;
                        if (anyDeviceConnecting) //While any device is connecting
                        {
                            extra = 5000;
                        }
                        multiple += extra;

                        rssiHandlers.get(bi).postDelayed(this, multiple + ((currentTime - lastRssiTime) < minRequestSeparation ? (currentTime
                                - lastRssiTime) : 0));
                        // lastRssiTime is shared by every slot's loop, so the spacing check
                        // compares against the most recent request from any device.
                        lastRssiTime = System.currentTimeMillis();
                    }
                    else
                    {
                        Logger2.debug(TAG, "STOPPING RSSI HANDLER BECAUSE DEVICE NO LONGER EXISTS. Bi: " + bi);
                    }
                }
            });
        }
    }

    /**
     * Precondition: devices.get(bi) is non-null. Keeps the last three values and broadcasts the
     * address, the average of all kept values and the raw value. For a Xupo device it also writes
     * an alarm state when the newer readings cross AppConstants.Keys.cipherKey.
     */
    protected void recordRssi(int bi, int rssi)
    {
        List<Integer> history = rssiHistories.get(bi);

        // Drops the oldest entry before adding, so the list never exceeds three.
        if (history.size() > 2)
        {
            history.remove(0);
        }

        //Invert so that more positive num is further away
        history.add(-rssi);

        int total = 0;
        int totalWithout0 = 0; //Want to know latest hardware RSSI for determining if to play alarm

        // The oldest entry, at index 0, is left out of totalWithout0, which therefore averages
        // only the newer readings. With history [60, 70, 80]: avg = 210 / 3 = 70 and totalWithout0
        // = 150 / 2 = 75, both by integer division.
        for (int i = 0; i < history.size(); i++)
        {
            total += history.get(i);
            if (i != 0)
            {
                totalWithout0 += history.get(i);
            }
        }

        int avg = total / history.size();
        // With a single entry the loop adds nothing, so totalWithout0 stays 0.
        totalWithout0 = history.size() > 1 ? totalWithout0 / (history.size() - 1) : totalWithout0;

        Intent rssiIntent = new Intent("com.lordaza.utils.bluetooth.BROADCAST_RSSI");

        //Manage alarm for Xupo
        if (isKnownDevice(devices.get(bi).getAddress(), true, false))
        {
            rssiIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_DEVICE_TYPE", "xupo");

            // At or above the threshold the alarm is enabled with zeroCode; below it, it is
            // disabled with twoCode. alarmEnabled is checked so that a write goes out only on a
            // change. These writes carry no callback, which is what lets writeToDevice store the
            // new state.
            if (totalWithout0 >= AppConstants.Keys.cipherKey)
            {
                if (!alarmEnabled.get(bi))
                {
                    requestWrite(devices.get(bi).getAddress(), this, "52233523-b000-47c5-a6a9-b1833f23b0f2",
                            "52233523-b031-47c5-a6a9-b1833f23b0f2", AppConstants.Keys.TertiaryKeys.zeroCode, null);
                }
            }
            else
            {
                if (alarmEnabled.get(bi))
                {
                    requestWrite(devices.get(bi).getAddress(), this, "52233523-b000-47c5-a6a9-b1833f23b0f2",
                            "52233523-b031-47c5-a6a9-b1833f23b0f2", AppConstants.Keys.TertiaryKeys.twoCode, null);
                }
            }
        }

        //Not in if/else. Xupo broadcasts its RSSI too!
        rssiIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_DEVICE_ADDRESS", devices.get(bi).getAddress());
        rssiIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_AVERAGE_3_READINGS_RSSI", avg);
        rssiIntent.putExtra("com.lordaza.utils.bluetooth.EXTRA_RSSI", rssi);
        sendBroadcast(rssiIntent);
    }

    /**
     * Its result becomes the slot's servicesReady flag. True starts RSSI polling and writes the
     * descriptors queued in descriptorQueues.get(bi), head first; false closes the connection and
     * re-adds the device 300 ms later.
     */
    protected abstract boolean addDescriptors(int bi, List<BluetoothGattService> gattServices);

    /**
     * You can extend this method to make special writes to the device at this point
     *
     * @param bi
     */
    protected void onServicesReady(int bi)
    {

    }

    /**
     * Read only by onStartCommand when no slot exists. Each returned device is connected without a
     * timeout, and null means there is nothing to reconnect.
     */
    protected abstract List<BluetoothDevice> loadSavedDevices();

    private void broadcast(String action)
    {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * If a characteristic is received, serialise it and broadcast to let the UI know
     *
     * @param action         A String of the functionality for the broadcast
     * @param characteristic The characteristic that the UI want to be notified about
     */
    private void broadcastCharacteristic(String action, BluetoothGattCharacteristic characteristic)
    {
        sendBroadcast(characteristicIntent(action, characteristic));
    }

    /**
     * Carries the UUID as a string and the raw value bytes, which are null when the characteristic
     * holds no value.
     */
    protected Intent characteristicIntent(String action, BluetoothGattCharacteristic characteristic)
    {
        Intent intent = new Intent(action);
        final byte[] value = characteristic.getValue();

        intent.putExtra("com.lordaza.utils.bluetooth.EXTRA_CHARACTERISTIC", characteristic.getUuid().toString());
        intent.putExtra("com.lordaza.utils.bluetooth.EXTRA_DATA", value);

        return intent;
    }

    /**
     * Returning null means clients cannot bind to this service; it is driven by start commands and
     * broadcasts.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        // commandReceiver is registered only after a first connection, so it may not exist here.
        if(commandReceiver != null)
        {
            unregisterReceiver(commandReceiver);
        }
        
        unregisterReceiver(deviceReceiver);
        // The connections, and their reconnecting and RSSI polling, end with the service. From the
        // last one, so removeDevice has no later device to restart.
        for (int i = devices.size() - 1; i >= 0; i--)
        {
            if (gatts.get(i) != null)
            {
                gatts.get(i).close();
            }
            removeDevice(i);
        }
        // The local server, if one was opened, is closed after the client connections.
        if (gattServer != null)
        {
            gattServer.close();
        }
        super.onDestroy();
    }

    /**
     * Looks the address up in the stored locator list: a JSON array under bluetooth.device.LOCATOR
     * whose entries hold a type and a device object with mAddress. Addresses are compared ignoring
     * case. Returns false when ActivityRouter has no instance, nothing is stored, no entry
     * matches, or the JSON fails to parse, which is logged.
     */
    private boolean isKnownDevice(String macAddress, boolean xupoOnly, boolean hiroOnly)
    {
        if ((ActivityRouter.getInstance() != null))
        {
            PreferenceStore store2 = new PreferenceStore(this, false);
            String sharedPreferenceString = store2.get("bluetooth.device.LOCATOR");

            try
            {
                if (sharedPreferenceString != null)
                {
                    JSONArray sharedPreferenceArray = new JSONArray(sharedPreferenceString);

                    for (int i = 0; i < sharedPreferenceArray.length(); i++)
                    {
                        // getJSONObject throws for an entry that is not an object, which ends the
                        // whole search with false through the catch.
                        JSONObject locator = sharedPreferenceArray.getJSONObject(i);

                        if (locator.has("device"))
                        {
                            JSONObject device = locator.getJSONObject("device");

                            // xupoOnly takes precedence over hiroOnly when both are true. With
                            // neither set, any of XUPO, ITAG or HIRO matches.
                            if (xupoOnly)
                            {
                                if (locator.has("type") && locator.getString("type").equals("XUPO"))
                                {
                                    if (device.has("mAddress") && device.getString("mAddress").equalsIgnoreCase(macAddress))
                                    {
                                        return true;
                                    }
                                }
                            }
                            else if (hiroOnly)
                            {
                                if (locator.has("type") && locator.getString("type").equals("HIRO"))
                                {
                                    if (device.has("mAddress") && device.getString("mAddress").equalsIgnoreCase(macAddress))
                                    {
                                        return true;
                                    }
                                }
                            }
                            else //A known device
                            {
                                if (locator.has("type") && (locator.getString("type").equals("XUPO")
                                        || locator.getString("type").equals("ITAG")
                                        || locator.getString("type").equals("HIRO")))
                                {
                                    if (device.has("mAddress") && device.getString("mAddress").equalsIgnoreCase(macAddress))
                                    {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException jsonException)
            {
                Logger2.logException(TAG, jsonException, true);
            }
        }

        return false;
    }
}

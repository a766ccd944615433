/*
 * Holds the Bluetooth LE knowledge for three tag families. getType classifies a device by its
 * advertised name, and the other methods act on that type. The alarm and start/stop writes name a
 * service UUID, a characteristic UUID and a value from the AppConstants keys, and pass them to
 * LeBluetoothService.requestWrite. addDescriptors picks the characteristics to subscribe to and
 * decides whether a connection is complete. getDistance turns an averaged signal value into a
 * distance bucket.
 */
package com.lordaza.locator.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.support.annotation.Nullable;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.interfaces.CallDeviceInterface;

import java.util.List;
import java.util.Queue;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
public enum DeviceType {
    XUPO, ITAG, HIRO;

    /**
     * Each type writes its own key set: XUPO uses TertiaryKeys, ITAG uses SecondaryKeys, HIRO uses
     * PrimaryKeys. Swapping them sends another device family's values. A XUPO rings on 0 and stops
     * on 2; the Immediate Alert of iTAG and HIRO rings on 2 (high alert) and stops on 0.
     */
    public void writeToggleAlarm(String serial, Context context, boolean turnOn, CallDeviceInterface callDeviceInterface) {
        switch (this) {
            case XUPO: {
                // XUPO uses its own 128-bit service and the b031 characteristic.
                LeBluetoothService.requestWrite(serial,
                                                context,
                                                "52233523-b000-47c5-a6a9-b1833f23b0f2",
                                                "52233523-b031-47c5-a6a9-b1833f23b0f2",
                                                turnOn ? AppConstants.Keys.TertiaryKeys.zeroCode : AppConstants.Keys.TertiaryKeys.twoCode,
                                                callDeviceInterface);
                break;
            }
            case ITAG: {
                // iTAG and HIRO both write to the standard Immediate Alert service (0x1802) and
                // its Alert Level characteristic (0x2A06); only the key set differs.
                LeBluetoothService.requestWrite(serial,
                                                context,
                                                "00001802-0000-1000-8000-00805f9b34fb",
                                                "00002a06-0000-1000-8000-00805f9b34fb",
                                                turnOn ? AppConstants.Keys.SecondaryKeys.twoCode : AppConstants.Keys.SecondaryKeys.zeroCode,
                                                callDeviceInterface);
                break;
            }
            case HIRO: {
                LeBluetoothService.requestWrite(serial,
                                                context,
                                                "00001802-0000-1000-8000-00805f9b34fb",
                                                "00002a06-0000-1000-8000-00805f9b34fb",
                                                turnOn ? AppConstants.Keys.PrimaryKeys.twoCode : AppConstants.Keys.PrimaryKeys.zeroCode,
                                                callDeviceInterface);
                break;
            }
        }
    }

    /**
     * Enables notifications on each characteristic the type watches and appends all of its
     * descriptors to descriptorQueue. It then returns whether the match count meets the type's
     * rule. Matching is an exact compare against lowercase UUID text, the form UUID.toString
     * produces.
     */
    public boolean addDescriptors(List<BluetoothGattService> serviceList, BluetoothGatt gatt, Queue<BluetoothGattDescriptor> descriptorQueue) {
        switch (this) {
            case XUPO: {
                int charactCounter = 0;
                for (BluetoothGattService service : serviceList) {
                    String serviceUuid = service.getUuid().toString();
                    Logger2.debug("Xupo UUID service", serviceUuid);
                    if (serviceUuid.equals("52233523-b000-47c5-a6a9-b1833f23b0f2")) {
                        Logger2.debug("Xupo service found: ", serviceUuid);
                        for (BluetoothGattCharacteristic charact : service.getCharacteristics()) {
                            String charactUuid = charact.getUuid().toString();
                            Logger2.debug("Xupo UUID charact", charactUuid);
                            if (charactUuid.equals("52233523-b011-47c5-a6a9-b1833f23b0f2")) {
                                Logger2.debug("Xupo charact found", charactUuid);
                                charactCounter++;
                                // The result of the notification call is only logged; a false
                                // return still leaves the match counted.
                                Logger2.debug(DeviceType.class.getName(), "setCharacteristicNotification: " + charactUuid + " " + gatt.setCharacteristicNotification(charact, true));
                                for (BluetoothGattDescriptor descriptor : charact.getDescriptors()) {
                                    // Descriptors are only queued here, not written.
                                    descriptorQueue.add(descriptor);
                                }
                            }
                        }
                    }
                }

                // Exactly one b011 characteristic counts as connected; a second match, say from a
                // repeated service, makes the count 2 and fails.
                boolean isConnected = charactCounter == 1;
                Logger2.info("Xupo", (isConnected ? "" : "not ") + "connected. Received " + charactCounter + "/" + 1 + " characteristics");
                return isConnected;
            }
            case ITAG: {
                int charactCounter = 0;
                for (BluetoothGattService service : serviceList) {
                    String serviceUuid = service.getUuid().toString();
                    Logger2.debug("ITag UUID service", serviceUuid);
                    // Either the ffe0 service or the standard Immediate Alert service qualifies,
                    // each with its own characteristic.
                    if (serviceUuid.equals("0000ffe0-0000-1000-8000-00805f9b34fb") || serviceUuid.equals("00001802-0000-1000-8000-00805f9b34fb")) {
                        Logger2.debug("ITag service found: ", serviceUuid);
                        for (BluetoothGattCharacteristic charact : service.getCharacteristics()) {
                            String charactUuid = charact.getUuid().toString();
                            Logger2.debug("ITag UUID charact", charactUuid);
                            if (charactUuid.equals("0000ffe1-0000-1000-8000-00805f9b34fb") || charactUuid.equals("00002a06-0000-1000-8000-00805f9b34fb")) {
                                Logger2.debug("ITag charact found", charactUuid);
                                charactCounter++;
                                // A null gatt is handled here and logged as false.
                                Logger2.debug(DeviceType.class.getName(), "setCharacteristicNotification: " + charactUuid + " " + (gatt != null ? gatt.setCharacteristicNotification(charact, true) : "false"));
                                for (BluetoothGattDescriptor descriptor : charact.getDescriptors()) {
                                    descriptorQueue.add(descriptor);
                                }
                            }
                        }
                    }
                }

                // More than one match is needed, so an iTAG exposing only the ffe1 characteristic
                // (count 1) is not connected.
                boolean isConnected = charactCounter > 1;
                if (isConnected && charactCounter < 2) {
                    Logger2.warn("Itag connection", "Connected to " + charactCounter + "/" + 2 + " characteristics");
                }

                return isConnected;
            }
            case HIRO: {
                int charactCounter = 0;
                for (BluetoothGattService service : serviceList) {
                    String serviceUuid = service.getUuid().toString();
                    Logger2.debug("Hiro UUID service", serviceUuid);
                    // The standard Battery service 0x180F with Battery Level 0x2A19 qualifies, as
                    // does the 1530 service with its 1531 characteristic.
                    if (serviceUuid.equals("0000180f-0000-1000-8000-00805f9b34fb") || serviceUuid.equals("00001530-1212-efde-1523-785feabcd123")) {
                        Logger2.debug("Hiro service found: ", serviceUuid);
                        for (BluetoothGattCharacteristic charact : service.getCharacteristics()) {
                            String charactUuid = charact.getUuid().toString();
                            Logger2.debug("Hiro UUID charact", charactUuid);
                            if (charactUuid.equals("00002a19-0000-1000-8000-00805f9b34fb") || charactUuid.equals("00001531-1212-efde-1523-785feabcd123")) {
                                Logger2.debug("Hiro charact found", charactUuid);
                                charactCounter++;
                                Logger2.debug(DeviceType.class.getName(), "setCharacteristicNotification: " + charactUuid + " " + gatt.setCharacteristicNotification(charact, true));
                                for (BluetoothGattDescriptor descriptor : charact.getDescriptors()) {
                                    descriptorQueue.add(descriptor);
                                }
                            }
                        }
                    }
                }

                // Both characteristics are required; with only the battery one found the count is
                // 1 and the result is false.
                boolean isConnected = charactCounter == 2;
                Logger2.info("Hiro", (isConnected ? "" : "not ") + "connected. Received " + charactCounter + "/" + 2 + " characteristics");
                return isConnected;
            }
            default: {
                Logger2.logError(DeviceType.class.getName(), "DEVICE TYPE NOT KNOWN", true);
                for (BluetoothGattService service : serviceList) {
                    String serviceUuid = service.getUuid().toString();
                    Logger2.debug("Unknown UUID service", serviceUuid);
                }
                return false;
            }
        }
    }

    /**
     * Buckets a signal value by thresholds checked in order, so larger values give larger
     * distances. For example, 65 gives 1; 85 fails <70 and <80, then passes <88 and gives 3; 97
     * gives 10; 100 or more gives 25. LocatorDevice uses this with averageRSSI3 for both the
     * distance text and attribute matching.
     */
    public int getDistance(int RSSI) {
        return RSSI < 70 ? 1
                : RSSI < 80 ? 2
                : RSSI < 88 ? 3
                : RSSI < 95 ? 5
                : RSSI < 100 ? 10
                : 25;
    }

    @Nullable
    public static DeviceType getType(BluetoothDevice device) {
        // Devices without an advertised name cannot be classified and count as unsupported.
        if (device.getName() == null)
            return null;

        // The substring tests run in order and ignore case, so a name containing both xupo and
        // itag is XUPO.
        String name = device.getName().toLowerCase();
        if (name.contains("xupo")) {
            return DeviceType.XUPO;
        } else if (name.contains("itag")) {
            return DeviceType.ITAG;
        } else if (name.contains("hiro")) {
            return DeviceType.HIRO;
        } else {
            return null;
        }
    }

    /**
     * Writes to the b051 characteristic of the XUPO service: oneTwoCode on start, zeroZeroCode on
     * stop. It is called with true once services are ready and with false when the entry is
     * removed.
     */
    public static void writeToggleXupoStart(String serial, Context context, boolean start) {
        Logger2.debug(DeviceType.class.getName(), "writeToggleXupoStart: " + start);
        LeBluetoothService.requestWrite(serial,
                                        context,
                                        "52233523-b000-47c5-a6a9-b1833f23b0f2",
                                        "52233523-b051-47c5-a6a9-b1833f23b0f2",
                                        start ? AppConstants.Keys.TertiaryKeys.oneTwoCode : AppConstants.Keys.TertiaryKeys.zeroZeroCode,
                                        null);
    }

    /**
     * Writes to the Alert Level characteristic of the standard Link Loss service (0x1803): oneCode
     * on start, zeroCode on stop. Neither write passes a callback.
     */
    public static void writeToggleHiroStart(String serial, Context context, boolean start) {
        Logger2.debug(DeviceType.class.getName(), "writeToggleHiroStart: " + start);
        LeBluetoothService.requestWrite(serial,
                                        context,
                                        "00001803-0000-1000-8000-00805f9b34fb",
                                        "00002a06-0000-1000-8000-00805f9b34fb",
                                        start ? AppConstants.Keys.PrimaryKeys.oneCode : AppConstants.Keys.PrimaryKeys.zeroCode,
                                        null);
    }
}

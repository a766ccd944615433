package com.lordaza.utils.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.lordaza.locator.bluetooth.LcBluetoothService;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.DeviceType;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeBluetoothServiceTest {
    private Application app;
    private LcBluetoothService service;

    /** The service with one stored XUPO tag, as it starts after a reboot. */
    @Before
    public void startWithAStoredXupo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field cached = LocatorDeviceStore.class.getDeclaredField("devices");
        cached.setAccessible(true);
        cached.set(null, null);
        AppConstants.Keys.cipherKey = 97;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(device).setName("XUPO bag");
        LocatorDevice bag = new LocatorDevice("XUPO bag", app);
        bag.setDevice(device);
        bag.setType(DeviceType.XUPO);
        LocatorDeviceStore.getDevices(app).add(bag);
        LocatorDeviceStore.persistDevices(app);
        service = Robolectric.buildService(LcBluetoothService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the service broadcast for each reading: the 3-reading average, or "alarm" for a ring request. */
    private List<String> broadcasts() {
        List<String> seen = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.lordaza.utils.bluetooth.BROADCAST_RSSI".equals(sent.getAction())) {
                seen.add(String.valueOf(sent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_AVERAGE_3_READINGS_RSSI", 0)));
            } else if ("com.lordaza.utils.bluetooth.ACTION_GATT_WRITE_TO_DEVICE".equals(sent.getAction())
                    && "52233523-b031-47c5-a6a9-b1833f23b0f2".equals(sent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_CHARACTERISTIC_UUID"))) {
                seen.add("alarm" + sent.getByteArrayExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_VALUE")[0]);
            }
        }
        return seen;
    }

    @Test
    public void theAverageTakesTheLastThreeReadingsAndTheAlarmTheNewestTwoAgainstTheThreshold() {
        service.recordRssi(0, -99);
        service.recordRssi(0, -50);
        service.recordRssi(0, -50);
        // The oldest reading counts in the average only: 96 and 97 make 96, under the threshold
        service.recordRssi(0, -96);
        service.recordRssi(0, -97);
        // 97 and 97 reach it: the XUPO is asked to ring (0 = alarm on)
        service.recordRssi(0, -97);
        assertEquals(java.util.Arrays.asList("99", "74", "66", "65", "81", "alarm0", "96"), broadcasts());
    }

    @Test
    public void reconnectionBacksOffFromHalfAMinuteToHalfAnHour() {
        int[] attempts = {1, 29, 30, 74, 75, 134, 135, 500};
        long[] seconds = {30, 30, 60, 60, 300, 300, 1800, 1800};
        for (int i = 0; i < attempts.length; i++) {
            service.reconnectAttempts.set(0, attempts[i]);
            assertEquals(seconds[i] * 1000, service.reconnectDelay(0));
        }
    }
}

package com.lordaza.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.DeviceColor;
import com.lordaza.locator.device.DeviceType;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LocatorRulesTest {
    private Application app;

    @Before
    public void forgetTags() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field cached = LocatorDeviceStore.class.getDeclaredField("devices");
        cached.setAccessible(true);
        cached.set(null, null);
        AppConstants.Keys.cipherKey = 97;
    }

    private static DeviceType typeOf(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(device).setName(name);
        return DeviceType.getType(device);
    }

    @Test
    public void tagsAreKnownByTheirAdvertisedNameInAnyCase() {
        assertEquals(DeviceType.XUPO, typeOf("Xupo-4411"));
        assertEquals(DeviceType.ITAG, typeOf("my ITAG"));
        assertEquals(DeviceType.HIRO, typeOf("hiro"));
        // XUPO before iTAG before HIRO when a name holds several
        assertEquals(DeviceType.ITAG, typeOf("iTag-Hiro"));
        assertNull(typeOf("Headphones"));
        assertNull(typeOf(null));
    }

    @Test
    public void eachNewTagTakesTheNextOfFourColours() {
        DeviceColor[] expected = {DeviceColor.GREEN, DeviceColor.ORANGE, DeviceColor.MAGENTA, DeviceColor.YELLOW, DeviceColor.GREEN};
        for (DeviceColor colour : expected) {
            LocatorDevice tag = new LocatorDevice("tag", app);
            assertEquals(colour, tag.getColor());
            LocatorDeviceStore.getDevices(app).add(tag);
        }
    }

    /** Runs the calibration's button steps with 14 readings of the XUPO at each position. */
    private static void calibrate(XupoCalibrationActivity calibration, int[]... positions) {
        View button = calibration.findViewById(R.id.lc_calibrationButton);
        for (int[] readings : positions) {
            button.performClick();
            for (int rssi : readings) {
                calibration.sendBroadcast(new Intent("com.lordaza.utils.bluetooth.BROADCAST_RSSI")
                        .putExtra("com.lordaza.utils.bluetooth.EXTRA_DEVICE_TYPE", "xupo")
                        .putExtra("com.lordaza.utils.bluetooth.EXTRA_RSSI", rssi));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static int[] steady(int rssi, int... strays) {
        int[] readings = new int[14];
        for (int i = 0; i < 14; i++) readings[i] = i < strays.length ? strays[i] : rssi;
        return readings;
    }

    @Test
    public void calibrationDropsTheTwoHighestAndLowestReadingsOfEachPosition() {
        XupoCalibrationActivity calibration = Robolectric.buildActivity(XupoCalibrationActivity.class).setup().get();
        calibration.findViewById(R.id.lc_calibrationButton).performClick();
        int[] position = steady(-50, -30, -31, -52, -53);
        calibrate(calibration, position, position, position, position);
        // 45 + 50, lowered by one above 89; the strays would have made it 92 and too spread
        assertEquals(94, AppConstants.Keys.cipherKey);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSpreadOverFourAsksForASecondPassAndTheLowerThresholdWins() {
        XupoCalibrationActivity calibration = Robolectric.buildActivity(XupoCalibrationActivity.class).setup().get();
        calibration.findViewById(R.id.lc_calibrationButton).performClick();
        int[] wide = {-48, -54, -48, -54, -48, -54, -48, -54, -48, -54, -48, -54, -48, -54};
        calibrate(calibration, wide, wide, wide, wide);
        // 45 + 51 = 96, lowered by two; no result shown yet
        assertEquals(94, AppConstants.Keys.cipherKey);
        assertEquals(null, ShadowDialog.getLatestDialog());
        int[] near = steady(-45);
        calibrate(calibration, near, near, near, near);
        // The second pass gives 45 + 45 - 1 = 89, lower than the first pass's 94
        assertEquals(89, AppConstants.Keys.cipherKey);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(calibration.isFinishing());
    }
}

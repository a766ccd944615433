package com.lordaza.mobilesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin for remote wipe (policy: wipe-data). The push handler wipes the device through it
 * once the user has made it active in AntiTheftActivity.
 */
public class AntiTheftReceiverWipe extends DeviceAdminReceiver {
}

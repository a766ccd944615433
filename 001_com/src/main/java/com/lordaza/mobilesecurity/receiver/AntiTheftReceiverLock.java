package com.lordaza.mobilesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin for remote lock (policies: force-lock, reset-password). The push handler locks the
 * device through it once the user has made it active in AntiTheftActivity.
 */
public class AntiTheftReceiverLock extends DeviceAdminReceiver {
}

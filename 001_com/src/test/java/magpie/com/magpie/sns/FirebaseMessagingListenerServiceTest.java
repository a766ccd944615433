package magpie.com.magpie.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lordaza.utils.activity.MessagesActivity;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.signup.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingListenerServiceTest extends HostSession {

    private void push(String customerId, String title, String message) {
        Bundle data = new Bundle();
        data.putString("customerId", customerId);
        data.putString("title", title);
        data.putString("message", message);
        Robolectric.buildService(FirebaseMessagingListenerService.class).create().get()
            .onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aMessageForTheLoggedInUserGoesToTheInbox() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        String me = String.valueOf(UserDetailsModel.get(app).getData().getSubscriber().getId());
        int[] before = MessagesActivity.getMessageCounts(app);

        push(me + "0", "Not yours", "For someone else");
        assertArrayEquals(before, MessagesActivity.getMessageCounts(app));
        // A push without a message field leaves the inbox alone
        push(me, "Empty", null);
        assertArrayEquals(before, MessagesActivity.getMessageCounts(app));

        push(me, "Hello", "Your card is ready");
        assertEquals(before[0] + 1, MessagesActivity.getMessageCounts(app)[0]);
        assertEquals(before[1] + 1, MessagesActivity.getMessageCounts(app)[1]);
    }

    private String me() {
        return String.valueOf(UserDetailsModel.get(app).getData().getSubscriber().getId());
    }

    private static String command(String name, String pin) {
        return "{\"data\":{\"message\":\"" + name + "\"" + (pin == null ? "" : ",\"pin\":\"" + pin + "\"") + "}}";
    }

    @Test
    public void antiTheftCommandsRunOnlyAsTheirSettingsAllow() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("350000000000001");
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        push(me(), "Lock", command("LOCK_DEVICE", "2468"));
        assertNull(shadowOf(policy).getLastSetPassword());
        // Mobile Security's anti-theft screen sets these once the device admin is on.
        prefs.putBoolean("ANTI_THEFT_LOCK", true);
        push(me(), "Lock", command("LOCK_DEVICE", "24"));
        assertNull(shadowOf(policy).getLastSetPassword());
        push(me(), "Lock", command("LOCK_DEVICE", "2468"));
        assertEquals("2468", shadowOf(policy).getLastSetPassword());

        push(me(), "Wipe", command("WIPE", null));
        assertEquals(0, shadowOf(policy).getWipeCalledTimes());
        prefs.putBoolean("ANTI_THEFT_WIPE", true);
        push(me(), "Wipe", command("WIPE", null));
        assertEquals(1, shadowOf(policy).getWipeCalledTimes());

        push(me(), "App lock", command("LOCK_APP", "1357"));
        assertEquals("1357", prefs.getString("APP_LOCK_PIN_CODE"));
        // The ringtone plays through the media player, which Robolectric needs told about the sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        int shown = shadowOf(notifications).getAllNotifications().size();
        push(me(), "Ring", command("RING", null));
        assertEquals(shown + 1, shadowOf(notifications).getAllNotifications().size());
        // A second ring replaces the first player rather than playing over it
        push(me(), "Ring", command("RING", null));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void anExpiredSessionEndsOnTheOpenScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        push(me(), null, "sessionExpired");

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SESSION_EXPIRED", false));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/v1/logout/")));
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
    }

    @Test
    public void refreshedServicesReloadTheDashboard() throws Exception {
        logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        long fetches = server.requests().stream().filter(r -> r.startsWith("GET /api/") && r.contains("/details/")).count();

        push(me(), null, "refreshServices");

        final AlertDialog[] dialog = new AlertDialog[1];
        waitFor("the refresh dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
            && (dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
            && dialog[0].isShowing() && !shadowOf(dialog[0]).isCancelable());
        assertEquals(fetches + 1, server.requests().stream().filter(r -> r.startsWith("GET /api/") && r.contains("/details/")).count());
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

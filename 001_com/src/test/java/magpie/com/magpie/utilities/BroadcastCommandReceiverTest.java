package magpie.com.magpie.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.MedicalManagerActivity;

@RunWith(RobolectricTestRunner.class)
public class BroadcastCommandReceiverTest extends HostSession {

    @Test
    public void aVoiceCommandOpensItsScreen() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Robolectric.buildService(BroadcastCommandReceiver.CommandService.class).create().startCommand(0, 1);
        // The commands are the app's own: other apps' broadcasts do not reach them
        int commands = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof BroadcastCommandReceiver) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);
                commands++;
            }
        }
        assertTrue(commands > 0);

        app.sendBroadcast(new Intent("command_medical_manager"));

        Intent next = nextStarted();
        assertEquals(MedicalManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A module's screen is found through the ActivityRouter.
        app.sendBroadcast(new Intent("command_cards"));
        assertEquals(com.lordaza.cardsanddocs.CDMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        app.sendBroadcast(new Intent("command_sos"));
        assertEquals(com.lordaza.keepmesafe.SosActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

package magpie.com.magpie.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lordaza.utils.activity.MessagesActivity;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import magpie.com.magpie.HostSession;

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

        push(me, "Hello", "Your card is ready");
        assertEquals(before[0] + 1, MessagesActivity.getMessageCounts(app)[0]);
        assertEquals(before[1] + 1, MessagesActivity.getMessageCounts(app)[1]);
    }
}

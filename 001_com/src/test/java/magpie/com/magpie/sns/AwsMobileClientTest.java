package magpie.com.magpie.sns;

import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordaza.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import magpie.com.magpie.HostSession;

@RunWith(RobolectricTestRunner.class)
public class AwsMobileClientTest extends HostSession {

    @Test
    public void theDashboardRegistersThePushToken() throws Exception {
        logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        final PreferenceStore store = new PreferenceStore(app, false);
        waitFor("the SNS endpoint", () -> store.getString("endpointArn") != null);
        waitFor("the push token on the server", () -> server.requests().stream().anyMatch(r -> r.endsWith("/addpushtoken")));
        String token = FirebaseInstanceId.getInstance().getToken();
        String body = server.bodies(server.requests().stream().filter(r -> r.endsWith("/addpushtoken")).findFirst().get()).get(0).replace("\\/", "/");
        assertTrue(body, body.contains(token));
        assertTrue(body, body.contains(store.getString("endpointArn")));
    }
}

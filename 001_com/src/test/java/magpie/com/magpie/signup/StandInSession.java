package magpie.com.magpie.signup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The stand-in server for one test, the app pointed at it, and waits for Volley's answers. */
abstract class StandInSession {
    StandInServer server;
    Application app;
    PreferenceStore prefs;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        AppConfig.localServer = server.baseUrl();
        AppConstants.initUrls();
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        // Process-wide caches outlive Robolectric's per-test reset of the preferences.
        CmsThemeHelper.clearBranding();
        Field cached = UserDetailsModel.class.getDeclaredField("userDetailsModel");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        AppConfig.localServer = null;
        AppConstants.initUrls();
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, 10 s at most. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** The next activity the app starts, waited for. */
    Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the latest dialog shown, waited for. */
    static String dialogMessage() throws Exception {
        // DialogBuilder's dialogs, not the request handler's progress dialog.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

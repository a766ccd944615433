package magpie.com.magpie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import magpie.com.magpie.activities.DashBoardActivity;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;
import magpie.com.magpie.signup.LoginActivity;
import standin.StandInServer;

/** The stand-in server for one test, the app pointed at it, and a logged-in dashboard. */
public abstract class HostSession {
    protected StandInServer server;
    protected Application app;
    protected PreferenceStore prefs;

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
        // The location stand-ins keep the device's fix and their clients for the whole process.
        clearStatics("com.baidu.location.LocationClient", "location", "started");
        clearStatics("com.google.android.gms.location.LocationServices", "location", "requests", "watchers");
    }

    private static void clearStatics(String className, String... names) throws Exception {
        for (String name : names) {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) ((Collection<?>) value).clear();
            else if (value instanceof Map) ((Map<?, ?>) value).clear();
            else field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        AppConfig.localServer = null;
        AppConstants.initUrls();
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, 30 s at most. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** The next activity the app starts, waited for. */
    protected Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in on the login screen; answers the intent of the dashboard it leads to. */
    protected Intent logIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.getEmailField().setText(email);
        login.getPasswordField().setText(password);
        login.attemptLogin(login.getEmailField());
        Intent next = nextStarted();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        waitFor("the stored user", () -> prefs.getString("personalInfo") != null);
        return next;
    }

    /** Logs in on the login screen and opens the dashboard that the login leads to. */
    protected DashBoardActivity logInToDashboard(String email, String password) throws Exception {
        Intent next = logIn(email, password);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        waitFor("idle", () -> true);
        return dashboard;
    }

    /** Taps the named service on the dashboard's grid. */
    protected static void tapService(DashBoardActivity dashboard, String name) throws Exception {
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals(name)) grid.performItemClick(null, i, i);
        }
    }

    /** Taps the named service on the dashboard; answers the intent it starts, which must be for the expected screen. */
    protected Intent tapService(DashBoardActivity dashboard, String name, Class<? extends Activity> expected) throws Exception {
        tapService(dashboard, name);
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}

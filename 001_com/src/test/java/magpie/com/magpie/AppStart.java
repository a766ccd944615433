package magpie.com.magpie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import magpie.com.magpie.signup.LoginActivity;
import standin.StandInServer;

/**
 * The app's start (README): starts the local stand-in server, launches the launcher activity
 * under Robolectric and prints what the screen shows; with -Dstart.email and -Dstart.password it
 * logs in and prints each screen it reaches. Runs only on request (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("start.port", 0));
        try {
            AppConfig.localServer = server.baseUrl();
            AppConstants.initUrls();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            print(login);
            String email = System.getProperty("start.email");
            if (email == null || email.isEmpty()) {
                return;
            }
            login.getEmailField().setText(email);
            login.getPasswordField().setText(System.getProperty("start.password", ""));
            login.attemptLogin(login.getPasswordField());
            Activity current = login;
            for (int i = 0; i < 200 && !current.getClass().getSimpleName().equals("DashBoardActivity"); i++) {
                ShadowLooper.idleMainLooper();
                Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    next = Shadows.shadowOf(current.getApplication()).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    print(current);
                }
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("== Screen: " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + (hint == null ? "" : " hint=\"" + hint + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}

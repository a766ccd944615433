package magpie.com.magpie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import magpie.com.magpie.signup.LoginActivity;
import standin.StandInServer;

/**
 * The app's start (README): starts the local stand-in server, launches the launcher activity
 * under Robolectric and prints what the screen shows; with -Dstart.email and -Dstart.password it
 * logs in, with -Dstart.code it starts from the activation link for that code, and prints each
 * screen it reaches, and a dialog that stops it. Runs only on request (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("start.port", 0));
        try {
            AppConfig.localServer = server.baseUrl();
            AppConstants.initUrls();
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
            String code = System.getProperty("start.code", "");
            if (!code.isEmpty()) {
                launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse("magpie://activationcode/" + code));
            }
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
            print(login);
            String email = System.getProperty("start.email", "");
            if (!email.isEmpty()) {
                login.getEmailField().setText(email);
                login.getPasswordField().setText(System.getProperty("start.password", ""));
                login.attemptLogin(login.getPasswordField());
            } else if (code.isEmpty()) {
                return;
            }
            Activity current = login;
            Dialog dialog = null;
            for (int i = 0; i < 200 && !current.getClass().getSimpleName().equals("DashBoardActivity"); i++) {
                ShadowLooper.idleMainLooper();
                dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    break; // the screen's own dialog (not a progress dialog) waits for the user
                }
                Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    next = Shadows.shadowOf(current.getApplication()).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    if (current != login) {
                        print(current);
                    }
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                }
                Thread.sleep(50);
            }
            // Each later screen is printed as the run leaves it or stops on it, its answers in.
            if (current != login) {
                print(current);
            }
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("== Dialog");
                dump(dialog.getWindow().getDecorView(), "");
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

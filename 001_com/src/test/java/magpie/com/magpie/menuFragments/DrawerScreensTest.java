package magpie.com.magpie.menuFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordaza.speech.SpeechService;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.R;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.signup.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends HostSession {
    private DashBoardActivity dashboard;

    @After
    public void releaseDebug() {
        AppConfig.isDebug = false;
    }

    private void selectDrawerRow(int rowId) throws Exception {
        NavigationView drawer = (NavigationView) dashboard.findViewById(com.lordaza.utils.AppResources.Id.commonNavigationView);
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(rowId));
        waitFor("idle", () -> true);
    }

    /** Opens a drawer row that shows its screen on a screen of its own. */
    private CommonActivity openScreen(int rowId, Class<?> fragment) throws Exception {
        selectDrawerRow(rowId);
        Intent next = nextStarted();
        assertEquals(fragment.getName(), next.getStringExtra("passed_fragment_name"));
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        waitFor("idle", () -> true);
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void subscriptionHelpAndEthosShowThePartnersPages() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        UserDetailsModel.Data data = UserDetailsModel.get(app).getData();

        selectDrawerRow(AppResources.IdRes.dashboardDrawerLeftMySubscriptionRow);
        assertEquals(data.getOffer().getName(), text(dashboard.getWindow().getDecorView(), R.id.subscriptionOfferName));
        assertEquals(data.getBusinessPartner().getName(), text(dashboard.getWindow().getDecorView(), R.id.subscriptionPartnerName));
        assertFalse(text(dashboard.getWindow().getDecorView(), R.id.subscriptionEndDate).isEmpty());

        CommonActivity help = openScreen(AppResources.IdRes.dashboardDrawerLeftHelpRow, HelpFragment.class);
        help.findViewById(R.id.helpPhoneTextView).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString(), dial.getData().toString().replace("%20", "").replace(" ", "")
            .endsWith(data.getBusinessPartner().getCustomerSupportNumber().replace(" ", "")));

        CommonActivity ethos = openScreen(AppResources.IdRes.dashboardDrawerLeftEthosRow, EthosFragment.class);
        WebView page = (WebView) ethos.findViewById(R.id.webFragmentWebView);
        assertEquals(String.format(com.lordaza.utils.AppConstants.ethosUrl, AppConfig.appFlavor), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theSpeechSwitchMakesTheDashboardListen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        CommonActivity settings = openScreen(AppResources.IdRes.dashboardDrawerLeftSettingsRow, MenuFragmentUtils.class);
        SwitchCompat speech = (SwitchCompat) settings.findViewById(R.id.settingsSpeechSwitch);
        assertEquals(View.VISIBLE, speech.getVisibility());
        while (shadowOf(app).getNextStartedService() != null) { }

        speech.setChecked(true);
        assertTrue(MenuFragmentUtils.isSpeechEnabled(app));

        // The dashboard, started again, starts the speech service listening.
        dashboard.initSpeechCommand();
        boolean listening = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SpeechService.class.getName().equals(started.getComponent().getClassName())) {
                listening |= started.getBooleanExtra("speech_start_listener", false);
            }
        }
        assertTrue(listening);
    }

    @Test
    public void developerOptionsClearAllDataAndReturnToLogin() throws Exception {
        AppConfig.isDebug = true;
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        CommonActivity options = openScreen(AppResources.IdRes.dashboardDrawerLeftDeveloperOptionsRow, DevOptionsFragment.class);

        // An environment button logs out, then logs in on that backend with the picked account.
        options.findViewById(R.id.devOptionsProduction).performClick();
        Dialog accounts = ShadowDialog.getLatestDialog();
        View first = accounts.findViewById(AppResources.id.loginHiddenSpinner1EmailAddress);
        assertEquals("dev.one@company.example", ((TextView) first).getText().toString());
        ((View) first.getParent()).performClick();
        waitFor("the new login", () -> server.requests().stream().filter(r -> r.equals("POST /sso/login/user")).count() == 2);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/v1/logout/")));
        assertEquals(0, prefs.getInt("LAST_ENVIRONMENT"));
        waitFor("the dashboard", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && DashBoardActivity.class.getName().equals(next.getComponent().getClassName());
        });

        options.findViewById(R.id.devOptionsClearData).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(prefs.getString("personalInfo"));
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
    }
}

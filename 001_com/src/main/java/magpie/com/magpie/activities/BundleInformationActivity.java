/*
 * A "Get Started" screen shown without the navigation view. On creation it records a screen view
 * with the app analytics tracker and sets "skipDescription" to false. If the screen was launched
 * with "registered" set to true, it shows a congratulations dialog. Tapping the get-started button
 * opens the dashboard. If the just-registered marker is stored, it also reports a Branch action
 * and removes the marker. It then closes this screen.
 */
package magpie.com.magpie.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.analytics.Analytics;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.image.CmsThemeHelper;

import io.branch.referral.Branch;

import magpie.com.magpie.AppResources;

public class BundleInformationActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithoutNavigationView(AppResources.LayoutIds.magpie_com_magpie_bundle_information_screen);
        PreferenceStore preferenceStore = new PreferenceStore(BundleInformationActivity.this);
        setupActionBar(null, false, true, false);
        initViews();

        Tracker t = Analytics.getTracker(BundleInformationActivity.this, Analytics.TrackerType.APP_TRACKER);
        t.setScreenName("Get Started Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Resets this preference every time the screen is created.
        preferenceStore.putBoolean("skipDescription", false);

        Intent intent = getIntent();
        boolean flag = intent.getBooleanExtra("registered", false);
        // The savedInstanceState check keeps the dialog from showing again when the activity is
        // recreated, for example on rotation.
        if (flag && savedInstanceState == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(AppResources.StringIds.magpie_com_magpie_congratulations_registered));
            alertDialog.show();
        }
    }

    private void initViews() {
        getStartedButton = (Button) findViewById(AppResources.IdRes.btnGetStarted);
        styleGetStartedButton();
    }

    private Button getStartedButton;

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.IdRes.btnGetStarted) {
            startActivity(new Intent(BundleInformationActivity.this, DashBoardActivity.class));
            // The marker is removed right after the action is reported, so each stored marker
            // leads to at most one Branch action.
            if (new PreferenceStore(this, false).contains("BUNDLE_INFO_JUST_REGISTERED")) {
                Branch.getInstance(getApplicationContext()).userCompletedAction("Clicked on Get Started");
                new PreferenceStore(this, false).remove("BUNDLE_INFO_JUST_REGISTERED");
            }
            // Finishing after starting the dashboard means Back does not return to this screen.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(BundleInformationActivity.this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(BundleInformationActivity.this).reportActivityStop(this);
    }

    public void styleGetStartedButton() {
        CmsThemeHelper.tintAppCompatButton(getStartedButton);
        CmsThemeHelper.setTextColor2(getStartedButton, 3);
        getStartedButton.setActivated(true);
    }
}

/*
 * Hosts the fitness tracker's three-tab screen and acts as its entry gate. Each onStart seeds an
 * empty weekly statistics record if none is stored and records a live Capetronix connection in
 * preferences. Until both are done, it then sends the user to the questionnaire or to the personal
 * details screen, finishing itself. Only after both gates pass is the layout inflated and the tab
 * pager built, once per activity instance. The static helpers build the BLE client option from the
 * stored height and weight, and switch image views between an enabled white tint and a disabled
 * gray tint.
 */
package com.lordaza.fitnesstracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.lordaza.fitnesstracker.adapter.TabPagerAdapter;
import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.fitnesstracker.customView.FTSlidingTabLayout;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.SlidingTabInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.FitnessTrackerWeeklyStatsModel;
import com.meltelio.sdk.ble.czjk.aidl.BleClientOption;
import com.meltelio.sdk.ble.czjk.aidl.DeviceProfile;
import com.meltelio.sdk.ble.czjk.aidl.UserProfile;

/**
 * Main activity with tabs and fragments
 */
public class FTMainActivity extends CommonActivity implements SlidingTabInterface {

    // Screen Pager Adapter
    private TabPagerAdapter pagerAdapter;

    /**
     * Sliding tab strip bound to viewPager in setupViewPager; it stays null until the gates in
     * onStart pass.
     */
    private FTSlidingTabLayout tabLayout;

    /**
     * Null until setupViewPager runs, which makes it the marker onStart uses so the layout is
     * built only once.
     */
    private ViewPager viewPager;

    private MediaPlayer player;

    /**
     * Create the device config for the Capetronix tracker from the user's height and weight
     *
     * @param ctx - context
     * @return - Capetronix device config
     */
    public static BleClientOption createDeviceConfig(Context ctx) {
        // A fresh store is read on each call, so the config reflects the latest saved height and
        // weight.
        PreferenceStore preferenceStore = new PreferenceStore(ctx);
        int height = preferenceStore.getInt("USER_HEIGHT");
        // A stored 0 means no height has been saved, so 172 is used instead; weight falls back to
        // 60 in the same way.
        if (height == 0) {
            height = 172;
        }
        int weight = preferenceStore.getInt("USER_WEIGHT");
        if (weight == 0) {
            weight = 60;
        }
        // The fourth argument is derived from height: with the default 172, 172 * 0.414 = 71.208,
        // which the int cast truncates to 71.
        UserProfile sportParams = new UserProfile(10000, height, weight, (int) (height * 0.414F), 0, 1);
        DeviceProfile config = new DeviceProfile(false,
                true,
                true,
                false,
                true,
                false,
                false,
                true,
                false,
                1);
        // The third BleClientOption argument is passed as null.
        return new BleClientOption(sportParams, config, null);
    }

    /**
     * Disables the view and tints it light gray; setViewEnabled reverses both, with a white tint.
     */
    public static void setViewDisabled(ImageView imageView) {
        imageView.setEnabled(false);
        CmsThemeHelper.setImageTint(imageView, ContextCompat.getColor(imageView.getContext(), R.color.com_lordaza_fitnesstracker_light_gray));
    }

    public static void setViewEnabled(ImageView imageView) {
        imageView.setEnabled(true);
        CmsThemeHelper.setImageTint(imageView, Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        PreferenceStore prefs = new PreferenceStore(FTMainActivity.this);

        // init weekly statistics if not available
        if (prefs.getObject("WEEKLY_STATS", FitnessTrackerWeeklyStatsModel.class) == null) {
            // This runs on every start but writes only when nothing is stored, so existing weekly
            // statistics are kept.
            prefs.putObject("WEEKLY_STATS", new FitnessTrackerWeeklyStatsModel());
        }

        try {
            // The remote service can be absent, so it is null-checked before asking about the
            // connection; a RemoteException from either call is logged rather than rethrown.
            if (CapetronixBleService.getRemoteService() != null) {
                if (CapetronixBleService.getRemoteService().isConnected()) {
                    // This is only ever set to true here; a disconnected device leaves any earlier
                    // value unchanged.
                    prefs.putBoolean("com.lordaza.fitnesstracker.capetronix_connected", true);
                }
            }
        } catch (RemoteException e) {
            Logger2.logException(FTMainActivity.class.getName(), e, true);
        }

        // If first time start in the questionnaire activity
        if (!(new PreferenceStore(FTMainActivity.this).getBoolean("QUESTIONNAIRE_COMPLETED"))) {
            // Finishing after the launch keeps this activity off the back stack; the next launch
            // runs these checks again from onStart.
            startActivity(new Intent(this, QuestionnaireActivity.class));
            finish();
        } else {
            // If user does not have personal details fill in data
            if (new PreferenceStore(FTMainActivity.this).getInt("USER_HEIGHT") == 0) {
                // A height of 0 is the same "not set" value that createDeviceConfig replaces with
                // a default; here it sends the user to enter their details instead.
                startActivity(new Intent(this, DetailsActivity.class));
                finish();
            } else if (viewPager == null) {
                // The layout is set in onStart rather than onCreate, so it is inflated only once
                // both gates pass; the viewPager null check stops a second inflation when the
                // activity returns to the foreground.
                setContentView(R.layout.com_lordaza_fitnesstracker_layout);

                setupActionBar(UserDetailsModel.getServiceName(FTMainActivity.this, "serviceFitnessTrackerKey"), true, false, false);

                setupViewPager();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops, resets and releases the player, then clears the field so it cannot be used after
        // release.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.com_lordaza_fitnesstracker_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handle menu item selected
     * R.id.ft_menu_questionnaire
     * R.id.ft_menu_personal_details
     * R.id.ft_menu_fitness_device
     *
     * @param item - menu item selected
     * @return - always true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three items opens its screen on top of this one without finishing it, so
        // onStart's checks run again when the user returns.
        if (item.getItemId() == R.id.ft_menu_questionnaire) {
            startActivity(new Intent(this, QuestionnaireActivity.class));
        } else if (item.getItemId() == R.id.ft_menu_personal_details) {
            startActivity(new Intent(this, DetailsActivity.class));
        } else if (item.getItemId() == R.id.ft_menu_fitness_device) {
            startActivity(new Intent(this, ConnectDeviceActivity.class));
        }
        return true;
    }

    /**
     * Setup view pager with tabs and page adapter
     */
    private void setupViewPager() {
        // Initializing the TabPagerAdapter
        String[] tabNames = new String[]{getString(R.string.com_lordaza_fitnesstracker_interval), getString(R.string.com_lordaza_fitnesstracker_pedometer), getString(R.string.com_lordaza_fitnesstracker_timer)};

        // Tab names are passed in the order interval, pedometer, timer, so index 1 used below is
        // the pedometer tab.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabNames);

        viewPager = (ViewPager) findViewById(R.id.ft_viewPager);
        // With three pages, an offscreen limit of 2 keeps every page alive from any position, so
        // switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(2);

        // Binding the TabPagerAdapter to ViewPager
        viewPager.setAdapter(pagerAdapter);

        // Opens on the middle page, index 1.
        viewPager.setCurrentItem(1);

        // The indicator colour set next, #00FFFFFF, has alpha 00 and so draws fully transparent;
        // each tab uses the custom layout, with ft_tab_textView as its title view.
        tabLayout = (FTSlidingTabLayout) findViewById(R.id.ft_slidingTabLayout);

        // Setting the color for the Indicator of the Sliding Tabs
        tabLayout.setSelectedIndicatorColors(Color.parseColor("#00FFFFFF"));
        tabLayout.setCustomTabView(R.layout.com_lordaza_fitnesstracker_custom_sliding_tab, R.id.ft_tab_textView);

        // Setting the ViewPager For the SlidingTabsLayout
        tabLayout.setViewPager(viewPager);

    }

    /**
     * The SlidingTabInterface page callbacks are empty, so page changes trigger no action here.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}

package com.lordaza.baidulocation.map;

import android.location.Location;
import android.support.annotation.Nullable;

import com.lordaza.utils.common.CommonActivity;

/**
 * A screen that follows the device's location through its LocationProvider. The title comes
 * from the extra EXTRA_TITLE unless a subclass sets its own.
 */
public abstract class BaseMapActivity extends CommonActivity implements LocationProvider.Listener {
    public static final String EXTRA_TITLE = "com.lordaza.location.title_bar_extra";

    private LocationProvider locationProvider;

    public LocationProvider getLocationProvider() {
        if (locationProvider == null) locationProvider = new LocationProvider(this, this);
        return locationProvider;
    }

    /** The last location the provider gave, or null before the first one. */
    @Nullable
    public Location getCurrentLocation() {
        return getLocationProvider().getLastLocation();
    }

    protected void setupActionBarTitle() {
        setupActionBar(getIntent().getStringExtra(EXTRA_TITLE), true, false, false);
    }

    @Override
    public void onLocationUpdated(Location location) {
    }

    @Override
    protected void onDestroy() {
        if (locationProvider != null) locationProvider.stopUpdates();
        super.onDestroy();
    }
}

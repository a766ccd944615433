package com.pelrino.protag.ui.protaglist;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.ui.R;

import java.util.List;
import java.util.Locale;

/**
 * Base of the classic list: the user's tags, in simple or advanced rows as the settings say.
 */
public abstract class ProtagBaseAdapter extends ArrayAdapter {
    protected final Activity activity;
    protected boolean advanced;

    public ProtagBaseAdapter(@NonNull Activity activity, @NonNull List<ProtagCard> cards) {
        super(activity, 0, cards);
        this.activity = activity;
        this.advanced = AppPreferences.getInstance().isAdvanceClassicInterface();
    }

    @Override
    public void notifyDataSetChanged() {
        advanced = AppPreferences.getInstance().isAdvanceClassicInterface();
        super.notifyDataSetChanged();
    }

    /**
     * Shows the place in the phone's map app.
     */
    protected void openMap(@Nullable Location location) {
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            Toast.makeText(activity, R.string.toast_classic_last_known_location_not_available, Toast.LENGTH_SHORT).show();
        } else if (!ServerManager.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.toast_classic_map_not_available_if_internet_is_disabled, Toast.LENGTH_SHORT).show();
        } else {
            String position = String.format(Locale.ENGLISH, "%f,%f", location.getLatitude(), location.getLongitude());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.toast_classic_no_google_map_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

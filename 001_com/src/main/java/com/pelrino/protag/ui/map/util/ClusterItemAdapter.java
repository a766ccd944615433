package com.pelrino.protag.ui.map.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

import java.util.List;

/**
 * Rows of a marker's callout: per tag its status arrow, name and last-seen time.
 */
class ClusterItemAdapter extends ArrayAdapter<ProtagClusterItem> {
    private final Activity activity;

    public ClusterItemAdapter(@NonNull Activity activity, @NonNull List<ProtagClusterItem> items) {
        super(activity, 0, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        ImageView arrow;
        TextView text;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            arrow = (ImageView) row.getChildAt(0);
            text = (TextView) row.getChildAt(1);
        } else {
            int padding = ProtagUiHelper.dpToPx(5);
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            arrow = new ImageView(activity);
            row.addView(arrow, new LinearLayout.LayoutParams(ProtagUiHelper.dpToPx(16), ProtagUiHelper.dpToPx(16)));
            text = new TextView(activity);
            text.setPadding(padding, 0, 0, 0);
            text.setTextColor(activity.getResources().getColor(R.color.black));
            row.addView(text);
        }
        ProtagClusterItem item = getItem(position);
        ProtagCard card = item.getProtagDevice();
        arrow.setImageResource(item.getArrowDrawable());
        text.setText(card.getName() + "\n" + activity.getString(R.string.last_seen_at) + " " + card.getFormattedLastKnownLocationDate());
        return row;
    }
}

package com.lordaza.mobilesecurity.adapters;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.mobilesecurity.PrivacyDetailActivity;
import com.lordaza.mobilesecurity.R;
import com.lordaza.mobilesecurity.model.ApplicationInfoModel;

import java.util.List;

/**
 * The Privacy Advisor's list: one row per app with its icon, name and the number of sensitive
 * permissions it requests. Tapping a row opens the app's PrivacyDetailActivity.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private final List<ApplicationInfoModel> apps;

    public AppListAdapter(List<ApplicationInfoModel> apps) {
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_lordaza_bitdefender_privacy_advisor_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final ApplicationInfoModel app = apps.get(position);
        byte[] icon = app.getAppIconByteArray();
        holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        holder.name.setText(app.getAppName());
        int count = app.getPermissions() == null ? 0 : app.getPermissions().size();
        holder.count.setText(holder.itemView.getContext().getString(R.string.com_lordaza_bitdefender_permission_count)
                .replace("{count}", String.valueOf(count)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), PrivacyDetailActivity.class)
                        .putExtra(PrivacyDetailActivity.EXTRA_APPLICATION_INFO_MODEL, app));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView count;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bd_privacyAdvisorEntryIcon);
            name = (TextView) itemView.findViewById(R.id.bd_privacyAdvisorEntryName);
            count = (TextView) itemView.findViewById(R.id.bd_privacyAdvisorEntryCount);
        }
    }
}

package magpie.com.magpie.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import java.util.List;

import magpie.com.magpie.R;

/**
 * The dashboard's services grid: one cell (icon and name) per service. It holds no views or
 * context until getView, so it can be built off the main thread.
 */
public class ServicesAdapter extends BaseAdapter {

    private final List<Services> services;

    public ServicesAdapter(List<Services> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Services getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magpie_com_magpie_service_grid_item, parent, false);
        }
        Services service = getItem(position);

        TextView name = (TextView) view.findViewById(R.id.serviceGridName);
        name.setText(service.getName());
        CmsThemeHelper.setTextColor2(name, CmsThemeHelper.CMS_PRIMARY_TEXT_COLOR);

        ServiceKeys.getInstance().loadServiceIcon((ImageView) view.findViewById(R.id.serviceGridIcon),
            (ProgressBar) view.findViewById(R.id.serviceGridProgressBar), service.getUuid(), true);
        return view;
    }
}

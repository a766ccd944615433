package magpie.com.magpie.menuFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import magpie.com.magpie.R;
import magpie.com.magpie.utilities.ServiceOpenerUtil;

/**
 * "My services" from the drawer: every service of the user's subscription with its description.
 * A tap opens the service. With KEY_BUNDLE_FROM_DASHBOARD the screen sits in the dashboard and
 * keeps its drawer; otherwise it gets a back button.
 */
public class MyServicesFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<Services> services;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_my_services, container, false);
        boolean fromDashboard = getArguments() != null && getArguments().getBoolean("KEY_BUNDLE_FROM_DASHBOARD");
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.magpie_com_magpie_my_services), !fromDashboard, false, fromDashboard);

        services = UserDetailsModel.get(getActivity()).getData().getServices();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Services service : services) {
            Map<String, String> row = new HashMap<>();
            row.put("name", service.getName());
            row.put("description", service.getDescription());
            rows.add(row);
        }
        ListView list = (ListView) view.findViewById(R.id.myServicesListView);
        list.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
            new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceOpenerUtil.openService((CommonActivity) getActivity(), services.get(position));
    }
}

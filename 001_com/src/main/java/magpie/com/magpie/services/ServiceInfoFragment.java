package magpie.com.magpie.services;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import magpie.com.magpie.R;

/**
 * Information about a service that cannot be opened yet (its status is not active): name, icon,
 * status, description and terms. The service comes in argument "magpie.com.magpie.service".
 */
public class ServiceInfoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_service_info, container, false);
        Services service = (Services) getArguments().getSerializable("magpie.com.magpie.service");
        ((CommonActivity) getActivity()).setupActionBar(service.getName(), true, false, false);

        ServiceKeys.getInstance().loadServiceIcon((ImageView) view.findViewById(R.id.serviceInfoIcon),
            (ProgressBar) view.findViewById(R.id.serviceInfoProgressBar), service.getUuid(), true);
        ((TextView) view.findViewById(R.id.serviceInfoName)).setText(service.getName());
        ((TextView) view.findViewById(R.id.serviceInfoStatus)).setText(
            getString(R.string.magpie_com_magpie_service_status, service.getServiceStatus()));
        setHtml((TextView) view.findViewById(R.id.serviceInfoDescription), service.getDescription());
        setHtml((TextView) view.findViewById(R.id.serviceInfoTerms), service.getTerms());
        return view;
    }

    private void setHtml(TextView view, String html) {
        view.setText(html == null ? "" : Html.fromHtml(html));
    }
}

package magpie.com.magpie.menuFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.utilities.ServiceOpenerUtil;

/**
 * One page of the dashboard carousel: the icon and name of the service at index "serviceNumber"
 * of "serviceList". A tap opens that service.
 */
public class CarouselPageFragment extends Fragment implements View.OnClickListener {

    private Services service;

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_carousel_page, container, false);

        List<Services> services = (List<Services>) getArguments().getSerializable("serviceList");
        service = services.get(getArguments().getInt("serviceNumber"));

        TextView name = (TextView) view.findViewById(R.id.carouselServiceNameForeground);
        name.setText(service.getName());
        CmsThemeHelper.setTextColor2(name, CmsThemeHelper.CMS_CAROUSEL_TEXT_COLOR_PRIMARY);

        ServiceKeys.getInstance().loadServiceIcon((ImageView) view.findViewById(R.id.carouselServiceIcon),
            (ProgressBar) view.findViewById(R.id.carouselServiceProgressBar), service.getUuid(), true);

        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        ServiceOpenerUtil.openService((CommonActivity) getActivity(), service);
    }
}

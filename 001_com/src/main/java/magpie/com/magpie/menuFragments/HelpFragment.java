package magpie.com.magpie.menuFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.webView.WebViewActivity;

import magpie.com.magpie.R;

/**
 * "Help" from the drawer: the business partner's support number (tap to dial), support email
 * (tap to write) and FAQ page.
 */
public class HelpFragment extends Fragment implements View.OnClickListener {

    private UserDetailsModel.Data.BusinessPartner partner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_help, container, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.magpie_com_magpie_help), true, false, false);

        partner = UserDetailsModel.get(getActivity()).getData().getBusinessPartner();
        showRow((TextView) view.findViewById(R.id.helpPhoneTextView), partner.getCustomerSupportNumber());
        showRow((TextView) view.findViewById(R.id.helpEmailTextView), partner.getCustomerSupportEmail());
        showRow((TextView) view.findViewById(R.id.helpFaqTextView), partner.getFaqLink());
        return view;
    }

    private void showRow(TextView row, String value) {
        if (value == null || value.isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            row.setText(value);
            row.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.helpPhoneTextView) {
            startActivity(CommonUtils.createDialIntent(partner.getCustomerSupportNumber()));
        } else if (v.getId() == R.id.helpEmailTextView) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + partner.getCustomerSupportEmail())));
        } else if (v.getId() == R.id.helpFaqTextView) {
            startActivity(new Intent(getActivity(), WebViewActivity.class)
                .putExtra("servicesURL", partner.getFaqLink())
                .putExtra("serviceName", getString(R.string.magpie_com_magpie_help)));
        }
    }
}

package magpie.com.magpie.menuFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;

import magpie.com.magpie.R;

/**
 * "My subscription" from the drawer: the offer, its partner, the subscription period and price.
 */
public class SubscriptionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_subscription, container, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.magpie_com_magpie_my_subscription), false, false, true);

        UserDetailsModel.Data data = UserDetailsModel.get(getActivity()).getData();
        ((TextView) view.findViewById(R.id.subscriptionOfferName)).setText(data.getOffer().getName());
        ((TextView) view.findViewById(R.id.subscriptionPartnerName)).setText(data.getBusinessPartner().getName());
        UserDetailsModel.Data.Subscription subscription = data.getSubscription();
        if (subscription != null) {
            ((TextView) view.findViewById(R.id.subscriptionStartDate)).setText(
                DateFormatter.formatDate(subscription.getStartDate(), "dd MMMM yyyy", DateFormatter.LOCAL));
            ((TextView) view.findViewById(R.id.subscriptionEndDate)).setText(
                DateFormatter.formatDate(subscription.getEndDate(), "dd MMMM yyyy", DateFormatter.LOCAL));
            ((TextView) view.findViewById(R.id.subscriptionPrice)).setText(
                subscription.getAnnualPrice() == null ? "" : subscription.getAnnualPrice() + " " + subscription.getCurrency());
            ((TextView) view.findViewById(R.id.subscriptionAutoRenew)).setText(subscription.isAutoRenew()
                ? R.string.magpie_com_magpie_auto_renew_on : R.string.magpie_com_magpie_auto_renew_off);
        }
        return view;
    }
}

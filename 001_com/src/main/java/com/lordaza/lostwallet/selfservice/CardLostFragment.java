package com.lordaza.lostwallet.selfservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.lostwallet.Resources2.IdRes;
import com.lordaza.lostwallet.Resources2.LayoutRes2;
import com.lordaza.lostwallet.Resources2.StringRes2;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.adapters.SelectableCardAdapter;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CardSelectInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of the lost-wallet flow: the user ticks the active cards that were lost or stolen.
 * Cards issued by the business partner are cancelled for the user (the review and transfer details
 * pages); the others get a self-service page each. The partner's lost-wallet line can be called
 * from here too.
 */
public class CardLostFragment extends Fragment implements View.OnClickListener {

    private LWMainActivity activity;

    // Cards ticked on this page
    private final ArrayList<NodeModel> lostCards = new ArrayList<>();

    // Business partner's lost-wallet number
    private String partnerNumber;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LWMainActivity) getActivity();
        View view = inflater.inflate(LayoutRes2.com_lordaza_lostwallet_card_list_fragment_layout, container, false);

        List<NodeModel> cards = activity.getActiveCards() != null ? activity.getActiveCards() : new ArrayList<NodeModel>();
        ((TextView) view.findViewById(IdRes.lw_cardListHeaderTextView)).setText(cards.isEmpty()
                ? StringRes2.com_lordaza_lostwallet_no_cards_to_cancel : StringRes2.com_lordaza_lostwallet_which_one);

        LinearLayout cardListView = (LinearLayout) view.findViewById(IdRes.lw_cardListView);
        SelectableCardAdapter adapter = new SelectableCardAdapter(cards, true, new CardSelectInterface() {
            @Override
            public void onCardSelected(NodeModel node, boolean isSelected) {
                if (isSelected) {
                    if (!lostCards.contains(node)) lostCards.add(node);
                } else {
                    lostCards.remove(node);
                }
            }
        });
        for (int i = 0; i < cards.size(); i++) {
            cardListView.addView(adapter.getView(i, null, cardListView));
        }

        view.findViewById(IdRes.lw_cardsAndDocsInfo).setOnClickListener(this);

        Button continueButton = (Button) view.findViewById(IdRes.lw_cardListContinueButton);
        CmsThemeHelper.tintAppCompatButton(continueButton);
        CmsThemeHelper.setTextColor2(continueButton, 3);
        continueButton.setActivated(true);
        continueButton.setOnClickListener(this);
        continueButton.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);

        // The partner's line, when it has one
        UserDetailsModel.Data.BusinessPartner partner = UserDetailsModel.get(activity).getData().getBusinessPartner();
        partnerNumber = partner != null ? partner.getLostWalletNumber() : null;
        Button callButton = (Button) view.findViewById(IdRes.lw_callBPButton);
        TextView callText = (TextView) view.findViewById(IdRes.lw_callBPTextView);
        if (partnerNumber == null || partnerNumber.isEmpty()) {
            callButton.setVisibility(View.GONE);
            callText.setVisibility(View.GONE);
        } else {
            callText.setText(getString(cards.isEmpty() ? StringRes2.com_lordaza_lostwallet_call_us_no_cards
                    : StringRes2.com_lordaza_lostwallet_call_us).replace("{number}", partnerNumber));
            CmsThemeHelper.tintAppCompatButton(callButton);
            CmsThemeHelper.setTextColor2(callButton, 3);
            callButton.setActivated(true);
            callButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.lw_cardListContinueButton) {
            if (lostCards.isEmpty()) {
                activity.displayNotPileableToast(StringRes2.com_lordaza_utils_select_card);
                return;
            }
            activity.setCards(new ArrayList<>(lostCards), partnerCards(lostCards), true);
            activity.scrollPagesBy(1);
        } else if (v.getId() == IdRes.lw_callBPButton) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + partnerNumber)));
        } else if (v.getId() == IdRes.lw_cardsAndDocsInfo) {
            Class cardsAndDocs = ActivityRouter.getCardsAndDocsActivity();
            if (cardsAndDocs != null) activity.startActivity(new Intent(activity, cardsAndDocs));
        }
    }

    /**
     * The cards among the given ones that the business partner issued (IssuedBy equals the
     * partner's name, ignoring case): the partner cancels these itself.
     */
    private ArrayList<NodeModel> partnerCards(List<NodeModel> cards) {
        ArrayList<NodeModel> partnerCards = new ArrayList<>();
        UserDetailsModel.Data.BusinessPartner partner = UserDetailsModel.get(activity).getData().getBusinessPartner();
        if (partner != null && partner.getName() != null) {
            for (NodeModel card : cards) {
                if (partner.getName().equalsIgnoreCase(String.valueOf(card.getProperties().get("IssuedBy")))) {
                    partnerCards.add(card);
                }
            }
        }
        return partnerCards;
    }
}

package com.lordaza.lostwallet.selfservice;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.lostwallet.Resources2.IdRes;
import com.lordaza.lostwallet.Resources2.LayoutRes2;
import com.lordaza.utils.adapters.BaseCardAdapter;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.List;

/**
 * Lists the lost cards that will be cancelled automatically (the host's secondary cards) before
 * the user gives the details for that request on the next page.
 */
public class CardReviewFragment extends Fragment implements View.OnClickListener {

    private LWMainActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LWMainActivity) getActivity();
        View view = inflater.inflate(LayoutRes2.com_lordaza_lostwallet_automatic_cancellation_fragment_layout, container, false);

        Button continueButton = (Button) view.findViewById(IdRes.lw_autoCancelContinueButton);
        CmsThemeHelper.tintAppCompatButton(continueButton);
        CmsThemeHelper.setTextColor2(continueButton, 3);
        continueButton.setActivated(true);
        continueButton.setOnClickListener(this);

        showCards(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) showCards(getView());
    }

    private void showCards(View view) {
        LinearLayout cardListView = (LinearLayout) view.findViewById(IdRes.lw_autoCancelCardListView);
        cardListView.removeAllViews();
        List<NodeModel> cards = activity.getSecondaryCards();
        if (cards == null) return;
        BaseCardAdapter adapter = new BaseCardAdapter(cards);
        for (int i = 0; i < cards.size(); i++) {
            cardListView.addView(adapter.getView(i, null, cardListView));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.lw_autoCancelContinueButton) {
            activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1, true);
        }
    }
}

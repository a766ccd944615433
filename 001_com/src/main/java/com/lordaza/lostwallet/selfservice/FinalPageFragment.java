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
import android.widget.TextView;

import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.lostwallet.Resources2.IdRes;
import com.lordaza.lostwallet.Resources2.LayoutRes2;
import com.lordaza.lostwallet.Resources2.StringRes2;
import com.lordaza.utils.adapters.BaseCardAdapter;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Last card page: the lost cards of this visit that the server now holds as cancelled, and those
 * whose cancellation was requested. Done goes on to the insurance and emergency cash pages when
 * there are any, else closes the flow.
 */
public class FinalPageFragment extends Fragment implements View.OnClickListener {

    private LWMainActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LWMainActivity) getActivity();
        View view = inflater.inflate(LayoutRes2.com_lordaza_lostwallet_request_complete_fragment_layout, container, false);

        Button completeButton = (Button) view.findViewById(IdRes.lw_completeButton);
        CmsThemeHelper.tintAppCompatButton(completeButton);
        CmsThemeHelper.setTextColor2(completeButton, 3);
        completeButton.setActivated(true);
        completeButton.setOnClickListener(this);

        showCards(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) showCards(getView());
    }

    private void showCards(View view) {
        // The server's copies of the cards picked in this visit, by status
        List<NodeModel> cancelled = new ArrayList<>();
        List<NodeModel> requested = new ArrayList<>();
        if (activity.getInactiveCards() != null && activity.getSelectedCards() != null) {
            for (NodeModel card : activity.getInactiveCards()) {
                if (!activity.getSelectedCards().contains(card) || cancelled.contains(card) || requested.contains(card)) continue;
                Object status = card.getProperties().get("CardStatus");
                if ("Cancelled".equals(status)) cancelled.add(card);
                else if ("PendingCancellation".equals(status)) requested.add(card);
            }
        }
        fillList(view, cancelled, IdRes.lw_cancelledCardLayout, IdRes.lw_cancelledCardListHeaderTextView, IdRes.lw_cancelledCardListView,
                StringRes2.com_lordaza_utils_cancelled_one, StringRes2.com_lordaza_utils_cancelled_multiple);
        fillList(view, requested, IdRes.lw_cancelRequestedCardLayout, IdRes.lw_cancelRequestedCardListHeaderTextView, IdRes.lw_cancelRequestedCardListView,
                StringRes2.com_lordaza_utils_cancelled_one_request, StringRes2.com_lordaza_utils_cancelled_multiple_request);
    }

    private void fillList(View view, List<NodeModel> cards, int layoutId, int headerId, int listId, int oneText, int multipleText) {
        view.findViewById(layoutId).setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(headerId)).setText(getString(cards.size() == 1 ? oneText : multipleText)
                .replace("{count}", String.valueOf(cards.size())));
        LinearLayout list = (LinearLayout) view.findViewById(listId);
        list.removeAllViews();
        BaseCardAdapter adapter = new BaseCardAdapter(cards);
        for (int i = 0; i < cards.size(); i++) {
            list.addView(adapter.getView(i, null, list));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.lw_completeButton) {
            int current = activity.getViewPager().getCurrentItem();
            if (current < activity.getViewPager().getAdapter().getCount() - 1) {
                activity.getViewPager().setCurrentItem(current + 1, true);
            } else {
                activity.finish();
            }
        }
    }
}

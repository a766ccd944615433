package com.lordaza.lostwallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.lordaza.lostwallet.selfservice.CardLostFragment;
import com.lordaza.lostwallet.selfservice.CardReviewFragment;
import com.lordaza.lostwallet.selfservice.FinalPageFragment;
import com.lordaza.lostwallet.selfservice.SelfServiceFragment;
import com.lordaza.lostwallet.selfservice.TransferDetailsFragment;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Single mode shows the card-lost page plus, when there are cards, one card page. Multi mode
 * starts with card-lost, then review or the first card's self-service page, then transfer details
 * when cards were removed. One self-service page per remaining card follows, then the final page.
 * Two insurance and three emergency cash pages come last when those services exist.
 */
public class LostWalletPagerAdapter extends FragmentStatePagerAdapter {

    // Single mode
    private boolean singleMode = true;

    // Showing cards page in multi-mode
    private boolean showingCardsPage = false;

    // All cards
    private List<NodeModel> allCards = new ArrayList<>();

    // Removed cards
    private List<NodeModel> removedCards = new ArrayList<>();

    // View pager
    private ViewPager pager;

    // Has emergency cash (boolean flag)
    private boolean hasEmergencyCash;

    // Has insurance (boolean flag)
    private boolean hasInsurance;


    /**
     * Constructor
     * @param fm FragmentManager instance
     */
    LostWalletPagerAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);

        // Set view pager
        this.pager = pager;

        // Check to see if there's emergency cash in this build config
        this.hasEmergencyCash = UserDetailsModel.hasService(this.pager.getContext(), "serviceEmergencyCashKey");
        // Must agree with the activity's flags, which compute the same page offsets for jumping
        // and for the back dialog.
        this.hasInsurance = UserDetailsModel.hasService(this.pager.getContext(), "serviceInsuranceKey");
    }

    /**
     * Get fragment
     * @param index index
     */
    @Override
    public Fragment getItem(int index) {

        // In single mode, index 1 with no removed cards reads the first card; the count reaches 2
        // only when allCards is not empty.
        if (singleMode) {

            // Return proper fragment
            if (index == 0) {

                // Return Card lost? page
                return new CardLostFragment();
            } else if (index == 1) {

                // Return self service page
                if (removedCards.size() > 0) {

                    // Return review card details
                    return new CardReviewFragment();
                } else {

                    // Return self service page
                    SelfServiceFragment fragment = new SelfServiceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_CARD", allCards.get(0));
                    fragment.setArguments(bundle);
                    return fragment;
                }
            }
        } else {

            // Return proper fragment
            if (index == 0) {

                // Return Card lost? page
                return new CardLostFragment();
            } else if (index == 1) {

                // Return self service page
                if (removedCards.size() > 0) {

                    // Set showingCardsPage
                    showingCardsPage = true;

                    // Return review card details
                    return new CardReviewFragment();
                } else {

                    // Set showingCardsPage
                    showingCardsPage = false;

                    // Return self service page
                    SelfServiceFragment fragment = new SelfServiceFragment();
                    Bundle bundle = new Bundle();
                    // Multi mode can be entered with no cards, so a null card is passed then.
                    bundle.putSerializable("BUNDLE_CARD", allCards.size() > 0 ? allCards.get(0) : null);
                    fragment.setArguments(bundle);
                    return fragment;
                }
            } else if (index > 1 && index < getCount() - 1 - (hasInsurance ? 2 : 0) - (hasEmergencyCash ? 3 : 0)) {

                // Return not removed
                if (index == 2 && removedCards.size() > 0) {

                    // Return fix edit transfer details page
                    return new TransferDetailsFragment();
                } else {

                    // Return self service page
                    SelfServiceFragment fragment = new SelfServiceFragment();
                    List<NodeModel> remainingCardList = new ArrayList<NodeModel>();
                    remainingCardList.addAll(allCards);
                    remainingCardList.removeAll(removedCards);
                    Bundle bundle = new Bundle();
                    // With one removed card, pages 0-2 are fixed and page 3 maps to remaining card
                    // 0. With none removed and three cards, pages 2 and 3 map to remaining cards 1
                    // and 2.
                    bundle.putSerializable("BUNDLE_CARD", (Serializable) remainingCardList.get(index - 1 - (showingCardsPage ? 1 : 0) - (removedCards.size() > 0 ? 1 : 0)));
                    fragment.setArguments(bundle);
                    return fragment;
                }
            } else if (index == getCount() - 1 - (hasInsurance ? 2 : 0) - (hasEmergencyCash ? 3 : 0)) {

                // Final page
                return new FinalPageFragment();
            } else {
                try {
                    // Insurance pages sit just before the three emergency cash pages. If a module
                    // class cannot be instantiated, a toast is shown and null is returned.
                    if (hasInsurance) {
                        if (index == getCount() - 2 - (hasEmergencyCash ? 3 : 0)) {

                            // Return insurance
                            return (Fragment) ActivityRouter.getInsuranceFragmentClass().newInstance();
                        } else if (index == getCount() - 1 - (hasEmergencyCash ? 3 : 0)) {

                            // Return insurance OTP
                            return (Fragment) ActivityRouter.getInsuranceOtpFragmentClass().newInstance();
                        }
                    }
                    if (index == getCount() - 3) {

                        // Return emergency cash
                        return (Fragment) ActivityRouter.getEmergencyCashFragmentClass().newInstance();
                    } else if (index == getCount() - 2) {

                        // Return emergency cash OTP
                        return (Fragment) ActivityRouter.getEmergencyCashOtpFragmentClass().newInstance();
                    } else {

                        // Return emergency cash progress
                        return (Fragment) ActivityRouter.getEmergencyCashProgressFragmentClass().newInstance();
                    }
                } catch (Exception e) {

                    // Show message
                    ToastUtils.show(pager.getContext(), "The Emergency Cash or Insurance module is not available in this build", Toast.LENGTH_LONG);

                    // Log exception
                    Logger2.logException(FragmentStatePagerAdapter.class.getName(), e, true);
                }
            }
        }


        // Default
        return null;
    }

    /**
     * Get count
     */
    @Override
    public int getCount() {
        if (singleMode) {
            return allCards.size() > 0 ? 2 : 1;
        } else {
            // Counts 1 for card-lost, +1 for review, +1 for transfer details when cards were
            // removed, one per remaining card, +1 final, +2 insurance and +3 emergency cash. For
            // example, 3 cards, 1 removed and no services gives 2 + 1 + 2 + 1 = 6.
            // showingCardsPage is set as a side effect of building page 1.
            return ((showingCardsPage || removedCards.size() > 0) ? 2 : 1) + (removedCards.size() > 0 ? 1 : 0) + allCards.size() - removedCards.size() + 1 + (hasInsurance ? 2 : 0) + (hasEmergencyCash ? 3 : 0);
        }
    }

    /**
     * Get current position of the fragment. Returns -2 (POSITION_NONE) for pages
     * that no longer belong at the current item, so they are recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        // On page 0 only a card-lost fragment is kept, and on page 1 only card-lost or review. Any
        // other page object is dropped and rebuilt on refresh.
        if (pager.getCurrentItem() == 0 && !(object instanceof CardLostFragment)) {
            return -2;
        } else if (pager.getCurrentItem() == 1 && !(object instanceof CardLostFragment) && !(object instanceof CardReviewFragment)) {
            return -2;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * Set all cards and removed cards.
     * @param allCards all cards
     * @param removedCards removed cards
     */
    void setCardLists(List<NodeModel> allCards, List<NodeModel> removedCards) {
        // Both lists are kept by reference, so later edits by the caller change page counts and
        // content.
        this.allCards = allCards;
        this.removedCards = removedCards;
    }

    /**
     * Set single mode.
     * @param singleMode single mode
     */
    void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }
}

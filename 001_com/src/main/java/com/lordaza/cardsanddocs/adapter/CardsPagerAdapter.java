/*
 * Supplies the pages of a three-tab pager whose middle page switches between a card.io scanner and
 * a CardScanFragment depending on an integer mode. The page titles come from the list given to the
 * constructor, and that list also fixes the page count. setMode releases the camera when leaving
 * or entering mode 0, then notifies the pager. The pager then asks getItemPosition about each live
 * page, and pages whose fragment type no longer fits the mode answer POSITION_NONE and are rebuilt
 * through getItem.
 */
package com.lordaza.cardsanddocs.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.fragments.CardScanFragment;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.account.CameraFragment;

import io.card.payment.CardIOFragment;

import java.util.ArrayList;
import java.util.List;

public class CardsPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles = new ArrayList<>();
    /**
     * Mode 0 puts the card.io scanner on page 1, and any other value puts a CardScanFragment
     * there, unless the enabled flag checked in getItem chooses card.io regardless of mode.
     */
    private int mode;

    public CardsPagerAdapter ( FragmentManager fragmentManager, List<String> titles, int mode ) {
        super(fragmentManager);
        this.titles = titles;
        this.mode = mode;
    }

    public void setMode ( int mode ) {
        // The camera is released whenever the old or the new mode is 0, for example 0 → 2 or 3 →
        // 0, but not for 1 → 2.
        if (this.mode == 0 || (mode == 0)) {
            CameraFragment.releaseCamera();
        }
        this.mode = mode;
        // Makes the pager call getItemPosition for each live page, which decides which pages are
        // rebuilt under the new mode.
        notifyDataSetChanged();
    }

    /**
     * Builds a new fragment for a position. Only positions 0, 1 and 2 are handled, and any other
     * position returns null.
     */
    @Override
    public Fragment getItem ( int position ) {
        final Bundle bundle = new Bundle();
        Fragment fragment = null;

        switch (position) {
            case 0:
                // Page 0 is always a multi-page CardScanFragment.
                bundle.putBoolean("PHOTO_TYPE_MULTI_PAGE", true);
                fragment = new CardScanFragment();
                fragment.setArguments(bundle);
                break;
            case 1:
                // Both card.io branches put the same card.io options into the bundle, and the FAB
                // resource id is passed along with them.
                if (((AppConstants.FieldRules) null).enabled) {
                    bundle.putBoolean("io.card.payment.requireExpiry", true);
                    bundle.putBoolean("io.card.payment.hideLogo", true);
                    bundle.putBoolean("io.card.payment.intentSenderIsPayPal", false);
                    bundle.putBoolean("io.card.payment.suppressManual", true);
                    bundle.putBoolean("io.card.payment.requireCardholderName", true);
                    bundle.putBoolean("io.card.payment.keepApplicationTheme", true);
                    bundle.putInt("io.card.payment.unblurDigits", 4);
                    bundle.putInt("FAB_RES_ID", AppResources.id.commonFab);
                    fragment = new CardIOFragment();
                } else {
                    if (mode == 0) {
                        bundle.putBoolean("io.card.payment.requireExpiry", true);
                        bundle.putBoolean("io.card.payment.hideLogo", true);
                        bundle.putBoolean("io.card.payment.intentSenderIsPayPal", false);
                        bundle.putBoolean("io.card.payment.suppressManual", true);
                        bundle.putBoolean("io.card.payment.requireCardholderName", true);
                        bundle.putBoolean("io.card.payment.keepApplicationTheme", true);
                        bundle.putInt("io.card.payment.unblurDigits", 4);
                        bundle.putInt("FAB_RES_ID", AppResources.id.commonFab);
                        fragment = new CardIOFragment();
                    } else {
                        // This CardScanFragment receives only the TYPE_CARD flag that is set
                        // below.
                        fragment = new CardScanFragment();
                    }
                }
                bundle.putBoolean("TYPE_CARD", true);
                fragment.setArguments(bundle);
                break;
            case 2:
                // Page 2 gets no arguments.
                fragment = new CardScanFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle ( int position ) {
        return titles.get(position);
    }

    @Override
    public int getCount () {
        return titles.size();
    }

    /**
     * Because && binds tighter than ||, the test reads (card.io page and mode not 0) or (scan page
     * and mode 0). For example, after setMode(0) every CardScanFragment page, including pages 0
     * and 2, is reported gone and recreated. After setMode(1), only a CardIOFragment page is.
     */
    @Override
    public int getItemPosition ( @NonNull Object object ) {
        return (object instanceof CardIOFragment && mode != 0 || object instanceof CardScanFragment && mode == 0) ? POSITION_NONE : super.getItemPosition(object);
    }
}

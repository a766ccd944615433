/*
 * Serves exactly two fragments and their tab titles to a view pager, giving both the same
 * arguments Bundle when the pager asks for them.
 */
package com.lordaza.warrantystack.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A class to provide a pager navigation system for when we are showing the contents of tabs
 */

public class TabPagerAdapter extends FragmentPagerAdapter {

    Fragment firstFragment, secondFragment;
    String firstTitle, secondTitle;

    private Bundle arguments;

    public TabPagerAdapter(FragmentManager fm, Bundle arguments, Fragment firstFragment, String firstTitle, Fragment secondFragment, String secondTitle) {
        super(fm);
        this.arguments = arguments;
        this.firstFragment = firstFragment;
        this.firstTitle = firstTitle;
        this.secondFragment = secondFragment;
        this.secondTitle = secondTitle;

    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the second fragment, and the same Bundle object
        // becomes the arguments of whichever fragment is returned.
        Fragment f = (position == 0 ? firstFragment : secondFragment);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 and 1; any other position gets null.
        String title = null;
        switch (position) {
            case 0:
                title = firstTitle;
                break;
            case 1:
                title = secondTitle;
                break;
        }
        return title;
    }
}

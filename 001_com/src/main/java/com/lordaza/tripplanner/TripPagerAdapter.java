package com.lordaza.tripplanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lordaza.tripplanner.model.TripElementModel;

import java.util.ArrayList;

/**
 * One TripElementsFragment page per trip, titled with the trip's name. The page gets the trip's
 * elements and the number of trips in its arguments.
 */
public class TripPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> names;
    private final int count;
    private final ArrayList<ArrayList<TripElementModel>> elements;

    public TripPagerAdapter(FragmentManager fragmentManager, ArrayList<String> names, int count, ArrayList<ArrayList<TripElementModel>> elements) {
        super(fragmentManager);
        this.names = names;
        this.count = count;
        this.elements = elements;
    }

    @Override
    public Fragment getItem(int position) {
        TripElementsFragment fragment = new TripElementsFragment();
        Bundle args = new Bundle();
        args.putSerializable("TRIP_ELEMENTS_KEY", elements.get(position));
        args.putInt("TRIP_COUNT", count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}

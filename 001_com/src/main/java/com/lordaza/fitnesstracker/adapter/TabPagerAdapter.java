/*
 * Supplies a three-page tab pager: positions 0, 1 and 2 create the interval, weekly-stats and
 * timer fragments, and each page title is read from the array passed to the constructor.
 */
package com.lordaza.fitnesstracker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordaza.fitnesstracker.dashboard.IntervalFragment;
import com.lordaza.fitnesstracker.dashboard.TimerFragment;
import com.lordaza.fitnesstracker.dashboard.WeeklyStatsFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
	private String[] titles;
	
	public TabPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		switch (position) {
		case 0:
			fragment = new IntervalFragment();
			break;
		case 1:
			fragment = new WeeklyStatsFragment();
			break;
		case 2:
			fragment = new TimerFragment();
			break;
		}
		
		return fragment;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs an entry for each of the three positions counted by getCount; a
        // shorter array throws ArrayIndexOutOfBoundsException here.
        return titles[position];
    }
	
	@Override
	public int getCount() {
		return 3;
	}
	
}

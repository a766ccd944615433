/*
 * Hosts a three-page scan screen (document, card, photo) in a ViewPager with tabs, backed by
 * CardsPagerAdapter in the child fragment manager. Switching pages rebuilds the options menu for
 * the current page and swaps the FAB icon according to the page's fragment type. While resumed, a
 * local broadcast receiver pushes the current card type into the adapter whenever
 * "MIDDLE_FRAGMENT_CHANGED" arrives. onDestroy releases the camera, deletes scan temp files,
 * restores the FAB to its add icon and clears FLAG_SECURE on the activity window.
 */
package com.lordaza.cardsanddocs.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.adapter.CardsPagerAdapter;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.account.CameraFragment;
import com.lordaza.utils.customView.CheckMarkHint;
import com.lordaza.utils.image.CmsThemeHelper;

import io.card.payment.CDCardIOUtil;
import io.card.payment.CardIOFragment;

import java.util.ArrayList;
import java.util.List;

public class ScanFragment extends NodeFragment
{
	private final String TAG = ScanFragment.class.getName();

	private CardsPagerAdapter pagerAdapter;

	private ViewPager viewPager;
	private TabLayout tabLayout;


	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// create the layout for this fragment
		View rootView = inflater.inflate(R.layout.com_lordaza_cd_scan_fragment, container, false);

		// insert fragments into ViewPager
		final List<String> pageTitles = new ArrayList<>();

		pageTitles.add(getString(R.string.com_lordaza_cd_document));
		pageTitles.add(getString(R.string.com_lordaza_cd_card));
		pageTitles.add(getString(R.string.com_lordaza_cd_photo));

		// instantiate new ViewPager adapter
		pagerAdapter = new CardsPagerAdapter(getChildFragmentManager(), pageTitles, CDCardIOUtil.getCardType());

		// get reference to ViewPager
		viewPager = (ViewPager) rootView.findViewById(R.id.cd_scan_viewPager);
		// With three pages, a limit of 2 keeps every page alive from any position: from page 0,
		// pages 1 and 2 are both within reach. Scan fragments are therefore not rebuilt when
		// switching tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (TabLayout) rootView.findViewById(R.id.cd_scan_tabLayout);
		CmsThemeHelper.setViewBackgroundColor(tabLayout, 1, Color.WHITE);

		tabLayout.setSelectedTabIndicatorColor(CmsThemeHelper.getThemeColor(getContext(), 3));
		// Unselected tab text is theme colour 3 blended 0.5 with the given colour; the selected
		// tab uses theme colour 3 unchanged.
		tabLayout.setTabTextColors(CmsThemeHelper.blendColor(getContext(), CmsThemeHelper.getThemeColor(getContext(), 3), "#00FFFFFF", 0.5f), CmsThemeHelper.getThemeColor(getContext(), 3));

		// update menu and FAB when another page is selected
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

			@Override
			public void onPageSelected(int position)
			{
				// rebuild the options menu for the selected page
				activity.invalidateOptionsMenu();


				// Only these two fragment types change the FAB; any other page keeps the icon it
				// had.
				if (pagerAdapter.getItem(position) instanceof CardScanFragment)
					CheckMarkHint.setFabIcon(activity.getCommonFab(), R.drawable.com_lordaza_utils_check_mark, false);
				else if (pagerAdapter.getItem(position) instanceof CardIOFragment)
					CheckMarkHint.setFabIcon(activity.getCommonFab(), R.drawable.com_lordaza_cd_keyboard, true);
			}

			@Override
			public void onPageScrollStateChanged(int state){}
		});

		// set the view pager
		tabLayout.setupWithViewPager(viewPager);

		return rootView;
	}





	@Override
	public void onResume()
	{
		super.onResume();

		// Registered in onResume and unregistered in onPause, so card-type broadcasts reach the
		// adapter only while this screen is in front.
		LocalBroadcastManager.getInstance(activity).registerReceiver(cardTypeReceiver, new IntentFilter("MIDDLE_FRAGMENT_CHANGED"));
	}


	@Override
	public void onPause()
	{
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(cardTypeReceiver);

		super.onPause();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The menu comes from whichever page fragment the pager currently shows.
		activity.setupMenu(menu, pagerAdapter.getItem(viewPager.getCurrentItem()), null, null);
	}


	@Override
	public void onDestroy()
	{
		// The camera and the scan temp files are released only when the fragment is destroyed, not
		// on pause. Scans therefore survive leaving and coming back.
		CameraFragment.releaseCamera();


		// delete photos if scanned
		FileStore.deleteScanTemps(activity);


		// reset FAB image
		CheckMarkHint.configureFab(activity.getCommonFab(), R.drawable.com_lordaza_utils_add_plus_24dp, null, activity);

		// FLAG_SECURE blocks screenshots and insecure displays of the window. Clearing it returns
		// the activity to normal once the scan screen is gone.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

		super.onDestroy();
	}




	/**
	 * Created with the fragment, so it already exists when onResume registers it. It checks the
	 * action again before reading the card type.
	 */
	private final BroadcastReceiver cardTypeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// if the middle fragment changed
			if ("MIDDLE_FRAGMENT_CHANGED".equals(intent.getAction()))
			{
				// update scanned file type
				if (pagerAdapter != null)
					pagerAdapter.setMode(CDCardIOUtil.getCardType());
				else
					Logger2.logError(TAG, "cdViewPagerAdapter is NULL", true);
			}
		}
	};


	/**
	 * Null until onCreateView has run.
	 */
	public TabLayout getTabLayout()
	{
		return tabLayout;
	}
}

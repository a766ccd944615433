/*
 * Customizes a sliding tab strip bound to a ViewPager. Each tab has a foreground text view whose
 * opacity cross-fades as the pages scroll, and the tabs are built from the adapter's page titles.
 * setViewPager adds the fading listener after the base setup. populateTabStrip inflates a tab for
 * each page, gives the title view and the foreground view the same page title, and adds the tab to
 * tabStrip. The fade logic addresses children 0, 1 and 2 directly, so it expects at least three
 * tabs, each containing the foreground view id.
 */
package com.lordaza.fitnesstracker.customView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.fitnesstracker.AppResources;
import com.lordaza.utils.customView.SlidingTabLayout;

public class FTSlidingTabLayout extends SlidingTabLayout {


    public FTSlidingTabLayout(Context context) {
        super(context);
    }

    public FTSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FTSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        // Scroll callbacks report the left page index and the fraction scrolled toward the next
        // page; the switch turns these into foreground opacities.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position) {
                    // Between pages 0 and 1: at offset 0.25, tab 0 shows at 0.75 and tab 1 at
                    // 0.25, while tab 2 stays hidden.
                    case 0:
                        tabStrip.getChildAt(0).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(1 - positionOffset);
                        tabStrip.getChildAt(1).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(positionOffset);
                        tabStrip.getChildAt(2).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(0);
                        break;
                    case 1:
                        tabStrip.getChildAt(0).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(0);
                        tabStrip.getChildAt(1).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(1 - positionOffset);
                        tabStrip.getChildAt(2).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(positionOffset);
                        break;
                    // On page 2 the offset is ignored and only tab 2 is fully shown. Positions
                    // above 2 match no case and leave the alphas unchanged.
                    case 2:
                        tabStrip.getChildAt(0).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(0);
                        tabStrip.getChildAt(1).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(0);
                        tabStrip.getChildAt(2).findViewById(AppResources.Ids.ft_tab_textViewForeground).setAlpha(1);
                        break;

                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The body is empty, so the call to this method at the end of populateTabStrip changes
     * nothing.
     */
    @Override
    protected void setTabTextColor(TextView textView) {

    }

    @Override
    protected void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int position = 0; position < adapter.getCount(); position++) {
            View tabView = null;
            TextView tabTitleView = null;


            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);

                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }

            // The foreground lookup below expects that id in every tab view, including this
            // default one.
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // A zero width with weight 1 makes the tabs share the strip's width equally.
            if (distributeEvenly) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }

            // The title view and the foreground view get the same title; the foreground copy is
            // the one whose alpha the scroll listener changes.
            tabTitleView.setText(adapter.getPageTitle(position));
            ((TextView) tabView.findViewById(AppResources.Ids.ft_tab_textViewForeground)).setText(adapter.getPageTitle(position));

            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
            // When the strip is built, the tab for the pager's current page is marked selected.
            if (position == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }

            setTabTextColor(tabTitleView);
        }
    }
}

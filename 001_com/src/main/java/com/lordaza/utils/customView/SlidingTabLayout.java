package com.lordaza.utils.customView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.utils.interfaces.SlidingTabInterface;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator under the current one that
 * follows the scrolling. Tapping a tab shows its page. Page events go to the listener set and to
 * a hosting screen that implements SlidingTabInterface.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** The indicator colour of each tab. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    protected final SlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private PageListener pageListener;
    protected int tabViewLayoutId;
    protected int tabViewTextViewId;
    /** Gives every tab an equal share of the width. */
    protected boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Tabs are inflated from layoutResId, with the title in its TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        if (this.viewPager != null && pageListener != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        if (viewPager != null) {
            pageListener = new PageListener();
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    /** Styles a default tab's title; subclasses may keep their own colours. */
    protected void setTabTextColor(TextView textView) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
        if (value.resourceId != 0) textView.setTextColor(getContext().getResources().getColorStateList(value.resourceId));
    }

    /** A plain centred TextView tab, used when no custom tab layout is set. */
    protected TextView createDefaultTabView(Context context) {
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTabTextColor(titleView);
        return titleView;
    }

    protected void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = createDefaultTabView(getContext());
                tabView = titleView;
            }
            if (distributeEvenly) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
            if (titleView != null) titleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
    }

    /** Shows the page of the tab clicked. */
    protected class TabClickListener implements OnClickListener {
        public TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) scrollTo(selectedChild.getLeft() + positionOffset, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        private SlidingTabInterface host() {
            return getContext() instanceof SlidingTabInterface ? (SlidingTabInterface) getContext() : null;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < tabStrip.getChildCount()) {
                tabStrip.setScrollPosition(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
            }
            if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (host() != null) host().onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            if (host() != null) host().onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            if (host() != null) host().onPageSelected(position);
        }
    }
}

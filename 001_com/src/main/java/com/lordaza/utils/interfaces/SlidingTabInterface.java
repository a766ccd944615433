package com.lordaza.utils.interfaces;

/**
 * Page events of a SlidingTabLayout, for the screen that hosts it.
 */
public interface SlidingTabInterface {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}

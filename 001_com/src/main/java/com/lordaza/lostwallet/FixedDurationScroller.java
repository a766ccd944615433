/*
 * Makes every scroll run for the fixed 1000 ms held in duration, ignoring any duration a caller
 * passes, so each scroll animates at one steady speed.
 */
package com.lordaza.lostwallet;

import android.content.Context;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {

    /**
     * Scrolling duration
     */
    private int duration = 1000;


    /**
     * Constructor.
     *
     * @param context context for this scroller
     */
    FixedDurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is ignored; this.duration refers to the field, so callers cannot
        // shorten or lengthen the scroll.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Overridden so the four-argument form also uses the field, not the base class's default
        // duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}

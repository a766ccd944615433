package magpie.com.magpie.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that shows part of the neighbouring pages on both sides of the centred one. Each
 * page takes PAGE_WIDTH_FRACTION of the pager's width; the rest is split into side padding that
 * children may draw into, so the previous and next pages show at the edges.
 */
public class MultiViewPager extends ViewPager {

    private static final float PAGE_WIDTH_FRACTION = 0.6f;

    public MultiViewPager(Context context) {
        this(context, null);
    }

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setClipChildren(false);
        // Keeps the pages on both sides laid out, since they are visible.
        setOffscreenPageLimit(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int sidePadding = (int) (width * (1 - PAGE_WIDTH_FRACTION) / 2);
        if (getPaddingLeft() != sidePadding || getPaddingRight() != sidePadding) {
            setPadding(sidePadding, getPaddingTop(), sidePadding, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

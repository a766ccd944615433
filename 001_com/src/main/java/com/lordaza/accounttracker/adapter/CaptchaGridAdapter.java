/*
 * Supplies grid cells with one cell per entry of the value array. Each cell is a plain full-width
 * view whose background is the grid cell selector drawable and whose height is fixed at
 * construction. The selected value is only stored and handed back to callers.
 */
package com.lordaza.accounttracker.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lordaza.accounttracker.R;

public class CaptchaGridAdapter extends BaseAdapter {

    /**
     * Its length sets the cell count, and getItem returns the entry at the given position; a null
     * array would throw in getCount.
     */
    private Integer[] cellValues;
    private Integer selected;
    private int cellHeight;

    /**
     * Constructor
     *
     * @param cellHeight Height Of Individual Cell View
     */
    public CaptchaGridAdapter(int cellHeight, Integer[] cellValues) {
        this.cellHeight = cellHeight;
        this.cellValues = cellValues;
    }

    @Override
    public int getCount() {
        return cellValues.length;
    }

    @Override
    public Object getItem(int position) {
        return cellValues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    //generate view for individual cell
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            // Cells carry no content of their own, and a recycled view already has its background
            // and height, so it is returned untouched.
            convertView = new View(parent.getContext());
            ViewCompat.setBackground(convertView, ContextCompat.getDrawable(parent.getContext(), R.drawable.com_lordaza_accounttracker_captcha_grid_cell_selector));
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
        }

        return convertView;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}

/*
 * Builds a row whose right-hand view is a drop-down spinner on a chalkboard-coloured background,
 * with a down-arrow image near the row's right edge. SpinnerAdapter keeps no list of its own and
 * reads the row's items field on every call, so setItems swaps that reference and refresh tells
 * the spinner to redraw. Selection reads go straight to the spinner, and getSelectedText maps the
 * position back through the adapter.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

import java.util.ArrayList;

/**
 * A row generating a spinner
 */
public class SpinnerRow extends CommonProtagActivityListItem {
    private final Spinner spinner;
    private final ArrayAdapter adapter;
    /**
     * Holds String items that SpinnerAdapter reads live; it starts empty, so the adapter reports
     * zero items until setItems is called.
     */
    private ArrayList items = new ArrayList();

    public SpinnerRow(@NonNull Activity root) {
        super(root);

        spinner = new Spinner(root);

        setRightView(spinner, rightViewWidth);

        spinner.setBackgroundColor(ContextCompat.getColor(root.getBaseContext(), R.color.chalkboard));

        adapter = new SpinnerAdapter(root);

        spinner.setAdapter(adapter);

        ImageView chevron = new ImageView(root);
        chevron.setImageDrawable(ContextCompat.getDrawable(root.getBaseContext(), R.drawable.arrow_down));
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ProtagUiHelper.dpToPx(10), ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.setMargins(0, 0, ProtagUiHelper.dpToPx(10), 0);
        chevron.setLayoutParams(layout);

        // Added after the spinner, so it is drawn over it; its right margin keeps the arrow off
        // the edge.
        this.root.addView(chevron);
    }

    public void setItems(@NonNull ArrayList items) {
        // The list is kept by reference, not copied: changing it later and calling refresh shows
        // the change.
        this.items = items;
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setPrompt(@NonNull String prompt) {
        spinner.setPrompt(prompt);
    }

    public void setPromptId(@StringRes int id) {
        spinner.setPromptId(id);
    }

    public void setSelectionListener(@Nullable AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setSelection(int index) {
        spinner.setSelection(index);
    }

    @NonNull
    public String getSelectedText() {
        // Returns an empty string when items is null or nothing is selected, since
        // getSelectedItemPosition is -1 then. Otherwise, with items ["A", "B"] and position 1, it
        // returns "B".
        return items!= null && getSelectedPosition() >= 0 ? (String) adapter.getItem(getSelectedPosition()) : "";
    }

    public int getSelectedPosition() {
        return spinner.getSelectedItemPosition();
    }

    protected class SpinnerAdapter extends ArrayAdapter {

        public SpinnerAdapter(Context context) {
            // The base ArrayAdapter gets only a layout and no list; getCount and getItem are
            // overridden to read items instead.
            super(context, android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }


        public String getItemText(int position) {
            return (String) items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;

            // A recycled view is reused only if it is a TextView; a failed cast is caught, and a
            // new TextView is built and styled.
            if (convertView != null) {
                try {
                    view = (TextView) convertView;
                } catch (Exception ignored) {}
            }

            if (view == null) {
                view = new TextView(getContext());

                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if (Build.VERSION.SDK_INT >= 23){
                    view.setTextAppearance(android.R.style.TextAppearance_Medium);
                } else {
                    view.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
                }
            }

            // The text is set on every call, whether the view is reused or new, so a recycled view
            // shows the item at this position.
            view.setText((CharSequence) items.get(position));

            return view;
        }
    }

}

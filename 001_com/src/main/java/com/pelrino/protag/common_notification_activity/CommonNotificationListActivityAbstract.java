package com.pelrino.protag.common_notification_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItem;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBoxExtended;

import java.util.ArrayList;

/**
 * A CommonNotificationActivityAbstract whose content is a list of rows (CommonProtagActivityListItem),
 * sized to show them all; rows that expand ask for the size again (ExpandableActivity).
 */
public abstract class CommonNotificationListActivityAbstract extends CommonNotificationActivityAbstract
        implements CommonProtagActivityListItemCheckBoxExtended.ExpandableActivity {
    private static final int dividerHeight = ProtagUiHelper.dpToPx(1);

    protected final ArrayList<CommonProtagActivityListItem> listItems = new ArrayList<>();
    protected ListView listView;
    private ListItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        adapter = new ListItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(dividerHeight);
        listView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
        contentLayout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void addListItem(@NonNull CommonProtagActivityListItem item) {
        if (!listItems.contains(item)) {
            listItems.add(item);
            adapter.notifyDataSetChanged();
            updateLayoutHeight();
        }
    }

    /**
     * The list is as tall as its rows and the dividers between them.
     */
    @Override
    public void updateLayoutHeight() {
        int height = 0;
        for (CommonProtagActivityListItem item : listItems) {
            height += item.getHeight();
        }
        height += dividerHeight * Math.max(listItems.size() - 1, 0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    private class ListItemAdapter extends ArrayAdapter {
        ListItemAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return listItems.get(position).getView2();
        }
    }
}

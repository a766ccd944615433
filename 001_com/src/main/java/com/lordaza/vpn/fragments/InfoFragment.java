package com.lordaza.vpn.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.vpn.R;
import com.lordaza.vpn.model.InfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A VPN help list (troubleshooting, FAQ or privacy tips). Each question opens to its answer; an
 * answers-only list shows the answers as its rows.
 */
public class InfoFragment extends Fragment {
    private static final int[] TITLES = {R.string.com_lordaza_vpn_vpn_troubleshooting,
            R.string.com_lordaza_vpn_vpn_faq, R.string.com_lordaza_vpn_vpn_privacy_tips};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        List<InfoItem> items = args != null && args.getSerializable("VPN_MODELS") != null
                ? (List<InfoItem>) args.getSerializable("VPN_MODELS") : new ArrayList<InfoItem>();
        int infoType = args != null ? args.getInt("VPN_INFO_TYPE") : 0;
        boolean answersOnly = args != null && args.getBoolean("VPN_ANSWERS_ONLY");

        if (getActivity() instanceof CommonActivity && infoType >= 0 && infoType < TITLES.length)
            ((CommonActivity) getActivity()).setupActionBar(getString(TITLES[infoType]), true, false, false);

        ExpandableListView list = (ExpandableListView) inflater.inflate(R.layout.com_lordaza_vpn_info_fragment, container, false);
        list.setAdapter(new InfoAdapter(inflater, items, answersOnly));
        return list;
    }

    private static class InfoAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;
        private final List<InfoItem> items;
        private final boolean answersOnly;

        InfoAdapter(LayoutInflater inflater, List<InfoItem> items, boolean answersOnly) {
            this.inflater = inflater;
            this.items = items;
            this.answersOnly = answersOnly;
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return answersOnly ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).getAnswer();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            InfoItem item = items.get(groupPosition);
            View view = inflater.inflate(R.layout.com_lordaza_vpn_info_fragment_entry, parent, false);
            ((TextView) view.findViewById(R.id.vpn_questionTextView)).setText(answersOnly ? item.getAnswer() : item.getQuestion());
            ImageView indicator = (ImageView) view.findViewById(R.id.vpn_questionImageView);
            indicator.setVisibility(answersOnly ? View.GONE : View.VISIBLE);
            indicator.setRotation(isExpanded ? 180 : 0);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.com_lordaza_vpn_info_fragment_entry, parent, false);
            ((TextView) view.findViewById(R.id.vpn_questionTextView)).setText(items.get(groupPosition).getAnswer());
            view.findViewById(R.id.vpn_questionImageView).setVisibility(View.GONE);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}

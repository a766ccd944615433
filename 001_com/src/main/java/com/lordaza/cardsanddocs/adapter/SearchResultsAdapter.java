/*
 * Feeds an ExpandableListView with search results grouped by SearchGroupModel. Each group row
 * shows the group name, and each child row shows one NodeModel with an icon, name, short
 * description and parent folder name. A group's children list and parent-names list are read with
 * the same child index, so they must keep the same length and order. Row views are reused when the
 * list offers one, so every field is set again on each call.
 */
package com.lordaza.cardsanddocs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.cardsanddocs.AppResources;
import com.lordaza.cardsanddocs.model.SearchGroupModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;

public class SearchResultsAdapter extends BaseExpandableListAdapter {

    private ArrayList<SearchGroupModel> groups;

    public SearchResultsAdapter ( ArrayList<SearchGroupModel> groups ) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount () {
        return groups.size();
    }

    @Override
    public int getChildrenCount ( int groupPosition ) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup ( int groupPosition ) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild ( int groupPosition, int childPosition ) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    /**
     * Group ids are the group positions, and child ids are the child positions within their group.
     */
    @Override
    public long getGroupId ( int groupPosition ) {
        return groupPosition;
    }

    @Override
    public long getChildId ( int groupPosition, int childPosition ) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds () {
        return true;
    }

    @Override
    public View getGroupView ( int groupPosition, boolean b, View view, ViewGroup parent ) {
        // A recycled row is reused, and only its title text is rewritten.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.com_lordaza_cd_search_group, parent, false);
        final TextView name = (TextView) view.findViewById(AppResources.id.cd_searchGroupTitle);
        name.setText(groups.get(groupPosition).getName());

        return view;
    }

    @Override
    public View getChildView ( int groupPosition, int childPostion, boolean b, View view, ViewGroup parent ) {
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.com_lordaza_cd_search_group_child, parent, false);
        final NodeModel node = (NodeModel) groups.get(groupPosition).getChildren().get(childPostion);
        // Read from the group's parent-name list at the child's index, and it may be null.
        String parentName = (String) groups.get(groupPosition).getParentNames().get(childPostion);
        final ImageView logo = (ImageView) view.findViewById(AppResources.id.cd_searchImageView);
        final TextView name = (TextView) view.findViewById(AppResources.id.cd_searchResultName);
        final TextView parentNameView = (TextView) view.findViewById(AppResources.id.cd_searchResultParentName);
        final TextView description = (TextView) view.findViewById(AppResources.id.cd_searchResultDescription);

        // Folders get a filled icon for the Drawer or Draw categories and an empty one otherwise.
        // Other nodes pick an icon by category.
        if ("FOLDER".equals(node.getNodeType())) {
            if ("Drawer".equals(node.getCategory()) || "Draw".equals(node.getCategory())) {
                logo.setImageResource(AppResources.drawable.com_lordaza_cd_folder_filled);
            } else {
                logo.setImageResource(AppResources.drawable.com_lordaza_cd_folder_empty);
            }
        } else {
            // A switch on a null String throws NullPointerException, so a null category is handled
            // first and gets the generic document icon.
            if (node.getCategory() != null) {
                switch (node.getCategory()) {
                    case "Affinity":
                        logo.setImageResource(AppResources.drawable.com_lordaza_cd_file_card_loyalty);
                        break;
                    case "ID":
                        logo.setImageResource(AppResources.drawable.com_lordaza_cd_file_card_id);
                        break;
                    case "Bank":
                        logo.setImageResource(AppResources.drawable.com_lordaza_cd_file_card_financial);
                        break;
                    default:
                        logo.setImageResource(AppResources.drawable.com_lordaza_cd_file_document_any);
                        break;
                }
            } else {
                logo.setImageResource(AppResources.drawable.com_lordaza_cd_file_document_any);
            }
        }

        name.setText(((NodeModel) groups.get(groupPosition).getChildren().get(childPostion)).getNodeName());

        // String.valueOf turns a missing or null ShortDescription into the text "null", which the
        // check below treats as no description and clears. A description that is literally "null"
        // is cleared too.
        String descriptionStr = String.valueOf(((NodeModel) groups.get(groupPosition).getChildren().get(childPostion)).getProperties().get("ShortDescription"));

        if(!descriptionStr.equals("null")){
            description.setText(descriptionStr);
        } else {
            description.setText(null);
        }

        // Visibility is set in both branches because the view may be recycled from a row in the
        // other state. For example, "Taxes" shows as "(Taxes)", while null hides the view and
        // clears its text.
        if ( parentName != null ) {
            parentName = "(" + parentName + ")";
            parentNameView.setVisibility(View.VISIBLE);
        } else {
            parentNameView.setVisibility(View.GONE);
        }
        parentNameView.setText(parentName);

        return view;
    }

    @Override
    public boolean isChildSelectable ( int groupPosition, int childPosition ) {
        return true;
    }
}

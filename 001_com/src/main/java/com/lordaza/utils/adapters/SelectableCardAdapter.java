/*
 * Extends the card list so each row carries a checkbox that marks a card for cancellation. Each
 * getView inflates a fresh row, fills it with the shared bindCard and ties the checkbox to that
 * position. Checking a box writes "Cancelled" into the node's "CardStatus" property, and
 * unchecking puts back the status the card had when the row was built. The optional
 * CardSelectInterface is told about each change.
 */
package com.lordaza.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CardSelectInterface;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.List;

public class SelectableCardAdapter extends BaseCardAdapter {

    private CardSelectInterface selectionListener;
    private boolean selectable;
    /**
     * Every checkbox created by getView is appended here.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    public SelectableCardAdapter(List<NodeModel> nodes, boolean selectable, CardSelectInterface selectionListener) {
        super(nodes);
        this.selectionListener = selectionListener;
        this.selectable = selectable;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each row gets its own checkbox and listener bound to its
        // final position.
        View view = inflater.inflate(AppResources.Layout.com_lordaza_utils_stored_cards_list_row, parent, false);
        view = bindCard(view, nodes.get(position), selectable);

        // When selectable, the row background is themed again after bindCard has run.
        if (selectable) {
            CmsThemeHelper.setViewBackgroundColor(view
                    , 12
                    , 0);
        }
        final CheckBox chkBoxSelectedCard = (CheckBox) view.findViewById(AppResources.Id.chkBoxSelectedCard);
        CmsThemeHelper.tintCheckBox(chkBoxSelectedCard);
        // Status the card had when bound; put back when the box is unchecked.
        final Object boundStatus = nodes.get(position).getProperties().get("CardStatus");

        // The initial state is set before the listener is attached, so showing a card whose status
        // is "Cancelled" or "PendingCancellation" (any case) does not rewrite its status or notify
        // the listener.
        chkBoxSelectedCard.setChecked("Cancelled".equalsIgnoreCase(String.valueOf(nodes.get(position).getProperties().get("CardStatus")))
                || "PendingCancellation".equalsIgnoreCase(String.valueOf(nodes.get(position).getProperties().get("CardStatus"))));

        chkBoxSelectedCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For example, a card bound with status "Active" becomes "Cancelled" when checked
                // and "Active" again when unchecked; a card with no status has the key removed on
                // uncheck.
                if (isChecked)
                    nodes.get(position).getProperties().put("CardStatus", "Cancelled");
                else if (boundStatus != null)
                    nodes.get(position).getProperties().put("CardStatus", boundStatus);
                else
                    nodes.get(position).getProperties().remove("CardStatus");
                if (selectionListener != null)
                    selectionListener.onCardSelected(nodes.get(position), isChecked);

            }
        });
        checkBoxes.add(chkBoxSelectedCard);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, which goes through the listener
                // above, so the status update and notification happen the same way as a direct
                // tap.
                chkBoxSelectedCard.setChecked(!chkBoxSelectedCard.isChecked());
            }
        });


        return view;
    }
}

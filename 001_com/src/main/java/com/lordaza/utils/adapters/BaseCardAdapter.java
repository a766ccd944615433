/*
 * Adapts a list of NodeModel cards to list rows and fills each row through the static bindCard.
 * bindCard reads the "CardProvider", "CardType" and "Last4digits" properties and the node name
 * into four views, optionally applying CMS theme backgrounds first. SelectableCardAdapter reuses
 * bindCard with its own row layout, so both adapters show a card the same way.
 */
package com.lordaza.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.List;

public class BaseCardAdapter extends BaseAdapter {

    /**
     * Replaced by the list passed to the constructor; the list is held, not copied, so changes the
     * caller makes show on the next refresh.
     */
    protected List<NodeModel> nodes = new ArrayList<NodeModel>();

    public BaseCardAdapter(List<NodeModel> nodes) {
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is, since bindCard overwrites every field it shows.
        if (view == null) {
            view = inflater.inflate(AppResources.Layout.com_lordaza_utils_financial_personal_document_list_row, parent, false);
        }

        return bindCard(view, nodes.get(position), false);
    }

    /**
     * Static so other adapters can fill a row they inflated themselves. The row must contain the
     * four view ids looked up here. When setTheme is true, the row and each child get the same
     * theme background call before text and image are set.
     */
    public static View bindCard(View view, NodeModel nodeModel, boolean setTheme) {
        TextView txtViewCardType = (TextView) view.findViewById(AppResources.Id.txtViewCardType);
        TextView txtViewCardNumber = (TextView) view.findViewById(AppResources.Id.txtViewCardNumber);
        TextView txtViewCardName = (TextView) view.findViewById(AppResources.Id.txtViewCardName);
        ImageView imgViewVisaMaster = (ImageView) view.findViewById(AppResources.Id.imgViewVisaMaster);

        if (setTheme) {
            CmsThemeHelper.setViewBackgroundColor(view
                    , 12
                    , 0);

            CmsThemeHelper.setViewBackgroundColor(txtViewCardType
                    , 12
                    , 0);

            CmsThemeHelper.setViewBackgroundColor(txtViewCardNumber
                    , 12
                    , 0);

            CmsThemeHelper.setViewBackgroundColor(txtViewCardName
                    , 12
                    , 0);

            CmsThemeHelper.setViewBackgroundColor(imgViewVisaMaster
                    , 12
                    , 0);
        }

        // String.valueOf turns a missing property into the text "null", which matches no provider
        // name and so gets the default card image. Matching ignores case, so "visa" and "VISA"
        // both pick the Visa logo.
        String cardProvider = String.valueOf(nodeModel.getProperties().get("CardProvider"));
        if ("Visa".equalsIgnoreCase(cardProvider)) {
            imgViewVisaMaster.setImageResource(AppResources.Drawable2.com_lordaza_utils_visa_logo);
        } else if ("MasterCard".equalsIgnoreCase(cardProvider)) {
            imgViewVisaMaster.setImageResource(AppResources.Drawable2.com_lordaza_utils_mastercard_logo);
        } else if ("AmEx".equalsIgnoreCase(cardProvider)) {
            imgViewVisaMaster.setImageResource(AppResources.Drawable2.com_lordaza_utils_amex_logo);
        } else {
            imgViewVisaMaster.setImageResource(AppResources.Drawable2.com_lordaza_utils_default_card);
        }

        txtViewCardName.setText(nodeModel.getNodeName());

        String cardType = String.valueOf(nodeModel.getProperties().get("CardType"));
        // Debit and Credit use string resources; any other value clears the text so a recycled row
        // does not keep an old type.
        if ("Debit".equalsIgnoreCase(cardType)) {
            txtViewCardType.setText(AppResources.NameResourceIds.com_lordaza_utils_debit);
        } else if ("Credit".equalsIgnoreCase(cardType))
            txtViewCardType.setText(AppResources.NameResourceIds.com_lordaza_utils_credit);
        else {
            txtViewCardType.setText("");
        }
        txtViewCardNumber.setText(String.valueOf(nodeModel.getProperties().get("Last4digits")));


        return view;
    }
}

/*
 * Stand-in for the app maker's card.io addition io.card.payment.CDCardIOUtil, which the card.io
 * SDK on the class path lacks: the card type picked on the card scan page and the overlay that
 * picks it. Written from its callers in com.lordaza.cardsanddocs.
 */
package io.card.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The card type: 0 bank card, 1 affinity (loyalty) card, 2 ID card, any other value another card.
 * Picking a type in the selection layout stores it and broadcasts MIDDLE_FRAGMENT_CHANGED locally.
 */
public class CDCardIOUtil {
    private static final String[] TYPE_LABELS = {"com_lordaza_cd_bank_card", "com_lordaza_cd_affinity_card",
            "com_lordaza_cd_id_card", "com_lordaza_cd_other_card"};
    private static int cardType;

    public static void setCardType(int type) {
        cardType = type;
    }

    public static int getCardType() {
        return cardType;
    }

    /**
     * Adds to layout a card type selector at the top, the front and back labels (app ids
     * cd_photoFrontTextView and cd_photoBackTextView) near the bottom, and a card-shaped outline
     * in the middle to place the card in. Returns the outline; a tap on it goes to listener.
     */
    public static View addCardSelectionLayout(RelativeLayout layout, View.OnClickListener listener) {
        final Context context = layout.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        RadioGroup typeGroup = new RadioGroup(context);
        typeGroup.setOrientation(LinearLayout.HORIZONTAL);
        typeGroup.setGravity(Gravity.CENTER);
        typeGroup.setBackgroundColor(0x99000000);
        for (int i = 0; i < TYPE_LABELS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(string(context, TYPE_LABELS[i]));
            button.setTextColor(Color.WHITE);
            typeGroup.addView(button);
            if (i == Math.min(Math.max(cardType, 0), TYPE_LABELS.length - 1)) button.setChecked(true);
        }
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setCardType((Integer) group.findViewById(checkedId).getTag());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("MIDDLE_FRAGMENT_CHANGED"));
            }
        });
        RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        typeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(typeGroup, typeParams);

        LinearLayout sides = new LinearLayout(context);
        sides.setOrientation(LinearLayout.HORIZONTAL);
        sides.setGravity(Gravity.CENTER);
        sides.addView(sideLabel(context, "cd_photoFrontTextView", "com_lordaza_utils_front"));
        sides.addView(sideLabel(context, "cd_photoBackTextView", "com_lordaza_utils_back"));
        RelativeLayout.LayoutParams sidesParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sidesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Above the shutter button (64dp with a 16dp margin).
        sidesParams.bottomMargin = (int) (96 * density);
        layout.addView(sides, sidesParams);

        // An ID-1 card is 85.60 x 53.98 mm; the outline takes 80% of the width.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        View placeholder = new View(context);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke((int) (2 * density), Color.WHITE);
        outline.setCornerRadius(8 * density);
        placeholder.setBackground(outline);
        placeholder.setOnClickListener(listener);
        RelativeLayout.LayoutParams placeholderParams = new RelativeLayout.LayoutParams(width, (int) (width * 53.98f / 85.6f));
        placeholderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(placeholder, placeholderParams);
        return placeholder;
    }

    private static TextView sideLabel(Context context, String idName, String textName) {
        TextView label = new TextView(context);
        label.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        label.setText(string(context, textName));
        label.setTextColor(Color.WHITE);
        // A plain tab behind the label, which the camera page tints to show the side being taken
        GradientDrawable tab = new GradientDrawable();
        tab.setColor(Color.WHITE);
        label.setBackground(tab);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return label;
    }

    /** The app string of that name. */
    private static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}

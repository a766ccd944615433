/*
 * Shows the self-service screen for one lost card passed in the fragment arguments. It binds the
 * card's details and shows a local and an international bank number; each number with a value
 * opens the phone dialer when its card is tapped, and the narrower number card is stretched to
 * line up with the wider one. The "taken care of" button asks the host LWMainActivity to cancel
 * the card and then reports a lost-card event. onCreateView must run before onClick, because it
 * sets the activity and card fields that the click handler reads.
 */
package com.lordaza.lostwallet.selfservice;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.lostwallet.Resources2.IdRes;
import com.lordaza.lostwallet.Resources2.LayoutRes2;
import com.lordaza.lostwallet.Resources2.StringRes2;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.adapters.BaseCardAdapter;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * High level class to show "Lost Wallet" services options
 * that can solve the problem
 */
public class SelfServiceFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Tag for the error logged when no card arrives in the arguments.
     */
    private final String logTag = SelfServiceFragment.class.getName();
    
    //This card is received as a parameter
    private NodeModel card;
    /**
     * Host activity, cast in onCreateView. It starts the dial intents, supplies display metrics
     * and theme colors, and receives the cancel request; hosting this fragment in any other
     * activity type makes the cast throw ClassCastException.
     */
    private LWMainActivity activity;
    
    /**
     * After onCreateView each number holds either a real number or the localized "not available"
     * text. The dial listeners read the field when tapped, not when created.
     */
    private String localNumber;
    private String internationalNumber;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
        // Cast before inflating because later steps and both click listeners depend on this field.
        activity = (LWMainActivity) getActivity();
        
        View view = inflater.inflate(
                LayoutRes2.com_lordaza_lostwallet_self_service_fragment_layout
                , container
                , false);

        // The button is themed, activated, and wired to this fragment's onClick, which handles
        // only this view id.
        Button takenCareButton = view.findViewById(IdRes.lw_cardTakenCareOfButton);
        CmsThemeHelper.tintAppCompatButton(takenCareButton);
        CmsThemeHelper.setTextColor2(takenCareButton, 3);
        takenCareButton.setActivated(true);
        takenCareButton.setOnClickListener(this);

        // Both phone icons get the same theme tint index, even when a number turns out to be
        // unavailable.
        CmsThemeHelper.setImageTint(view.findViewById(IdRes.lw_localPhoneCall), 1);
        CmsThemeHelper.setImageTint(view.findViewById(IdRes.lw_internationalPhoneCall), 1);

        //card we received
        if (getArguments() != null) {
            // The card comes from the "BUNDLE_CARD" argument. With no arguments or no such entry,
            // card stays null, the whole detail section is skipped and only an error is logged.
            card = (NodeModel) getArguments().getSerializable("BUNDLE_CARD");
        }
        if (card != null) {
            TextView cardName = view.findViewById(IdRes.lw_cardNameTextField);
            cardName.setText(card.getNodeName());
            BaseCardAdapter.bindCard(view, card, true);

            //build two button to call international and local numbers
            final CardView cvLocal = view.findViewById(IdRes.lw_localPhoneCallCard);
            final CardView cvInternational = view.findViewById(IdRes.lw_internationalPhoneCallCard);
            // For this one partner app name, the local number comes from the user's business
            // partner and internationalNumber is never assigned. As a result the international
            // card always shows "not available" and gets no listener.
            if(AppConfig.partnerAppName.equals("scotiabank")) {
                // the lost wallet number comes from the business partner
                localNumber = UserDetailsModel.get(activity).getData().getBusinessPartner()
                        .getLostWalletNumber();
            } else {
                // Objects.toString with a null default keeps a missing property as null instead of
                // the text "null", so the emptiness checks below catch it.
                localNumber = Objects.toString(card.getProperties().get("LocalBankNumber"), null);
                internationalNumber = Objects.toString(card.getProperties().get("InternationalBankNumber"), null);
            }

            // Only a non-empty number gets a click listener. Otherwise the field is overwritten
            // with the placeholder text, and that text is what gets displayed and measured.
            if (localNumber == null || localNumber.isEmpty()) {
                localNumber = getString(StringRes2.com_lordaza_utils_not_available);
            } else { //add the click listener here
                cvLocal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only pre-fills the dialer and the user still places the
                        // call, so no call permission is needed.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + localNumber)));
                    }
                });
            }

            // The international number gets the same handling as the local one: a placeholder when
            // empty, a dial listener otherwise.
            if (internationalNumber == null || internationalNumber.isEmpty()) {
                internationalNumber = getString(StringRes2.com_lordaza_utils_not_available);
            } else { //add the click listener here
                cvInternational.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + internationalNumber)));
                    }
                });
            }

            //measure both numbers so the narrower card can be aligned with the wider one
            Paint p = new Paint();
            // A default Paint is used, not the TextView's text size, so these are relative widths
            // only. Both strings are measured the same way, which is all the comparison below
            // needs.
            float localNumberTextSize = p.measureText(localNumber);
            float internationalNumberTextSize = p.measureText(internationalNumber);

            // Both widths pass through the same density scaling and int truncation. With density
            // 2, widths of 100.4 and 100.9 become 200 and 201, so the international number counts
            // as wider.
            int localNumberTextSizeInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    localNumberTextSize, activity.getResources().getDisplayMetrics());
            int intrnationalNumberTextSizeInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    internationalNumberTextSize, activity.getResources().getDisplayMetrics());
            
            TextView localTextView = view.findViewById(IdRes.lw_localPhoneNumberTextView);
            // Link color uses theme color index 1, matching the icon tint.
            localTextView.setLinkTextColor(CmsThemeHelper.getThemeColor(activity, 1));
            localTextView.setText(localNumber);

            TextView intlTextView = view.findViewById(IdRes.lw_internationalPhoneNumberTextView);
            intlTextView.setLinkTextColor(CmsThemeHelper.getThemeColor(activity, 1));
            intlTextView.setText(internationalNumber);
            
            // The test is strictly greater-than, so equal widths fall into the else branch, where
            // the local card is aligned to the international one.
            if (localNumberTextSizeInDP > intrnationalNumberTextSizeInDP) { //edit constraints for UI
                //local number is wider: align the international card with the local one
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) cvInternational.getLayoutParams();
                // Adding ALIGN_LEFT and ALIGN_RIGHT against the other card stretches this card to
                // the same horizontal edges. requestLayout makes the changed rules take effect.
                rlp.addRule(RelativeLayout.ALIGN_LEFT, IdRes.lw_localPhoneCallCard);
                rlp.addRule(RelativeLayout.ALIGN_RIGHT, IdRes.lw_localPhoneCallCard);
                cvInternational.requestLayout();

            } else {
                //align the local card with the international one
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) cvLocal.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_LEFT, IdRes.lw_internationalPhoneCallCard);
                rlp.addRule(RelativeLayout.ALIGN_RIGHT, IdRes.lw_internationalPhoneCallCard);
                cvLocal.requestLayout();
            }
        } else Logger2.logError(logTag, "card is NULL", true);
        
        return view;
    }
    
    @Override
    public void onClick(View v) {
        // The null-card check keeps the button harmless when onCreateView found no card.
        if (v.getId() == IdRes.lw_cardTakenCareOfButton && card != null) {
            //user suggest that card is cancelled..
            activity.cancelCard(card, true, true, null);
            // The event is built and reported straight after the cancel request in the same click,
            // whatever the request's outcome.
            UserDetailsModel model = UserDetailsModel.get(getActivity());
            // The subscriber name is the first name and the third name joined by one space.
            String subscriberString = model.getData().getSubscriber().getFirstName()
                    + " " + model.getData().getSubscriber().getThirdName();
            String outcomeString = Events.EventBuilder.Outcome.cancel.toString();


            // String.valueOf turns a missing property into the text "null", unlike the
            // Objects.toString calls used for the phone numbers.
            Events.EventBuilder event = new Events.EventBuilder()
                    .setEvent(
                            Events.EventBuilder.Category.lost,
                            String.valueOf(card.getProperties().get("IssuedBy")),
                            String.valueOf(card.getProperties().get("Last4digits")),
                            subscriberString,
                            new GregorianCalendar(),
                            outcomeString
                    );

            // The event is reported against the current activity, obtained again rather than
            // through the cached field.
            event.report(getActivity());
        }
    }
}

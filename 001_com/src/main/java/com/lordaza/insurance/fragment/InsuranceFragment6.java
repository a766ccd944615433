/*
 * Final insurance step: a link button opens an external claim-tracking page in a web view, and a
 * confirm button then reports the cards chosen on the earlier question screen. The question screen
 * leaves three values in the shared preferences: the selected cards, the incident text and the
 * incident timestamp. This fragment reads them back on confirm. submitCards works through the card
 * list one card at a time; for each card it sends a notification, then marks the card as claimed
 * through reportCard. When the list is empty it clears those preferences and shows a success
 * dialog. The confirm button's activated state is the gate: it is set by tapping the link, or
 * restored from the paused flag.
 */
package com.lordaza.insurance.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lordaza.insurance.Resources2;
import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.datastore.ServiceCaller;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;
import com.lordaza.utils.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceFragment6 extends Fragment implements View.OnClickListener {

    /**
     * Used as the log tag when submitCards catches an exception.
     */
    private final String TAG = com.lordaza.insurance.fragment.InsuranceFragment6.class.getName();
    private CommonActivity activity;
    private PreferenceStore prefs;
    private Button confirmButton;
    private CloudFileApi apiClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a CommonActivity, or this cast fails; setupActionBar,
        // displayNotPileableToast and changeActivity come from it.
        activity = (CommonActivity) getActivity();
        apiClient = new CloudFileApi(activity);

        View view = inflater.inflate(Resources2.LayoutIds.com_lordaza_insurance_fragment6, container, false);
        initViews(view);
        return view;
    }

    /**
     * The themed background image is loaded only when the fragment is not hosted in
     * LWMainActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!(activity instanceof LWMainActivity)) {
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler(activity);
            apiRequestHandler.setUrl(CmsThemeHelper.getImageUrl(activity, 2));
            apiRequestHandler.setTargetView(getView());
            apiRequestHandler.setTargetWindow(activity.getWindow());
            apiRequestHandler.loadImage("image_dashboard_background.png", false, false, null);
        }
    }

    /**
     * This also runs again from setUserVisibleHint, so every step here must be safe to repeat on
     * the same view. Setting listeners again only replaces them.
     */
    private void initViews(View view) {
        prefs = new PreferenceStore(activity);
        if (!(activity instanceof LWMainActivity)) {
            activity.setupActionBar(UserDetailsModel.getServiceName(activity, "serviceInsuranceKey"), true, false, false);
        }

        Button link = (Button) view.findViewById(Resources2.ViewIds.in_link);
        CmsThemeHelper.tintAppCompatButton(link);
        CmsThemeHelper.setTextColor2(link, 3);
        link.setActivated(true);
        link.setOnClickListener(this);

        TextView masterPolicyNumber = (TextView) view.findViewById(Resources2.ViewIds.insurance_masterPolicyNumber);
        masterPolicyNumber.setText(getString(Resources2.StringIds.com_lordaza_insurance_master_policy) + " " + getString(Resources2.StringIds.com_lordaza_insurance_policy_number));

        confirmButton = (Button) view.findViewById(Resources2.ViewIds.in_confirmButton);
        CmsThemeHelper.tintAppCompatButton(confirmButton);
        CmsThemeHelper.setTextColor2(confirmButton, 3);
        confirmButton.setOnClickListener(this);

        // The button shows the plain "confirm" label unless both conditions hold. Example: hosted
        // in LWMainActivity without the emergency cash service gives "confirm"; hosted there with
        // that service keeps the layout's own label.
        if (!(UserDetailsModel.hasService(activity, "serviceEmergencyCashKey") && activity instanceof LWMainActivity))
            confirmButton.setText(Resources2.StringIds.com_lordaza_utils_confirm);

        // Restores the unlocked state after the user has left for the link and come back, so they
        // do not have to tap the link again.
        if (prefs.getBoolean("SHARED_PREF_INSURANCE_PAUSED"))
            confirmButton.setActivated(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null)
            initViews(getView());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Resources2.ViewIds.in_confirmButton) {
            if (confirmButton.isActivated()) {
                // The anonymous TypeToken subclass keeps the generic List<NodeModel> type so the
                // stored JSON can be turned back into NodeModel objects.
                List<NodeModel> selectedCards = prefs.getObject("INSURANCE_SELECTED_CARDS", new TypeToken<List<NodeModel>>() {
                });
                if (selectedCards != null && !selectedCards.isEmpty())
                    submitCards(new ArrayList<>(selectedCards));
                else
                    activity.displayNotPileableToast(Resources2.StringIds.com_lordaza_insurance_complete_insurance);
            } else {
                activity.displayNotPileableToast(Resources2.StringIds.com_lordaza_insurance_complete_insurance);
            }
        } else if (view.getId() == Resources2.ViewIds.in_link) {
            // Tapping the link is what unlocks confirm. The policy number is put on the clipboard
            // so the user can paste it into the page opened next.
            confirmButton.setActivated(true);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("icici_link", getString(Resources2.StringIds.com_lordaza_insurance_policy_number));
            clipboard.setPrimaryClip(clip);

            // The paused flag is persisted only in the LWMainActivity flow; initViews reads it
            // back when the page is rebuilt or shown again.
            if (activity instanceof LWMainActivity)
                prefs.putBoolean("SHARED_PREF_INSURANCE_PAUSED", true);

            startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("serviceName", "MPN: " + getString(Resources2.StringIds.com_lordaza_insurance_policy_number)).putExtra("servicesURL", "https://www.icicilombard.com/IL-Health-Care/Customer/ClaimIntimationOnlineTracking"));
        }
    }

    // Reports the first card, then continues with the remaining ones one at a time
    private void submitCards(final List<NodeModel> cards) {
        // The list must not be empty. The onClick caller and the recursive call both check this
        // before calling.
        final NodeModel card = cards.get(0);

        JSONObject object = new JSONObject();
        try {
            // ExpiryDate is read as an epoch-millis Long and formatted as "MM/yy"; the reported
            // time and the details come from the preferences stored by the question screen.
            Long expiryDateTimestamp = (Long) card.getProperties().get("ExpiryDate");
            object.put("cardNumber", card.getProperties().get("Last4digits"));
            object.put("cardType", card.getProperties().get("CardType"));
            String expiryDate = DateFormatter.formatDate(expiryDateTimestamp, "MM/yy", 0);
            object.put("expiryDate", expiryDate);
            object.put("bankName", card.getProperties().get("IssuedBy"));
            object.put("dateReported", prefs.getString("INSURANCE_TIMESTAMP"));
            object.put("details", prefs.getString("INSURANCE_TEXT"));

            // Each card takes two calls in sequence: this notification first, then reportCard
            // inside its callback. A card is removed from the list only after both succeed.
            ServiceCaller.sendRequest(getContext(), object, "BusinessPartner_Service", "GENERIC_NOTIFICATION", "serviceInsuranceKey", Resources2.StringIds.com_lordaza_lostwallet_sending_report, true, false, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    Analytics.logServiceEvent(activity, "serviceInsuranceKey");
                    reportCard(card, new ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws JSONException {
                            // Removing the finished card and calling submitCards again on the same
                            // list reports the cards in order. Example: with three cards this runs
                            // three rounds, and the dialog appears only after the third reportCard
                            // response.
                            cards.remove(card);
                            if (cards.size() > 0) {
                                submitCards(cards);
                            } else {
                                // Once every card is done, all four stored keys are cleared, so a
                                // later visit starts with confirm locked and no cards selected.
                                prefs.remove("SHARED_PREF_INSURANCE_PAUSED");
                                prefs.remove("INSURANCE_TEXT");
                                prefs.remove("INSURANCE_TIMESTAMP");
                                prefs.remove("INSURANCE_SELECTED_CARDS");

                                // The dialog cannot be cancelled and has no negative button, so
                                // the positive button is the only way to leave.
                                final AlertDialog dialog = new DialogBuilder(getContext()).setCancelable(false).setMessage(Resources2.StringIds.com_lordaza_lostwallet_incident_details_submitted).setTitle(Resources2.StringIds.com_lordaza_insurance_success).setNegativeButtonText(null).create(new CustomDialogInterface() {
                                    @Override
                                    public void onPositiveClick() {
                                        // With the emergency cash service in LWMainActivity the
                                        // pager moves on one page; every other case closes the
                                        // activity.
                                        if (activity instanceof LWMainActivity) {
                                            if (UserDetailsModel.hasService(activity, "serviceEmergencyCashKey"))
                                                ((LWMainActivity) activity).getViewPager().setCurrentItem(((LWMainActivity) activity).getViewPager().getCurrentItem() + 1, true);
                                            else
                                                activity.finish();
                                        } else
                                            activity.finish();
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onNeutralClick() {

                                    }
                                }, null);

                                // The message TextView can only be found once the dialog is
                                // showing. Setting its text again after changing the auto-link
                                // mask makes the mask take effect, so links in the message can be
                                // tapped.
                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                                        textView.setAutoLinkMask(Linkify.ALL);
                                        textView.setText(textView.getText());
                                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                });

                                dialog.show();
                            }
                        }
                    });
                }
            });
        } catch (JSONException | NullPointerException e) {
            Logger2.logException(TAG, e, true);
        }
    }

    /**
     * Marks one card as claimed by setting CardInsuranceClaimed to "true". It picks the multi-file
     * or the single-file update from the node type, and each success response goes straight to the
     * callback.
     */
    private void reportCard(@NonNull final NodeModel cardNodeModel, @NonNull final ApiResponseInterface callback) {
        HashMap<String, String> properties = new HashMap<>();

        // The question screen reads this property and leaves claimed cards out of its reportable
        // list.
        properties.put("CardInsuranceClaimed", "true");

        if ("MULTI_FILE".equals(cardNodeModel.getNodeType()))
            apiClient.updateMultiFile(cardNodeModel, null, null, null, properties, "", new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    callback.onResponse(response);
                }
            });
        else
            apiClient.updateFile(cardNodeModel, null, null, null, properties, "", new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    callback.onResponse(response);
                }
            });
    }

}

/*
 * Shows the emergency cash transfer summary and sends the transfer when the user confirms it. The
 * amount, the 3% charge and the total are read from the paused request JSON kept in
 * PreferenceStore under "SHARED_PREF_EC_PAUSED". A reference number is built from that JSON once,
 * stored under "SHARED_PREF_EC_REF_NUMBER" and reused until a send succeeds. Confirming makes two
 * calls in a chain: EmergencyCashApi first, then a ServiceCaller notification. Both preference
 * keys are cleared only after the second call succeeds.
 */
package com.lordaza.emergencycash.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.android.volley.VolleyError;
import com.lordaza.emergencycash.EmergencyCashApi;
import com.lordaza.emergencycash.EmergencyCashRequest;
import com.lordaza.emergencycash.R;
import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.datastore.ServiceCaller;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.common.DialogBuilder;

import java.text.DecimalFormat;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the button's activated state as its enabled flag, which onClick checks before sending.
 */
public class EmergencyCashTransferFragment9 extends Fragment implements View.OnClickListener {
    private final String logTag = EmergencyCashTransferFragment9.class.getName();

    private Button confirmButton;
    private PreferenceStore preferences;
    private TextView amountRequiredView;
    private TextView transferChargeView;
    private TextView totalSumView;
    private LWMainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast ties this fragment to LWMainActivity, whose toast helper and finish() are used
        // later.
        activity = (LWMainActivity) getActivity();
        // Preferences must exist before bindViews, which reads them through getReferenceNumber and
        // populateAmounts.
        preferences = new PreferenceStore(getContext());

        View transferFragment = inflater.inflate(R.layout.com_lordaza_emergencycash_fragment9, container, false);
        bindViews(transferFragment);

        return transferFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            // Rebinding when the fragment becomes visible refreshes the reference and amounts from
            // preferences, which may have changed since the view was created.
            bindViews(getView());
        }
    }

    @Override
    public void onStop() {
        // Keeps the button activated whenever a reference has been stored, so a confirm after the
        // fragment comes back still goes through.
        if (confirmButton != null && preferences.getString("SHARED_PREF_EC_REF_NUMBER") != null) {
            confirmButton.setActivated(true);
        }

        super.onStop();
    }

    private void bindViews(View transferView) {
        confirmButton = (Button) transferView.findViewById(R.id.ec_confirmTransactionButton);
        // Theme tinting runs on every bind because each call looks up the button again.
        CmsThemeHelper.tintAppCompatButton(confirmButton);
        CmsThemeHelper.setTextColor2(confirmButton, 3);
        confirmButton.setOnClickListener(this);

        amountRequiredView = (TextView) transferView.findViewById(R.id.ec_amountRequired);
        transferChargeView = (TextView) transferView.findViewById(R.id.ec_transferCharge);
        totalSumView = (TextView) transferView.findViewById(R.id.ec_totalSum);

        String reference = getReferenceNumber();
        // Checked after getReferenceNumber, which creates and stores the number on the first bind
        if (preferences.getString("SHARED_PREF_EC_REF_NUMBER") != null) {
            confirmButton.setActivated(true);
        }
        ((TextView) transferView.findViewById(R.id.ec_referenceNumber))
                .setText(getString(R.string.com_lordaza_emergencycash_reference_number).replace("{reference}", reference == null ? "" : reference));

        populateAmounts(transferView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ec_confirmTransactionButton) {
            // An inactive button only shows a toast and makes no network call.
            if (confirmButton.isActivated()) submitTransfer();
            else activity.displayNotPileableToast(R.string.com_lordaza_utils_transaction_first);
        }
    }

    @Nullable
    private String getReferenceNumber() {
        String ecJson;
        // With no paused request JSON there is nothing to build from, so the method returns null.
        if ((ecJson = preferences.getString("SHARED_PREF_EC_PAUSED")) != null) {
            String refNumber;
            if ((refNumber = preferences.getString("SHARED_PREF_EC_REF_NUMBER")) != null) {
                // A stored reference is returned unchanged, so repeated binds and retries all send
                // the same number.
                return refNumber;
            } else {
                try {
                    // Up to five letters of the last name followed by six random digits
                    JSONObject object = new JSONObject(ecJson);
                    refNumber = object.getString("lastName");
                    // Example: lastName "Anderson" becomes "Ander" and then something like
                    // "Ander482019". A short name such as "Li" is kept whole, giving "Li" plus six
                    // digits.
                    if (refNumber.length() > 5) refNumber = refNumber.substring(0, 5);

                    Random random = new Random();
                    for (int i = 0; i < 6; i++) {
                        refNumber = refNumber + random.nextInt(10);
                    }

                    preferences.putString("SHARED_PREF_EC_REF_NUMBER", refNumber);
                    return refNumber;
                } catch (JSONException ex) {
                    // If the JSON has no "lastName" string, the error is logged and null is
                    // returned, so nothing is stored and the next call tries again.
                    Logger2.logException(logTag, ex, true);
                }
            }
        }
        return null;
    }

    private void populateAmounts(View transferView) {
        try {
            String ecJson;
            if ((ecJson = preferences.getString("SHARED_PREF_EC_PAUSED")) != null) {
                JSONObject object = new JSONObject(ecJson);
                // requiredAmount is read as an int and widened to float, so any fraction in the
                // stored value is dropped.
                float amountRequired = object.getInt("requiredAmount");
                amountRequiredView.setText(getString(R.string.com_lordaza_emergencycash_amount_required) +
                        new DecimalFormat("#.00").format(amountRequired));

                // Transfer charge is 3% of the required amount
                float transferCharge = (3 * amountRequired) / 100;
                // Example: a required amount of 250 gives a charge of 7.5, shown as "7.50", and a
                // total shown as "257.50".
                transferChargeView.setText(getString(R.string.com_lordaza_emergencycash_transfer_charge) +
                        new DecimalFormat("#.00").format(transferCharge));
                totalSumView.setText(getString(R.string.com_lordaza_emergencycash_total_amount) +
                        new DecimalFormat("#.00").format(amountRequired + transferCharge));
            }
        } catch (Exception ex) {
            Logger2.logException(logTag, ex, true);
        }
    }

    private void submitTransfer() {
        // The first call sends the reference with the current time in milliseconds; the
        // notification below is sent only after it responds.
        new EmergencyCashApi(getContext())
            .send(getContext(), new EmergencyCashRequest(getReferenceNumber(), System.currentTimeMillis()),
                    new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    // The refNumber is added while this JSON is built, before the nested callback
                    // removes the preference, so the stored reference is still there to read.
                    ServiceCaller.sendRequest(getContext(),
                            new JSONObject(preferences.getString("SHARED_PREF_EC_PAUSED"))
                                .put("refNumber", getReferenceNumber()),
                            "BusinessPartner_Service", "GENERIC_NOTIFICATION",
                            "serviceEmergencyCashKey", R.string.com_lordaza_emergencycash_request_sending,
                            true, false, new ResponseCallback() {
                                @Override
                                public void onResponse(String response) throws JSONException {
                                    // Both keys are cleared only after the notification succeeds,
                                    // so an earlier failure leaves the same reference in place for
                                    // a retry.
                                    preferences.remove("SHARED_PREF_EC_PAUSED");
                                    preferences.remove("SHARED_PREF_EC_REF_NUMBER");

                                    // The dialog cannot be cancelled, so its positive button,
                                    // which finishes the activity, is the way out.
                                    final AlertDialog dialog = new DialogBuilder(getContext()).setCancelable(false)
                                            .setTitle(R.string.com_lordaza_emergencycash_request_sent_successfully)
                                            .setSubtitle((String) null)
                                            .setMessage(R.string.com_lordaza_emergencycash_request_sent_successfully_message)
                                            .setButtons(new CustomDialogInterface() {
                                                @Override
                                                public void onPositiveClick() {
                                                    activity.finish();
                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }

                                                @Override
                                                public void onNeutralClick() {

                                                }
                                            }, null);
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            TextView textView = (TextView) dialog.findViewById(android.R.id.message);

                                            // The text is set again after the mask is applied,
                                            // because Android only turns text into links when the
                                            // text is set.
                                            textView.setAutoLinkMask(Linkify.ALL);
                                            textView.setText(textView.getText());
                                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    new DialogBuilder(getContext()).setCancelable(false)
                            .setMessage(R.string.com_lordaza_utils_something_went_wrong)
                            .setPositiveButton(R.string.com_lordaza_utils_retry)
                            .setButtons(new CustomDialogInterface() {
                                @Override
                                public void onPositiveClick() {
                                    // A retry runs the whole chain again with the same stored
                                    // reference, since nothing has been cleared yet.
                                    submitTransfer();
                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onNeutralClick() {

                                }
                            });
                }
            });
    }
}

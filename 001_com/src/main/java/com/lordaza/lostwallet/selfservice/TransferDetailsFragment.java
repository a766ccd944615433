package com.lordaza.lostwallet.selfservice;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.lostwallet.Resources2.IdRes;
import com.lordaza.lostwallet.Resources2.LayoutRes2;
import com.lordaza.lostwallet.Resources2.StringRes2;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.account.TimePickerFragment;
import com.lordaza.utils.datastore.ServiceCaller;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of the automatic cancellation: lost or stolen, when, and what happened. Continue sends
 * them for each card to be cancelled automatically to the business partner (generic
 * notification), reports the event, and marks the card "PendingCancellation" on the server; after
 * the last card the pager moves on.
 */
public class TransferDetailsFragment extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private final String logTag = TransferDetailsFragment.class.getName();

    private LWMainActivity activity;
    private RadioButton lostButton;
    private RadioButton stolenButton;
    private Button dateButton;
    private EditText notesEditText;

    // Picked date, then date and time
    private GregorianCalendar incidentTime;
    private boolean timePicked;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LWMainActivity) getActivity();
        View view = inflater.inflate(LayoutRes2.com_lordaza_lostwallet_auto_cancel_details_fragment_layout, container, false);

        lostButton = (RadioButton) view.findViewById(IdRes.lw_autoLostRadioButton);
        stolenButton = (RadioButton) view.findViewById(IdRes.lw_autoStolenRadioButton);
        CmsThemeHelper.tintRadioButton(lostButton);
        CmsThemeHelper.tintRadioButton(stolenButton);

        dateButton = (Button) view.findViewById(IdRes.lw_autoSelectDateButton);
        CmsThemeHelper.tintAppCompatButton(dateButton);
        CmsThemeHelper.setTextColor2(dateButton, 3);
        dateButton.setActivated(true);
        dateButton.setOnClickListener(this);

        notesEditText = (EditText) view.findViewById(IdRes.lw_autoEditText);

        Button continueButton = (Button) view.findViewById(IdRes.lw_autoContinueButton);
        CmsThemeHelper.tintAppCompatButton(continueButton);
        CmsThemeHelper.setTextColor2(continueButton, 3);
        continueButton.setActivated(true);
        continueButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.lw_autoSelectDateButton) {
            DatePickerFragment datePicker = new DatePickerFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("MAX_DATE", true);
            datePicker.setArguments(bundle);
            datePicker.setTargetFragment(this, 0);
            datePicker.show(activity.getSupportFragmentManager(), "datePicker");
        } else if (v.getId() == IdRes.lw_autoContinueButton) {
            if (!lostButton.isChecked() && !stolenButton.isChecked()) {
                activity.displayNotPileableToast(StringRes2.com_lordaza_lostwallet_please_select_lost_stolen);
            } else if (!timePicked) {
                activity.displayNotPileableToast(StringRes2.com_lordaza_lostwallet_please_select_date_time);
            } else if (notesEditText.getText().toString().trim().isEmpty()) {
                activity.displayNotPileableToast(StringRes2.com_lordaza_lostwallet_please_fill_details);
            } else if (activity.getSecondaryCards() != null && !activity.getSecondaryCards().isEmpty()) {
                submitCards(new ArrayList<>(activity.getSecondaryCards()));
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        incidentTime = new GregorianCalendar(year, month, dayOfMonth);
        timePicked = false;
        TimePickerFragment timePicker = new TimePickerFragment();
        timePicker.setTargetFragment(this, 0);
        timePicker.show(activity.getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        incidentTime.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
        incidentTime.set(GregorianCalendar.MINUTE, minute);
        timePicked = true;
        dateButton.setText(DateFormatter.formatDate(incidentTime.getTimeInMillis(), "d MMMM yyyy 'at' h:mm a", 1)
                .replace("a.m.", "AM").replace("p.m.", "PM"));
    }

    /**
     * Sends the first card's request, then the rest one after another.
     */
    private void submitCards(final List<NodeModel> cards) {
        final NodeModel card = cards.remove(0);
        final Events.EventBuilder.Category reason = stolenButton.isChecked() ? Events.EventBuilder.Category.stolen : Events.EventBuilder.Category.lost;
        JSONObject details = new JSONObject();
        try {
            details.put("cardNumber", card.getProperties().get("Last4digits"));
            details.put("cardType", card.getProperties().get("CardType"));
            details.put("bankName", card.getProperties().get("IssuedBy"));
            details.put("reason", reason.name());
            details.put("dateReported", dateButton.getText().toString());
            details.put("details", notesEditText.getText().toString().trim());
        } catch (JSONException e) {
            Logger2.logException(logTag, e, true);
        }
        ServiceCaller.sendRequest(activity, details, "BusinessPartner_Service", "GENERIC_NOTIFICATION", "serviceLostWalletKey",
                StringRes2.com_lordaza_lostwallet_sending_report, true, false, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) throws JSONException {
                        UserDetailsModel.Data.Subscriber subscriber = UserDetailsModel.get(activity).getData().getSubscriber();
                        new Events.EventBuilder().setEvent(reason, String.valueOf(card.getProperties().get("IssuedBy")),
                                String.valueOf(card.getProperties().get("Last4digits")),
                                subscriber.getFirstName() + " " + subscriber.getThirdName(), incidentTime,
                                Events.EventBuilder.Outcome.cancel.toString()).report(activity);
                        // The last card moves the pager on once its status is stored
                        activity.cancelCard(card, cards.isEmpty(), false, cards.isEmpty() ? null : new ResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                submitCards(cards);
                            }
                        });
                    }
                });
    }
}

/*
 * Question step of the insurance flow: it finds cards cancelled recently and not yet claimed, then
 * gathers the cards to claim, an incident date and time, and a text description. Cards come from
 * the LWMainActivity host, or from a file search when there is no such host. populateCards filters
 * them and builds the selectable list. The continue button is activated only when three conditions
 * all hold: at least one card is selected, a date has been chosen, and the details are not blank.
 * The adapter callback, the text watcher and onTimeSet each re-check these. Continue saves the
 * three values to the shared preferences for InsuranceFragment6 and moves forward, either by
 * paging or by starting that screen.
 */
package com.lordaza.insurance.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.insurance.Resources2;
import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.account.TimePickerFragment;
import com.lordaza.utils.adapters.SelectableCardAdapter;
import com.lordaza.utils.animation.ViewAnimations;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CardSelectInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;
import com.lordaza.utils.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceQuestionFragment5 extends Fragment implements android.app.DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private final String TAG = com.lordaza.insurance.fragment.InsuranceQuestionFragment5.class.getName();
    private CommonActivity activity;
    private PreferenceStore prefs;
    private TextView descriptionView1;
    private TextView descriptionView2;
    private TextView descriptionView3;
    private TextView descriptionView4;
    private Button noButton;
    private Button continueButton;
    private Button selectDateButton;
    private EditText detailsEditText;
    /**
     * Keeps the picker from onDateSet so onTimeSet can read the chosen year, month and day from
     * it.
     */
    private DatePicker datePicker;
    /**
     * Starts out holding every reportable card; the adapter callback adds or removes cards when
     * the user toggles them.
     */
    private ArrayList<NodeModel> selectedCards;
    private ArrayList<NodeModel> cards;
    private CloudFileApi apiClient;
    /**
     * Created only once and kept across initViews calls, so it can be removed before it is added
     * again.
     */
    private TextWatcher detailsWatcher;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (CommonActivity) getActivity();
        apiClient = new CloudFileApi(activity);
        View view = inflater.inflate(Resources2.LayoutIds.com_lordaza_insurance_fragment5, container, false);
        prefs = new PreferenceStore(activity);
        initViews(view);
        return view;
    }

    /**
     * Runs from onCreateView and again each time the page becomes visible, so everything here is
     * repeated. In the search branch, populateCards and the fields it assigns run only after the
     * response arrives.
     */
    private void initViews(final View view) {
        descriptionView1 = (TextView) view.findViewById(Resources2.ViewIds.in_description);
        descriptionView2 = (TextView) view.findViewById(Resources2.ViewIds.in_description2);
        descriptionView3 = (TextView) view.findViewById(Resources2.ViewIds.in_description3);
        descriptionView4 = (TextView) view.findViewById(Resources2.ViewIds.in_description4);

        descriptionView3.setOnClickListener(this);

        if (!(activity instanceof LWMainActivity))
            activity.setupActionBar(UserDetailsModel.getService(activity, "serviceInsuranceKey").getName(), true, false, false);

        noButton = (Button) view.findViewById(Resources2.ViewIds.in_noButton);
        CmsThemeHelper.tintAppCompatButton(noButton);
        CmsThemeHelper.setTextColor2(noButton, 3);
        noButton.setActivated(true);
        noButton.setOnClickListener(this);

        if (activity instanceof LWMainActivity) {
            // In LWMainActivity the inactive cards come straight from the host, with no network
            // call.
            cards = ((LWMainActivity) activity).getInactiveCards();
            populateCards(view);
        } else
            apiClient.searchFiles(null, -1L, "Bank", null, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    Gson gson = new Gson();
                    // The response's "data" array is parsed into NodeModel objects with Gson.
                    ArrayList<NodeModel> array = gson.fromJson(new JSONObject(response).getJSONArray("data").toString(), new TypeToken<ArrayList<NodeModel>>() {
                    }.getType());

                    cards = new ArrayList<>();

                    // Keeps cards that have a CardStatus other than "Active"; a card with no
                    // status is left out.
                    for (NodeModel cardNodeModel : array)
                        if (cardNodeModel.getProperties().get("CardStatus") != null && !"Active".equals(cardNodeModel.getProperties().get("CardStatus")))
                            cards.add(cardNodeModel);

                    populateCards(view);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // A failed search closes the screen rather than showing an empty list.
                    activity.finish();
                }
            });
    }

    /**
     * Example for the age check: 31 days is 31 × 86,400,000 ms, which is 2,678,400,000 ms. A card
     * cancelled 30 days ago passes; one cancelled 32 days ago does not. A card with no
     * CardCancelledTimestamp is skipped.
     */
    private void populateCards(final View view) {
        // Unclaimed cards cancelled within the last 31 days
        List<NodeModel> cardsReportable = new ArrayList<>();
        for (NodeModel card : cards) {
            if (!"true".equalsIgnoreCase((String) card.getProperties().get("CardInsuranceClaimed"))) {
                Long timestamp = (Long) card.getProperties().get("CardCancelledTimestamp");
                if (timestamp != null && System.currentTimeMillis() - timestamp < 2678400000L)
                    cardsReportable.add(card);
            }
        }

        selectedCards = new ArrayList<>(cardsReportable);

        final Button yesButton = (Button) view.findViewById(Resources2.ViewIds.in_yesButton);
        final TextView questionTextView = (TextView) view.findViewById(Resources2.ViewIds.insurance_questionTextView);
        // With nothing to report, the descriptions and the yes button are hidden, and the no
        // button reads "skip" inside LWMainActivity or "cancel" outside it.
        if (cardsReportable.size() == 0) {
            questionTextView.setText(Resources2.StringIds.com_lordaza_insurance_no_cards_cancelled);
            descriptionView1.setVisibility(View.GONE);
            descriptionView2.setVisibility(View.GONE);
            descriptionView3.setVisibility(View.GONE);
            descriptionView4.setVisibility(View.GONE);
            yesButton.setVisibility(View.GONE);
            if (activity instanceof LWMainActivity)
                noButton.setText(Resources2.StringIds.com_lordaza_utils_skip);
            else
                noButton.setText(Resources2.StringIds.com_lordaza_utils_cancel);
        } else {
            questionTextView.setText(Resources2.StringIds.com_lordaza_insurance_ask_insurance_claim);
            descriptionView1.setVisibility(View.VISIBLE);
            descriptionView2.setVisibility(View.VISIBLE);
            descriptionView3.setVisibility(View.VISIBLE);
            descriptionView4.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            noButton.setText(Resources2.StringIds.com_lordaza_utils_no);

            LinearLayout cardListView = (LinearLayout) view.findViewById(Resources2.ViewIds.insurance_cardListView);
            SelectableCardAdapter adapter = new SelectableCardAdapter(cardsReportable, true, new CardSelectInterface() {
                @Override
                public void onCardSelected(NodeModel node, boolean isSelected) {
                    if (isSelected)
                        selectedCards.add(node);
                    else
                        selectedCards.remove(node);

                    // Emptying the selection always deactivates continue. A non-empty selection
                    // activates it only if a date was picked and the details are not blank; in
                    // other cases the state stays as it was.
                    if (selectedCards.size() == 0)
                        continueButton.setActivated(false);
                    else if (!selectDateButton.getText().equals(getString(Resources2.StringIds.com_lordaza_lostwallet_select_date_and_time)) && !detailsEditText.getText().toString().trim().isEmpty())
                        continueButton.setActivated(true);
                }
            });

            // Old rows are cleared first because populateCards can run again for the same view;
            // without this the rows would pile up.
            cardListView.removeAllViews();
            for (NodeModel card : cardsReportable)
                cardListView.addView(adapter.getView(cardsReportable.indexOf(card), null, cardListView));

            // Outside LWMainActivity the yes/no question is skipped and the card list is shown at
            // once.
            if (!(activity instanceof LWMainActivity)) {
                view.findViewById(Resources2.ViewIds.insurance_questionLayout).setVisibility(View.GONE);
                view.findViewById(Resources2.ViewIds.insurance_cardLayout).setVisibility(View.VISIBLE);
            }
        }
        CmsThemeHelper.tintAppCompatButton(yesButton);
        CmsThemeHelper.setTextColor2(yesButton, 3);
        yesButton.setActivated(true);
        yesButton.setOnClickListener(this);

        selectDateButton = (Button) view.findViewById(Resources2.ViewIds.insurance_selectDateButton);
        CmsThemeHelper.tintAppCompatButton(selectDateButton);
        CmsThemeHelper.setTextColor2(selectDateButton, 3);
        selectDateButton.setActivated(true);
        selectDateButton.setOnClickListener(this);

        detailsEditText = (EditText) view.findViewById(Resources2.ViewIds.insurance_editText);
        if (detailsWatcher == null) detailsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text deactivates continue; non-blank text activates it only when cards are
                // selected and a date has been chosen.
                if (s.toString().trim().isEmpty())
                    continueButton.setActivated(false);
                else if (selectedCards.size() > 0 && !selectDateButton.getText().equals(getString(Resources2.StringIds.com_lordaza_lostwallet_select_date_and_time)))
                    continueButton.setActivated(true);
            }
        };
        // Removing the watcher before adding it keeps it attached only once, however often
        // initViews runs.
        detailsEditText.removeTextChangedListener(detailsWatcher);
        detailsEditText.addTextChangedListener(detailsWatcher);

        Button skipButton = (Button) view.findViewById(Resources2.ViewIds.in_skipButton);
        if (activity instanceof LWMainActivity) {
            CmsThemeHelper.tintAppCompatButton(skipButton);
            CmsThemeHelper.setTextColor2(skipButton, 3);
            skipButton.setActivated(true);
            skipButton.setOnClickListener(this);
        } else
            skipButton.setVisibility(View.GONE);

        // continueButton is assigned after the callbacks that use it are created. That works
        // because those callbacks only run later, on user input.
        continueButton = (Button) view.findViewById(Resources2.ViewIds.in_continueButton);
        CmsThemeHelper.tintAppCompatButton(continueButton);
        CmsThemeHelper.setTextColor2(continueButton, 3);
        continueButton.setOnClickListener(this);
    }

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

    @Override
    public void onClick(View view) {
        if (view.getId() == Resources2.ViewIds.in_noButton || view.getId() == Resources2.ViewIds.in_skipButton) {
            // In LWMainActivity with the emergency cash service, no and skip move two pages ahead,
            // past the next page. Otherwise they close the activity.
            if (activity instanceof LWMainActivity) {
                if (UserDetailsModel.hasService(activity, "serviceEmergencyCashKey"))
                    ((LWMainActivity) activity).getViewPager().setCurrentItem(((LWMainActivity) activity).getViewPager().getCurrentItem() + 2, true);
                else
                    activity.finish();
            } else
                activity.finish();
        } else if (view.getId() == Resources2.ViewIds.in_yesButton) {
            // The card layout is made visible before the question layout is animated away, so the
            // two overlap during the animation.
            getView().findViewById(Resources2.ViewIds.insurance_cardLayout).setVisibility(View.VISIBLE);
            ViewAnimations.animateHide(getView().findViewById(Resources2.ViewIds.insurance_questionLayout), 1.0F);
        } else if (view.getId() == Resources2.ViewIds.insurance_selectDateButton) {
            DatePickerFragment datePickerDialog = new DatePickerFragment();

            Bundle bundle = new Bundle();
            // The MAX_DATE argument is passed to DatePickerFragment, and the target fragment
            // routes its result to onDateSet here.
            bundle.putBoolean("MAX_DATE", true);
            datePickerDialog.setArguments(bundle);
            datePickerDialog.setTargetFragment(this, 0);
            datePickerDialog.showDatePicker(activity.getSupportFragmentManager(), "datePicker");
        } else if (view.getId() == Resources2.ViewIds.in_description3) {
            startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("serviceName", getString(Resources2.StringIds.com_lordaza_utils_terms_conditions)).putExtra("servicesURL", "https://docs.google.com/gview?embedded=true&url=http://terms-portal.example/tandc.pdf"));
        } else if (view.getId() == Resources2.ViewIds.in_continueButton) {
            // Stored values: the formatted text on the date button (not a millis value), the
            // trimmed details, and the selected cards. InsuranceFragment6 reads these three keys.
            if (continueButton.isActivated()) {
                prefs.putString("INSURANCE_TIMESTAMP", selectDateButton.getText().toString());
                prefs.putString("INSURANCE_TEXT", detailsEditText.getText().toString().trim());
                prefs.putObject("INSURANCE_SELECTED_CARDS", selectedCards);

                if (activity instanceof LWMainActivity)
                    ((LWMainActivity) activity).getViewPager().setCurrentItem(((LWMainActivity) activity).getViewPager().getCurrentItem() + 1, true);
                else {
                    // Outside the pager the next step is started as its own screen, and this one
                    // is closed.
                    activity.changeActivity(com.lordaza.insurance.fragment.InsuranceFragment6.class, null);
                    activity.finish();
                }
            } else if (selectedCards.size() == 0)
                activity.displayNotPileableToast(Resources2.StringIds.com_lordaza_utils_select_card);
            else if (detailsEditText.getText().toString().trim().isEmpty())
                activity.displayNotPileableToast(Resources2.StringIds.com_lordaza_insurance_please_add_details);
            else
                activity.displayNotPileableToast(Resources2.StringIds.com_lordaza_lostwallet_please_select_date_time);
        }
    }

    @Override
    public void onDateSet(android.widget.DatePicker datePicker, int i, int i1, int i2) {
        this.datePicker = datePicker;
        TimePickerFragment dialog = new TimePickerFragment();
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "timePicker");
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        // DatePicker and GregorianCalendar both count months from zero, so getMonth() can be
        // passed straight in.
        GregorianCalendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), i, i1);
        long dateTime = calendar.getTimeInMillis();
        String date = DateFormatter.formatDate(dateTime, "d MMMM yyyy 'at' h:mm a", 1);
        // Locales that render the am/pm marker as "a.m." or "p.m." are brought to "AM"/"PM".
        // Example: day 5, month March, 14:30 becomes "5 March <year> at 2:30 PM".
        date = date.replace("a.m.", "AM");
        date = date.replace("p.m.", "PM");
        selectDateButton.setText(date);

        // Choosing a time completes the date condition, so continue is activated if the other two
        // conditions already hold.
        if (selectedCards.size() > 0 && !detailsEditText.getText().toString().trim().isEmpty())
            continueButton.setActivated(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Outside LWMainActivity this rebuild starts a new card search each time the page becomes
        // visible.
        if (isVisibleToUser && getView() != null)
            initViews(getView());
    }

}

/*
 * Builds a vertical, scrolling timeline of trip elements (flights, hotels, car rentals, public
 * transport) from the fragment arguments, and lets the user edit, move or delete them.
 * onCreateView groups the elements by UTC day and adds a date bar followed by one collapsible card
 * per element; each card is registered in layoutsById so updateCardSummary can later rewrite its
 * header rows. Tapping a detail field goes through applyFieldValueBinding: text fields open an
 * input dialog whose result applyFieldValue writes into the element, and date fields run
 * showDatePicker, onDateSet and onTimeSet in that order, passing state through instance fields.
 * Long-pressing a header opens a context menu whose move, create and delete actions end in
 * moveOrDeleteElement, TripRepository calls and a redisplay through TPMainActivity. Every write
 * reloads the trip list from PreferenceStore, under the historic or the current key as chosen by
 * the activity's "HISTORIC" intent extra, changes it and stores it back.
 */
package com.lordaza.tripplanner;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.lordaza.tripplanner.model.AddressModel;
import com.lordaza.tripplanner.model.LocationModel;
import com.lordaza.tripplanner.model.TravellerModel;
import com.lordaza.tripplanner.model.TripElementModel;
import com.lordaza.tripplanner.model.TripListModel;
import com.lordaza.tripplanner.model.TripModel;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.account.TimePickerFragment;
import com.lordaza.utils.animation.ViewAnimations;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.network.request.DeleteTripRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * One instance is the listener for every card header, every location toggle and both picker
 * callbacks, so onClick and the picker methods tell sources apart by view id or by the instance
 * fields set just before the picker is shown.
 */
public class TripElementsFragment extends android.support.v4.app.Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Tag passed to Logger2 when the arguments carry no element list.
     */
    private final String logTag = TripElementsFragment.class.getName();

    /**
     * Header view whose context menu was built last. onContextItemSelected reads the trip id and
     * element id from its tags, so onCreateContextMenu must have run for the same long press
     * before any menu item is handled.
     */
    private View selectedView;

    /**
     * Created in onCreateView and used for every remote save and delete in this class, so those
     * calls need the view to have been created first.
     */
    private TripRepository repository;

    /**
     * Root of the returned view; onClick scrolls it so that a card it has just expanded comes into
     * view.
     */
    private ScrollView scrollView;

    /**
     * Maps each element id to the RelativeLayout inside its card. updateCardSummary finds the card
     * to refresh only through this map; if two elements shared an id, the later card would replace
     * the earlier entry and only that card would be refreshed.
     */
    private LongSparseArray<RelativeLayout> layoutsById = new LongSparseArray<>();

    /**
     * Number of trips, read from the arguments. When it is 1 the context menu hides the move item,
     * because the move dialog lists only trips other than the element's own.
     */
    private int tripCount;

    /**
     * Builds the whole timeline at once rather than through an adapter: it groups the elements by
     * day, sorts each day by start time and inflates one card per element, attaching a detail
     * layout and any location sub-layouts by element type.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A new repository is made on every view creation and replaces any earlier one.
        repository = new TripRepository(getContext());

        scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);

        // Holds date bars and cards in display order; it is the single child of the ScrollView, as
        // a ScrollView allows only one.
        LinearLayout datesVerticalLinearLayout = new LinearLayout(getContext());
        datesVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // Unchecked cast of the serialized list. A missing key gives null, which the checks below
        // turn into an empty timeline with a logged error.
        ArrayList<TripElementModel> tripElements = (ArrayList) getArguments().getSerializable("TRIP_ELEMENTS_KEY");
        // Bundle.getInt returns 0 when the key is absent, so the move item then stays visible.
        tripCount = getArguments().getInt("TRIP_COUNT");

        // Elements grouped by day number; undated elements (day 0) are moved to the end
        LongSparseArray<ArrayList<TripElementModel>> dateSortedTripElements = new LongSparseArray<>();

        // Grouping runs only when the list exists; with an empty list no bars or cards are added.
        if (tripElements != null) {
            for (TripElementModel tripElement : tripElements) {

                // Integer division turns epoch milliseconds into whole days since the epoch in
                // UTC, not in the device zone. For example 90,000,000 ms is 90,000 s, 1,500 min,
                // 25 h, so it lands on day 1. An element with dateTimeInitial 0 lands on day 0.
                long date = tripElement.getDateTimeInitial() / 1000 / 60 / 60 / 24;

                // The day's existing list is appended to in place; putting it back stores the same
                // reference. LongSparseArray keeps its keys sorted, so the loop below visits days
                // in ascending order.
                if (dateSortedTripElements.get(date) != null) {
                    ArrayList<TripElementModel> tripElementsByDate = dateSortedTripElements.get(date);
                    tripElementsByDate.add(tripElement);
                    dateSortedTripElements.put(date, tripElementsByDate);
                } else {
                    ArrayList<TripElementModel> tripElementsByDate = new ArrayList<>();
                    tripElementsByDate.add(tripElement);
                    dateSortedTripElements.put(date, tripElementsByDate);
                }
            }
        }

        // Re-keying day 0 to Long.MAX_VALUE uses the sorted key order to put that group after
        // every real day, and lets the label code below recognise the group by its key instead of
        // rendering 1 January 1970.
        if (dateSortedTripElements.get(0L) != null) {
            dateSortedTripElements.put(Long.MAX_VALUE, dateSortedTripElements.get((long) 0));
            dateSortedTripElements.remove((long) 0);
        }

        if (tripElements != null) {

            // Runs once per day group, adding the date bar first and then the cards of that day,
            // already sorted by start time.
            for (int i = 0; i < dateSortedTripElements.size(); i++) {

                long key = dateSortedTripElements.keyAt(i);
                // A real day is turned back into milliseconds at UTC midnight: day 19,000 gives
                // 19,000 × 86,400,000 = 1,641,600,000,000 ms, which DateFormatter renders with the
                // weekday and month pattern. The label is wrapped in bold tags for Html.fromHtml.
                String date = key == Long.MAX_VALUE ? "<b>" + getString(R.string.com_lordaza_tripplanner_na_please_fill_date) + "</b>" : "<b>" + com.lordaza.utils.DateFormatter.formatDate(key * 24 * 60 * 60 * 1000, "EEEE, MMMM dd", 0) + "</b>";

                // Inflating with the parent but attachToRoot false gives the bar layout params
                // from the LinearLayout, while addView on the next line keeps control of the
                // order.
                RelativeLayout barLayout = (RelativeLayout) inflater.inflate(R.layout.com_lordaza_tripplanner_date_bar, datesVerticalLinearLayout, false);
                ((TextView) barLayout.findViewById(R.id.tp_date_bar_textView)).setText(Html.fromHtml(date));
                datesVerticalLinearLayout.addView(barLayout);

                ArrayList<TripElementModel> tripElementsByDate = dateSortedTripElements.get(key);

                // Sorts the day's elements by dateTimeInitial ascending. The raw Comparator casts
                // each argument to TripElementModel.
                Collections.sort(tripElementsByDate, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareElements((TripElementModel) o1, (TripElementModel) o2);
                    }

                    // Long.compare gives the correct sign even for values far apart, where
                    // subtracting two longs and casting the result to int could flip it.
                    public int compareElements(TripElementModel e1, TripElementModel e2) {
                        return Long.compare(e1.getDateTimeInitial(), e2.getDateTimeInitial());
                    }
                });

                for (TripElementModel tripElement : tripElementsByDate) {

                    // Each element gets its own card; fragmentLayout, the container found inside
                    // it, is what the rest of the class works with.
                    CardView cardView = (CardView) inflater.inflate(R.layout.com_lordaza_tripplanner_trip_element, datesVerticalLinearLayout, false);
                    RelativeLayout fragmentLayout = cardView.findViewById(R.id.tp_fragment_container);

                    // The header takes both taps (expand or collapse) and long presses (context
                    // menu), both handled by this fragment.
                    fragmentLayout.findViewById(R.id.tp_fragment_headerLayout).setOnClickListener(this);
                    fragmentLayout.findViewById(R.id.tp_fragment_headerLayout).setOnLongClickListener(this);

                    // The header carries the element id, its trip id and the size of the whole
                    // argument list (not of this day's group). onCreateContextMenu and
                    // onContextItemSelected read these tags back, using resource ids as tag keys.
                    fragmentLayout.findViewById(R.id.tp_fragment_headerLayout).setTag(R.dimen.tag_trip_element_id, tripElement.getId());
                    fragmentLayout.findViewById(R.id.tp_fragment_headerLayout).setTag(R.dimen.tag_trip_id, tripElement.getTrip());
                    fragmentLayout.findViewById(R.id.tp_fragment_headerLayout).setTag(R.dimen.tag_trip_elements_count, tripElements.size());

                    // Must come before updateCardSummary on the next line, which finds the card
                    // only through this map.
                    layoutsById.put(tripElement.getId(), fragmentLayout);

                    updateCardSummary(tripElement);

                    // Tints the header's expand arrow; toggleExpanded swaps its drawable later and
                    // tints it again.
                    CmsThemeHelper.setImageTint(((ImageView) fragmentLayout.findViewById(R.id.tp_fragment_containerImageView1)), 1);

                    ImageView tripElementTypeImageView = fragmentLayout.findViewById(R.id.tp_fragment_containerImageView0);
                    // The detail layout is built before the type switch because the switch looks
                    // up location rows inside it. The BELOW rule keeps it under the header inside
                    // the RelativeLayout. Its tag must hold "COLLAPSED" or "EXPANDED" for
                    // toggleExpanded to work on it.
                    LinearLayout tripElementLayout = createDetailLayout(tripElement.getTripElementType().getName(), tripElement, fragmentLayout);
                    ((RelativeLayout.LayoutParams) tripElementLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tp_fragment_headerLayout);

                    // Sets the type icon and, for types that have address rows, attaches location
                    // sub-layouts. "Flight" shares the default branch, so any unknown type name
                    // gets the flight icon and no location sub-layout, matching the flight layout
                    // that createDetailLayout also uses as its default.
                    switch (tripElement.getTripElementType().getName()) {

                        case "Hotel":

                            tripElementTypeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.com_lordaza_tripplanner_hotel));

                            tripElementLayout.findViewById(R.id.tp_hotelLocationLayout).setOnClickListener(this);

                            CmsThemeHelper.setImageTint(((ImageView) tripElementLayout.findViewById(R.id.tp_hotelLocationImageView)), 1);

                            // The hotel address comes from the initial location (code 1). Passing
                            // the summary text view as addressView lets an edit of street, city,
                            // postcode or country rewrite that one-line address at once.
                            LinearLayout hotelLocationLayout = createLocationLayout(tripElement.getLocationInitial(), (RelativeLayout) tripElementLayout.findViewById(R.id.tp_hotelLocationLayout), tripElement.getId(), tripElement.getTrip(), 1, tripElementLayout.findViewById(R.id.tp_hotelLocationTextView));
                            ((RelativeLayout.LayoutParams) hotelLocationLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tp_hotelLocationLayout);

                            ((RelativeLayout) tripElementLayout.findViewById(R.id.tp_hotelLocationContainer)).addView(hotelLocationLayout);

                            break;

                        case "Flight":
                        default:

                            tripElementTypeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.com_lordaza_tripplanner_flight));
                            break;

                        case "CarRental":

                            tripElementTypeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.com_lordaza_tripplanner_car));

                            tripElementLayout.findViewById(R.id.tp_carRentalLocationLayout).setOnClickListener(this);

                            CmsThemeHelper.setImageTint(((ImageView) tripElementLayout.findViewById(R.id.tp_carRentalLocationImageView)), 1);

                            LinearLayout carRentalLocationLayout = createLocationLayout(tripElement.getLocationInitial(), (RelativeLayout) tripElementLayout.findViewById(R.id.tp_carRentalLocationLayout), tripElement.getId(), tripElement.getTrip(), 1, tripElementLayout.findViewById(R.id.tp_carRentalLocationTextView));
                            ((RelativeLayout.LayoutParams) carRentalLocationLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tp_carRentalLocationLayout);

                            ((RelativeLayout) tripElementLayout.findViewById(R.id.tp_carRentalLocationContainer)).addView(carRentalLocationLayout);

                            break;

                        // Public transport has two location sub-layouts: "from" is bound to the
                        // initial location with code 1 and "to" to the final location with code 2,
                        // so applyFieldValue writes each edit into the matching location.
                        case "PublicTransport":

                            tripElementTypeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.com_lordaza_tripplanner_public_transport));

                            tripElementLayout.findViewById(R.id.tp_publicTransportFromLayout).setOnClickListener(this);

                            CmsThemeHelper.setImageTint(((ImageView) tripElementLayout.findViewById(R.id.tp_publicTransportFromImageView)), 1);

                            LinearLayout publicTransportFromLayout = createLocationLayout(tripElement.getLocationInitial(), (RelativeLayout) tripElementLayout.findViewById(R.id.tp_publicTransportFromLayout), tripElement.getId(), tripElement.getTrip(), 1, tripElementLayout.findViewById(R.id.tp_publicTransportFromTextView));
                            ((RelativeLayout.LayoutParams) publicTransportFromLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tp_publicTransportFromLayout);

                            ((RelativeLayout) tripElementLayout.findViewById(R.id.tp_publicTransportFromContainer)).addView(publicTransportFromLayout);

                            tripElementLayout.findViewById(R.id.tp_publicTransportToLayout).setOnClickListener(this);

                            CmsThemeHelper.setImageTint(((ImageView) tripElementLayout.findViewById(R.id.tp_publicTransportToImageView)), 1);

                            // Code 2 sends edits of these rows to locationFinal, and
                            // formatAddressText with type 2 reads the same location for the "to"
                            // summary.
                            LinearLayout publicTransportToLayout = createLocationLayout(tripElement.getLocationFinal(), (RelativeLayout) tripElementLayout.findViewById(R.id.tp_publicTransportToLayout), tripElement.getId(), tripElement.getTrip(), 2, tripElementLayout.findViewById(R.id.tp_publicTransportToTextView));
                            ((RelativeLayout.LayoutParams) publicTransportToLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tp_publicTransportToLayout);

                            ((RelativeLayout) tripElementLayout.findViewById(R.id.tp_publicTransportToContainer)).addView(publicTransportToLayout);

                            break;
                    }

                    // The detail layout is added only after all its location sub-layouts are in
                    // place. The type icon is tinted after the switch has given it its drawable.
                    fragmentLayout.addView(tripElementLayout);
                    CmsThemeHelper.setImageTint(tripElementTypeImageView, 1);

                    datesVerticalLinearLayout.addView(cardView);
                }
            }

        } else {

            // Only logs; the fragment still returns a ScrollView, with an empty column.
            Logger2.logError(logTag, "tripElements is NULL", true);
        }

        // The column is added once every bar and card is in it.
        scrollView.addView(datesVerticalLinearLayout);

        return scrollView;
    }

    /**
     * Handles two kinds of taps: a card header expands or collapses the card's detail layout, and
     * a location header expands or collapses its address rows. Each swaps the arrow icon through
     * toggleExpanded.
     */
    @Override
    public void onClick(View v) {

        // Only one detail layout is inflated per card, so the chain probes the four type ids in
        // the header's parent and keeps the first one found.
        if (v.getId() == R.id.tp_fragment_headerLayout) {

            View optionalLayout = ((RelativeLayout) v.getParent()).findViewById(R.id.tp_flightLayout);
            if (optionalLayout == null) optionalLayout = ((RelativeLayout) v.getParent()).findViewById(R.id.tp_hotelLayout);
            if (optionalLayout == null) optionalLayout = ((RelativeLayout) v.getParent()).findViewById(R.id.tp_carRentalLayout);
            if (optionalLayout == null) optionalLayout = ((RelativeLayout) v.getParent()).findViewById(R.id.tp_publicTransportLayout);

            toggleExpanded(optionalLayout, ((ImageView)v.findViewById(R.id.tp_fragment_containerImageView1)));

            // The tag reads "EXPANDED" only when this tap has just expanded the card. The scroll
            // is posted 200 ms later and uses the top of the header's grandparent as the y offset,
            // scrolling that card's top to the top of the ScrollView.
            if (optionalLayout.getTag().equals("EXPANDED")) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, (((View) v.getParent().getParent()).getTop()));
                    }
                }, 200);
            }

        } else if (v.getId() == R.id.tp_hotelLocationLayout) {

            // Each location header toggles the tp_locationLayout found in its own parent
            // container, so every location block opens on its own, independent of the card.
            ImageView arrowImageView = ((ImageView)v.findViewById(R.id.tp_hotelLocationImageView));
            toggleExpanded(((RelativeLayout) v.getParent()).findViewById(R.id.tp_locationLayout), arrowImageView);

        } else if (v.getId() == R.id.tp_carRentalLocationLayout) {

            toggleExpanded(((RelativeLayout) v.getParent()).findViewById(R.id.tp_locationLayout), ((ImageView)v.findViewById(R.id.tp_carRentalLocationImageView)));

        } else if (v.getId() == R.id.tp_publicTransportFromLayout) {

            toggleExpanded(((RelativeLayout) v.getParent()).findViewById(R.id.tp_locationLayout), ((ImageView)v.findViewById(R.id.tp_publicTransportFromImageView)));

        } else if (v.getId() == R.id.tp_publicTransportToLayout) {

            toggleExpanded(((RelativeLayout) v.getParent()).findViewById(R.id.tp_locationLayout), ((ImageView)v.findViewById(R.id.tp_publicTransportToImageView)));
        }
    }

    /**
     * Opens this fragment's context menu for the long-pressed header and returns true, so the
     * press is consumed and no click follows.
     */
    @Override
    public boolean onLongClick(View v) {

        // The view is registered only around the openContextMenu call, so the header is not left
        // registered for context menus after this press.
        registerForContextMenu(v);
        getActivity().openContextMenu(v);
        unregisterForContextMenu(v);
        return true;
    }

    /**
     * Inflates the element menu, hides the actions that cannot apply, and remembers the pressed
     * header for onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        getActivity().getMenuInflater().inflate(R.menu.com_lordaza_tripplanner_trip_element_context_menu, menu);

        // With a single trip there is no other trip to move to, so the move item is hidden.
        if (tripCount == 1) menu.findItem(R.id.menu_move).setVisible(false);
        // The tag holds a boxed Integer set in onCreateView. When the list held only one element,
        // the create item is hidden.
        if ((int) v.getTag(R.dimen.tag_trip_elements_count) == 1) menu.findItem(R.id.menu_create).setVisible(false);


        // Saved here because onContextItemSelected gets only the MenuItem and needs the ids stored
        // in this view's tags.
        selectedView = v;
    }

    /**
     * Handles the move, create and delete items for the element behind selectedView. Each action
     * works on a copy of the trip list loaded fresh from PreferenceStore, not on the argument
     * list.
     */
    public boolean onContextItemSelected(final MenuItem item) {

        // Context item selections go to each attached fragment in turn until one returns true;
        // checking the visible-page hint lets only the fragment on screen act, while others return
        // false and pass it on.
        if (getUserVisibleHint()) {

            TripListModel tripList = null;

            PreferenceStore preferenceStore = new PreferenceStore(getContext());

            // The same extra decides between the historic and the current stored list everywhere
            // in this class, so reads and writes always use the same key.
            boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

            if (showHistoricTrips) {

                tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);

            } else {

                tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
            }

            // Both tags are unboxed from Long; they were set from the element in onCreateView.
            final long tripId = ((Long) selectedView.getTag(R.dimen.tag_trip_id));
            final long elementId = ((Long) selectedView.getTag(R.dimen.tag_trip_element_id));

            if (item.getItemId() == R.id.menu_move) {

                // The move dialog has no positive button: each row in the table acts as a choice
                // and dismisses the dialog itself, so the three callbacks have nothing to do.
                final TableLayout tableLayout = new TableLayout(getContext());
                final android.support.v7.app.AlertDialog dialog = new com.lordaza.utils.common.DialogBuilder(getContext()).setCancelable(true).setTitle(R.string.com_lordaza_tripplanner_menu_choose_trip).setPositiveButtonLabel(null).setView(tableLayout).create(new CustomDialogInterface() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                }, null);

                // The element's own trip is skipped, so the dialog lists only other trips as
                // targets.
                for (final TripModel trip : tripList.getTrips()) {

                    if (trip.getId() != tripId) {

                        TableRow tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_tablerow_textview, tableLayout, false);
                        ((TextView)tableRow.findViewById(R.id.tp_row_textView)).setText(trip.getName());

                        // tripList is assigned twice above, so it is not effectively final; this
                        // copy is what the anonymous listener can capture.
                        final TripListModel finalTripList = tripList;

                        tableRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The source trip and element are found again by id inside the
                                // loaded list, so the objects handed to moveOrDeleteElement belong
                                // to the list that is later written back.
                                for (final TripModel sourceTrip : finalTripList.getTrips()) {

                                    if (sourceTrip.getId() == tripId) {

                                        for (final TripElementModel element : sourceTrip.getTripElements()) {

                                            if (element.getId() == elementId) {

                                                // Moving the last element would leave its trip
                                                // empty, so the user must first confirm deleting
                                                // that trip. Declining leaves both the confirmation
                                                // and the move dialog as they were, and nothing is
                                                // changed.
                                                if (sourceTrip.getTripElements().size() == 1) {

                                                    new DialogBuilder(getContext()).setTitle(R.string.com_lordaza_tripplanner_delete_trip).setMessage(R.string.com_lordaza_tripplanner_delete_trip_message_on_move).setPositiveButton(R.string.com_lordaza_utils_delete).setCancelable(true).show(new CustomDialogInterface() {
                                                        @Override
                                                        public void onPositive() {

                                                            dialog.dismiss();
                                                            moveOrDeleteElement(element, sourceTrip, trip, finalTripList, true);
                                                        }

                                                        @Override
                                                        public void onNegative() {

                                                        }

                                                        @Override
                                                        public void onNeutral() {

                                                        }
                                                    });

                                                } else {

                                                    // With other elements left in the source trip the
                                                    // move runs at once and the source trip stays.
                                                    dialog.dismiss();
                                                    moveOrDeleteElement(element, sourceTrip, trip, finalTripList, false);
                                                }

                                                break;
                                            }
                                        }

                                        break;
                                    }
                                }
                            }
                        });

                        tableLayout.addView(tableRow);
                    }
                }

                dialog.show();

            } else if (item.getItemId() == R.id.menu_create) {

                // Create removes the element from its trip in the loaded list, then passes the
                // list and that element to TPMainActivity.addElement; nothing is stored by this
                // method.
                for (TripModel trip : tripList.getTrips()) {

                    if (trip.getId() == tripId) {

                        for (TripElementModel element : trip.getTripElements()) {

                            if (element.getId() == elementId) {

                                // The break right after remove matters: letting the for-each go on
                                // over a list it has just changed would make a fail-fast list such
                                // as ArrayList throw ConcurrentModificationException.
                                trip.getTripElements().remove(element);

                                ((TPMainActivity)getActivity()).addElement(null, null, tripList, element);

                                break;
                            }
                        }

                        break;
                    }
                }

            } else if (item.getItemId() == R.id.menu_delete) {

                // Copy for the anonymous callback, for the same reason as finalTripList above.
                final TripListModel finalTripList1 = tripList;
                new DialogBuilder(getContext()).setTitle(R.string.com_lordaza_tripplanner_delete_trip_element).setMessage(R.string.com_lordaza_tripplanner_delete_trip_element_message).setCancelable(true).setPositiveButton(R.string.com_lordaza_utils_delete).show(new CustomDialogInterface() {
                    @Override
                    public void onPositive() {

                        for (final TripModel sourceTrip : finalTripList1.getTrips()) {

                            if (sourceTrip.getId() == tripId) {

                                for (final TripElementModel element : sourceTrip.getTripElements()) {

                                    if (element.getId() == elementId) {

                                        // As with move, deleting the only element asks to delete
                                        // the whole trip instead, and declining changes nothing.
                                        if (sourceTrip.getTripElements().size() == 1) {

                                            new DialogBuilder(getContext()).setTitle(R.string.com_lordaza_tripplanner_delete_trip).setMessage(R.string.com_lordaza_tripplanner_delete_trip_message_on_delete).setPositiveButton(R.string.com_lordaza_utils_delete).setCancelable(true).show(new CustomDialogInterface() {
                                                @Override
                                                public void onPositive() {

                                                    moveOrDeleteElement(element, sourceTrip, null, finalTripList1, true);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }

                                                @Override
                                                public void onNeutral() {

                                                }
                                            });

                                        } else {

                                            moveOrDeleteElement(element, sourceTrip, null, finalTripList1, false);
                                        }

                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });
            }

            // True consumes the selection once the visible fragment has handled it, whatever the
            // item.
            return true;

        }

        // False lets the next fragment handle the selection.
        return false;
    }

    /**
     * Runs one of four paths. A non-null target moves the element and, if deleteSourceTrip is set,
     * then deletes the emptied source trip; a null target deletes either the whole source trip or
     * just the element. In each path the local lists and the stored copy change only inside the
     * repository's success callback, and the view is refreshed through TPMainActivity.showTrips.
     */
    private void moveOrDeleteElement(final TripElementModel element, final TripModel sourceTrip, final TripModel _targetTrip, final TripListModel finalTripList, final boolean deleteSourceTrip) {

        if (_targetTrip != null) {

            // tripElement is the same object as element, so the new trip id is set on the element
            // itself before it is saved, and it stays set even if the save then fails.
            TripElementModel tripElement = element;
            tripElement.setTrip(_targetTrip.getId());

            repository.saveTripElement(element, false, true, new ResponseCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {

                    // The lists change only after the server accepts the save, so a failed save
                    // leaves both lists and the stored copy as they were.
                    _targetTrip.getTripElements().add(element);
                    sourceTrip.getTripElements().remove(element);

                    boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

                    if (showHistoricTrips) {

                        PreferenceStore preferenceStore = new PreferenceStore(getContext());
                        preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", finalTripList);

                    } else {

                        PreferenceStore preferenceStore = new PreferenceStore(getContext());
                        preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", finalTripList);
                    }

                    // The index is taken before any removal so the redisplay can pick a neighbour:
                    // a source trip at index 3 leads to showing index 2, and one at index 0 leads
                    // to index 0.
                    int sourceTripIndex = finalTripList.getTrips().indexOf(sourceTrip);

                    // The moved list is already stored at this point, so if deleting the trip then
                    // fails, the stored list keeps the moved element and an empty source trip.
                    if (deleteSourceTrip) {

                        repository.deleteTrip(sourceTrip, new ResponseCallback() {
                            @Override
                            public void onSuccess(String response) throws JSONException {

                                // After the repository deletion succeeds a DeleteTripRequest is
                                // also sent, and only then is the trip removed from the list,
                                // stored and redisplayed.
                                new DeleteTripRequest().setTripId(String.valueOf(sourceTrip.getId())).send(getActivity());

                                finalTripList.getTrips().remove(sourceTrip);

                                boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

                                if (showHistoricTrips) {

                                    PreferenceStore preferenceStore = new PreferenceStore(getContext());
                                    preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", finalTripList);

                                } else {

                                    PreferenceStore preferenceStore = new PreferenceStore(getContext());
                                    preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", finalTripList);
                                }

                                ((TPMainActivity) getActivity()).showTrips(finalTripList.getTrips(), sourceTripIndex > 0 ? sourceTripIndex - 1 : 0);
                            }

                            @Override
                            public void onError(VolleyError error) throws JSONException {

                                ((CommonActivity) getActivity()).displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                            }
                        });

                    } else {

                        ((TPMainActivity) getActivity()).showTrips(finalTripList.getTrips(), finalTripList.getTrips().indexOf(sourceTrip));
                    }
                }

                @Override
                public void onError(VolleyError error) throws JSONException {

                    ((CommonActivity) getActivity()).displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                }
            });

        } else {

            if (deleteSourceTrip) {

                // Taken before the trip is removed from the list, for the same neighbour selection
                // as in the move path.
                int sourceTripIndex = finalTripList.getTrips().indexOf(sourceTrip);

                repository.deleteTrip(sourceTrip, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {

                        new DeleteTripRequest().setTripId(String.valueOf(sourceTrip.getId())).send(getActivity());

                        finalTripList.getTrips().remove(sourceTrip);

                        boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

                        if (showHistoricTrips) {

                            PreferenceStore preferenceStore = new PreferenceStore(getContext());
                            preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", finalTripList);

                        } else {

                            PreferenceStore preferenceStore = new PreferenceStore(getContext());
                            preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", finalTripList);
                        }

                        ((TPMainActivity) getActivity()).showTrips(finalTripList.getTrips(), sourceTripIndex > 0 ? sourceTripIndex - 1 : 0);
                    }

                    @Override
                    public void onError(VolleyError error) throws JSONException {

                        ((CommonActivity) getActivity()).displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                    }
                });

            } else {

                // Removes just the element; the trip stays, so the redisplay can use the trip's
                // own index.
                repository.deleteTripElement(element, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {

                        // The element is removed from the loaded list object, which is the list
                        // stored next.
                        sourceTrip.getTripElements().remove(element);

                        boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

                        if (showHistoricTrips) {

                            PreferenceStore preferenceStore = new PreferenceStore(getContext());
                            preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", finalTripList);

                        } else {

                            PreferenceStore preferenceStore = new PreferenceStore(getContext());
                            preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", finalTripList);
                        }

                        ((TPMainActivity) getActivity()).showTrips(finalTripList.getTrips(), finalTripList.getTrips().indexOf(sourceTrip));
                    }

                    @Override
                    public void onError(VolleyError error) throws JSONException {

                        ((CommonActivity) getActivity()).displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                    }
                });
            }
        }
    }

    /**
     * Flips the view between collapsed and expanded, using its tag as the state, and shows the
     * matching arrow. The view needs a non-null tag: "COLLAPSED" expands it, and any other value
     * collapses it.
     */
    private void toggleExpanded (View view, ImageView arrowImageView) {

        // The tag is set before the animation starts, so onClick can read the new state right
        // after this call returns.
        if (view.getTag().equals("COLLAPSED")) {

            view.setTag("EXPANDED");
            ViewAnimations.expand(view, 1.0F, -1);

            arrowImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.com_lordaza_utils_arrow_up));

        } else {

            view.setTag("COLLAPSED");
            ViewAnimations.collapse(view, 1.0F);

            arrowImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.com_lordaza_utils_arrow_down));
        }

        CmsThemeHelper.setImageTint(arrowImageView, 1);
    }

    /**
     * Inflates the detail layout for the element type and binds each field through
     * applyFieldValueBinding. The fifth argument tells the tap handler which date or location a
     * field belongs to: 1 initial, 2 final, -1 neither. Missing values show as an empty bold
     * value, and the default branch builds the same layout as "Flight".
     */
    private LinearLayout createDetailLayout(String tripElementType, TripElementModel tripElement, RelativeLayout fragmentLayout) {

        LinearLayout detailLayout;

        // Cases match the exact type names used by the switch in onCreateView.
        switch (tripElementType) {

            case "Flight":

                detailLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_element_detail_flight, fragmentLayout, false);

                // The value is wrapped in bold tags here; the edit dialog later checks for "<b>"
                // to decide whether the new value is bolded too.
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightConfirmationNumber), "<b>" + (tripElement.getConfirmationInitial() != null ? tripElement.getConfirmationInitial() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightNumber), "<b>" + (tripElement.getNameEntity() != null ? tripElement.getNameEntity() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                // Code 1 with an airport code field: a tap is not a date field, so it opens the
                // text dialog, and applyFieldValue, finding no direct id match, falls to its
                // location branch and stores the code on the initial location's address.
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureAirportCode), "<b>" + (tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getAddress() != null && tripElement.getLocationInitial().getAddress().getAirportCode() != null ? tripElement.getLocationInitial().getAddress().getAirportCode() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureAirportName), "<b>" + (tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getName() != null ? tripElement.getLocationInitial().getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureAirportTerminal), "<b>" + ((tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getAddress() != null && tripElement.getLocationInitial().getAddress().getAirportTerminal() != null) ? tripElement.getLocationInitial().getAddress().getAirportTerminal() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);
                // A date of 0 counts as unset and shows empty. Code 1 tells the picker to edit
                // dateTimeInitial; arrival below uses code 2 for dateTimeFinal.
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureTime), "<b>" + ((tripElement.getDateTimeInitial() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeInitial(), "d MMM - h:mm a", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalAirportCode), "<b>" + (tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getAddress() != null && tripElement.getLocationFinal().getAddress().getAirportCode() != null ? tripElement.getLocationFinal().getAddress().getAirportCode() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalAirportName), "<b>" + (tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getName() != null ? tripElement.getLocationFinal().getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalAirportTerminal), "<b>" + ((tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getAddress() != null && tripElement.getLocationFinal().getAddress().getAirportTerminal() != null) ? tripElement.getLocationFinal().getAddress().getAirportTerminal() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalTime), "<b>" + ((tripElement.getDateTimeFinal() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeFinal(), "d MMM - h:mm a", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);

                // Only a null membership hides the row; an empty string still shows it with an
                // empty value.
                if (tripElement.getIdentifierMembership() != null) {

                    applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightMembershipNumber), "<b>" + tripElement.getIdentifierMembership() + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                } else {

                    detailLayout.findViewById(R.id.tp_flightMembershipNumber).setVisibility(View.GONE);
                }

                // The website row shows urlWebsite, or urlReferrer when the website is null or
                // empty, and an empty value if both are missing.
                String agencyWebsite = tripElement.getUrlWebsite();

                if (agencyWebsite == null || agencyWebsite.isEmpty()) {

                    agencyWebsite = tripElement.getUrlReferrer();
                }

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightAgencyWebsite), agencyWebsite != null ? agencyWebsite : "", tripElement.getId(), tripElement.getTrip(), -1, null);

                break;

            case "Hotel":

                detailLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_element_detail_hotel, fragmentLayout, false);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelName), "<b>" + (tripElement.getNameEntity() != null ? tripElement.getNameEntity() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelConfirmationNumber), "<b>" + (tripElement.getConfirmationInitial() != null ? tripElement.getConfirmationInitial() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelCheckInDate), "<b>" + ((tripElement.getDateTimeInitial() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeInitial(), "d MMM", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelCheckOutDate), "<b>" + ((tripElement.getDateTimeFinal() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeFinal(), "d MMM", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);

                // The layout's own text for this view is its label. Saving it as the tag before
                // formatAddressText overwrites the text keeps the bare label, which is used as the
                // prefix now and again when an address edit refreshes this line.
                TextView mHotelLocationTextView = (TextView)detailLayout.findViewById(R.id.tp_hotelLocationTextView);

                // The order matters: tagging after formatAddressText would store the label with
                // the address already appended.
                mHotelLocationTextView.setTag(mHotelLocationTextView.getText());

                formatAddressText(tripElement, 1, false, mHotelLocationTextView, (CharSequence) mHotelLocationTextView.getTag());

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelRoomType), "<b>" + (tripElement.getTypeEntity() != null ? tripElement.getTypeEntity() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                if (tripElement.getIdentifierMembership() != null) {

                    applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelMembershipNumber), "<b>" + tripElement.getIdentifierMembership() + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                } else {

                    detailLayout.findViewById(R.id.tp_hotelMembershipNumber).setVisibility(View.GONE);
                }

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_hotelHotelWebsite), (tripElement.getUrlWebsite() != null) ? tripElement.getUrlWebsite() : "", tripElement.getId(), tripElement.getTrip(), -1, null);

                break;

            case "CarRental":

                detailLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_element_detail_car_rental, fragmentLayout, false);

                // Hire firm reads getName, not getNameEntity, and applyFieldValue writes the same
                // field back with setName.
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_carRentalHireFirm), "<b>" + (tripElement.getName() != null ? tripElement.getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_carRentalConfirmationNumber), "<b>" + (tripElement.getConfirmationInitial() != null ? tripElement.getConfirmationInitial() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_carRentalStartDate), "<b>" + ((tripElement.getDateTimeInitial() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeInitial(), "d MMM", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);

                TextView mCarRentalLocationTextView = (TextView)detailLayout.findViewById(R.id.tp_carRentalLocationTextView);

                mCarRentalLocationTextView.setTag(mCarRentalLocationTextView.getText());

                formatAddressText(tripElement, 1, false, mCarRentalLocationTextView, (CharSequence) mCarRentalLocationTextView.getTag());

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_carRentalEndDate), "<b>" + ((tripElement.getDateTimeFinal() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeFinal(), "d MMM", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_carRentalCarType), "<b>" + (tripElement.getTypeEntity() != null ? tripElement.getTypeEntity() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                String referrer = tripElement.getUrlWebsite();

                if (referrer == null || referrer.isEmpty()) {

                    referrer = tripElement.getUrlReferrer();
                }

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_carRentalAgencyWebsite), referrer != null ? referrer : "", tripElement.getId(), tripElement.getTrip(), -1, null);

                break;

            case "PublicTransport":

                detailLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_element_detail_public_transport, fragmentLayout, false);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportDepartureTime), "<b>" + ((tripElement.getDateTimeInitial() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeInitial(), "d MMM - h:mm a", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportDepartureLocation), "<b>" + (tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getName() != null ? tripElement.getLocationInitial().getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                TextView mPublicTransportFromTextView = (TextView)detailLayout.findViewById(R.id.tp_publicTransportFromTextView);

                mPublicTransportFromTextView.setTag(mPublicTransportFromTextView.getText());

                formatAddressText(tripElement, 1, false, mPublicTransportFromTextView, (CharSequence) mPublicTransportFromTextView.getTag());

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportArrivalTime), "<b>" + ((tripElement.getDateTimeFinal() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeFinal(), "d MMM - h:mm a", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportArrivalLocation), "<b>" + (tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getName() != null ? tripElement.getLocationFinal().getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                TextView mPublicTransportToTextView = (TextView)detailLayout.findViewById(R.id.tp_publicTransportToTextView);

                mPublicTransportToTextView.setTag(mPublicTransportToTextView.getText());

                formatAddressText(tripElement, 2, false, mPublicTransportToTextView, (CharSequence) mPublicTransportToTextView.getTag());

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportConfirmationNumber), "<b>" + (tripElement.getConfirmationInitial() != null ? tripElement.getConfirmationInitial() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                // Only the first traveller's seat is shown. The cabin is added after a space when
                // present, so seat "12A" with cabin "Economy" shows "12A Economy"; a null seat
                // leaves the row hidden even when a cabin exists.
                String seatDetails = null;

                if (tripElement.getTripTravelers() != null && tripElement.getTripTravelers().size() > 0) {

                    if (((TravellerModel) tripElement.getTripTravelers().get(0)).getSeat() != null) {

                        seatDetails = ((TravellerModel) tripElement.getTripTravelers().get(0)).getSeat();

                        if (((TravellerModel) tripElement.getTripTravelers().get(0)).getCabin() != null) {

                            seatDetails += " " + ((TravellerModel) tripElement.getTripTravelers().get(0)).getCabin();
                        }

                    }
                }

                // An empty seat string is treated like a missing one and hides the row.
                if (seatDetails != null && !seatDetails.isEmpty()) {

                    applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportSeatNumber), "<b>" + seatDetails + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                } else {

                    detailLayout.findViewById(R.id.tp_publicTransportSeatNumber).setVisibility(View.GONE);
                }

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportTicketType), "<b>" + (tripElement.getTypeEntity() != null ? tripElement.getTypeEntity() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                String agencyWebsiteReferrer = tripElement.getUrlWebsite();

                if (agencyWebsiteReferrer == null || agencyWebsiteReferrer.isEmpty()) {

                    agencyWebsiteReferrer = tripElement.getUrlReferrer();
                }

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_publicTransportAgencyWebsite), agencyWebsiteReferrer != null ? agencyWebsiteReferrer : "", tripElement.getId(), tripElement.getTrip(), -1, null);

                break;

            // Any unknown type name gets the flight layout with the same bindings as "Flight".
            default:

                detailLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_element_detail_flight, fragmentLayout, false);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightConfirmationNumber), "<b>" + (tripElement.getConfirmationInitial() != null ? tripElement.getConfirmationInitial() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightNumber), "<b>" + (tripElement.getNameEntity() != null ? tripElement.getNameEntity() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureAirportCode), "<b>" + (tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getAddress() != null && tripElement.getLocationInitial().getAddress().getAirportCode() != null ? tripElement.getLocationInitial().getAddress().getAirportCode() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureAirportName), "<b>" + (tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getName() != null ? tripElement.getLocationInitial().getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureAirportTerminal), "<b>" + ((tripElement.getLocationInitial() != null && tripElement.getLocationInitial().getAddress() != null && tripElement.getLocationInitial().getAddress().getAirportTerminal() != null) ? tripElement.getLocationInitial().getAddress().getAirportTerminal() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightDepartureTime), "<b>" + ((tripElement.getDateTimeInitial() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeInitial(), "d MMM - h:mm a", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 1, null);

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalAirportCode), "<b>" + (tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getAddress() != null && tripElement.getLocationFinal().getAddress().getAirportCode() != null ? tripElement.getLocationFinal().getAddress().getAirportCode() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalAirportName), "<b>" + (tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getName() != null ? tripElement.getLocationFinal().getName() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalAirportTerminal), "<b>" + ((tripElement.getLocationFinal() != null && tripElement.getLocationFinal().getAddress() != null && tripElement.getLocationFinal().getAddress().getAirportTerminal() != null) ? tripElement.getLocationFinal().getAddress().getAirportTerminal() : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);
                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightArrivalTime), "<b>" + ((tripElement.getDateTimeFinal() != 0) ? com.lordaza.utils.DateFormatter.formatDate(tripElement.getDateTimeFinal(), "d MMM - h:mm a", 0) : "") + "</b>", tripElement.getId(), tripElement.getTrip(), 2, null);

                if (tripElement.getIdentifierMembership() != null) {

                    applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightMembershipNumber), "<b>" + tripElement.getIdentifierMembership() + "</b>", tripElement.getId(), tripElement.getTrip(), -1, null);

                } else {

                    detailLayout.findViewById(R.id.tp_flightMembershipNumber).setVisibility(View.GONE);
                }

                String agencyWebsiteValue = tripElement.getUrlWebsite();

                if (agencyWebsiteValue == null || agencyWebsiteValue.isEmpty()) {

                    agencyWebsiteValue = tripElement.getUrlReferrer();
                }

                applyFieldValueBinding(detailLayout.findViewById(R.id.tp_flightAgencyWebsite), agencyWebsiteValue != null ? agencyWebsiteValue : "", tripElement.getId(), tripElement.getTrip(), -1, null);

                break;
        }

        return detailLayout;
    }

    /**
     * Builds the address rows (street, city, postcode, country, phone) for one location. The code
     * argument goes to every row, so edits write into the initial (1) or final (2) location. The
     * address rows also get addressView so the one-line summary follows each edit.
     */
    private LinearLayout createLocationLayout(LocationModel location, RelativeLayout inflateLayoutReference, long elementId, long tripId, int locationInitialBaseOrDateInitial1OrDateFinal2, View addressView) {

        LinearLayout locationLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_element_detail_location, inflateLayoutReference, false);

        // A null location or address gives empty rows, which still work: applyFieldValue creates
        // the missing objects on the first edit.
        applyFieldValueBinding(locationLayout.findViewById(R.id.tp_locationStreet), "<b>" + ((location != null && location.getAddress() != null && location.getAddress().getStreet() != null) ? location.getAddress().getStreet() : "") + "</b>", elementId, tripId, locationInitialBaseOrDateInitial1OrDateFinal2, addressView);
        applyFieldValueBinding(locationLayout.findViewById(R.id.tp_locationCity), "<b>" + ((location != null && location.getAddress() != null && location.getAddress().getCity() != null) ? location.getAddress().getCity() : "") + "</b>", elementId, tripId, locationInitialBaseOrDateInitial1OrDateFinal2, addressView);
        applyFieldValueBinding(locationLayout.findViewById(R.id.tp_locationPostcode), "<b>" + ((location != null && location.getAddress() != null && location.getAddress().getZipcode() != null) ? location.getAddress().getZipcode() : "") + "</b>", elementId, tripId, locationInitialBaseOrDateInitial1OrDateFinal2, addressView);
        applyFieldValueBinding(locationLayout.findViewById(R.id.tp_locationCountry), "<b>" + ((location != null && location.getAddress() != null && location.getAddress().getCountry_id() != null) ? location.getAddress().getCountry_id() : "") + "</b>", elementId, tripId, locationInitialBaseOrDateInitial1OrDateFinal2, addressView);

        String phoneNumber = "";

        if (location != null && location.getInternational_phone_number() != null && !location.getInternational_phone_number().isEmpty()) {

            // Brackets, spaces and dashes are removed from the stored number. For example "(12)
            // 345-678" becomes "12345678" and then "+12345678"; a number starting with "00" is
            // left without a plus.
            phoneNumber = location.getInternational_phone_number().replace("(", "").replace(")", "").replace(" ", "").replace("-", "");

            // A number made only of the removed characters ends up empty and stays empty.
            if (!phoneNumber.isEmpty() && !phoneNumber.startsWith("+") && !phoneNumber.startsWith("00")) {

                phoneNumber = "+" + phoneNumber;
            }
        }

        // The phone row gets no addressView because the phone is not part of the formatted address
        // summary.
        applyFieldValueBinding(locationLayout.findViewById(R.id.tp_locationPhoneNumber), "<b>" + phoneNumber + "</b>", elementId, tripId, locationInitialBaseOrDateInitial1OrDateFinal2, null);

        return locationLayout;
    }

    /**
     * Appends a value to a TextView whose layout text is its label, and makes the view editable on
     * tap. Date and time fields open the picker chain; all other fields open a text dialog that
     * writes into the stored element. The label plus a space is captured once, and the dialog uses
     * its length to pull the bare value back out of the displayed text.
     */
    private void applyFieldValueBinding(View valueTextView, String value, final long elementId, final long tripId, final int locationInitialBaseOrDateInitial1OrDateFinal2, final View addressView) {

        TextView mValueTextView = (TextView)valueTextView;

        // For a layout label "Flight:" and value "<b>AB123</b>", mixedValue is "Flight: " and
        // fullValue is "Flight: <b>AB123</b>", which shows as "Flight: AB123" with the value in
        // bold.
        final String mixedValue = mValueTextView.getText().toString() + " ";
        final String tmpValue = mixedValue + value;
        // Locale time formats such as "3:05 p.m." become "3:05 PM"; the replacement runs over the
        // whole string, label included.
        final String fullValue = tmpValue.replace("a.m.", "AM").replace("p.m.", "PM");

        mValueTextView.setText(Html.fromHtml(fullValue));

        // The listener captures the ids, the code and addressView from this call, so each field
        // edits the element it was bound for, even after other cards are built.
        valueTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                long date;
                long dateInitial;

                // These eight ids are the date and time fields and go to the picker; every other
                // bound field opens the text dialog below.
                if (v.getId() == R.id.tp_flightDepartureTime || v.getId() == R.id.tp_flightArrivalTime || v.getId() == R.id.tp_hotelCheckInDate || v.getId() == R.id.tp_hotelCheckOutDate || v.getId() == R.id.tp_carRentalStartDate || v.getId() == R.id.tp_carRentalEndDate || v.getId() == R.id.tp_publicTransportDepartureTime || v.getId() == R.id.tp_publicTransportArrivalTime) {

                    // Sets the shared instance field that onDateSet reads later: the hotel and car
                    // rental dates skip the time picker.
                    dateOnly = (v.getId() == R.id.tp_hotelCheckInDate || v.getId() == R.id.tp_hotelCheckOutDate || v.getId() == R.id.tp_carRentalStartDate || v.getId() == R.id.tp_carRentalEndDate);

                    TripListModel tripList = null;

                    PreferenceStore preferenceStore = new PreferenceStore(getContext());

                    boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

                    if (showHistoricTrips) {

                        tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);

                    } else {

                        tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
                    }

                    date = 0;
                    dateInitial = 0;

                    // The label lets the inner break leave both loops at the first matching
                    // element.
                    principalLoop:

                    for (TripModel trip : tripList.getTrips()) {

                        if (trip.getId() == tripId) {

                            for (TripElementModel element : trip.getTripElements()) {

                                if (element.getId() == elementId) {

                                    // Code 0 reads the base date, 1 the initial and 2 the final;
                                    // any other code gives 0. dateInitial is kept only for codes 1
                                    // and 2, so an empty arrival can open on the departure day.
                                    // Both come from the stored list, so they include edits made
                                    // since the card was built.
                                    date = locationInitialBaseOrDateInitial1OrDateFinal2 == 0 ? element.getDateTimeBase() : locationInitialBaseOrDateInitial1OrDateFinal2 == 1 ? element.getDateTimeInitial() : locationInitialBaseOrDateInitial1OrDateFinal2 == 2 ? element.getDateTimeFinal() : 0;
                                    dateInitial = locationInitialBaseOrDateInitial1OrDateFinal2 == 1 || locationInitialBaseOrDateInitial1OrDateFinal2 == 2 ? element.getDateTimeInitial() : 0;
                                    break principalLoop;
                                }
                            }
                        }
                    }

                    // If no element matches, both values stay 0 and the picker opens without a
                    // preset date.
                    showDatePicker(elementId, tripId, locationInitialBaseOrDateInitial1OrDateFinal2, date, dateInitial);

                } else {

                    // Inflated with a null root because the dialog, not a parent view, will hold
                    // it.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.com_lordaza_utils_text_input_layout, null);

                    EditText editText = view.findViewById(R.id.textInputEditText);
                    // TextInputLayout puts its EditText inside an inner frame, so the EditText's
                    // grandparent is the TextInputLayout that takes the hint.
                    TextInputLayout textInputLayout = (TextInputLayout)editText.getParent().getParent();

                    textInputLayout.setHint(getString(R.string.com_lordaza_tripplanner_new_value));
                    // The displayed text begins with the label and its trailing space, so cutting
                    // off mixedValue's length leaves only the current value: "Flight: AB123"
                    // becomes "AB123".
                    editText.setText(((TextView) v).getText().toString().substring(mixedValue.length()));
                    editText.setSelection(editText.getText().length());

                    // Airport codes switch the keyboard to capital letters; the text is not
                    // changed otherwise.
                    if (v.getId() == R.id.tp_flightDepartureAirportCode || v.getId() == R.id.tp_flightArrivalAirportCode) {

                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    }

                    // The dialog title is the label with its colons removed, so "Flight: " gives
                    // "Flight ".
                    new com.lordaza.utils.common.DialogBuilder(getContext()).setTitleText(mixedValue.replace(":", "")).setView(view).setPositiveButton(R.string.com_lordaza_utils_save).setCancelable(true).create(new CustomDialogInterface() {

                        @Override
                        public void onPositive() {

                            EditText editText = view.findViewById(R.id.textInputEditText);
                            String fieldValueEditValue = editText.getText().toString().trim();
                            // This fullValue is still the captured outer one, since the local on
                            // the next line is not in scope yet; a value that was bold keeps bold,
                            // while plain website values stay plain.
                            String compositeValue = fullValue.contains("<b>") ? "<b>" + fieldValueEditValue + "</b>" : fieldValueEditValue;
                            // Shadows the captured fullValue for the rest of the callback only;
                            // the captured one is unchanged for later edits.
                            String fullValue = mixedValue + compositeValue;

                            ((TextView) v).setText(Html.fromHtml(fullValue));

                            TripListModel tripList = null;

                            PreferenceStore preferenceStore = new PreferenceStore(getContext());

                            boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

                            if (showHistoricTrips) {

                                tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);

                            } else {

                                tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
                            }


                            for (TripModel trip : tripList.getTrips()) {

                                if (trip.getId() == tripId) {

                                    for (TripElementModel element : trip.getTripElements()) {

                                        if (element.getId() == elementId) {

                                            // The element is changed in the freshly loaded list,
                                            // so the store written next carries the edit.
                                            applyFieldValue(element, v.getId(), ((EditText) view.findViewById(R.id.textInputEditText)).getText().toString().trim(), locationInitialBaseOrDateInitial1OrDateFinal2);
                                            // Refreshes the card header from the changed element
                                            // through layoutsById, since the header may show the
                                            // edited field.
                                            updateCardSummary(element);

                                            // Only the address rows pass an addressView; its tag
                                            // holds the bare label saved in createDetailLayout,
                                            // used again as the prefix.
                                            if (addressView != null) {

                                                formatAddressText(element, locationInitialBaseOrDateInitial1OrDateFinal2, false, addressView, (CharSequence) addressView.getTag());
                                            }

                                            // The whole list is written back under the same key it
                                            // was read from.
                                            if (showHistoricTrips) {

                                                preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", tripList);

                                            } else {

                                                preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", tripList);
                                            }

                                            // The remote save has no callback, so its failure is
                                            // not reported; the stored list and the displayed text
                                            // already hold the new value either way.
                                            repository.saveTripElement(element, false, false, null);
                                            break;
                                        }
                                    }

                                    break;
                                }
                            }
                        }

                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    }, new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            com.lordaza.utils.CommonUtils.showSoftKeyboard(getContext());
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Writes an edited text into the element field that matches the view id. Fields with their own
     * id are matched first; only when none matches and the code is not -1 does it go to the
     * location branch, which picks the location by code, creating the location and its address if
     * missing. Date fields never reach here; they go through the picker.
     */
    private void applyFieldValue(TripElementModel element, int id, String fieldValue, int locationInitialBaseOrDateInitial1OrDateFinal2) {

        // The same setter serves matching fields of different types, such as the hotel name and
        // the flight number.
        if (id == R.id.tp_hotelName || id == R.id.tp_flightNumber) {

            element.setNameEntity(fieldValue);

        } else if (id == R.id.tp_carRentalHireFirm) {

            element.setName(fieldValue);

        } else if (id == R.id.tp_flightDepartureAirportName || id == R.id.tp_publicTransportDepartureLocation) {

            // A missing location object is created on demand, like a missing address below.
            if (element.getLocationInitial() == null) element.setLocationInitial(new LocationModel());
            element.getLocationInitial().setName(fieldValue);

        } else if (id == R.id.tp_flightArrivalAirportName || id == R.id.tp_publicTransportArrivalLocation) {

            if (element.getLocationFinal() == null) element.setLocationFinal(new LocationModel());
            element.getLocationFinal().setName(fieldValue);

        } else if (id == R.id.tp_flightConfirmationNumber || id == R.id.tp_hotelConfirmationNumber || id == R.id.tp_carRentalConfirmationNumber || id == R.id.tp_publicTransportConfirmationNumber) {

            element.setConfirmationInitial(fieldValue);

        } else if (id == R.id.tp_flightMembershipNumber || id == R.id.tp_hotelMembershipNumber) {

            element.setIdentifierMembership(fieldValue);

        } else if (id == R.id.tp_publicTransportSeatNumber) {

            element.setIdentifierEntity(fieldValue);

        } else if (id == R.id.tp_hotelRoomType || id == R.id.tp_carRentalCarType || id == R.id.tp_publicTransportTicketType) {

            element.setTypeEntity(fieldValue);

        } else if (id == R.id.tp_flightAgencyWebsite || id == R.id.tp_carRentalAgencyWebsite || id == R.id.tp_publicTransportAgencyWebsite) {

            element.setUrlReferrer(fieldValue);

        } else if (id == R.id.tp_hotelHotelWebsite) {

            element.setUrlWebsite(fieldValue);

        } else if (locationInitialBaseOrDateInitial1OrDateFinal2 != -1) {

            // Location rows and airport fields reach here. For example, tp_locationCity with code
            // 2 takes locationFinal and sets its address city.
            LocationModel location;

            // Any code other than 1 or 2 selects the base location.
            switch (locationInitialBaseOrDateInitial1OrDateFinal2) {

                case 2:
                    location = element.getLocationFinal();
                    break;

                case 1:
                    location = element.getLocationInitial();
                    break;

                default:
                    location = element.getLocationBase();
            }

            if (location == null) {
                location = new LocationModel();
                // A new location is attached to the element before being filled, so the edit is
                // kept in the element rather than in a detached object.
                if (locationInitialBaseOrDateInitial1OrDateFinal2 == 2) element.setLocationFinal(location);
                else if (locationInitialBaseOrDateInitial1OrDateFinal2 == 1) element.setLocationInitial(location);
                else element.setLocationBase(location);
            }

            // Created even for a phone edit, which writes to the location itself, so the address
            // is never null after any edit through this branch.
            if (location.getAddress() == null) {

                location.setAddress(new AddressModel());
            }

            if (id == R.id.tp_locationStreet) {

                location.getAddress().setStreet(fieldValue);

            } else if (id == R.id.tp_locationCity) {

                location.getAddress().setCity(fieldValue);

            } else if (id == R.id.tp_locationPostcode) {

                location.getAddress().setZipcode(fieldValue);

            } else if (id == R.id.tp_locationCountry) {

                location.getAddress().setCountry_id(fieldValue);

            } else if (id == R.id.tp_locationPhoneNumber) {

                location.setInternational_phone_number(fieldValue);

            } else if (id == R.id.tp_flightDepartureAirportCode || id == R.id.tp_flightArrivalAirportCode) {

                // Departure and arrival codes share this setter; the code chosen above decides
                // which location's address gets it.
                location.getAddress().setAirportCode(fieldValue);

            } else if (id == R.id.tp_flightDepartureAirportTerminal || id == R.id.tp_flightArrivalAirportTerminal) {

                location.getAddress().setAirportTerminal(fieldValue);
            }
        }
    }

    /**
     * State shared by showDatePicker, onDateSet and onTimeSet, which run in that order for one
     * edit. Opening a second picker before the first finishes overwrites these values.
     */
    private long elementId, tripId;
    private int fieldType;
    private DatePicker pickerDate;
    private int pickerHour, pickerMinute;
    /**
     * Set by the field tap handler just before showDatePicker and read by onDateSet.
     */
    boolean dateOnly;

    /**
     * Records which element, trip and date field are being edited, presets the date picker from an
     * existing date, and saves the preset time for onDateSet.
     */
    private void showDatePicker(long elementId, long tripId, final int locationInitialBaseOrDateInitial1OrDateFinal2, long date, long dateInitial) {

        this.elementId = elementId;
        this.tripId = tripId;
        this.fieldType = locationInitialBaseOrDateInitial1OrDateFinal2;

        DatePickerFragment dateFragment = new DatePickerFragment();
        dateFragment.setTargetFragment(this, 0);

        // A preset is used when the field has a date, or when it is the final date and only the
        // initial one is set: an empty arrival opens on the departure day and time.
        if (date != 0 || (fieldType == 2 && dateInitial != 0)) {

            // The picker is preset from the field's own date and time, or from the element's
            // initial ones when the field has none yet
            Calendar cal = new GregorianCalendar();
            // The Calendar uses the device's default zone, so the preset fields are local date and
            // time.
            cal.setTimeInMillis(date != 0 ? date : dateInitial);

            Bundle dateArgs = new Bundle();
            dateArgs.putInt("DATE_YEAR", cal.get(Calendar.YEAR));
            dateArgs.putInt("DATE_MONTH", cal.get(Calendar.MONTH));
            dateArgs.putInt("DATE_DAY", cal.get(Calendar.DATE));
            dateFragment.setArguments(dateArgs);

            // HOUR_OF_DAY is the 24-hour field the time picker takes, so 15:30 stores 15 here,
            // while MINUTE stores 30.
            pickerHour = cal.get(Calendar.HOUR_OF_DAY);
            pickerMinute = cal.get(Calendar.MINUTE);

        } else {

            // -1 tells onDateSet to open the time picker without a preset time.
            pickerHour = pickerMinute = -1;
        }

        // The picker fragment was given this fragment as its target before being shown.
        dateFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Receives the chosen date, then either opens the time picker or, for date-only fields, ends
     * the chain at once with midnight.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Kept because onTimeSet reads the year, month and day from this view, so it must be set
        // before onTimeSet runs, on both paths.
        pickerDate = view;

        // dateOnly was set by the tap handler for the field now being edited.
        if (!dateOnly) {

            TimePickerFragment timeFragment = new TimePickerFragment();
            timeFragment.setTargetFragment(this, 0);

            if (pickerHour != -1 && pickerMinute != -1) {

                // A midday instant of the chosen date, used only to ask whether daylight saving
                // applies on that day.
                long milliseconds = new GregorianCalendar(pickerDate.getYear(), pickerDate.getMonth(),
                        pickerDate.getDayOfMonth(), 12, 0).getTimeInMillis();

                Bundle timeArgs = new Bundle();
                // On a daylight-saving day the preset hour is lowered by the saving in whole
                // hours: pickerHour 15 with a saving of 3,600,000 ms gives 3,600,000 / 60 / 60 /
                // 1000 = 1, so TIME_HOUR is 14; otherwise it stays 15.
                timeArgs.putInt("TIME_HOUR", (pickerHour - (java.util.TimeZone.getDefault().inDaylightTime(new Date(milliseconds)) ? (int) (java.util.TimeZone.getDefault().getDSTSavings() / 60 / 60 / 1000) : 0)));
                timeArgs.putInt("TIME_MINUTE", pickerMinute);
                timeFragment.setArguments(timeArgs);
            }

            timeFragment.show(getFragmentManager(), "timePicker");

        } else {

            // Date-only fields skip the time picker and are saved as midnight of the chosen day.
            onTimeSet(null, 0, 0);
        }
    }

    /**
     * Combines the picked date and time into milliseconds, writes them into the element field
     * chosen by fieldType, stores the list, saves remotely and asks TPMainActivity to redisplay
     * the trips.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        // The DatePicker and GregorianCalendar both use months from 0, so the month passes through
        // unchanged; the result is in the device zone.
        long milliseconds = new GregorianCalendar(pickerDate.getYear(), pickerDate.getMonth(), pickerDate.getDayOfMonth(), hour, minute).getTimeInMillis();

        // Shift the local time by the zone offset (and DST when active)
        milliseconds += java.util.TimeZone.getDefault().getRawOffset();
        // The daylight check uses the instant after the raw shift. For a zone with a raw offset of
        // 3,600,000 ms and an active saving of 3,600,000 ms, local midnight gains 7,200,000 ms in
        // total.
        milliseconds += java.util.TimeZone.getDefault().inDaylightTime(new Date(milliseconds)) ? java.util.TimeZone.getDefault().getDSTSavings() : 0;

        TripListModel tripList = null;
        PreferenceStore preferenceStore = new PreferenceStore(getContext());

        boolean showHistoricTrips = getActivity().getIntent().getBooleanExtra("HISTORIC", false);

        if (showHistoricTrips) {

            tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);

        } else {

            tripList = preferenceStore.get("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
        }

        // The list is reloaded here, so edits stored after the picker opened are kept; if no trip
        // or element matches, nothing is written.
        for (TripModel t : tripList.getTrips()) {

            if (t.getId() == tripId) {

                for (TripElementModel element : t.getTripElements()) {

                    if (element.getId() == elementId) {

                        // fieldType 2 sets the final date, 1 the initial, and any other value the
                        // base date.
                        switch (fieldType) {

                            case 2:
                                element.setDateTimeFinal(milliseconds);
                                break;

                            case 1:
                                element.setDateTimeInitial(milliseconds);
                                break;

                            default:
                                element.setDateTimeBase(milliseconds);
                        }

                        if (showHistoricTrips) {

                            preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", tripList);

                        } else {

                            preferenceStore.put("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", tripList);
                        }

                        // The remote save has no callback; the stored list is already written
                        // before it runs.
                        repository.saveTripElement(element, false, false, null);

                        ((TPMainActivity) getActivity()).showTrips(tripList.getTrips(), tripList.getTrips().indexOf(t));

                        break;
                    }

                }

                break;
            }
        }
    }

    /**
     * Rewrites the three header rows of one card (title, second row, and times) from an element,
     * finding the card through layoutsById. Called when cards are built and after each text edit.
     * For an unknown type only the title is set, since the second-row and time switches have no
     * default.
     */
    private void updateCardSummary(TripElementModel element) {

        RelativeLayout fragmentContainer = layoutsById.get(element.getId());

        TextView fragmentContainerTextView = fragmentContainer.findViewById(R.id.tp_fragment_containerTextView);

        // "Flight" shares the default branch, so an unknown type gets the flight-style title.
        switch (element.getTripElementType().getName()) {

            case "Flight":
            default:

                // Only non-empty values are used; an empty name or code counts as missing.
                String airlineName = null;
                String airportCode = null;

                if (element.getNameEntity() != null && !element.getNameEntity().isEmpty()) {

                    airlineName = element.getNameEntity();
                }

                if (element.getLocationInitial() != null && element.getLocationInitial().getAddress() != null && element.getLocationInitial().getAddress().getAirportCode() != null && !element.getLocationInitial().getAddress().getAirportCode().isEmpty()) {

                    airportCode = element.getLocationInitial().getAddress().getAirportCode();
                }

                String cardTitle = null;

                // With airline "XY", code "ABC" and terminal "2" the title is "XY " + the
                // departure label + " ABC 2", with outer spaces trimmed. With neither airline nor
                // code the "not available" text is used and the terminal is not shown.
                if (airlineName == null && airportCode == null) {

                    cardTitle = getString(R.string.com_lordaza_tripplanner_departure_info_na);

                } else {

                    cardTitle = "";

                    if (airlineName != null) {

                        cardTitle = airlineName + " ";

                    }

                    if (airportCode != null) {

                        cardTitle += getString(R.string.com_lordaza_tripplanner_dep) + " " + airportCode + " ";
                    }

                    // Only a null terminal is skipped; an empty one adds nothing, and the trim
                    // below removes the trailing space left before it.
                    if (element.getLocationInitial() != null && element.getLocationInitial().getAddress() != null && element.getLocationInitial().getAddress().getAirportTerminal() != null) {

                        cardTitle += element.getLocationInitial().getAddress().getAirportTerminal();
                    }
                }

                fragmentContainerTextView.setText(cardTitle.trim());

                break;

            case "Hotel":

                String cardTitle2 = "";

                if (element.getNameEntity() != null && !element.getNameEntity().isEmpty()) {

                    cardTitle2 = element.getNameEntity();

                } else {

                    cardTitle2 = getString(R.string.com_lordaza_tripplanner_hotel_not_available);
                }

                fragmentContainerTextView.setText(cardTitle2);

                break;

            case "CarRental":

                String cardTitle3 = "";

                if (element.getName() != null && !element.getName().isEmpty()) {

                    cardTitle3 = element.getName();

                } else {

                    cardTitle3 = getString(R.string.com_lordaza_tripplanner_car_hire_firm_not_available);
                }

                fragmentContainerTextView.setText(cardTitle3);

                break;

            case "PublicTransport":

                String cardTitle4 = "";

                if (element.getLocationInitial() != null && element.getLocationInitial().getName() != null && !element.getLocationInitial().getName().isEmpty()) {

                    cardTitle4 = getString(R.string.com_lordaza_tripplanner_departure) + " " + element.getLocationInitial().getName();

                } else {

                    cardTitle4 = getString(R.string.com_lordaza_tripplanner_departure_location_na);
                }

                fragmentContainerTextView.setText(cardTitle4);

                break;
        }

        // The second row holds arrival info, room details, a pickup address or the arrival
        // location, depending on type.
        TextView datesTextView = fragmentContainer.findViewById(R.id.tp_fragment_containerSecondRow);

        switch (element.getTripElementType().getName()) {

            case "Flight":

                String sourceAbbreviation = null;

                // An empty arrival code counts as missing and shows the "not available" text; the
                // terminal is added only when there is a code.
                if (element.getLocationFinal() != null && element.getLocationFinal().getAddress() != null && element.getLocationFinal().getAddress().getAirportCode() != null && !element.getLocationFinal().getAddress().getAirportCode().isEmpty()) {

                    sourceAbbreviation = element.getLocationFinal().getAddress().getAirportCode();
                }

                String arrivalInfo = null;

                if (sourceAbbreviation != null) {

                    arrivalInfo = getString(R.string.com_lordaza_tripplanner_arr) + " " + sourceAbbreviation;

                    if (element.getLocationFinal() != null && element.getLocationFinal().getAddress() != null && element.getLocationFinal().getAddress().getAirportTerminal() != null) {

                        arrivalInfo += " " + element.getLocationFinal().getAddress().getAirportTerminal();
                    }

                } else {

                    arrivalInfo = getString(R.string.com_lordaza_tripplanner_arrival_info_na);
                }

                datesTextView.setText(arrivalInfo);

                break;

            case "Hotel":

                // Parts are joined with ", " only between parts that are present, so a missing
                // room type gives no leading comma.
                String datesTextView2 = "";
                String hotelTypeString = null;

                if (element.getTypeEntity() != null && !element.getTypeEntity().isEmpty()) {

                    hotelTypeString = element.getTypeEntity();

                    datesTextView2 += hotelTypeString;
                }

                String hotelPax = null;

                // One traveller gives "1 " plus the singular word, more give the count plus the
                // plural.
                if (element.getTripTravelers() != null && element.getTripTravelers().size() > 0) {

                    if (element.getTripTravelers().size() == 1) {

                        hotelPax = element.getTripTravelers().size() + " " + getString(R.string.com_lordaza_tripplanner_person);

                    } else {

                        hotelPax = element.getTripTravelers().size() + " " + getString(R.string.com_lordaza_tripplanner_people);
                    }

                    if (hotelTypeString != null) {

                        hotelPax = ", " + hotelPax;
                    }

                    datesTextView2 += hotelPax;
                }

                if (element.getDateTimeInitial() != 0 && element.getDateTimeFinal() != 0) {

                    // The night count is the hours between check-in and check-out, rounded up to
                    // whole days. For example 14:00 on one day to 11:00 two days later is 45 h: 45
                    // / 24 = 1 with 21 left over, so 2 nights.
                    long nightDuration = TimeUnit.MILLISECONDS.toHours(element.getDateTimeFinal() - element.getDateTimeInitial());

                    long nightCount = nightDuration / 24;

                    // A partial day counts as a full night
                    if (nightDuration % 24 > 0) {

                        nightCount++;
                    }

                    // A check-out at or before check-in gives 0 or fewer hours and hence no night
                    // count in the row.
                    if (nightCount > 0) {

                        String nightCountString = "";

                        if (nightCount == 1) {

                            nightCountString = nightCount + " " + getString(R.string.com_lordaza_tripplanner_night);

                        } else {

                            nightCountString = nightCount + " " + getString(R.string.com_lordaza_tripplanner_nights);
                        }

                        // A comma is added only when something came before the night count in the
                        // row.
                        if (hotelTypeString != null || hotelPax != null) {

                            nightCountString = ", " + nightCountString;
                        }

                        datesTextView2 = datesTextView2 + nightCountString;
                    }

                }

                // Falls back when type, travellers and nights were all missing.
                if (datesTextView2.isEmpty()) {

                    datesTextView2 = getString(R.string.com_lordaza_tripplanner_details_not_available);
                }

                datesTextView.setText(datesTextView2);

                break;

            case "CarRental":

                // This is the same second-row view as datesTextView, looked up again.
                TextView mCarRentalLocationTextView = fragmentContainer.findViewById(R.id.tp_fragment_containerSecondRow);

                // secondRow true makes formatAddressText show the "address not available" text
                // when the pickup address is empty, and a null prefix leaves out the label and
                // bold tags.
                formatAddressText(element, 1, true, mCarRentalLocationTextView, null);

                break;

            case "PublicTransport":

                String cardSubtitle5 = "";

                if (element.getLocationFinal() != null && element.getLocationFinal().getName() != null && !element.getLocationFinal().getName().isEmpty()) {

                    cardSubtitle5 = getString(R.string.com_lordaza_tripplanner_arrival) + " " + element.getLocationFinal().getName();

                } else {

                    cardSubtitle5 = getString(R.string.com_lordaza_tripplanner_arrival_location_na);
                }

                datesTextView.setText(cardSubtitle5);

                break;
        }

        // Only flights and public transport show times. A date of 0 leaves the text as it was, so
        // clearing a time does not blank it here.
        TextView dateAndTime = fragmentContainer.findViewById(R.id.tp_fragment_containerDateTextView);

        switch (element.getTripElementType().getName()) {

            case "Flight":

                // Only the clock time is shown, with "a.m."/"p.m." turned into "AM"/"PM" as in the
                // detail rows.
                if (element.getDateTimeInitial() != 0) {

                    String dateValue = com.lordaza.utils.DateFormatter.formatDate(element.getDateTimeInitial(), "h:mm a", 0);
                    dateAndTime.setText(dateValue.replace("a.m.", "AM").replace("p.m.", "PM"));
                }

                if (element.getDateTimeFinal() != 0) {

                    TextView finalDateTextView = fragmentContainer.findViewById(R.id.tp_fragment_containerFinalDateTextView);
                    String dateValue = com.lordaza.utils.DateFormatter.formatDate(element.getDateTimeFinal(), "h:mm a", 0).replace("a.m.", "AM").replace("p.m.", "PM");
                    finalDateTextView.setText(dateValue.replace("a.m.", "AM").replace("p.m.", "PM"));
                }

                break;

            case "PublicTransport":

                if (element.getDateTimeInitial() != 0) {

                    String dateValue = com.lordaza.utils.DateFormatter.formatDate(element.getDateTimeInitial(), "h:mm a", 0);
                    dateAndTime.setText(dateValue.replace("a.m.", "AM").replace("p.m.", "PM"));
                }

                if (element.getDateTimeFinal() != 0) {

                    TextView finalDateTextView = fragmentContainer.findViewById(R.id.tp_fragment_containerFinalDateTextView);
                    String dateValue = com.lordaza.utils.DateFormatter.formatDate(element.getDateTimeFinal(), "h:mm a", 0);
                    finalDateTextView.setText(dateValue.replace("a.m.", "AM").replace("p.m.", "PM"));
                }

                break;
        }
    }

    /**
     * Joins the street, city, zipcode and country of the initial (type 1) or final (type 2)
     * location into one line, sets it on the view and returns the rendered plain text. With street
     * empty, city "Town", zipcode "123" and country "XX", the line is "Town, 123, XX"; with prefix
     * "Location:" the view shows "Location: " and the address in bold.
     */
    public static String formatAddressText(TripElementModel element, int type, boolean secondRow, View view, CharSequence prefix) {

        String locationAddress = "";
        AddressModel address = null;

        // Any type other than 1 or 2 leaves address null, giving an empty line.
        switch (type) {

            case 1:

                if (element.getLocationInitial() != null && element.getLocationInitial().getAddress() != null) {

                    address = element.getLocationInitial().getAddress();
                }

                break;

            case 2:

                if (element.getLocationFinal() != null && element.getLocationFinal().getAddress() != null) {

                    address = element.getLocationFinal().getAddress();
                }

                break;
        }

        // Each part is added only if non-empty, and a separator follows it only if a later part is
        // present, so the line never ends with a comma.
        if (address != null) {

            if (address.getStreet() != null && !address.getStreet().isEmpty()) {

                locationAddress += address.getStreet();

                if ((address.getCity() != null && !address.getCity().isEmpty()) || (address.getZipcode() != null && !address.getZipcode().isEmpty()) || (address.getCountry_id() != null && !address.getCountry_id().isEmpty())) {

                    locationAddress += ", ";
                }
            }

            if (address.getCity() != null && !address.getCity().isEmpty()) {

                locationAddress += address.getCity();

                if ((address.getZipcode() != null && !address.getZipcode().isEmpty()) || (address.getCountry_id() != null && !address.getCountry_id().isEmpty())) {

                    locationAddress += ", ";
                }
            }

            if (address.getZipcode() != null && !address.getZipcode().isEmpty()) {

                locationAddress += address.getZipcode();

                if (address.getCountry_id() != null && !address.getCountry_id().isEmpty()) {

                    locationAddress += ", ";
                }
            }

            if (address.getCountry_id() != null && !address.getCountry_id().isEmpty()) {

                locationAddress += address.getCountry_id();
            }
        }

        // Only the card's second row gets the "not available" text; detail rows keep an empty
        // value after their label.
        if (locationAddress.isEmpty() && secondRow) {

            locationAddress = view.getContext().getString(R.string.com_lordaza_tripplanner_address_not_available);
        }

        // With a prefix the address is bolded after the label for Html.fromHtml; without one the
        // plain address is used.
        String fullValue = prefix != null ? prefix + " <b>" + locationAddress + "</b>" : locationAddress;

        ((TextView) view).setText(Html.fromHtml(fullValue));

        // The result is the text as rendered by Html.fromHtml, so it contains no tags.
        return ((TextView) view).getText().toString();
    }
}

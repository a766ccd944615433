package com.lordaza.tripplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordaza.tripplanner.model.AddressModel;
import com.lordaza.tripplanner.model.CountryModel;
import com.lordaza.tripplanner.model.EmailModel;
import com.lordaza.tripplanner.model.LocationModel;
import com.lordaza.tripplanner.model.TripElementModel;
import com.lordaza.tripplanner.model.TripElementTypeModel;
import com.lordaza.tripplanner.model.TripListModel;
import com.lordaza.tripplanner.model.TripModel;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.interfaces.ResponseCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest extends HostSession {
    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;
    private static final String USER = "dev.one@company.example";

    private final TimeZone zone = TimeZone.getDefault();
    private DashBoardActivity dashboard;
    private TPMainActivity planner;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Element times are wall clock stored as UTC; the device zone is UTC so that dates read plainly. */
    @Before
    public void logInAndUtc() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        dashboard = logInToDashboard(USER, "PLACEHOLDER_PASSWORD_1");
    }

    // ---- helpers ----

    private static ResponseCallback into(final String[] answer) {
        return new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        };
    }

    private static TripElementModel element(String type, long departure, long arrival) {
        TripElementModel e = new TripElementModel();
        TripElementTypeModel t = new TripElementTypeModel();
        t.setName(type);
        e.setTripElementType(t);
        e.setDateTimeInitial(departure);
        e.setDateTimeFinal(arrival);
        for (int i = 0; i < 3; i++) {
            LocationModel l = new LocationModel();
            l.setAddress(new AddressModel());
            if (i == 0) e.setLocationBase(l);
            if (i == 1) e.setLocationInitial(l);
            if (i == 2) e.setLocationFinal(l);
        }
        return e;
    }

    /** Saves a trip and its elements on the server through the app's repository; answers its id. */
    private long seedTrip(String name, TripElementModel... elements) throws Exception {
        TripRepository repository = new TripRepository(dashboard);
        TripModel trip = new TripModel();
        trip.setName(name);
        final String[] answer = new String[1];
        repository.saveTrip(trip, true, into(answer));
        waitFor("the saved trip", () -> answer[0] != null);
        long id = new JSONObject(answer[0]).getLong("data");
        for (TripElementModel e : elements) {
            e.setTrip(id);
            answer[0] = null;
            repository.saveTripElement(e, true, false, into(answer));
            waitFor("the saved element", () -> answer[0] != null);
            e.setId(new JSONObject(answer[0]).getJSONObject("data").getLong("id"));
        }
        return id;
    }

    /** The server's trips (current or historic), read back through the app's repository. */
    private List<TripModel> serverTrips(boolean historic) throws Exception {
        final String[] answer = new String[1];
        TripRepository.fetchTrips(dashboard, historic, into(answer), null);
        waitFor("the server's trips", () -> answer[0] != null);
        return Arrays.asList(new Gson().fromJson(new JSONObject(answer[0]).getJSONArray("data").toString(), TripModel[].class));
    }

    private static TripModel named(List<TripModel> trips, String name) {
        for (TripModel trip : trips) if (name.equals(trip.getName())) return trip;
        return null;
    }

    private List<EmailModel> serverEmails() throws Exception {
        final String[] answer = new String[1];
        new TripRepository(dashboard).fetchEmails(into(answer));
        waitFor("the server's emails", () -> answer[0] != null);
        return Arrays.asList(new Gson().fromJson(new JSONObject(answer[0]).getJSONArray("data").toString(), EmailModel[].class));
    }

    /** Opens the trip planner from the dashboard grid; the intent it would start with. */
    private Intent tripPlannerIntent() throws Exception {
        Intent next = tapService(dashboard, "Trip Planner", TPMainActivity.class);
        return next;
    }

    private TPMainActivity start(Intent intent) throws Exception {
        final TPMainActivity activity = Robolectric.buildActivity(TPMainActivity.class, intent).setup().get();
        waitFor("the trips", () -> ((android.support.v4.view.ViewPager) activity.findViewById(R.id.tp_main_viewPager)).getAdapter() != null);
        return activity;
    }

    private TPMainActivity openTripPlanner() throws Exception {
        planner = start(tripPlannerIntent());
        if (!planner.getIntent().getBooleanExtra("HISTORIC", false)) {
            waitFor("the emails", () -> prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", com.lordaza.tripplanner.model.EmailListModel.class) != null);
        }
        return planner;
    }

    private static List<String> tabNames(TPMainActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tp_main_tabLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tp_tabTextView1)).getText().toString());
        }
        return names;
    }

    private static View tabView(TPMainActivity activity, int index, int id) {
        return ((TabLayout) activity.findViewById(R.id.tp_main_tabLayout)).getTabAt(index).getCustomView().findViewById(id);
    }

    /** The shown page of trip elements. */
    private View page() throws Exception {
        waitFor("idle", () -> true);
        for (Fragment fragment : planner.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TripElementsFragment && fragment.getUserVisibleHint() && fragment.getView() != null) return fragment.getView();
        }
        throw new AssertionError("no page shows");
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    /** The newest dialog of the app's own builders that still shows (progress dialogs come and go around it). */
    private static AlertDialog shownDialog() throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("a dialog", () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (found[0] = (AlertDialog) shown.get(i)) != null;
            }
            return false;
        });
        return found[0];
    }

    private static void press(Dialog dialog, int which) throws Exception {
        ((AlertDialog) dialog).getButton(which).performClick();
        waitFor("idle", () -> true);
    }

    /** Taps the row with this text in the shown dialog's list. */
    private static void tapRow(String text) throws Exception {
        AlertDialog dialog = shownDialog();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (view.getText().toString().equals(text)) {
                ((View) view.getParent()).performClick();
                waitFor("idle", () -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Fills the trip name and destination of the shown trip dialog and saves. */
    private void enterTripDetails(String name, String country) throws Exception {
        AlertDialog dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.textInputEditText)).setText(name);
        ((Spinner) dialog.findViewById(R.id.tp_spinner)).setSelection(CountryModel.getCountryNames(planner).indexOf(country));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor("idle", () -> true);
    }

    /** Long-presses the card header and picks the context menu item. */
    private void contextAction(View header, int item) throws Exception {
        header.performLongClick();
        planner.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item));
        waitFor("idle", () -> true);
    }

    private View headerOf(String confirmation) throws Exception {
        final View[] header = new View[1];
        waitFor("the card " + confirmation, () -> {
            View shown;
            try {
                shown = page();
            } catch (AssertionError noPageYet) {
                return false;
            }
            for (TextView view : views(shown, TextView.class, new ArrayList<TextView>())) {
                if (view.getText().toString().endsWith(confirmation)) {
                    View card = view;
                    while (card.getId() != R.id.tp_fragment_container) card = (View) card.getParent();
                    return (header[0] = card.findViewById(R.id.tp_fragment_headerLayout)) != null;
                }
            }
            return false;
        });
        return header[0];
    }

    // ---- jobs ----

    @Test
    public void tripsShowAsSortedTabsAndAnEndedTripMovesToTheHistoricList() throws Exception {
        long now = System.currentTimeMillis();
        seedTrip("Lisbon", element("Flight", now + 10 * DAY, now + 10 * DAY + 3 * HOUR), element("Hotel", now + 10 * DAY, now + 14 * DAY));
        seedTrip("Paris", element("Flight", now + 2 * DAY, now + 2 * DAY + 2 * HOUR));
        seedTrip("Oslo", element("Flight", now - 4 * DAY, now - 4 * DAY + 2 * HOUR));

        openTripPlanner();

        assertEquals(Arrays.asList("Paris", "Lisbon"), tabNames(planner));
        assertEquals(planner.getString(R.string.com_lordaza_tripplanner_trip_moved), ShadowToast.getTextOfLatestToast());
        TripModel lisbon = named(serverTrips(false), "Lisbon");
        assertEquals(now + 10 * DAY, lisbon.getStartDate());
        assertEquals(now + 14 * DAY, lisbon.getEndDate());
        assertTrue(lisbon.getDrawableName().startsWith("com_lordaza_tripplanner_trip_image"));

        shadowOf(planner).clickMenuItem(R.id.tp_menu_historic_trips);
        Intent historic = nextStarted();
        assertTrue(historic.getBooleanExtra("HISTORIC", false));
        planner = start(historic);
        assertEquals(Arrays.asList("Oslo"), tabNames(planner));
    }

    @Test
    public void emailsAreListedAddedWithFormatAndDuplicateChecksAndRemoved() throws Exception {
        openTripPlanner();
        AlertDialog validation = shownDialog();
        assertEquals(planner.getString(R.string.com_lordaza_tripplanner_email_validation_required),
                ((TextView) validation.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(Arrays.asList(USER), addresses(serverEmails()));
        press(validation, DialogInterface.BUTTON_POSITIVE);

        shadowOf(planner).clickMenuItem(R.id.tp_menu_manage_emails);
        AlertDialog manage = shownDialog();
        TableLayout rows = views(manage.getWindow().getDecorView(), TableLayout.class, new ArrayList<TableLayout>()).get(0);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        waitFor("idle", () -> true);
        AlertDialog add = shownDialog();
        EditText input = (EditText) add.findViewById(R.id.textInputEditText);
        input.setText("not an address");
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(planner.getString(R.string.com_lordaza_utils_toast_enter_email), ShadowToast.getTextOfLatestToast());
        input.setText("DEV.ONE@company.example");
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(planner.getString(R.string.com_lordaza_tripplanner_email_already_added), ShadowToast.getTextOfLatestToast());
        input.setText("trips@company.example");
        press(add, DialogInterface.BUTTON_POSITIVE);
        waitFor("the server's new address", () -> server.bodies("POST /api/v1/" + localePath() + "/tripplanner/add/email").size() == 2);
        assertEquals(Arrays.asList(USER, "trips@company.example"), addresses(serverEmails()));

        tapRow("trips@company.example");
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the removal", () -> server.bodies("POST /api/v1/" + localePath() + "/tripplanner/delete/email").size() == 1);
        assertEquals(Arrays.asList(USER), addresses(serverEmails()));
    }

    private String localePath() {
        return new com.lordaza.utils.LocaleHelper(app).getLocale() + "/user/" + com.lordaza.utils.model.UserDetailsModel.get(app).getData().getSubscriber().getId();
    }

    private static List<String> addresses(List<EmailModel> emails) {
        List<String> list = new ArrayList<>();
        for (EmailModel e : emails) list.add(e.getAddress());
        return list;
    }

    @Test
    public void premiumHelpShowsOnceAnEmailIsVerified() throws Exception {
        new TripRepository(dashboard).addEmail(USER);
        waitFor("the linked address", () -> server.verifyTripEmail(USER, USER));

        openTripPlanner();
        AlertDialog help = shownDialog();
        ((CheckBox) help.findViewById(R.id.tp_helpDialogCheckBox)).setChecked(true);
        press(help, DialogInterface.BUTTON_POSITIVE);

        assertTrue(prefs.getBoolean("DO_NOT_SHOW_DIALOG"));
    }

    @Test
    public void elementsAreAddedToANewTripThenToTheExistingOne() throws Exception {
        openTripPlanner();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);

        planner.findViewById(R.id.tp_main_fab).performClick();
        tapRow("Hotel");
        enterTripDetails("Rome", "Italy");
        waitFor("the new trip", () -> tabNames(planner).size() == 1);

        planner.findViewById(R.id.tp_main_fab).performClick();
        tapRow("Flight");
        tapRow(planner.getString(R.string.com_lordaza_tripplanner_menu_add_existing));
        waitFor("the second element", () -> named(serverTrips(false), "Rome").getTripElements().size() == 2);

        TripModel rome = named(serverTrips(false), "Rome");
        assertEquals("Italy", rome.getDestinationCountry());
        assertEquals("Hotel", rome.getTripElements().get(0).getTripElementType().getName());
        assertEquals("Flight", rome.getTripElements().get(1).getTripElementType().getName());
        assertEquals(Arrays.asList("Rome"), tabNames(planner));
    }

    @Test
    public void elementFieldsAndDepartureTimeAreEdited() throws Exception {
        long departure = new GregorianCalendar(2031, Calendar.MAY, 3, 15, 30).getTimeInMillis();
        seedTrip("Madrid", element("Flight", departure, departure + 2 * HOUR));
        openTripPlanner();

        page().findViewById(R.id.tp_flightNumber).performClick();
        AlertDialog edit = shownDialog();
        ((EditText) edit.findViewById(R.id.textInputEditText)).setText("XY123");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        waitFor("the saved name", () -> "XY123".equals(named(serverTrips(false), "Madrid").getTripElements().get(0).getNameEntity()));

        page().findViewById(R.id.tp_flightDepartureTime).performClick();
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, date.getDatePicker().getDayOfMonth());
        date.updateDate(2031, Calendar.MAY, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the time picker", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(15, shadowOf(time).getHourOfDay());
        time.updateTime(9, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        long expected = new GregorianCalendar(2031, Calendar.MAY, 4, 9, 45).getTimeInMillis();
        waitFor("the saved departure", () -> named(serverTrips(false), "Madrid").getTripElements().get(0).getDateTimeInitial() == expected);
    }

    @Test
    public void elementsAreMovedSplitAndTheLastDeletedWithItsTrip() throws Exception {
        long now = System.currentTimeMillis();
        TripElementModel outbound = element("Flight", now + 2 * DAY, 0);
        outbound.setConfirmationInitial("OUT1");
        TripElementModel back = element("Flight", now + 5 * DAY, 0);
        back.setConfirmationInitial("BACK2");
        TripElementModel hotel = element("Hotel", now + 3 * DAY, 0);
        hotel.setConfirmationInitial("HOT3");
        final long athens = seedTrip("Athens", outbound, back);
        seedTrip("Crete", hotel);
        openTripPlanner();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);

        // Move the return flight from Athens to Crete
        contextAction(headerOf("BACK2"), R.id.menu_move);
        tapRow("Crete");
        waitFor("the moved element", () -> named(serverTrips(false), "Crete").getTripElements().size() == 2);

        // Split the hotel off Crete into a new trip
        ((TabLayout) planner.findViewById(R.id.tp_main_tabLayout)).getTabAt(1).select();
        contextAction(headerOf("HOT3"), R.id.menu_create);
        enterTripDetails("Island stay", "Greece");
        waitFor("the split trip with its element", () -> {
            TripModel split = named(serverTrips(false), "Island stay");
            return split != null && split.getTripElements() != null && !split.getTripElements().isEmpty();
        });
        assertEquals(hotel.getId(), named(serverTrips(false), "Island stay").getTripElements().get(0).getId());
        assertEquals(1, named(serverTrips(false), "Crete").getTripElements().size());

        // Delete Athens' last element: the trip goes too
        ((TabLayout) planner.findViewById(R.id.tp_main_tabLayout)).getTabAt(0).select();
        contextAction(headerOf("OUT1"), R.id.menu_delete);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the deleted trip", () -> named(serverTrips(false), "Athens") == null);
        assertFalse(tabNames(planner).contains("Athens"));
        waitFor("the trip deleted event", () -> server.bodies("POST /api/v1/pinc/logEvent").toString().contains("\"" + athens + "\""));
    }

    @Test
    public void tripNameAndCountryAreEditedAndTheTravelGuideOpens() throws Exception {
        seedTrip("Weekend", element("Hotel", System.currentTimeMillis() + DAY, 0));
        openTripPlanner();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);

        tabView(planner, 0, R.id.tp_tabTextView2).performClick();
        enterTripDetails("Lisbon break", "Portugal");
        waitFor("the saved trip", () -> named(serverTrips(false), "Lisbon break") != null);
        assertEquals("Portugal", named(serverTrips(false), "Lisbon break").getDestinationCountry());

        tabView(planner, 0, R.id.tp_tabTextView3).performClick();
        Intent guide = nextStarted();
        assertEquals(TPWebView.class.getName(), guide.getComponent().getClassName());
        assertEquals(CountryModel.get("Portugal").getGoogleDestinationLink(), guide.getStringExtra("servicesURL"));
    }

    // ---- rules ----

    @Test
    public void cachedTripsShowWhenTheServerCannotBeReached() throws Exception {
        TripModel cached = new TripModel();
        cached.setName("Cached trip");
        TripListModel list = new TripListModel();
        list.setTrips(new ArrayList<>(Arrays.asList(cached)));
        prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", list);
        Intent intent = tripPlannerIntent();
        AppConfig.localServer = "http://127.0.0.1:1";
        AppConstants.initUrls();

        planner = start(intent);

        assertEquals(Arrays.asList("Cached trip"), tabNames(planner));
    }

    @Test
    public void tripDatesComeFromTheElementsWhenOnlyOneEndIsKnown() throws Exception {
        long now = System.currentTimeMillis();
        seedTrip("Arrivals only", element("Flight", 0, now + 5 * DAY));
        seedTrip("Departures only", element("Flight", now + 3 * DAY, 0));

        openTripPlanner();

        assertEquals(Arrays.asList("Departures only", "Arrivals only"), tabNames(planner));
        TripModel departures = named(serverTrips(false), "Departures only");
        assertEquals(now + 3 * DAY, departures.getStartDate());
        assertEquals(now + 3 * DAY, departures.getEndDate());
        TripModel arrivals = named(serverTrips(false), "Arrivals only");
        assertEquals(now + 5 * DAY, arrivals.getStartDate());
        assertEquals(now + 5 * DAY, arrivals.getEndDate());
        assertEquals(com.lordaza.utils.DateFormatter.formatDate(now + 5 * DAY, "d MMM", 0),
                ((TextView) tabView(planner, 1, R.id.tp_tabTextView2)).getText().toString());
    }

    @Test
    public void tripsMoveToTheHistoricListOnly36HoursAfterTheirEnd() throws Exception {
        long now = System.currentTimeMillis();
        seedTrip("Ended 35 h ago", element("Flight", now - 37 * HOUR, now - 35 * HOUR));
        seedTrip("Ended 37 h ago", element("Flight", now - 39 * HOUR, now - 37 * HOUR));

        openTripPlanner();

        assertEquals(Arrays.asList("Ended 35 h ago"), tabNames(planner));
        TripListModel historic = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);
        assertEquals("Ended 37 h ago", historic.getTrips().get(0).getName());
        assertEquals(1, historic.getTrips().size());
    }

    @Test
    public void elementCardsAreGroupedByDayInTimeOrderWithUndatedOnesLast() throws Exception {
        long day1 = new GregorianCalendar(2031, Calendar.MAY, 3).getTimeInMillis();
        TripElementModel late = element("Flight", day1 + 18 * HOUR, 0);
        late.setConfirmationInitial("LATE");
        TripElementModel early = element("Flight", day1 + 8 * HOUR, 0);
        early.setConfirmationInitial("EARLY");
        TripElementModel next = element("Hotel", day1 + DAY + 12 * HOUR, 0);
        next.setConfirmationInitial("NEXT");
        TripElementModel undated = element("Hotel", 0, 0);
        undated.setConfirmationInitial("UNDATED");
        seedTrip("Porto", late, undated, next, early);

        openTripPlanner();

        LinearLayout days = (LinearLayout) ((ViewGroup) page()).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView bar = (TextView) days.getChildAt(i).findViewById(R.id.tp_date_bar_textView);
            if (bar != null) {
                shown.add(bar.getText().toString());
                continue;
            }
            for (TextView text : views(days.getChildAt(i), TextView.class, new ArrayList<TextView>())) {
                for (String code : new String[]{"LATE", "EARLY", "NEXT", "UNDATED"}) {
                    if (text.getText().toString().endsWith(" " + code)) shown.add(code);
                }
            }
        }
        assertEquals(Arrays.asList(com.lordaza.utils.DateFormatter.formatDate(day1, "EEEE, MMMM dd", 0), "EARLY", "LATE",
                com.lordaza.utils.DateFormatter.formatDate(day1 + DAY, "EEEE, MMMM dd", 0), "NEXT",
                planner.getString(R.string.com_lordaza_tripplanner_na_please_fill_date), "UNDATED"), shown);
    }
}

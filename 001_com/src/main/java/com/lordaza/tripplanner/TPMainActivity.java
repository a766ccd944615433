/*
 * Shows the user's trips as tabs over a ViewPager and lets the user edit trips, add trip elements
 * and manage the email addresses the service keeps. Launch extras choose premium or free mode and
 * current or historic trips, and onCreate sets those flags before any view or menu code reads
 * them. Trip lists and the email list are cached in PreferenceStore under fixed keys. showTrips
 * rewrites the trip cache in tab order, so handlers that later read the cache by tab position rely
 * on it having run first. Network calls go through TripRepository and report back through
 * ResponseCallback.
 */
package com.lordaza.tripplanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.tripplanner.model.AddressModel;
import com.lordaza.tripplanner.model.CoordinatesModel;
import com.lordaza.tripplanner.model.CountryModel;
import com.lordaza.tripplanner.model.EmailListModel;
import com.lordaza.tripplanner.model.EmailModel;
import com.lordaza.tripplanner.model.LocationModel;
import com.lordaza.tripplanner.model.TripElementModel;
import com.lordaza.tripplanner.model.TripElementTypeModel;
import com.lordaza.tripplanner.model.TripListModel;
import com.lordaza.tripplanner.model.TripModel;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.gesture.SwipeGestureListener;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TPMainActivity extends CommonActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private TripRepository tripService;
    private TripPagerAdapter pagerAdapter;
    private PreferenceStore prefs;
    /**
     * Set from the HISTORIC launch extra. It picks which cached trip key is read and written,
     * hides the historic menu entry, skips the email fetch and keeps showTrips from moving ended
     * trips into the historic cache.
     */
    private boolean historic = false;
    /**
     * True only when the servicesID extra equals the premium service UUID. It drives the logo, the
     * help menu item, the help dialog and which service key is sent to Analytics.
     */
    private boolean premium = false;
    /**
     * Server ids of elements created while this activity is alive, added after each successful
     * element save. onDestroy looks them up in the cached current trips.
     */
    private ArrayList<Long> newElementIds = new ArrayList<>();
    private ImageView chevronLeft, chevronRight;
    /**
     * Drawable resource names, one of which is picked at random for a trip with no image.
     * showTrips turns the chosen name into a resource id with getIdentifier.
     */
    private String[] drawableNames = {"com_lordaza_tripplanner_trip_image0", "com_lordaza_tripplanner_trip_image1", "com_lordaza_tripplanner_trip_image2", "com_lordaza_tripplanner_trip_image3", "com_lordaza_tripplanner_trip_image4", "com_lordaza_tripplanner_trip_image5", "com_lordaza_tripplanner_trip_image6", "com_lordaza_tripplanner_trip_image7", "com_lordaza_tripplanner_trip_image8", "com_lordaza_tripplanner_trip_image9", "com_lordaza_tripplanner_trip_image10", "com_lordaza_tripplanner_trip_image11", "com_lordaza_tripplanner_trip_image12", "com_lordaza_tripplanner_trip_image13", "com_lordaza_tripplanner_trip_image14", "com_lordaza_tripplanner_trip_image15", "com_lordaza_tripplanner_trip_image16", "com_lordaza_tripplanner_trip_image17", "com_lordaza_tripplanner_trip_image18", "com_lordaza_tripplanner_trip_image19", "com_lordaza_tripplanner_trip_image20", "com_lordaza_tripplanner_trip_image21"};
    /**
     * Kept as fields so that row and button listeners created while building a dialog can dismiss
     * or reach it after it has been created.
     */
    private AlertDialog manageEmailsDialog, addEmailDialog, removeEmailDialog;
    /**
     * The listener added by the last showTrips call, kept so the next call can remove it before
     * adding its own.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_lordaza_tripplanner_main_activity_layout);
        // The premium flag has to be set before setupActionBar and findViews, because both read it
        // to pick the title key and the logo visibility.
        if (getIntent().hasExtra("servicesID") && getIntent().getStringExtra("servicesID").equals(ServiceKeys.getInstance().getServiceUuid("serviceTripPlannerPremiumKey"))) {
            premium = true;
        }

        if (getIntent().getBooleanExtra("HISTORIC", false)) {
            historic = true;
            this.setupActionBar(getString(R.string.com_lordaza_tripplanner_historic_trips), true, false, false);
        } else {
            this.setupActionBar(UserDetailsModel.getServiceName(this, premium ? "serviceTripPlannerPremiumKey" : "serviceTripPlannerFreemiumKey"), true, false, false);
        }
        this.getSupportActionBar().setElevation(2);
        prefs = new PreferenceStore(this);
        // findViews must follow the premium check, and the views it finds must exist before
        // loadTrips, whose callbacks call showTrips on tabLayout, viewPager and the chevrons.
        findViews();
        setupFab();
        tripService = new TripRepository(this);
        loadTrips();
        // The email list is fetched only on the current-trips screen; the historic screen leaves
        // the cached email list as it is.
        if (!historic) {
            tripService.fetchEmails(new ResponseCallback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    JSONObject response = new JSONObject(result);
                    JSONArray emails = response.getJSONArray("data");

                    // The "data" array is turned back into JSON text so Gson can map it into
                    // EmailModel objects through the TypeToken's generic list type.
                    ArrayList<EmailModel> emailModels = (ArrayList<EmailModel>) new Gson().fromJson(emails.toString(), new TypeToken<ArrayList<EmailModel>>() {
                    }.getType());

                    EmailListModel emailHolder = new EmailListModel();
                    String mainEmail = UserDetailsModel.get(TPMainActivity.this).getData().getSubscriber().getEmail();
                    boolean foundMainEmail = false;
                    boolean foundVerifiedEmail = false;

                    // The main-email match is exact and case-sensitive. foundVerifiedEmail becomes
                    // true as soon as any address, main or not, has status VERIFIED.
                    for (EmailModel model : emailModels) {
                        if (model.getAddress().equals(mainEmail)) {
                            foundMainEmail = true;
                        }

                        if (model.getStatus().equals("VERIFIED")) {
                            foundVerifiedEmail = true;
                        }
                    }

                    // When the subscriber's own address is not on the server list, it is put first
                    // as UNVERIFIED and also sent to the server with addEmail. The manage dialog
                    // relies on the main address being present so it can block its removal.
                    if (!foundMainEmail) {
                        EmailModel model = new EmailModel();
                        model.setAddress(mainEmail);
                        model.setStatus("UNVERIFIED");

                        emailModels.add(0, model);
                        tripService.addEmail(mainEmail);
                    }

                    emailHolder.setEmails(emailModels);
                    // Cached so the manage, add and remove dialogs can work without another
                    // request; each of them reads this key back.
                    prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", emailHolder);
                    // The address inserted above is UNVERIFIED, so it never counts as verified.
                    // Without a verified address the user gets a non-cancelable dialog with no
                    // negative button. The help dialog is offered only when some address is
                    // verified, the user is premium and has not ticked "do not show".
                    if (!foundVerifiedEmail) {
                        new DialogBuilder(TPMainActivity.this).setNegativeButtonText((String) null).setCancelable(false).setTitle(R.string.com_lordaza_tripplanner_email_validation_required).setMessage(R.string.com_lordaza_tripplanner_email_validation_required_msg).show(new CustomDialogInterface() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                    } else if (premium && !prefs.getBoolean("DO_NOT_SHOW_DIALOG")) {
                        showHelpDialog();
                    }
                }

                @Override
                public void onError(VolleyError error) throws JSONException {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // For each id in newElementIds it searches the cached current trips. On a match it builds
        // an ElementInfo and stops both loops for that id. Ids whose element is no longer cached
        // are skipped. For example, with ids [7, 9] where element 9 was removed, one ElementInfo
        // is built and one event is sent.
        if (prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class) != null) {
            ArrayList<TripModel> trips = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class).getTrips();
            ArrayList<Events.DeleteTripRequest.ElementInfo> list = new ArrayList<>();
            boolean found;
            for (long id : newElementIds) {
                found = false;
                for (TripModel trip : trips) {
                    for (TripElementModel element : trip.getTripElements()) {
                        if (element.getId() == id) {
                            found = true;
                            // Both address texts come from TripElementsFragment.formatAddressText,
                            // using positions 1 and 2 and a throwaway TextView. The other fields
                            // are the element's type name, start and end times and its two URLs.
                            list.add(new Events.DeleteTripRequest.ElementInfo(element.getTripElementType().getName(), element.getDateTimeInitial(), element.getDateTimeFinal(), TripElementsFragment.formatAddressText(element, 1, false, new TextView(this), ""), TripElementsFragment.formatAddressText(element, 2, false, new TextView(this), ""), null, element.getUrlReferrer(), element.getUrlWebsite()));
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }

            for (Events.DeleteTripRequest.ElementInfo model : list) {
                new Events.DeleteTripRequest().setData(model).send(this);
            }
        }
        // super.onDestroy runs after the events are sent, while the activity can still serve as
        // their Context.
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.com_lordaza_tripplanner_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Help is offered only to premium users. The historic entry is hidden on the historic
        // screen itself, so historic screens cannot be stacked from the menu. Returning true keeps
        // the menu visible.
        if (!premium) {
            menu.findItem(R.id.tp_menu_help).setVisible(false);
        }
        if (historic) {
            menu.findItem(R.id.tp_menu_historic_trips).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, including items not matched here, so superclass handling of
        // menu items is never reached from this method.
        if (item.getItemId() == R.id.tp_menu_manage_emails) {
            showManageEmailsDialog();
        } else if (item.getItemId() == R.id.tp_menu_historic_trips) {
            // The historic view is a second instance of this same activity. It keeps no premium
            // extra, so premium is false there.
            startActivity(new Intent(this, TPMainActivity.class).putExtra("HISTORIC", true));
        } else if (item.getItemId() == R.id.tp_menu_help) {
            showHelpDialog();
        }
        return true;
    }

    private void findViews() {
        // Relies on premium already being set in onCreate. Free users keep whatever visibility the
        // layout gives the logo.
        if (premium) {
            findViewById(R.id.tp_main_worldmateLogo).setVisibility(View.VISIBLE);
        }

        tabLayout = (TabLayout) findViewById(R.id.tp_main_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.tp_main_viewPager);
        fab = (FloatingActionButton) findViewById(R.id.tp_main_fab);
        chevronLeft = (ImageView) findViewById(R.id.tp_main_chevronLeft);
        chevronRight = (ImageView) findViewById(R.id.tp_main_chevronRight);
    }

    private void setupFab() {
        CmsThemeHelper.tintFloatingButton(fab, 1);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base activity handles its own views; only the FAB id
        // opens the element-type chooser here.
        super.onClick(v);
        if (v.getId() == R.id.tp_main_fab) {
            showAddElementTypeDialog();
        }
    }

    private void showManageEmailsDialog() {
        // This local store shadows the field but reads the same email key, which onCreate, the add
        // dialog and the remove dialog write.
        final PreferenceStore prefs = new PreferenceStore(this);
        final String mainEmail = UserDetailsModel.get(this).getData().getSubscriber().getEmail();

        // Until a cached list exists the dialog is never built and a toast is shown instead.
        EmailListModel emailHolder = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", EmailListModel.class);
        if (emailHolder != null) {
            final ArrayList<EmailModel> emails = emailHolder.getEmails();

            TableLayout tl = new TableLayout(this);
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (final EmailModel entry : emails) {
                String email = entry.getAddress();

                final RelativeLayout addEmailRowView = (RelativeLayout) layoutInflater.inflate(R.layout.com_lordaza_tripplanner_tablerow_email_entry, tl, false);
                ((TextView) addEmailRowView.findViewById(R.id.tp_dialog_emailTextView)).setText(email);

                ImageView emailIV = (ImageView) addEmailRowView.findViewById(R.id.tp_dialog_emailImageView);
                CmsThemeHelper.setImageTint(emailIV, 1);

                TextView tvStatus = (TextView) addEmailRowView.findViewById(R.id.tp_dialog_emailStatusTextView);
                // Any status other than exactly VERIFIED, including UNVERIFIED, gets the
                // not-verified label and colour.
                if (entry.getStatus().equals("VERIFIED")) {
                    tvStatus.setText(R.string.com_lordaza_tripplanner_email_verified);
                    tvStatus.setTextColor(Color.parseColor("#FF66BB6A"));
                } else {
                    tvStatus.setText(R.string.com_lordaza_tripplanner_email_not_verified);
                    tvStatus.setTextColor(Color.parseColor("#FFEF5350"));
                }

                // Only non-main addresses can be removed. Tapping the subscriber's own address
                // shows a toast and leaves the dialog open.
                if (!email.equals(mainEmail)) {
                    addEmailRowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is taken from this list. confirmRemoveEmail reads the
                            // cache again and uses the same index, which matches as long as the
                            // cached order has not changed in between. The manage dialog is closed
                            // because the confirm dialog reopens it when dismissed.
                            confirmRemoveEmail(emails.indexOf(entry));
                            manageEmailsDialog.dismiss();
                        }
                    });
                } else {
                    addEmailRowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayNotPileableToast(R.string.com_lordaza_tripplanner_cannot_remove_main_email);
                        }
                    });
                }

                tl.addView(addEmailRowView);
            }

            // A final "add" row always follows the address rows. It closes this dialog and opens
            // the add dialog, which reopens this one when it is dismissed.
            TableRow addEmailRowView = (TableRow) layoutInflater.inflate(
                    R.layout.com_lordaza_tripplanner_tablerow_plus_add, tl, false);

            ImageView addImageView = (ImageView) addEmailRowView
                    .findViewById(R.id.tp_dialog_addImageView);
            CmsThemeHelper.setImageTint(addImageView,
                    1);

            addEmailRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddEmailDialog();
                    manageEmailsDialog.dismiss();
                }
            });

            tl.addView(addEmailRowView);

            // The dialog is stored in the field before it is shown, so the row listeners above can
            // dismiss it when tapped.
            manageEmailsDialog = new DialogBuilder(this).setTitle(R.string.com_lordaza_tripplanner_manage_emails).setView(tl).setPositiveButtonText(R.string.com_lordaza_utils_continue).create(new CustomDialogInterface() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onNeutralClick() {

                }
            }, null);
            manageEmailsDialog.show();
        } else {
            displayNotPileableToast(R.string.com_lordaza_tripplanner_emails_not_available);
        }
    }

    private void showHelpDialog() {
        LinearLayout helpDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_help_dialog_layout, null);
        TextView textView = (TextView) helpDialog.findViewById(R.id.tp_helpDialogTextView);
        textView.setText(getText(R.string.com_lordaza_tripplanner_help_dialog_message));

        final CheckBox checkBox = (CheckBox) helpDialog.findViewById(R.id.tp_helpDialogCheckBox);

        new DialogBuilder(this).setTitle(R.string.com_lordaza_tripplanner_help_dialog_title).setNegativeButtonText((String) null).setCancelable(false).setView(helpDialog).show(new CustomDialogInterface() {
            @Override
            public void onPositiveClick() {
                // Only the positive button saves the checkbox. An unticked box writes false, so
                // the dialog comes back on a later premium start with a verified email.
                prefs.putBoolean("DO_NOT_SHOW_DIALOG", checkBox.isChecked());
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        });
    }

    private void confirmRemoveEmail(final int index) {
        // Reads the list fresh from the cache; the index must point into this list, as passed from
        // the manage dialog row.
        final ArrayList<EmailModel> emails = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", EmailListModel.class).getEmails();

        removeEmailDialog = new DialogBuilder(this).setTitle(emails.get(index).getAddress()).setMessage(R.string.com_lordaza_tripplanner_are_you_sure_remove_email).setNegativeButtonText(R.string.com_lordaza_utils_cancel).setPositiveButtonText(R.string.com_lordaza_utils_remove).create(new CustomDialogInterface() {
            @Override
            public void onPositiveClick() {
                // The server request is issued first, then the entry is dropped from the local
                // list and the shortened list is written back to the cache without waiting for a
                // server result.
                tripService.removeEmail(emails.get(index));
                emails.remove(index);

                EmailListModel emailHolder = new EmailListModel();
                emailHolder.setEmails(emails);

                prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", emailHolder);
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        }, null);

        // The manage dialog reopens whenever this confirm dialog is dismissed, whether the user
        // removed the address or cancelled, and it is rebuilt from the now-updated cache.
        removeEmailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showManageEmailsDialog();
            }
        });
        removeEmailDialog.show();
    }

    private void showAddEmailDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        final View inputView = layoutInflater.inflate(R.layout.com_lordaza_utils_text_input_layout, null);
        EditText input = (EditText) inputView.findViewById(R.id.textInputEditText);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        // Both buttons get null listeners here. The positive button's real handler is set in
        // onShow, because a listener put directly on the Button replaces the default
        // dismiss-on-click, so invalid input keeps the dialog open.
        addEmailDialog = new AlertDialog.Builder(this).setTitle(R.string.com_lordaza_tripplanner_add_new_email).setView(inputView).setCancelable(false).setNegativeButton(R.string.com_lordaza_utils_cancel, null).setPositiveButton(R.string.com_lordaza_utils_add, null).create();

        addEmailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal after a successful add or after Cancel returns to the manage dialog,
                // rebuilt from the cache.
                showManageEmailsDialog();
            }
        });

        addEmailDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                CommonUtils.showSoftKeyboard(TPMainActivity.this);
                // getButton works only after the dialog is shown, which is why this is done in
                // onShow.
                addEmailDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newEmail = ((EditText) inputView.findViewById(R.id.textInputEditText)).getText().toString().trim();

                        // The trimmed text must match Android's Patterns.EMAIL_ADDRESS; otherwise
                        // a toast asks for a valid email and the dialog stays.
                        if (Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                            ArrayList<EmailModel> emails = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", EmailListModel.class).getEmails();
                            ArrayList<String> lowerCaseEmails = new ArrayList<>();
                            for (EmailModel model : emails) {
                                lowerCaseEmails.add(model.getAddress().toLowerCase());
                            }

                            if (!lowerCaseEmails.contains(newEmail.toLowerCase())) {
                                EmailModel model = new EmailModel();
                                model.setAddress(newEmail);
                                model.setStatus("UNVERIFIED");
                                emails.add(model);

                                EmailListModel emailHolder = new EmailListModel();
                                emailHolder.setEmails(emails);

                                prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_EMAILS", emailHolder);
                                // The new entry is cached as UNVERIFIED before the server request
                                // is sent, so the manage dialog lists it at once.
                                tripService.addEmail(newEmail);

                                addEmailDialog.dismiss();
                            } else {
                                displayNotPileableToast(R.string.com_lordaza_tripplanner_email_already_added);
                            }
                        } else {
                            displayNotPileableToast(R.string.com_lordaza_utils_toast_enter_email);
                        }
                    }
                });
            }
        });
        addEmailDialog.show();
    }

    private void loadTrips() {
        // Fetches the list for the current mode. On success, parseTrips builds the model (it also
        // receives the prefs store) and the first tab is selected.
        TripRepository.fetchTrips(this, historic, new ResponseCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                TripListModel model = TripRepository.parseTrips(result, historic, prefs);

                showTrips(model.getTrips(), 0);
            }
        }, new Runnable() {
            // The Runnable falls back to the cached list for the current mode, or to an empty list
            // so showTrips still sets up an empty pager.
            @Override
            public void run() {
                TripListModel model;
                if (historic) {
                    model = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);
                } else {
                    model = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
                }

                if (model != null) {
                    showTrips(model.getTrips(), 0);
                } else {
                    showTrips(new ArrayList<TripModel>(), 0);
                }
            }
        });
    }

    /**
     * Rebuilds the pager from trips. selected is an index into trips as passed in, and it is
     * resolved to a trip before the list is filtered and sorted. The method recomputes trip dates,
     * saves changed trips, moves ended trips to the historic cache, sorts by start, caches the
     * result in tab order and builds one custom tab per trip.
     */
    public void showTrips(ArrayList<TripModel> trips, int selected) {
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> countries = new ArrayList<>();
        ArrayList<ArrayList<TripElementModel>> elements = new ArrayList<>();
        ArrayList<TripModel> movedToHistoricTrips = new ArrayList<>();
        TripModel toSelectTrip = null;

        if (!trips.isEmpty()) {
            // The trip is captured now because removing moved trips and sorting change positions.
            // Its new index is looked up at the end. An empty list skips both this and the
            // Analytics usage log.
            toSelectTrip = trips.get(selected);
            Analytics.logServiceUsage(this, premium ? "serviceTripPlannerPremiumKey" : "serviceTripPlannerFreemiumKey");
        }

        // Compute the start and end dates from the elements
        for (TripModel model : trips) {
            // Long.MAX_VALUE and 0 mean "no start found" and "no end found". Element times of 0
            // count as unset and are ignored.
            long startDate = Long.MAX_VALUE;
            long endDate = 0;

            for (TripElementModel element : model.getTripElements()) {
                if (element.getDateTimeInitial() != 0 && element.getDateTimeInitial() < startDate) {
                    startDate = element.getDateTimeInitial();
                }

                if (element.getDateTimeFinal() != 0 && element.getDateTimeFinal() > endDate) {
                    endDate = element.getDateTimeFinal();
                }
            }

            // Only starts were found: with initial 1000 and no final time, start is 1000 and end
            // 0, so end becomes 1000. After this step end equals start, so the next check cannot
            // also fire.
            if (startDate > endDate && endDate == 0 && startDate != Long.MAX_VALUE) {
                endDate = startDate;
            }

            // Only ends were found: with final 5000 and no initial time, start stays MAX_VALUE, so
            // start becomes 5000.
            if (endDate < startDate && startDate == Long.MAX_VALUE && endDate != 0) {
                startDate = endDate;
            }

            // Stored dates are only overwritten with values found from elements. A trip whose
            // elements carry no times keeps its stored dates. Changed trips are saved with no
            // callback, so a failed save is not reported.
            boolean somethingModified = false;
            if (startDate != Long.MAX_VALUE && model.getStartDate() != startDate) {
                model.setStartDate(startDate);
                somethingModified = true;
            }

            if (endDate != 0 && model.getEndDate() != endDate) {
                model.setEndDate(endDate);
                somethingModified = true;
            }

            // A trip without an image gets one of the names at random and is saved, so the choice
            // persists.
            if (model.getDrawableName() == null) {
                // Assign random image
                model.setDrawableName(drawableNames[new Random().nextInt(drawableNames.length)]);
                somethingModified = true;
            }

            if (somethingModified) {
                tripService.saveTrip(model, false, null);
            }

            // Move the historic trips that might be missing (36 hours after the end)
            if (endDate + 129600000L < System.currentTimeMillis() && !historic && endDate != 0) {
                // Runs on the current screen when the computed end plus 129,600,000 ms (36 hours)
                // is already past. Example: a trip whose last element ended 40 hours ago moves;
                // one that ended 30 hours ago stays. Trips with no end found never move.
                TripListModel tripsHolder = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);
                ArrayList<TripModel> historicTrips;
                if (tripsHolder == null) {
                    tripsHolder = new TripListModel();
                    historicTrips = new ArrayList<>();
                } else {
                    historicTrips = tripsHolder.getTrips();
                }

                // The trip is appended to the historic cache and written back at once, one write
                // per moved trip.
                historicTrips.add(model);
                tripsHolder.setTrips(historicTrips);

                movedToHistoricTrips.add(model);
                prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", tripsHolder);
            }
        }

        if (!historic) {
            // Moved trips leave the current list, with one toast per moved trip. Outside the
            // current screen the moved list is empty, because the move above requires !historic.
            for (TripModel movedModel : movedToHistoricTrips) {
                trips.remove(movedModel);
                displayNotPileableToast(R.string.com_lordaza_tripplanner_trip_moved);
            }
        }

        // Sort by date
        Collections.sort(trips, new Comparator<TripModel>() {
            @Override
            public int compare(TripModel lhs, TripModel rhs) {
                // Comparing the two Date objects orders by the long start times, earliest first.
                Date lhsDate = new Date(lhs.getStartDate());
                Date rhsDate = new Date(rhs.getStartDate());

                return lhsDate.compareTo(rhsDate);
            }
        });

        // Collect the tab data
        final int[] drawables = new int[trips.size()];
        // drawables is indexed by position in the sorted list, which is also the tab position, so
        // drawables[i] belongs to tab i.
        for (TripModel model : trips) {
            String formattedDate;
            long startDate = model.getStartDate();
            long endDate = model.getEndDate();

            // Both dates known: one "d MMM" date when they are equal, else a "start - end" range.
            // One known: just that date. Neither: the "dates not available" string.
            if (startDate != Long.MAX_VALUE && endDate != 0) {
                if (startDate == endDate) {
                    formattedDate = DateFormatter.formatDate(startDate, "d MMM", 0);
                } else {
                    formattedDate = DateFormatter.formatDate(startDate, "d MMM", 0) + " - " + DateFormatter.formatDate(endDate, "d MMM", 0);
                }
            } else {
                if (startDate != Long.MAX_VALUE) {
                    formattedDate = DateFormatter.formatDate(startDate, "d MMM", 0);
                } else if (endDate != 0) {
                    formattedDate = DateFormatter.formatDate(endDate, "d MMM", 0);
                } else {
                    formattedDate = getString(R.string.com_lordaza_tripplanner_dates_not_available);
                }
            }
            dates.add(formattedDate);

            names.add(model.getName());

            // A country counts only when CountryModel.get finds it and it is not the spinner
            // header entry; otherwise an empty string marks "no country" for tab i.
            if (model.getDestinationCountry() != null) {
                CountryModel cModel = CountryModel.get(model.getDestinationCountry());
                if (cModel != null && cModel != CountryModel.SPINNER_HEADER) {
                    countries.add(model.getDestinationCountry());
                } else {
                    countries.add("");
                }
            } else {
                countries.add("");
            }

            if (model.getDrawableName() != null) {
                // getIdentifier returns 0 for an unknown name. A 0 entry leaves the tab image from
                // the layout untouched below.
                drawables[trips.indexOf(model)] = getResources().getIdentifier(model.getDrawableName(), "drawable", getPackageName());
            }

            elements.add(model.getTripElements());
        }

        // The cache for the current mode is overwritten with this filtered, sorted list.
        // editTripDialog and the tab handlers read trips back by tab position, so this order must
        // match the tabs.
        TripListModel tripsHolder = new TripListModel();
        tripsHolder.setTrips(trips);

        if (historic) {
            prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", tripsHolder);
        } else {
            prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", tripsHolder);
        }

        // A new adapter is made on every call. setupWithViewPager then creates one tab per page,
        // titled from names.
        pagerAdapter = new TripPagerAdapter(getSupportFragmentManager(), names, names.size(), elements);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a custom view showing image, name, date text and a country link. Only the
        // tab at the pager's current item starts in the selected state.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabLayoutView = getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_trip_tab, null);

            if (i == viewPager.getCurrentItem()) {
                tabLayoutView.setSelected(true);
            }

            ImageView tabImage = (ImageView) tabLayoutView.findViewById(R.id.tp_tabImageView);
            if (drawables[i] != 0) {
                tabImage.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, drawables[i]));
            }

            TextView tab_label = (TextView) tabLayoutView.findViewById(R.id.tp_tabTextView1);
            tab_label.setText(pagerAdapter.getPageTitle(i));
            // The colour list gives one colour to the selected tab's text and another to the rest,
            // so changing the selection restyles the labels without extra code.
            tab_label.setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            },
                    new int[]{
                            -1,
                            Color.parseColor("#88FFFFFF")
                    }
            ));

            TextView tab_date = (TextView) tabLayoutView.findViewById(R.id.tp_tabTextView2);
            tab_date.setText(dates.get(i));
            tab_date.setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            },
                    new int[]{
                            -1,
                            Color.parseColor("#88FFFFFF")
                    }
            ));

            final int position = i;
            // position is copied into a final local so the listener keeps the tab index, not the
            // loop variable.
            tab_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTripDialog(position);
                }
            });

            TextView tab_travel_guide = (TextView) tabLayoutView.findViewById(R.id.tp_tabTextView3);
            String countryText;
            // With no valid country the link asks the user to pick one; otherwise it opens the
            // travel guide.
            if (countries.get(i).isEmpty()) {
                countryText = getString(com.lordaza.utils.R.string.com_lordaza_utils_select_country);
            } else {
                countryText = getString(com.lordaza.utils.R.string.com_lordaza_utils_travel_guide);
            }

            tab_travel_guide.setText(countryText);
            tab_travel_guide.setPaintFlags(tab_travel_guide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final int countryPosition = i;
            tab_travel_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry is turned into null so openTabAction opens the edit dialog
                    // instead of the guide.
                    openTabAction(countryPosition, countries.get(countryPosition).isEmpty() ? null : countries.get(countryPosition));
                }
            });
            tab_travel_guide.setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            },
                    new int[]{
                            -1,
                            Color.parseColor("#88FFFFFF")
                    }
            ));

            tabLayout.getTabAt(i).setCustomView(tabLayoutView);
        }

        // Get TabContainer LinearLayout
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The tab strip is the TabLayout's first child; 30 dp of padding on each side leaves room
        // for the chevrons.
        linearLayout.setPadding(CommonUtils.dpToPx(this, 30), 0, CommonUtils.dpToPx(this, 30), 0);

        // A swipe on the tab strip moves the pager one page, never past the first or last page.
        tabLayout.setOnTouchListener(new SwipeGestureListener(this, true) {
            @Override
            public void onSwipeLeft() {
                if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }

            @Override
            public void onSwipeRight() {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            }
        });

        // Without removing the old listener, each showTrips call would add another one to the same
        // ViewPager, and every one of them would keep running.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Left chevron hidden on the first page, right one on the last; with a single page
                // both are hidden.
                if (position == 0) {
                    chevronLeft.setVisibility(View.GONE);
                } else {
                    chevronLeft.setVisibility(View.VISIBLE);
                }

                if (position == pagerAdapter.getCount() - 1) {
                    chevronRight.setVisibility(View.GONE);
                } else {
                    chevronRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // indexOf gives -1 when the remembered trip was moved to the historic list, and Math.max
        // turns that into 0, the first tab. Example: selected 2 pointed at a trip that sorts to
        // index 0, so page 0 is shown.
        if (!trips.isEmpty()) {
            selected = Math.max(trips.indexOf(toSelectTrip), 0);
            viewPager.setCurrentItem(selected);
        }

        // Set directly because onPageSelected may not fire when the requested page is already
        // current.
        if (selected == 0 || trips.isEmpty()) {
            chevronLeft.setVisibility(View.GONE);
        }

        // With no trips getCount() - 1 is -1, which selected (0) never equals, so the isEmpty test
        // is what hides the right chevron in that case.
        if (selected == pagerAdapter.getCount() - 1 || trips.isEmpty()) {
            chevronRight.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on a tab that is not current only selects it; a tap on the current tab opens the edit
     * dialog for the trip at that position.
     */
    public void editTripDialog(final int position) {
        if (viewPager.getCurrentItem() == position) {
            final TripListModel trips;
            if (historic) {
                // The trip is found by tab position in the cached list, which depends on showTrips
                // having cached the list in tab order.
                trips = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", TripListModel.class);
            } else {
                trips = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
            }

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            // inflate with a root attaches the views to layout and returns layout itself, so the
            // EditText and, below, the spinner are found inside it.
            View view = getLayoutInflater().inflate(R.layout.com_lordaza_utils_text_input_layout, layout);

            final EditText tripName = (EditText) view.findViewById(R.id.textInputEditText);
            // The hint is set on the TextInputLayout two levels above the EditText, which matches
            // how that widget wraps its EditText.
            TextInputLayout parentTIL = ((TextInputLayout) tripName.getParent().getParent());
            parentTIL.setHint(getString(R.string.com_lordaza_tripplanner_trip_name));

            View spinnerContainer = getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_spinner_layout, layout);
            final Spinner destinationCountrySpinner = (Spinner) spinnerContainer.findViewById(R.id.tp_spinner);

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this, R.layout.com_lordaza_tripplanner_spinner_text_view, CountryModel.getCountryNames(this));

            destinationCountrySpinner.setAdapter(adapter);

            // Listeners are null here so the positive button can be given its own handler in
            // onShow, which keeps the dialog open on an empty name.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.com_lordaza_tripplanner_enter_trip_details).setPositiveButton(R.string.com_lordaza_utils_save, null).setNegativeButton(R.string.com_lordaza_utils_cancel, null).setView(layout).setCancelable(true).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    CommonUtils.showSoftKeyboard(TPMainActivity.this);
                    tripName.setText(trips.getTrips().get(position).getName());
                    tripName.setSelection(tripName.getText().length());

                    // The spinner is preselected by the name of the trip's current country when
                    // CountryModel.get finds it; otherwise it keeps its first item.
                    CountryModel ref = CountryModel.get(trips.getTrips().get(position).getDestinationCountry());
                    if (ref != null) {
                        int index = CountryModel.getCountryNames(TPMainActivity.this).indexOf(ref.getName());
                        destinationCountrySpinner.setSelection(index);
                    }

                    // android.app.AlertDialog.BUTTON_POSITIVE is the DialogInterface constant, so
                    // it also finds the button of this support-library dialog.
                    dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String editTV = tripName.getText().toString().trim();
                            if (!editTV.isEmpty()) {
                                trips.getTrips().get(position).setName(editTV);
                                // The stored destination is the spinner's item text. showTrips
                                // later treats the header item, if that is what is picked, as no
                                // country.
                                trips.getTrips().get(position).setDestinationCountry(destinationCountrySpinner.getSelectedItem().toString());
                                // The trip in memory is changed before the request. The cache is
                                // written, the dialog closed and tabs rebuilt only on success; on
                                // error a toast appears and the dialog stays open.
                                tripService.saveTrip(trips.getTrips().get(position), false, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String result) throws JSONException {
                                        if (historic) {
                                            prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS_HISTORIC", trips);
                                        } else {
                                            prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", trips);
                                        }

                                        dialog.dismiss();

                                        // Passing position keeps the edited trip selected after
                                        // the tabs are rebuilt and resorted.
                                        showTrips(trips.getTrips(), position);
                                    }

                                    @Override
                                    public void onError(VolleyError error) throws JSONException {
                                        displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                                    }
                                });
                            } else {
                                displayNotPileableToast(R.string.com_lordaza_tripplanner_enter_valid_trip_name);
                            }
                        }
                    });
                }
            });

            dialog.show();
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * As with the date text, the first tap on another tab only selects it. A non-null country
     * always comes from a CountryModel.get hit in showTrips, so the lookup here has a model.
     */
    public void openTabAction(final int position, String country) {
        if (viewPager.getCurrentItem() == position) {
            if (country != null) {
                CountryModel model = CountryModel.get(country);
                startActivity(new Intent(this, TPWebView.class).putExtra("serviceName", country)
                        .putExtra("servicesURL", model.getGoogleDestinationLink())
                        .putExtra("KEY_BUNDLE_ZOOM_LEVEL", 200));
            } else {
                editTripDialog(position);
            }
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * First step of adding an element: one row per type from TripElementTypeModel.getTypes().
     * Picking one leads to adding the element to an existing trip or to a new trip.
     */
    private void showAddElementTypeDialog() {
        TableLayout tl = new TableLayout(this);
        final AlertDialog dialog = new DialogBuilder(this)
                .setTitle(R.string.com_lordaza_tripplanner_choose_trip_element_type)
                .setPositiveButtonText(null)
                .setView(tl)
                .setCanceledOnTouchOutside(true)
                .create(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                }, null);

        for (final String type : TripElementTypeModel.getTypes()) {
            final int listRowLayoutId = R.layout.com_lordaza_tripplanner_tablerow_textview;
            TableRow addRowView =
                    (TableRow) getLayoutInflater().inflate(listRowLayoutId, tl, false);
            TextView addTextView = (TextView) addRowView.findViewById(R.id.tp_row_textView);
            addTextView.setText(type);

            addRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The current-trips key is read even on the historic screen, so new elements
                    // only join current trips.
                    final TripListModel model = prefs.getObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", TripListModel.class);
                    if (model != null && model.getTrips() != null && model.getTrips().size() != 0) {
                        TableLayout tl = new TableLayout(TPMainActivity.this);
                        final AlertDialog tripDialog = new DialogBuilder(TPMainActivity.this)
                                .setTitle(R.string.com_lordaza_tripplanner_choose_trip)
                                .setView(tl)
                                .setPositiveButtonText(null)
                                .create(new CustomDialogInterface() {
                                    @Override
                                    public void onPositiveClick() {

                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onNeutralClick() {

                                    }
                                }, null);

                        TableRow addRowView = (TableRow) getLayoutInflater().inflate(listRowLayoutId, tl, false);
                        TextView addTextView = (TextView) addRowView.findViewById(R.id.tp_row_textView);
                        addTextView.setText(R.string.com_lordaza_tripplanner_menu_add_existing);

                        addRowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tripDialog.dismiss();
                                // With exactly one trip the choose-trip list is skipped and the
                                // element goes to that trip.
                                if (model.getTrips().size() == 1) {
                                    addElement(type, model.getTrips().get(0), model, null);
                                } else {
                                    TableLayout tl = new TableLayout(TPMainActivity.this);
                                    final AlertDialog chooseTripDialog = new DialogBuilder(TPMainActivity.this)
                                            .setTitle(R.string.com_lordaza_tripplanner_menu_choose_trip)
                                            .setPositiveButtonText(null)
                                            .setView(tl)
                                            .create(new CustomDialogInterface() {
                                                @Override
                                                public void onPositiveClick() {

                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }

                                                @Override
                                                public void onNeutralClick() {

                                                }
                                            }, null);

                                    for (final TripModel model1 : model.getTrips()) {
                                        TableRow tableRowView = (TableRow) getLayoutInflater().inflate(listRowLayoutId, tl, false);
                                        TextView textView = (TextView) tableRowView.findViewById(R.id.tp_row_textView);
                                        textView.setText(model1.getName());

                                        tableRowView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                chooseTripDialog.dismiss();
                                                addElement(type, model1, model, null);
                                            }
                                        });
                                        tl.addView(tableRowView);
                                    }

                                    chooseTripDialog.show();
                                }
                            }
                        });
                        tl.addView(addRowView);

                        addRowView = (TableRow) getLayoutInflater().inflate(listRowLayoutId, tl, false);
                        addTextView = (TextView) addRowView.findViewById(R.id.tp_row_textView);
                        addTextView.setText(R.string.com_lordaza_tripplanner_menu_create);

                        addRowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tripDialog.dismiss();
                                // A null trip makes addElement start creating a new trip with this
                                // element, and model is the list the new trip is added to.
                                addElement(type, null, model, null);
                            }
                        });
                        tl.addView(addRowView);

                        tripDialog.show();
                    } else {
                        // With no cached trips a fresh empty holder is used. createTripWithElement
                        // then creates its trip list, because getTrips() is null there.
                        addElement(type, null, new TripListModel(), null);
                    }
                }
            });

            tl.addView(addRowView);
        }

        dialog.show();
    }

    /**
     * Two uses. With a type name, a blank element of that type is built and saved into model, or
     * into a new trip when model is null. With a null type name, tripElement, which already
     * exists, is put into a new trip through createTripWithElement with isNew false.
     */
    public void addElement(String elementTypeName, TripModel model, final TripListModel tripListHolder, final TripElementModel tripElement) {
        if (elementTypeName != null) {
            final TripElementModel element = new TripElementModel();

            // Prepare the location objects
            LocationModel locationBase = new LocationModel();
            locationBase.setAddress(new AddressModel());
            locationBase.setName("");
            locationBase.setLocation(new CoordinatesModel());

            LocationModel locationInitial = new LocationModel();
            locationInitial.setAddress(new AddressModel());
            locationInitial.setName("");
            locationInitial.setLocation(new CoordinatesModel());

            LocationModel locationFinal = new LocationModel();
            locationFinal.setAddress(new AddressModel());
            locationFinal.setName("");
            locationFinal.setLocation(new CoordinatesModel());

            // Prepare an element type for prefilling the locations
            TripElementTypeModel type = new TripElementTypeModel();

            // Display labels become type names and location categories. For example, "Car Rental"
            // gives type "CarRental" with TP_CARRENTALS on all three locations. Flight and Hotel
            // keep their label as the name, and any unmatched label keeps its text with airport
            // categories.
            switch (elementTypeName) {
                case "Flight":
                    type.setName(elementTypeName);
                    locationBase.setRef_category("TP_AIRPORTS");
                    locationInitial.setRef_category("TP_AIRPORTS");
                    locationFinal.setRef_category("TP_AIRPORTS");
                    break;
                case "Hotel":
                    type.setName(elementTypeName);
                    locationBase.setRef_category("TP_HOTELS");
                    locationInitial.setRef_category("TP_HOTELS");
                    locationFinal.setRef_category("TP_HOTELS");
                    break;
                case "Car Rental":
                    type.setName("CarRental");
                    locationBase.setRef_category("TP_CARRENTALS");
                    locationInitial.setRef_category("TP_CARRENTALS");
                    locationFinal.setRef_category("TP_CARRENTALS");
                    break;
                case "Public Transport":
                    type.setName("PublicTransport");
                    locationBase.setRef_category("TP_PUBLIC_TRANSPORT");
                    locationInitial.setRef_category("TP_PUBLIC_TRANSPORT");
                    locationFinal.setRef_category("TP_PUBLIC_TRANSPORT");
                    break;
                default:
                    type.setName(elementTypeName);
                    locationBase.setRef_category("TP_AIRPORTS");
                    locationInitial.setRef_category("TP_AIRPORTS");
                    locationFinal.setRef_category("TP_AIRPORTS");
                    break;
            }

            element.setTripElementType(type);
            element.setLocationBase(locationBase);
            element.setLocationInitial(locationInitial);
            element.setLocationFinal(locationFinal);

            if (model == null) {
                createTripWithElement(tripListHolder, element, true);
            } else {
                final TripModel trip = model;
                // The element carries its trip's id so the server can attach it. saveTripElement
                // is called with true, true, and the id comes back in the response.
                element.setTrip(model.getId());

                tripService.saveTripElement(element, true, true, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        //noinspection ConstantConditions
                        element.setId(new JSONObject(result).getJSONObject("data").getLong("id"));
                        // The server id is read from data.id. The id is recorded for onDestroy,
                        // and the element is appended to the trip object held in tripListHolder.
                        newElementIds.add(element.getId());
                        trip.getTripElements().add(element);

                        // The whole holder, which was read from the current key, is written back
                        // with the new element included.
                        prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", tripListHolder);

                        // On the historic screen the current trips are not shown, so only the
                        // cache is updated.
                        if (!historic) {
                            showTrips(tripListHolder.getTrips(), tripListHolder.getTrips().indexOf(trip));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) throws JSONException {
                        displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                    }
                });
            }
        } else {
            // Here tripElement is an existing element, so isNew is false and a new trip is created
            // around it.
            createTripWithElement(tripListHolder, tripElement, false);
        }
    }

    /**
     * Asks for a trip name and country, then makes two requests in order: save the trip to get its
     * id, then save the element with that trip id. Only after both succeed is the trip added to
     * tripsHolder and cached.
     */
    private void createTripWithElement(final TripListModel tripsHolder, final TripElementModel element, final boolean isNew) {
        Analytics.logServiceUsage(this, premium ? "serviceTripPlannerPremiumKey" : "serviceTripPlannerFreemiumKey");
        final ArrayList<TripElementModel> elements = new ArrayList<>();
        elements.add(element);

        // Create a new trip and set a temp start and end date
        final TripModel newTrip = new TripModel();
        // Both dates are set to now as placeholders. showTrips replaces them only with non-zero
        // element times, so a trip whose element has no times keeps today's date.
        newTrip.setStartDate(Calendar.getInstance().getTimeInMillis());
        newTrip.setEndDate(Calendar.getInstance().getTimeInMillis());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final View inputView = getLayoutInflater().inflate(R.layout.com_lordaza_utils_text_input_layout, layout);

        TextInputLayout tripNameTIL = (TextInputLayout) inputView.findViewById(R.id.textInputEditText).getParent().getParent();
        tripNameTIL.setHint(getString(R.string.com_lordaza_tripplanner_trip_name));

        View spinnerContainer = getLayoutInflater().inflate(R.layout.com_lordaza_tripplanner_spinner_layout, layout);
        final Spinner destinationCountrySpinner = (Spinner) spinnerContainer.findViewById(R.id.tp_spinner);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.com_lordaza_tripplanner_spinner_text_view, CountryModel.getCountryNames(this));

        destinationCountrySpinner.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.com_lordaza_tripplanner_enter_trip_details).setPositiveButton(R.string.com_lordaza_utils_save, null).setNegativeButton(R.string.com_lordaza_utils_cancel, null).setView(layout).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                CommonUtils.showSoftKeyboard(TPMainActivity.this);
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty name keeps the dialog open with a toast, since the positive
                        // button's default dismiss is replaced here.
                        String tripName = ((EditText) inputView.findViewById(R.id.textInputEditText)).getText().toString().trim();
                        if (tripName.isEmpty()) {
                            displayNotPileableToast(R.string.com_lordaza_tripplanner_enter_valid_trip_name);
                        } else {
                            // The dialog closes before any request is sent; later failures show
                            // only a toast.
                            dialog.dismiss();
                            newTrip.setDestinationCountry(destinationCountrySpinner.getSelectedItem().toString());
                            newTrip.setName(tripName);

                            UserDetailsModel details = UserDetailsModel.get(TPMainActivity.this);
                            // The owner is the subscriber's first name and third name joined by
                            // one space.
                            newTrip.setOwner(details.getData().getSubscriber().getFirstName() + " " + details.getData().getSubscriber().getThirdName());
                            newTrip.setDrawableName(drawableNames[new Random().nextInt(drawableNames.length)]);

                            TPMainActivity.this.tripService.saveTrip(newTrip, true, new ResponseCallback() {
                                @Override
                                public void onSuccess(String tripResult) throws JSONException {
                                    //noinspection ConstantConditions
                                    newTrip.setId(new JSONObject(tripResult).getLong("data"));
                                    element.setTrip(newTrip.getId());

                                    // isNew is passed through, so the element is saved as new or
                                    // as an existing element accordingly.
                                    TPMainActivity.this.tripService.saveTripElement(element, isNew, true, new ResponseCallback() {
                                        @Override
                                        public void onSuccess(String elementResult) throws JSONException {
                                            //noinspection ConstantConditions
                                            element.setId(new JSONObject(elementResult).getJSONObject("data").getLong("id"));
                                            // Both brand-new and existing elements get their id
                                            // from the response and are recorded for onDestroy.
                                            newElementIds.add(element.getId());
                                            newTrip.setTripElements(elements);
                                            // A holder created empty by showAddElementTypeDialog
                                            // has no list yet, so one is made holding only the new
                                            // trip.
                                            if (tripsHolder.getTrips() == null) {
                                                ArrayList<TripModel> list = new ArrayList<>();
                                                list.add(newTrip);
                                                tripsHolder.setTrips(list);
                                            } else {
                                                tripsHolder.getTrips().add(newTrip);
                                            }

                                            // A historic list moved to a new trip is not stored under the current key, and a
                                            // new element from the FAB joins a current trip, which the historic screen does not show.
                                            if (!historic || isNew) prefs.putObject("TRIP_PLANNER_KEY_SHARED_PREF_TRIPS", tripsHolder);

                                            // Worked cases: current screen, store and show;
                                            // historic screen with a new element, store only;
                                            // historic screen moving an existing element, show
                                            // only.
                                            if (!historic || !isNew) showTrips(tripsHolder.getTrips(), tripsHolder.getTrips().indexOf(newTrip));
                                        }

                                        @Override
                                        public void onError(VolleyError error) throws JSONException {
                                            displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                                        }
                                    });
                                }

                                @Override
                                public void onError(VolleyError error) throws JSONException {
                                    // If the trip save fails, the element request is never made
                                    // and only a toast is shown.
                                    displayNotPileableToast(R.string.com_lordaza_utils_error_msg);
                                }
                            });
                        }
                    }
                });
            }
        });

        dialog.show();
    }
}

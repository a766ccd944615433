/*
 * Builds a form for reporting a protag as lost, sends it to the server, and closes itself once the
 * report succeeds. onCreate fills a country spinner from a raw JSON resource and tries to
 * preselect the country from the protag's last location or the device's location. It then adds the
 * country, check box, name and message rows. onNext checks for a network and a chosen country,
 * shows a blocking progress dialog and calls sendCrowdNotification. On SUCCESS the protag is
 * marked LOST and the screen finishes. The activity observes the protag from onCreate until
 * onDestroy, and also finishes when a connection event arrives while the protag is online.
 */
package com.pelrino.protag.ui.protag_status_actions;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.location.LocationCountryCallback;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityAbstract;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBox;
import com.pelrino.protag.ui.common_protag_activity.MultiLineInputRow;
import com.pelrino.protag.ui.common_protag_activity.SpinnerRow;
import com.pelrino.protag.ui.common_protag_activity.TextInputRow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Lets the user report a protag as lost, with the country, an optional crowd find and a custom message
 */
public class ReportLostProtag extends CommonProtagActivityAbstract implements ProtagCardObserver
{
    /**
     * Simple row providing the protag name input field
     */
    private TextInputRow nameInput;

    /**
     * A spinner used to select the current country
     */
    private SpinnerRow countryPicker;

    /**
     * check box used to enable/disable the crowd find element
     */
    private CommonProtagActivityListItemCheckBox crowdfindCheckBox;

    /**
     * Multi line message box to include a custom message
     */
    private MultiLineInputRow messageInput;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The observer registered here is removed again in onDestroy; until then, onProtagAddEvent
        // can finish this screen.
        protag.addObserver(this);

        setBodyTitle(getString(R.string.crowd_header_report_loss_of_device));
        setNextButtonText(getString(R.string.detail_protag_button_report_lost));
        setBackButtonText(getString(R.string.back));

        setHeaderEnabled(false);

        // initialize the various UI elements
        nameInput = new TextInputRow(this);
        countryPicker = new SpinnerRow(this);
        crowdfindCheckBox = new CommonProtagActivityListItemCheckBox(this);
        messageInput = new MultiLineInputRow(this);

        // set up initial state of the various UI elements
        nameInput.setTitle(R.string.layout_name);
        nameInput.setText(protag.getName());

        countryPicker.setTitle(R.string.country);
        countryPicker.setPromptId(R.string.prompt_choose_the_country);

        crowdfindCheckBox.setTitle(R.string.crowd_crowdfind);
        // The check box is checked before its listener is attached, so this call does not fire
        // onCheckedChanged.
        crowdfindCheckBox.setChecked(true);
        crowdfindCheckBox.showHint(R.string.explaination_crowd_crowdfind);

        messageInput.setTitle(R.string.crowd_message);
        messageInput.setHint(R.string.hint_crowd_message_enter_message);

        // initialize the spinner with the current list of countries
        final ArrayList countries = loadCountries();
        // Sorting is case-insensitive, so "albania" sorts before "Brazil". The country order comes
        // only from this sort, not from the resource.
        Collections.sort(countries, new Comparator<String>()
        {
            public int compare(String o1, String o2)
            {
                return compareNames(o1, o2);
            }

            public int compareNames(String name1, String name2)
            {
                return name1.compareToIgnoreCase(name2);
            }
        });

        // add a blank at top of list to force user to explicitly select the country
        countries.add(0, "");

        // Index 0 holds the blank entry, so getSelectedText() returns an empty string until a
        // country is chosen, and onNext rejects it.
        countryPicker.setItems(countries);
        countryPicker.setSelection(0);

        // use the locale information or the lat/lon of the protag, if available, to perform a reverse geo-location lookup to
        // see if we can preset the country
        if (protag.getLastKnownLocation() != null && (protag.getLastKnownLocation().getLatitude() != 0 || protag.getLastKnownLocation().getLongitude() != 0))
        {
            // A last location of exactly 0 latitude and 0 longitude counts as no location, so the
            // else branch asks LocationHelper for the country instead.
            LocationHelper.getInstance().reverseGeocodeCountry(protag.getLastKnownLocation(), new LocationCountryCallback()
            {
                @Override
                public void onCountryFound(@NonNull String results)
                {
                    // indexOfCountry returns 0 for a name not in the list, which selects the blank
                    // entry again.
                    countryPicker.setSelection(indexOfCountry(countries, results));
                }
            });
        } else
        {
            LocationHelper.getInstance().requestCountry(new LocationCountryCallback()
            {
                @Override
                public void onCountryFound(@NonNull String results)
                {
                    countryPicker.setSelection(indexOfCountry(countries, results));
                }
            });
        }

        // The rows are added in this order: country, check box, name, message. Because name and
        // message come last, adding them back later keeps the same layout.
        addListItem(countryPicker);
        addListItem(crowdfindCheckBox);
        addListItem(nameInput);
        addListItem(messageInput);

        crowdfindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unchecking removes the name and message rows only if they are present. Checking
                // appends both at the end of the list.
                if (!isChecked)
                {
                    if (containsListItem(nameInput))
                    {
                        removeListItem(nameInput);
                    }
                    if (containsListItem(messageInput))
                    {
                        removeListItem(messageInput);
                    }
                } else
                {
                    addListItem(nameInput);
                    addListItem(messageInput);
                }
            }
        });

        // The two-argument getDrawable that takes a Theme exists from API 21. Older versions use
        // the one-argument overload.
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            setHeaderBackground(getResources().getDrawable(R.drawable.rounded_red_box_background, null));
        } else
        {
            setHeaderBackground(getResources().getDrawable(R.drawable.rounded_red_box_background));
        }

        loadProtagIcon();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (protag != null)
        {
            protag.removeObserver(this);
        }
    }

    /**
     * Does a linear, case-insensitive search and returns the first match. For example, "france"
     * matches a "France" entry at its index. With no match it returns 0, the blank entry.
     */
    private int indexOfCountry(List list, String country)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (((String) list.get(i)).equalsIgnoreCase(country))
            {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onBack(View view)
    {
        finish();
    }

    @Override
    public void onNext(View view)
    {
        // The network check comes first, so with no network the user sees the no-internet toast
        // even if no country is selected.
        if (!ServerManager.isNetworkAvailable())
        {
            Toast.makeText(this, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
        } else if (countryPicker.getSelectedText().length() > 0)
        {
            // The dialog cannot be cancelled, which blocks further taps until the server callback
            // dismisses it, on success or failure.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.processing_dialog));
            progressDialog.show();
            // The name and message are read from their rows even while the check box is unchecked
            // and those rows are removed from the list.
            ServerManager.getInstance().sendCrowdNotification(nameInput.getText(), protag, countryPicker.getSelectedText(), crowdfindCheckBox.isChecked(), messageInput.getText(), new ServerActionsCallback()
            {
                @Override
                public void onResult(@NonNull ServerManager.ServerResponseCode result, JSONObject object)
                {
                    progressDialog.dismiss();
                    if (result == ServerManager.ServerResponseCode.SUCCESS)
                    {
                        // The status becomes LOST only on SUCCESS. On any other result the screen
                        // stays open, so the user can try again.
                        protag.setStatus(ProtagCard.ProtagStatus.LOST);
                        finish();
                    } else
                    {
                        Toast.makeText(ReportLostProtag.this, R.string.common_warning_fail, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else
        {
            Toast.makeText(this, R.string.toast_please_select_a_country, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a list of country names from a JSON raw resource for use in the country dropdown
     *
     * @return ArrayList of country names
     */
    private ArrayList loadCountries()
    {
        // Reads the resource into a buffer sized by available() with a single read. It parses the
        // text as a JSON object and uses only its keys as country names; the values are ignored.
        ArrayList answer = new ArrayList();
        InputStream is = getResources().openRawResource(R.raw.country_list);

        try
        {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            String json = new String(buffer);
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();

            while (keys.hasNext())
            {
                answer.add(String.valueOf(keys.next()));
            }
        } catch (Exception e)
        {
            // On any parse or read exception, the method returns the names collected so far,
            // possibly none. The spinner then holds only the blank entry.
            e.printStackTrace();
        } finally
        {
            try
            {
                // The stream is closed in finally, so it is released whether parsing succeeded or
                // failed.
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return answer;
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent event)
    {
        // Only a connection event that leaves the protag online closes the form. All other events
        // are ignored.
        if(event == ProtagCardEvent.CONNECTION && protag.isOnline())
        {
            finish();
        }
    }
}

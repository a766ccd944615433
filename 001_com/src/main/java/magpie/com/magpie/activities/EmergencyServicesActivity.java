/*
 * Shows the emergency numbers for a country and dials them. Countries are parsed from a bundled
 * JSON asset into a searchable autocomplete list, named in Chinese, Spanish or the default name
 * depending on the UI language. The country matching the mobile network's ISO code is shown first.
 * showCountry stores the ambulance, fire and police numbers, which the icon listener copies into
 * callNumber. requestCallPermission tries to call and asks for CALL_PHONE if that fails, and the
 * permission result retries the same callNumber. findCountryForNetwork performs the same network
 * lookup for callers that have only a Context.
 */
package magpie.com.magpie.activities;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.models.EmergencyServicesModel;

public class EmergencyServicesActivity extends CommonActivity {

    /**
     * The three service numbers and countryName are set only by showCountry and stay null until a
     * country is shown. callNumber is shared by the click handler, the "extraCall" path and the
     * permission callback.
     */
    private String ambulanceNumber, fireNumber, policeNumber, countryName, callNumber;
    String languageCode;
    List<EmergencyServicesModel.Country> countries;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magpie_com_magpie_emergency_service);
        setupActionBar(UserDetailsModel.getServiceName(EmergencyServicesActivity.this, "serviceEmergencyServicesKey"), true, false, false);
        setupServiceButtons();

        // Only the first two characters of the locale string are kept; loadCountries and
        // showCountry switch on them.
        languageCode = new LocaleHelper(EmergencyServicesActivity.this).getLocale().substring(0, 2);

        // Must run before selectNetworkCountry, because this call fills the countries list that
        // the lookup goes through.
        loadCountries(CommonUtils.readAssetAsString(this, "magpie_com_magpie_emergency_services.json"));

        selectNetworkCountry();

        // The automatic call happens only when the network lookup found a country with a non-empty
        // police number.
        if (getIntent().getBooleanExtra("extraCall", false) && !TextUtils.isEmpty(policeNumber)) {
            callNumber = policeNumber;
            requestCallPermission();
        }
    }

    private void setupServiceButtons() {

        ImageButton ambulanceIcon = (ImageButton) findViewById(AppResources.IdRes.imgAmbulanceIcon);
        ImageButton fireIcon = (ImageButton) findViewById(AppResources.IdRes.imgFireIcon);
        ImageButton policeIcon = (ImageButton) findViewById(AppResources.IdRes.imgPoliceIcon);

        CmsThemeHelper.setCircleIcon(EmergencyServicesActivity.this, ambulanceIcon, AppResources.DrawableIds.magpie_com_magpie_ambulance);
        CmsThemeHelper.setCircleIcon(EmergencyServicesActivity.this, fireIcon, AppResources.DrawableIds.magpie_com_magpie_fire);
        CmsThemeHelper.setCircleIcon(EmergencyServicesActivity.this, policeIcon, AppResources.DrawableIds.magpie_com_magpie_police);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset first, so that an unmatched view id leaves callNumber empty and no call is
                // attempted.
                callNumber = "";
                String serviceCategory = "";
                if (view.getId() == AppResources.IdRes.imgAmbulanceIcon) {
                    callNumber = ambulanceNumber;
                    serviceCategory = "Ambulance";
                } else if (view.getId() == AppResources.IdRes.imgFireIcon) {
                    callNumber = fireNumber;
                    serviceCategory = "Fire";
                } else if (view.getId() == AppResources.IdRes.imgPoliceIcon) {
                    callNumber = policeNumber;
                    serviceCategory = "Police";
                }

                // Trigger emergency service event
                new Events.EmergencyCallLogger()
                        .setCountryAndService(countryName, serviceCategory).send(EmergencyServicesActivity.this);

                if (!TextUtils.isEmpty(callNumber)) {
                    requestCallPermission();
                }
            }
        };

        if (ambulanceIcon != null) {
            ambulanceIcon.setOnClickListener(clickListener);
        }

        if (fireIcon != null) {
            fireIcon.setOnClickListener(clickListener);
        }

        if (policeIcon != null) {
            policeIcon.setOnClickListener(clickListener);
        }

        setupActionBar(UserDetailsModel.getServiceName(EmergencyServicesActivity.this, "serviceEmergencyServicesKey"), true, false, false);
    }


    public void requestCallPermission() {
        // A false result from makePhoneCall leads to a permission request with code 131, which
        // onRequestPermissionsResult checks for.
        if (!CommonUtils.makePhoneCall(this, callNumber)) {
            PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, 131);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs only when the CALL_PHONE request is granted, and retries with the callNumber stored
        // before the request.
        if (requestCode == 131 && PermissionHelper.isGranted(grantResults)) {
            CommonUtils.makePhoneCall(this, callNumber);
        }
    }

    private void loadCountries(String jsonString) {
        // An empty asset string skips building the list and the adapter altogether.
        if (!TextUtils.isEmpty(jsonString)) {
            final AutoCompleteTextView searchView = (AutoCompleteTextView) findViewById(AppResources.IdRes.txtCountrySearch);

            Gson gson = new Gson();
            EmergencyServicesModel emergencyServices = gson.fromJson(jsonString, EmergencyServicesModel.class);

            countries = emergencyServices.getCountries();

            List<String> countryNames = new ArrayList<>();
            for (EmergencyServicesModel.Country country : countries) {
                // The names shown follow the UI language: "zh" uses the Chinese name, "es" the
                // Spanish one, and any other code the default name.
                switch (languageCode) {
                    case "zh":
                        countryNames.add(country.getCnName());
                        break;

                    case "es":
                        countryNames.add(country.getEsName());
                        break;

                    default:
                        countryNames.add(country.getName());
                }
            }

            if (searchView != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, countryNames);
                searchView.setAdapter(adapter);

                searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The chosen text is compared with all three names, because the dropdown
                        // shows whichever name matches the language; the first country that
                        // matches is shown.
                        String selection = searchView.getText().toString();

                        for (EmergencyServicesModel.Country country : countries) {
                            if (country.getName().equals(selection) || country.getEsName().equals(selection)
                                    || country.getCnName().equals(selection)) {
                                showCountry(country);
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    private void selectNetworkCountry() {
        // The network ISO code has to equal a country's iso exactly; if nothing matches, no
        // country is shown and the numbers stay unset.
        String countryNetworkCode = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();

        for (EmergencyServicesModel.Country country : countries) {
            if (country.getIso().equals(countryNetworkCode)) {
                showCountry(country);
                break;
            }
        }
    }

    private void showCountry(EmergencyServicesModel.Country country) {
        TextView countryTextView = (TextView) findViewById(AppResources.IdRes.lblCountry);
        if (countryTextView != null) {
            switch (languageCode) {
                case "zh":
                    countryTextView.setText(country.getCnName());
                    break;

                case "es":
                    countryTextView.setText(country.getEsName());
                    break;

                default:
                    countryTextView.setText(country.getName());
            }
        }

        ambulanceNumber = country.getAmbulance();
        fireNumber = country.getFire();
        policeNumber = country.getPolice();
        // countryName always holds the default name, whatever language is shown, since it is used
        // only for the event.
        countryName = country.getName();
    }

    /**
     * Parses the asset again on every call and returns null when no country's iso equals the
     * network ISO code.
     */
    public static EmergencyServicesModel.Country findCountryForNetwork(Context context) {
        EmergencyServicesModel.Country countryModel = null;

        String jsonString = CommonUtils.readAssetAsString(context, "magpie_com_magpie_emergency_services.json");
        Gson gson = new Gson();
        EmergencyServicesModel emergencyServices = gson.fromJson(jsonString, EmergencyServicesModel.class);

        String countryNetworkCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        for (EmergencyServicesModel.Country country : emergencyServices.getCountries()) {
            if (country.getIso().equals(countryNetworkCode)) {
                countryModel = country;
                break;
            }
        }

        return countryModel;
    }
}

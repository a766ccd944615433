package com.lordaza.utils.customView;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.R;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.model.AppCountryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a country and gives its international calling code. Opens on the country
 * with the given alpha-2 code.
 */
public class CountryCodePickerDialog {
    private final Activity activity;
    private final List<AppCountryModel> countries = new ArrayList<>();
    private final View view;
    private final Spinner spinner;

    public CountryCodePickerDialog(Activity activity, String alpha2Code) {
        this.activity = activity;
        List<AppCountryModel> all = CommonUtils.loadCountries(activity);
        List<String> names = new ArrayList<>();
        int selected = 0;
        if (all != null) {
            for (AppCountryModel country : all) {
                if (country.getCallingCodes() == null || country.getCallingCodes().isEmpty()) continue;
                if (country.getAlpha2Code() != null && country.getAlpha2Code().equalsIgnoreCase(alpha2Code))
                    selected = countries.size();
                countries.add(country);
                names.add(country.getName());
            }
        }
        view = activity.getLayoutInflater().inflate(R.layout.com_lordaza_utils_country_code_select, null);
        spinner = (Spinner) view.findViewById(R.id.countryCodeSpinner);
        final TextView codeView = (TextView) view.findViewById(R.id.tvCountryCode);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                codeView.setText("+" + getSelectedCallingCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (!countries.isEmpty()) {
            spinner.setSelection(selected);
            codeView.setText("+" + getSelectedCallingCode());
        }
    }

    /** The selected country's calling code, without "+", or "" when there is none. */
    public String getSelectedCallingCode() {
        int position = spinner.getSelectedItemPosition();
        if (position < 0 || position >= countries.size()) return "";
        return String.valueOf(countries.get(position).getCallingCodes().get(0));
    }

    public void showWithListener(CustomDialogInterface listener) {
        new DialogBuilder(activity).setTitle(R.string.com_lordaza_utils_select_country).setView(view).show(listener);
    }
}

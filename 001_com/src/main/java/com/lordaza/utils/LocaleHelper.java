package com.lordaza.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;

import com.lordaza.utils.model.UserDetailsModel;

import java.util.Locale;

/**
 * The locale sent to the backend, "language_COUNTRY" (e.g. "en_GB"): the logged-in user's country
 * locale when known, else the device language with the saved country (or the device's).
 */
public class LocaleHelper {
    private static final String COUNTRY_KEY = "LOCALE_COUNTRY";
    private final Context context;

    public LocaleHelper(Context context) {
        this.context = context;
    }

    public String getLocale() {
        UserDetailsModel user = UserDetailsModel.get(context);
        if (user != null && user.getData() != null && user.getData().getCountry() != null
                && InputValidator.isValid(user.getData().getCountry().getLanguageCountry()))
            return user.getData().getCountry().getLanguageCountry();
        Locale device = Locale.getDefault();
        String country = new PreferenceStore(context).getString(COUNTRY_KEY);
        if (country == null) country = device.getCountry();
        return country.isEmpty() ? device.getLanguage() : device.getLanguage() + "_" + country.toUpperCase(Locale.ROOT);
    }

    public String getLocaleCode() {
        return getLocale();
    }

    public String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public void saveCountry(boolean apply, @Nullable String country) {
        update(apply, country);
    }

    /** Saves the country (null clears it); apply also sets the app's locale from it. */
    public void update(boolean apply, @Nullable String country) {
        new PreferenceStore(context).putString(COUNTRY_KEY, country);
        if (apply) {
            Locale locale = country == null ? Locale.getDefault() : new Locale(Locale.getDefault().getLanguage(), country);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }
}
